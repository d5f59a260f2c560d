/*
 * Adapts a column header list and a list of Row objects to a Swing table model, taking both either
 * directly or from a field's parameter (tabHeader, tabData). Each reset runs checkData and then
 * fires a data-changed event, so attached tables reload against data that has already been
 * validated. The isDecent flag set by checkData gates getValueAt, getColumnValue and
 * getColumnName, which return null or an empty name while it is false. Whether a cell can be
 * edited also depends on the owning frame's editStatus and on the isedit flag copied from the
 * field parameter.
 */
package alrevex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

final class mercawareTableModel extends AbstractTableModel
{
	/**
	 * Copied from the field parameter on each field-based reset; it is false when the field or its
	 * parameter is null.
	 */
	boolean isedit =false;	
	/**
	 * Set only by the field constructor; while it is null, isCellEditable always answers false.
	 */
	mercawareFrame frm = null;
	ArrayList columnData = null;
	public ArrayList tableData = null;
	/**
	 * False after checkData finds no columns or a row whose size differs from the column count.
	 */
	boolean isDecent = true;

	public mercawareTableModel(Header h, ArrayList v)
	{
        	resetTableModel(h,v);
	}

	public mercawareTableModel(mercawareField f)
	{
		frm = f.frm;
		resetTableModel(f);
	}

	public void resetTableModel(mercawareField f)
	{
		// Without a parameter the model is reset with null lists, and checkData then replaces them
		// with empty lists because the column count is 0.
		if (f!=null && f.par!= null ) {
			isedit = f.par.isedit;
			resetTableModel(f.par.tabHeader, f.par.tabData);
		}
		else {
			isedit = false;
			resetTableModel(null, null);
		}
	}

	public void resetTableModel(Header colData, ArrayList tabData)
	{
        	mercawaredeb.traceln(8,"mercawareTableModel resetTableModel_2 __START(colData.size="+ (colData!=null?""+colData.size():"NULL") + ", tabData.size=" + (tabData!=null?""+tabData.size():"NULL") + ")");
		this.columnData = colData;
		this.tableData = tabData;
		// Validation runs before the change event, so listeners that query counts or values see
		// the checked state.
		checkData();
		fireTableDataChanged();
	}

	// every row must have as many cells as there are columns, otherwise the model is emptied
	private void checkData() 
	{
		this.isDecent = true;
		int colcount = getColumnCount();
		if ( colcount > 0) {
			mercawaredeb.traceln(8, "mercawareTableModel __checkData (colcount>0)");
			int rowscount = getRowCount();
			for ( int i = 0; i < rowscount; i++ ) {
				// Each entry is cast to Row. For example, with 3 columns and a row of size 2,
				// isDecent becomes false here and the method returns, leaving both lists in place
				// while the value accessors return null.
				if ( ((Row)this.tableData.get(i)).size()!=colcount ){
					this.isDecent = false;
					mercawaredeb.traceln(5, "mercawareTableModel checkData __RETURN ["+i+"] colcount="+colcount+" row.size="+((Row)this.tableData.get(i)).size()+" row:"+this.tableData.get(i));
					return;
				}
			}
		}
		else this.isDecent = false;
		// Only the zero-column case reaches this point with isDecent false, and it swaps in fresh
		// empty lists.
		if ( !isDecent ) {
        		mercawaredeb.traceln(3, "mercawareTableModel checkData ERROR (colcount<=0)");
			this.columnData = new ArrayList();
			this.tableData = new ArrayList();
		}
	}

	public int getColumnCount()	
	{
		if ( this.columnData != null ) {
			mercawaredeb.traceln(8, "mercawareTableModel getColumnCount return=" + this.columnData.size());
			return this.columnData.size();
		}
		mercawaredeb.traceln(8, "mercawareTableModel getColumnCount (columnData=NULL)");
		return 0;
	}

	public int getRowCount() 	
	{
		if ( this.tableData != null ) {
			mercawaredeb.traceln(8, "mercawareTableModel getRowCount rowscount=" + this.tableData.size());
			return this.tableData.size();
		}
		mercawaredeb.traceln(8, "mercawareTableModel getRowCount rows=0");
		return 0;
	}

	public Object getValueAt(int row, int col)
	{
		mercawaredeb.traceln(8, "mercawareTableModel getValueAt("+row+","+col+")");
		// Any exception from the lookup, such as an index outside the row or the column list, is
		// printed and turned into a null value.
		if (!isDecent) return null;
		try { 
			if ( this.tableData==null ) return null;
			mercawaredeb.traceln(8, "mercawareTableModel getValueAt("+row+","+col+")=" + ((Row)(Row)this.tableData.get(row)).get(col));
			return ((Row)(Row)this.tableData.get(row)).get(col);
		} 
		catch (Exception e)	{
			System.err.println("row: "+row+" col: "+col);
			e.printStackTrace();
			return null;
		}
	}

	public Object getColumnValue(int c)
	{
		if (isDecent) 
			return columnData.get(c); 
		else 
			return null;
	}

	public String getColumnName(int c)
	{
		Object obj = null;
		String name = "";
		if (!isDecent) ;
		else {
			obj = columnData.get(c);
			// A column entry is either a Column, which supplies colTitel, or is cast to
			// mercawareFPar for its title.
			if (obj instanceof Column ) 
				name = ((Column)obj).colTitel;
			else 
				name = ((mercawareFPar)obj).title;
		}
		mercawaredeb.traceln(8, "mercawareTableModel getColumnName=" + name);
		return name;
	}

	// a cell is editable only if the frame is not in edit status and the cell is a field with modify access
	public boolean isCellEditable(int row, int col)
	{
		mercawaredeb.traceln(8, "mercawareTableModel isCellEditable ___START");
		// An editStatus of true on the frame blocks editing in every cell, as does a missing frame
		// or isedit being false.
		if (frm==null || frm.editStatus || !isedit) { 
			mercawaredeb.traceln(8, "mercawareTableModel isCellEditable=FALSE");
			return false; 
		}
		else {
			Object obj = getValueAt(row, col);
			mercawaredeb.traceln(8, "mercawareTableModel isCellEditable=" + (obj instanceof mercawareFPar ? "True":"False"));
			// The cell value itself must be a mercawareFPar with faccess above 1. For example,
			// faccess 1 gives false and faccess 2 gives true.
			return (obj instanceof mercawareFPar && ((mercawareFPar)obj).faccess > 1);
		}
	}
}
