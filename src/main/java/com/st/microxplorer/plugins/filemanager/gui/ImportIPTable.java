package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Peripheral list of the Import Project dialog: one row per peripheral of the imported project.
 * The first column names the peripheral in the imported project; the second, drawn and edited by
 * the row's McuCellEditor, is where the user chooses whether and to which peripheral of the
 * current MCU it is imported.
 * The option list is kept by reference: the dialog clears and refills it, then calls updateTable.
 */
public class ImportIPTable {

	/**
	 * Rows follow the editors, not this list: getValueAt reads options.get(row), so the list must
	 * be at least as long as the editors. After the list is refilled, call updateTable before the
	 * table is drawn.
	 */
	private List<ImportIPSettingOption> options;
	private List<McuCellEditor> editors = new ArrayList<McuCellEditor>();
	private String[] columnNames;
	private boolean manualImport = false;
	/** Icons and diagnostics are shown once an import has been tried */
	private boolean showResults = false;

	private AbstractTableModel model;
	private JTable table;

	public ImportIPTable(List<ImportIPSettingOption> list, String iocMcuName, String currentMcuName) {
		this.options = list;
		this.columnNames = new String[] { iocMcuName, currentMcuName };

		model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return editors.size();
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public String getColumnName(int column) {
				return columnNames[column];
			}

			@Override
			public Object getValueAt(int row, int column) {
				ImportIPSettingOption opt = options.get(row);
				return column == 0 ? opt.getName() : opt;
			}

			/**
			 * The choice column is edited through the row's own controls; the editor's value is
			 * its panel, so nothing is written back here.
			 */
			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};

		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Rows without an editor fall back to the default renderer and editor.
				if (column == 1 && row < editors.size())
					return editors.get(row);
				return super.getCellRenderer(row, column);
			}

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				if (column == 1 && row < editors.size())
					return editors.get(row);
				return super.getCellEditor(row, column);
			}

			@Override
			public String getToolTipText(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				if (row >= 0 && row < editors.size())
					return editors.get(row).getToolTipText();
				return null;
			}
		};
		table.getTableHeader().setReorderingAllowed(false);

		buildRows();
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Manual import lets the user tick each peripheral and pick its destination. Automatic import
	 * applies each peripheral's default choice and locks the row.
	 */
	public void setManualImpot(boolean manual) {
		manualImport = manual;
		// An open editor is cancelled first, so every row is drawn again by its renderer in the
		// new mode.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		for (int i = 0; i < editors.size(); i++) {
			if (manual) {
				editors.get(i).setEnabled(true);
			}
			else {
				editors.get(i).setAutoImportValue();
				// The row's controls are set first, then the option gets the same default, so the
				// two agree.
				applyDefaultOption(options.get(i));
			}
		}
		table.repaint();
	}

	/**
	 * Rebuilds the rows from the option list, which the dialog refills after a trial import, and
	 * shows each peripheral's result (icon and tooltip).
	 */
	public void updateTable() {
		showResults = true;
		buildRows();
	}

	private void buildRows() {
		// The editing component belongs to an editor that is about to be dropped.
		if (table.isEditing())
			table.removeEditor();
		editors.clear();
		for (ImportIPSettingOption opt : options) {
			McuCellEditor editor = new McuCellEditor(opt);
			if (manualImport)
				showOption(editor, opt);
			editor.setIcon(showResults);
			editor.setToolTipText(showResults);
			editors.add(editor);
		}
		// This is fired only once the editors are rebuilt, because the row count is
		// editors.size().
		model.fireTableDataChanged();

		// Rows are as high as the tallest choice panel (check box, label and combo)
		int height = table.getRowHeight();
		for (int i = 0; i < editors.size(); i++) {
			height = Math.max(height, editors.get(i).getTableCellRendererComponent(table, null, false, false, i, 1).getPreferredSize().height);
		}
		table.setRowHeight(height);

		// This applies the current mode to the new editors: they are enabled in manual mode and
		// reset to their defaults in automatic mode.
		setManualImpot(manualImport);
	}

	/**
	 * A new row starts unticked; in manual mode it shows the user's choice kept in the option
	 * instead. Selecting in the combo marks the option and that sub-option checked, which is
	 * already the case when it is done.
	 */
	private void showOption(McuCellEditor editor, ImportIPSettingOption opt) {
		if (!opt.isChecked())
			return;
		if (editor.combo != null) {
			// When no sub-option is checked, the first entry is shown.
			int index = 0;
			List<ImportIPSettingOption> subOptions = opt.getListOfSubOptions();
			for (int i = 0; i < subOptions.size(); i++) {
				if (subOptions.get(i).isChecked()) {
					index = i;
					break;
				}
			}
			editor.combo.setSelectedIndex(index);
		}
		if (editor.ckBox != null)
			editor.ckBox.setSelected(true);
	}

	/**
	 * The choice made in automatic mode: the default sub-option when there is one, otherwise
	 * nothing is imported for this peripheral.
	 */
	private void applyDefaultOption(ImportIPSettingOption opt) {
		int index = opt.getDefaultOptionIndex();
		// Only the default sub-option stays checked. Index -1 leaves the option unchecked. An
		// index past the list checks the option but none of its sub-options.
		opt.setAllOptChecked(false);
		opt.setChecked(index != -1);
		if (index != -1 && index < opt.getListOfSubOptions().size())
			opt.getListOfSubOptions().get(index).setChecked(true);
	}
}
