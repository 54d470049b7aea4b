// Stand-in for the host application's GUI event-name interface; the plug-ins implement it but use
// none of its names, so it is empty.
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
