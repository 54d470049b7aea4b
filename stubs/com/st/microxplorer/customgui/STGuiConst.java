// Stand-in for the host application's GUI constants: sizes are not scaled (resizeInt returns its
// argument, rounded to an int).
package com.st.microxplorer.customgui;

import java.awt.Dimension;

public final class STGuiConst {
	public static final Dimension DIMENSION_MENUBAR = new Dimension(60, 24);
	public static final Integer WHITEBORDER_THICKNESS = Integer.valueOf(4);

	private STGuiConst() {
	}

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
