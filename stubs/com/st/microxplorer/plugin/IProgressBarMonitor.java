// Stand-in for the host application: the host's progress monitor type that plug-in
// progress dialogs implement (no member of it is used).
package com.st.microxplorer.plugin;

public interface IProgressBarMonitor {
}
