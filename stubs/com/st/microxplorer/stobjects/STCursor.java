// Stand-in for the host application's cursor helper: switches a window between the wait cursor and
// the default cursor.
package com.st.microxplorer.stobjects;

import java.awt.Component;
import java.awt.Cursor;

public final class STCursor {
	private STCursor() {
	}

	public static void startWaitCursor(Component window) {
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(Component window) {
		window.setCursor(Cursor.getDefaultCursor());
	}
}
