// Stand-in for the l2fprod property sheet library (not served): a two-column table (name | value) of the
// added properties, sub-properties as indented rows under a parent that a click on its name expands or
// collapses; the value is shown and edited with what the factories give, and each edit is reported to the
// sheet's listeners as a PropertyChangeEvent whose source is the property.
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertySheetPanel extends JPanel {

	private final List<Property> properties = new ArrayList<Property>();
	/** visible rows: each property and, when it is expanded, its sub-properties */
	private final List<Property> rows = new ArrayList<Property>();
	private final List<Integer> depths = new ArrayList<Integer>();
	/** expanded state by property name */
	private final Map<String, Boolean> expanded = new HashMap<String, Boolean>();
	private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	private PropertyRendererFactory rendererFactory;
	private PropertyEditorFactory editorFactory;
	private final SheetModel model = new SheetModel();
	private final JTable table = new JTable(model) {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 1) {
				return rendererFactory.createTableCellRenderer(rows.get(row));
			}
			return super.getCellRenderer(row, column);
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			return new EditorAdapter(editorFactory.createPropertyEditor(rows.get(row)));
		}
	};

	public PropertySheetPanel() {
		super(new BorderLayout());
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row >= 0 && table.columnAtPoint(e.getPoint()) == 0 && rows.get(row).getSubProperties().length > 0) {
					String name = rows.get(row).getName();
					expanded.put(name, !isExpanded(name));
					rebuild();
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public JTable getTable() {
		return table;
	}

	public void setRendererFactory(PropertyRendererFactory factory) {
		rendererFactory = factory;
		table.repaint();
	}

	public void setEditorFactory(PropertyEditorFactory factory) {
		editorFactory = factory;
	}

	/** a property removed and added again (by name) always keeps its expanded state */
	public void setRestoreToggleStates(boolean restore) {
	}

	public void addProperty(Property property) {
		properties.add(property);
		rebuild();
	}

	public void removeProperty(Property property) {
		properties.remove(property);
		rebuild();
	}

	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	/** this sheet has no description pane */
	public void setDescriptionVisible(boolean visible) {
	}

	/** this sheet has no toolbar with a toggle button */
	public void hideToggleButton() {
	}

	/** this sheet has no "advanced parameters" check box */
	public void hideAdvancedParameterCbx() {
	}

	private boolean isExpanded(String name) {
		return Boolean.TRUE.equals(expanded.get(name));
	}

	private void rebuild() {
		rows.clear();
		depths.clear();
		for (Property property : properties)
			addRows(property, 0);
		model.fireTableDataChanged();
	}

	private void addRows(Property property, int depth) {
		rows.add(property);
		depths.add(depth);
		if (isExpanded(property.getName())) {
			for (Property sub : property.getSubProperties())
				addRows(sub, depth + 1);
		}
	}

	private class SheetModel extends AbstractTableModel {

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Name" : "Value";
		}

		public Object getValueAt(int row, int column) {
			Property property = rows.get(row);
			if (column == 1)
				return property.getValue();
			String toggle = property.getSubProperties().length == 0 ? "" : isExpanded(property.getName()) ? "- " : "+ ";
			return "    ".repeat(depths.get(row)) + toggle + property.getDisplayName();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		/** sets the property's value, then tells the sheet's listeners (which may rebuild the sheet) */
		@Override
		public void setValueAt(Object value, int row, int column) {
			Property property = rows.get(row);
			Object old = property.getValue();
			if (Objects.equals(old, value))
				return;
			property.setValue(value);
			PropertyChangeEvent event = new PropertyChangeEvent(property, property.getName(), old, value);
			for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners))
				listener.propertyChange(event);
			fireTableDataChanged();
		}
	}

	/** edits a cell with a PropertyEditor's component; a value change of the editor ends the edit */
	private static class EditorAdapter extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {

		private final PropertyEditor editor;

		EditorAdapter(PropertyEditor editor) {
			this.editor = editor;
			editor.addPropertyChangeListener(this);
		}

		public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
			return editor.getCustomEditor();
		}

		public Object getCellEditorValue() {
			return editor.getValue();
		}

		public void propertyChange(PropertyChangeEvent event) {
			editor.removePropertyChangeListener(this);
			stopCellEditing();
		}
	}
}
