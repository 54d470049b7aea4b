package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * Template settings as seen from the embedded Project Settings panel. It has no screen of its own:
 * the template choices are made in TemplateSettingsDialog, and the two "use default path" flags
 * here are the same as the dialog's (every setter writes both classes).
 */
public final class TemplateSettingsPanel
{
	/** Same values as TemplateSettingsDialog.isSourceCheckBoxSelected / isDestinationCheckBoxSelected */
	public static boolean isSourceCheckBoxSelected = TemplateSettingsDialog.isSourceCheckBoxSelected;
	/**
	 * These initial copies are taken once, when the class is initialised. After that, only the
	 * shared setters keep them equal to the dialog's fields.
	 */
	public static boolean isDestinationCheckBoxSelected = TemplateSettingsDialog.isDestinationCheckBoxSelected;

	private TemplateSettingsPanel()
	{
	}

	public static void setSourceCheckBoxSelected(boolean bSelected)
	{
		TemplateSettingsDialog.setSourceCheckBoxSelected(bSelected);
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected)
	{
		TemplateSettingsDialog.setDestinationCheckBoxSelected(bSelected);
	}
}
