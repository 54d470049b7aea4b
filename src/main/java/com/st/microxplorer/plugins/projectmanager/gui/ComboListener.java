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
	private JComboBox<?> m_clCombo;
	private String m_sCurrentLabel;

	public ComboListener(JComboBox<?> clCombo)
	{
		m_clCombo = clCombo;
		Object clItem = clCombo.getSelectedItem();
		// A disabled initial selection is not recorded, so the first refusal goes to the first
		// enabled item.
		if (clItem != null && isEnabled(clItem))
			m_sCurrentLabel = clItem.toString();
	}

	@Override
	public void actionPerformed(ActionEvent clEvent)
	{
		Object clItem = m_clCombo.getSelectedItem();
		if (clItem == null)
			return;
		if (isEnabled(clItem))
		{
			m_sCurrentLabel = clItem.toString();
			return;
		}
		// Setting the selection fires this listener again with the enabled item, which records it.
		int iFirstEnabled = -1;
		for (int i = 0; i < m_clCombo.getItemCount(); i++)
		{
			Object clCandidate = m_clCombo.getItemAt(i);
			if (clCandidate == null || !isEnabled(clCandidate))
				continue;
			if (clCandidate.toString().equals(m_sCurrentLabel))
			{
				m_clCombo.setSelectedIndex(i);
				return;
			}
			if (iFirstEnabled == -1)
				iFirstEnabled = i;
		}
		// When no item is enabled, the disabled selection is left in place.
		if (iFirstEnabled != -1)
			m_clCombo.setSelectedIndex(iFirstEnabled);
	}

	private static boolean isEnabled(Object clItem)
	{
		// Items that do not implement CanEnable always count as enabled.
		return !(clItem instanceof CanEnable) || ((CanEnable) clItem).isEnabled();
	}
}
