// Stand-in for the host application: a second name under which some plug-in code reaches
// the host's main window; it answers the same as MicroXplorer.
package com.st.microxplorer.maingui;

public class STM32CubeMX {

	private STM32CubeMX() {
	}

	public static IMainframe getIMainFrame() {
		return MicroXplorer.getIMainFrame();
	}
}
