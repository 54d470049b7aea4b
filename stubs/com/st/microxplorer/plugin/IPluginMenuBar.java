// Stand-in for the host application: the host's main menu bar as seen by a plug-in,
// which adds its own menu at a position.
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {

	void addCustomMenu(JMenu menu, int position);
}
