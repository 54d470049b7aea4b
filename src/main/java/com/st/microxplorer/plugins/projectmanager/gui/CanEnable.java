package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * Component whose enabled state can be set and queried
 */
interface CanEnable
{
	
	/**
	 * Implementations decide what disabling means; setEnabled(false) followed by isEnabled() is
	 * expected to return false.
	 */
	public void setEnabled(boolean b);
	
	public boolean isEnabled();	
}
