// Stand-in for the host application's font catalogue: plain logical Swing fonts.
package com.st.microxplorer.customgui;

import java.awt.Font;

public final class STFonts {
	private static final Font FONT_SUBMENU = new Font(Font.DIALOG, Font.PLAIN, 12);
	private static final Font FONT_LARGE_REGULAR = new Font(Font.DIALOG, Font.PLAIN, 14);

	private STFonts() {
	}

	public static Font getFONT_SUBMENU() {
		return FONT_SUBMENU;
	}

	public static Font getFONT_LARGE_REGULAR() {
		return FONT_LARGE_REGULAR;
	}
}
