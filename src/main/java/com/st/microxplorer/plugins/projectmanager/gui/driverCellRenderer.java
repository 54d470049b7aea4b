/*
 * Renders a table cell whose text always shows the current driver value of the node given at
 * construction, whatever value the table passes in.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class driverCellRenderer  extends DefaultCellRenderer {
	
	private driver driver;

	public driverCellRenderer(driver driver) {
		this.driver  = driver;
	}

	
	 @Override
	 public  Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
	
	return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
}
	@Override
	public void setValue(Object value) {
		value = convertToString(value);
		// The text is read from the driver each time a cell is rendered, so a later setDiver shows
		// on the next repaint.
		setText(driver.getDiver());
	}


}
