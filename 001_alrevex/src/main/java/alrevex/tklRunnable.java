package alrevex;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Started by tabCombiListener when a typed key begins the edit of a cell: opens the editor of the
 * selected cell and replays the key press, then the typed key, into the editor's input component.
 */
final class tklRunnable implements Runnable {

    private mercawareTable tbl;
    private KeyEvent[] kevs;   // {typed, pressed}

    public tklRunnable(mercawareTable t, KeyEvent[] evs) {
        tbl = t;
        kevs = evs;
    }

    public void run() {
        mercawaredeb.traceln(3,"tklRunnable run __START");
        if ( tbl == null || !tbl.editcell() )       return;
        Component ec = tbl.getEditorComponent();
        if ( !(ec instanceof mercawareField) )      return;
        mercawareField lf = (mercawareField)ec;
        Component target = ( lf.par != null && lf.par.ttype == 10002 && lf.tar != null ) ? lf.tar : lf.tf;
        if ( target == null )                       return;
        for ( int i = kevs.length-1; i >= 0; i-- ) {
            KeyEvent e = kevs[i];
            if ( e == null )                        continue;
            mercawaredeb.traceln(4,"tklRunnable run dispatch "+e.paramString());
            target.dispatchEvent(new KeyEvent(target,e.getID(),e.getWhen(),e.getModifiers(),e.getKeyCode(),e.getKeyChar(),e.getKeyLocation()));
        }
    }
}
