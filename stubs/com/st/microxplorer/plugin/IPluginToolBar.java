// Stand-in for the host application: the host's tool bar area as seen by a plug-in,
// which adds its own tool bar at a position.
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {

	void addCustomToolBar(JToolBar toolBar, int position);
}
