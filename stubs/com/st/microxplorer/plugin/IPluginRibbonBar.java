// Stand-in for the host application: the host's ribbon bar as seen by a plug-in
// (only used as a parameter type; the plain host has no ribbon bar).
package com.st.microxplorer.plugin;

public interface IPluginRibbonBar {
}
