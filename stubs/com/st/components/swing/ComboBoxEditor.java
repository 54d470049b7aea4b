// Stand-in for the host library's property-sheet combo editor: a PropertyEditor whose custom editor
// is a JComboBox of the available values (one tooltip per row); choosing a row sets the value.
package com.st.components.swing;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ComboBoxEditor extends PropertyEditorSupport {
	private final JComboBox<Object> combo = new JComboBox<Object>();

	public ComboBoxEditor(List<String> tooltips) {
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setToolTipText(tooltips != null && index >= 0 && index < tooltips.size() ? tooltips.get(index) : null);
				return cell;
			}
		});
		combo.addActionListener(e -> {
			Object selected = combo.getSelectedItem();
			if (!Objects.equals(selected, getValue())) {
				super.setValue(selected);
			}
		});
	}

	public void setAvailableValues(Object[] values) {
		combo.setModel(new DefaultComboBoxModel<Object>(values));
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		combo.setSelectedItem(value);
	}

	@Override
	public Component getCustomEditor() {
		return combo;
	}
}
