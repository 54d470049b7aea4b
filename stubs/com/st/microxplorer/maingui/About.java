// Stand-in for the host application: the host's version, written into reports and
// compared with the version a project file was saved with.
package com.st.microxplorer.maingui;

public class About {

	private static final String VERSION = "6.0.0";

	private About() {
	}

	public static String getVersion() {
		return VERSION;
	}
}
