// Stand-in for the host application: the host's main panel as seen by a plug-in,
// which can bring a plug-in view to the front by its name.
package com.st.microxplorer.plugin;

public interface IPluginMainPanel {

	void showPluginView(String viewName);
}
