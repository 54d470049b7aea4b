package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row per fctDefinition. The move and reset methods set rank to list index +
 * 1 for the rows they touch.
 */
class ModeleTable extends AbstractTableModel {

	/**-----------------------------------
	 * Members definition
	 --------------------------------------*/
	private static String[] columnNames = { "Rank", "Function Name",
			"IP Instance Name", "Not to be generated", "Visibility"
	};

	private ArrayList<fctDefinition> functionList;

	private JPanel panel;

	private String context = "";

	/**-----------------------------------
	 * Constructor
	 --------------------------------------*/
	public ModeleTable(final JPanel parent ,String context) {
		super();

		// Generate fonction List for the given context
		this.functionList = CodeGenerator.getFunctionList(context);

		this.panel = parent;

	}

	/**-----------------------------------
	 * Set Context
	 --------------------------------------*/
	public void setContext(String context) {
		this.context = context;
	}

	/**-----------------------------------
	 * Get Context
	 --------------------------------------*/
	public String getcontext() {
		return context;
	}

	/**-----------------------------------
	 * Structure overwrite
	 --------------------------------------*/
	public int getRowCount() {
		return functionList.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**-----------------------------------
	 * Column header name
	 --------------------------------------*/
	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {

		switch (column) {
		case 0:
			return int.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return Boolean.class;
		case 4:
			return Boolean.class;
		default:
			return Object.class;
		}
	}

	/**-----------------------------------------
	 * Function to get a row at a determined pos
	 -------------------------------------------*/
	public fctDefinition getfctAt(int row) {
		fctDefinition original = functionList.get(row);
		// Hands out clone() of the entry. To write a change back, use setFctAt, which also fires
		// the row update.
		return (fctDefinition) original.clone();
	}

	/**-----------------------------------------
	 * Function to set a row at a determined pos
	 -------------------------------------------*/
	public void setFctAt(int row, fctDefinition fct) {
		fctDefinition copy = (fctDefinition) fct.clone();
		this.functionList.set(row, copy);
		this.fireTableRowsUpdated(row, row);
	}

	/**-----------------------------------------
	 * Determine if cells can be modified or not
	 -------------------------------------------*/
	public boolean isCellEditable(int row, int column) {
		// Only columns 3 and 4 are editable, except on the system clock function row
        int indexRCC = -1;
		// Scans every row on each call. The last name containing "SystemClock_" wins. If there is
		// none, indexRCC stays -1, which matches no row.
		for (int i=0; i< functionList.size() ; ++i){
			fctDefinition fctDefinitionCurrent =  this.getfctAt(i);
			if (fctDefinitionCurrent.getFunctionName().contains("SystemClock_")){
				indexRCC = i;
			}
		} 
		return (((column == 3) || (column == 4)) &( row != indexRCC));
	}

	/**-----------------------------------
	 * Value at the position
	 --------------------------------------*/
	public Object getValueAt(int row, int column) {
		fctDefinition functionDefinition = functionList.get(row);

		switch (column) {
		case 0:
			return functionDefinition.getRank();
		case 1:
			return functionDefinition.getFunctionName();
		case 2:
			return functionDefinition.getIpName();
		case 3:
			return functionDefinition.getIsNotGenerated();
		case 4:
			return functionDefinition.IsStatic();
		default:
			return null;
		}

	}

	/**-----------------------------------
	 * Update the value at the position
	 --------------------------------------*/
	public void setValueAt(Object value, int row, int col) {
		// AbstractTableModel's own setValueAt does nothing. Columns 3 and 4 are declared Boolean,
		// so the cell editor supplies a Boolean for the casts below.
		super.setValueAt(value, row, col);
		if (col == 3) {
			fctDefinition fct = functionList.get(row);
			fct.setIsNotGenerated(((Boolean) value).booleanValue());
		}
		if (col == 4) {
			fctDefinition fct = functionList.get(row);
			fct.setIsStatic(((Boolean) value).booleanValue());
		}

		fireTableCellUpdated(row, col);
	}

	/**---------------------------------------
	 * Function to move the fonction up
	 ------------------------------------------*/
	public void upFunction(int Row) {

		// proceed if the selection it not the first one
		if (Row > 0) {
			// Get the functions in each line
			fctDefinition up = functionList.get(Row);
			// Example: Row = 2 puts the moved entry at index 1 with rank 2 and its neighbour at
			// index 2 with rank 3. Row 0 is left as it is.
			fctDefinition down = functionList.get(Row - 1);
			// Change the value
			up.setRank(Row);
			down.setRank(Row + 1);
			// set in the table
			functionList.set(Row - 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
		}
	}

	/**---------------------------------------
	 * Function to move the fonction down
	 ------------------------------------------*/
	public void downFunction(int Row) {
		// proceed if there is a selection that is not the last row (the first row may move down)
		if (Row >= 0 && Row < functionList.size() - 1) {
			// Get the functions in each line
			fctDefinition up = functionList.get(Row);
			// Example: Row = 1 puts the moved entry at index 2 with rank 3 and its neighbour at
			// index 1 with rank 2.
			fctDefinition down = functionList.get(Row + 1);
			// Change the value
			up.setRank(Row + 2);
			down.setRank(Row + 1);
			// set in the table
			functionList.set(Row + 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
		}
	}

	public void setFunctionList(ArrayList<fctDefinition> _functionList) {
		// Builds a new list, so the caller's list is not changed, but the entries are shared. On a
		// dual-core MCU only entries whose core equals context are kept. No table event is fired
		// here.
		functionList = new ArrayList<fctDefinition>();
		
		for (fctDefinition fct : _functionList) {
			if (CodeGenerator.isMCUDualCore() && !fct.getCore().equals(context))
				continue;
			functionList.add(fct);
		}
	}

	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	/**---------------------------------------
	 * set default sort, except for preset RCC, GPIO, DMA
	 ------------------------------------------*/
	void reset() {
		// Do not sort RCC, GPIO & DMA
		int gdrCount = getGDR();

		// getGDR counts matching entries anywhere in the list, but the count is used as a prefix
		// length. This relies on the RCC, GPIO and DMA entries coming first.
		if (functionList.size() > 1) {
			// Sorting the subList view reorders the backing list in place.
			this.sortList(functionList.subList(gdrCount, functionList.size()));
			// Example: with 3 leading entries, the fourth row gets rank 4, the fifth rank 5, and
			// so on.
			this.saveOrder(gdrCount);
		}
		fireTableDataChanged();
	}

	/**---------------------------------------
	 * Function to count the RCC, GPIO and DMA functions
	 ------------------------------------------*/
	private int getGDR() {
		int count = 0;
		String ipGenericName;

		for (fctDefinition fct : functionList) {
			ipGenericName = fct.getIpgenericName();
			// getIpgenericName must not return null, or equals throws.
			if (ipGenericName.equals("RCC")) { 
				count++;
				continue;
			}
			if (ipGenericName.equals("GPIO")) {
				count++;
				continue;
			}
			if (ipGenericName.equals("DMA")) {
				count++;
			}
		}
		return count;
	}

	/**---------------------------------------
	 * Renumber the ranks starting from the given index
	 ------------------------------------------*/
	private void saveOrder(int index) {

		for (int i = index; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			fct.setRank((i + 1));
		}
	}

	/**---------------------------------------
	 * Sort the functions by IP instance name
	 ------------------------------------------*/
	private void sortList(List<fctDefinition> subList) {
		Collections.sort(subList, new Comparator<fctDefinition>() {
			@Override
			public int compare(fctDefinition fct1, fctDefinition fct2) {
				// The comparison is case-sensitive, so upper-case names sort before lower-case
				// ones. Collections.sort is stable, so entries with equal names keep their order.
				return fct1.getIpName().compareTo(fct2.getIpName());
			}
		});
	}
}
