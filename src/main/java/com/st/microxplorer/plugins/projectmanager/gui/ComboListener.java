package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Refuses the selection of a disabled item: the combo goes back to the last enabled item that was
 * selected, or to its first enabled item when there was none. The previous item is found again by
 * its label, because the combo's items may have been replaced in the meantime.
 */
class ComboListener implements ActionListener
{
	private JComboBox<?> combo;
	private String currentLabel;

	public ComboListener(JComboBox<?> combo)
	{
		this.combo = combo;
		Object item = combo.getSelectedItem();
		if (item != null && isEnabled(item))
			currentLabel = item.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object item = combo.getSelectedItem();
		if (item == null)
			return;
		if (isEnabled(item))
		{
			currentLabel = item.toString();
			return;
		}
		// Setting the selection fires this listener again with the enabled item, which records it.
		int iFirstEnabled = -1;
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			Object candidate = combo.getItemAt(i);
			if (candidate == null || !isEnabled(candidate))
				continue;
			if (candidate.toString().equals(currentLabel))
			{
				combo.setSelectedIndex(i);
				return;
			}
			if (iFirstEnabled == -1)
				iFirstEnabled = i;
		}
		if (iFirstEnabled != -1)
			combo.setSelectedIndex(iFirstEnabled);
	}

	private static boolean isEnabled(Object item)
	{
		return !(item instanceof CanEnable) || ((CanEnable) item).isEnabled();
	}
}
