// Stand-in for the host library's property-sheet combo editor: a PropertyEditor whose custom editor
// is a JComboBox of the available values; choosing a row sets the value. The row tooltips it is
// given are not shown.
package com.st.components.swing;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxEditor extends PropertyEditorSupport {
	private final JComboBox<Object> combo = new JComboBox<Object>();

	public ComboBoxEditor(List<String> tooltips) {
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
