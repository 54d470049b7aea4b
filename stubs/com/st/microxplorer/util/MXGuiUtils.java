// Stand-in for the host application's dialog helpers: plain JOptionPane dialogs and a blank
// application icon. Without a display the message goes to standard error and the default option
// is answered, so nothing waits for a window.
package com.st.microxplorer.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JOptionPane;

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

	/** dialogId names the question; it is only shown in the message printed without a display. */
	public static int showOptionDialog(int dialogId, Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		if (GraphicsEnvironment.isHeadless()) {
			int answer = 0;
			for (int i = 0; options != null && i < options.length; i++) {
				if (options[i].equals(initialValue)) {
					answer = i;
				}
			}
			System.err.println((dialogId != 0 ? "[" + dialogId + "] " : "") + title + ": " + message
					+ (options != null ? " -> " + options[answer] : ""));
			return answer;
		}
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
	}
}
