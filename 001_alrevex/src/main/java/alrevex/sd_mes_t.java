package alrevex;

/**
 * One message as it travels between client and server (see mercawareCom for the frame layout):
 * connid addresses the frame (key of apl.wins), sdcom is the message number, id and arg the two
 * header ints, data the payload (never null after mercawareCom.rcvmsg, may be empty).
 */
public class sd_mes_t
{
    public int connid;
    public int sdcom;
    public int id;
    public int arg;
    public byte[] data;

    public String toString()
    {
        return "sd_mes_t[connid="+connid+" sdcom="+sdcom+" id="+id+" arg="+arg
               +" len="+(data!=null ? data.length : -1)+"]";
    }
}
