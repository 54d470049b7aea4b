// Stand-in for the host application's dialog helpers: plain JOptionPane dialogs and a blank
// application icon (see GuiUtils for the answer given without a window).
package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public final class MXGuiUtils {
	private static final Image APPLICATION_ICON = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);

	private MXGuiUtils() {
	}

	public static Image getApplicationIcon() {
		return APPLICATION_ICON;
	}

	public static int showOptionDialog(Object message, String title, int optionType, int messageType,
			Object[] options, Object initialValue) {
		return showOptionDialog(0, null, message, title, optionType, messageType, null, options, initialValue);
	}

	/** dialogId names the question (not shown). */
	public static int showOptionDialog(int dialogId, Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		return GuiUtils.showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, null, options,
				initialValue);
	}
}
