// Stand-in for the host library's dialog helpers: plain JOptionPane dialogs whose window carries
// the given icon image (which JOptionPane.showOptionDialog cannot set). While the host's window is
// hidden (typed commands, -i), the message goes to standard error and the default option is answered.
package com.st.components.swing;

import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class GuiUtils {
	private GuiUtils() {
	}

	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Image windowIcon) {
		return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, windowIcon, null, null);
	}

	/** Returns the index of the chosen option (or of the chosen standard button), or CLOSED_OPTION. */
	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title,
			int optionType, int messageType, Image windowIcon, Object[] options, Object initialValue) {
		JFrame mainFrame = MicroXplorer.getMainFrame();
		if (!mainFrame.isShowing()) {
			int answer = 0;
			for (int i = 0; options != null && i < options.length; i++) {
				if (options[i].equals(initialValue)) {
					answer = i;
				}
			}
			System.err.println(title + ": " + message + (options != null ? " -> " + options[answer] : ""));
			return answer;
		}
		JOptionPane pane = new JOptionPane(message, messageType, optionType, null, options, initialValue);
		JDialog dialog = pane.createDialog(parent, title);
		if (windowIcon != null) {
			dialog.setIconImage(windowIcon);
		}
		pane.selectInitialValue();
		dialog.setVisible(true);
		dialog.dispose();
		Object selected = pane.getValue();
		if (selected == null) {
			return JOptionPane.CLOSED_OPTION;
		}
		if (options == null) {
			return selected instanceof Integer ? (Integer) selected : JOptionPane.CLOSED_OPTION;
		}
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(selected)) {
				return i;
			}
		}
		return JOptionPane.CLOSED_OPTION;
	}
}
