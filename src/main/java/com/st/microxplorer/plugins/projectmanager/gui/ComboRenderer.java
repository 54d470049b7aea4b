package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo renderer that shows disabled items (CanEnable items whose isEnabled() is false) in grey
 * and never highlights them. Other values are drawn as usual.
 */
@SuppressWarnings("serial")
class ComboRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The superclass paints the usual selection and focus first; the lines below override only
		// its colours for disabled items.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof CanEnable && !((CanEnable) value).isEnabled())
		{
			// Resetting the background to the list's colour removes the selection highlight, so a
			// disabled item never looks picked.
			setBackground(list.getBackground());
			setForeground(Color.GRAY);
		}
		return this;
	}
}
