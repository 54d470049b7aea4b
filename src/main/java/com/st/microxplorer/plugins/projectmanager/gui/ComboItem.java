package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * Combo box entry made of a label and an enabled state. toString() gives the label, which is what
 * the combo shows and what callers store as the chosen value.
 */
class ComboItem implements CanEnable
{
	private String label;
	private boolean enabled;

	/**
	 * An item built from its label only is enabled.
	 */
	public ComboItem(String label)
	{
		this(label, true);
	}

	public ComboItem(String label, boolean enabled)
	{
		this.label = label;
		this.enabled = enabled;
	}

	@Override
	public void setEnabled(boolean b)
	{
		enabled = b;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public String toString()
	{
		// ComboListener takes two items with the same label as the same choice.
		return label;
	}
}
