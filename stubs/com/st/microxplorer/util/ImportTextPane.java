// Stand-in for the host application's import result pane: a read-only text pane that shows each
// message on its own line, errors in red and warnings in orange.
package com.st.microxplorer.util;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ImportTextPane extends JTextPane implements IOutputUI {
	private static final long serialVersionUID = 1L;

	public ImportTextPane(Frame owner) {
		setEditable(false);
	}

	@Override
	public void printError(String message) {
		append(message, Color.RED);
	}

	@Override
	public void printWarning(String message) {
		append(message, new Color(200, 120, 0));
	}

	@Override
	public void printMessage(String message) {
		append(message, Color.BLACK);
	}

	private void append(String message, Color color) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		StyledDocument doc = getStyledDocument();
		try {
			doc.insertString(doc.getLength(), message + "\n", style);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
