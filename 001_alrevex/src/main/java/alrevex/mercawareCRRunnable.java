/*
 * Starts editing cell (ro, co) of a mercawareTable when run, setting the table's blocker flag
 * before editcell; the table passed in must be a mercawareTable for the casts.
 */
package alrevex;

import javax.swing.JTable;

final class mercawareCRRunnable implements Runnable {
    private int ro,co;
    private JTable et;
    public mercawareCRRunnable(JTable t,int r,int c){
	et=t;
	ro=r;
	co=c;
    }
    public void run(){
	mercawaredeb.traceln(9,"mercawareCRRunnable __START("+ro+";"+co+")[Selected_&_Focus] table: isEditing="+et.isEditing()+" EditRow="+et.getEditingRow()+" EditColumn="+et.getEditingColumn());
	// Skipped when that same cell is already being edited, so a repeated run does not restart it.
	if (! et.isEditing() || et.getEditingRow()!=ro || et.getEditingColumn()!=co){
	    mercawaredeb.traceln(9,"mercawareCRRunnable Selected_&_Focus CALL editcell");
	    // editieren einleiten
	    ((mercawareTable)et).blocker=true;
	    ((mercawareTable)et).editcell();
	}
    }
}
