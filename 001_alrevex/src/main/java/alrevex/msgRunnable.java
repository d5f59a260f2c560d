/*
 * Stores a message and its title for later display through showmsg; the error flag selects kind 1,
 * otherwise 2.
 */
package alrevex;

class msgRunnable implements Runnable
{
boolean iser;
String tit, msg;
mercawareFrame frm = null;

public msgRunnable(mercawareFrame f, boolean st, String t, String m)
{
	frm = f;
	iser = st;
	tit = t;
	msg = m;
}
public void run()
{
	mercawareTypes.showmsg(frm, msg, tit, iser ? 1 : 2);
}
}; //msgRunnable
