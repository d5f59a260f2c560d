/*
 * Plain record that keeps an object, a byte array and five int values together; the constructor
 * only assigns them.
 */
package alrevex;

class mercawareSavedMsg {

    Object obj = null;
    byte[] data = null;
    int com = 0;
    int lport = 0;
    int errresp;
    int atoret = 0;
    int thid = 0;

    public mercawareSavedMsg(Object o, byte[] d, int c, int p, int err, int ar,
            int tid) {
        obj = o;
        data = d;
        com = c;
        lport = p;
        errresp = err;
        atoret = ar;
        thid = tid;
    }
}
