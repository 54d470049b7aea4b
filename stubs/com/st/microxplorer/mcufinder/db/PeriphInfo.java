// Stand-in for the host application's "required peripheral" filter entry of the MCU selector;
// the plug-ins only pass lists of it along.
package com.st.microxplorer.mcufinder.db;

public class PeriphInfo {
}
