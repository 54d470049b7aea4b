package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of DriverSelectorTable: one row per driver entry, the IP name then its driver. The
 * list is kept by reference, so rows follow the list the table clears and refills.
 */
@SuppressWarnings("serial")
class tableModel extends AbstractTableModel {

	private String[] columnNames;

	/**
	 * This is the caller's list, not a copy: any change to it changes the rows.
	 */
	private ArrayList<driver> driverList;

	public tableModel(String[] columnNames, ArrayList<driver> driverList) {
		super();
		this.columnNames = columnNames;
		this.driverList = driverList;
	}

	public int getRowCount() {
		return driverList.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		// column must be below columnNames.length.
		return columnNames[column];
	}

	/**
	 * Both columns hold text, so the String editor registered by the table serves the driver column.
	 */
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	public Object getValueAt(int row, int column) {
		driver d = driverList.get(row);
		// Any column other than 0 gives the driver.
		return column == 0 ? d.getIPname() : d.getDiver();
	}

	/**
	 * Only the driver can be edited.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	/**
	 * The new driver also goes to the functions of that IP (driver.setDiver does it).
	 */
	public void setValueAt(Object value, int row, int column) {
		// Only the driver column is written, and null is ignored.
		if (column != 1 || value == null)
			return;
		// The value must be a String.
		driverList.get(row).setDiver((String) value);
		// This notification makes the table redraw the edited cell.
		fireTableCellUpdated(row, column);
	}
}
