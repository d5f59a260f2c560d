/*
 * Holds month and day names, the first day of week and a day format looked up from the frame.
 */
package alrevex;

class mercawareCalPars{
	String[] months=null;
	String[] days=null;
	String dayformat=null;
	int fDayOfW=0;

    public mercawareCalPars(mercawareFrame f,String[] m,String[] d,int fdof){
	months=m;
	days=d;
	// partial day format:
	dayformat=f.getStringForKey(67108864);
	fDayOfW=fdof;
    }
}
