// Stand-in for the host application: the host's constants interface for plug-in views
// (the plug-ins' EngineConstants extend it; no constant of it is used).
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
