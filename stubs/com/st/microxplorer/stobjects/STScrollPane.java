// Stand-in for the host application's scroll pane: a plain JScrollPane.
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public STScrollPane() {
		super();
	}

	public STScrollPane(Component view) {
		super(view);
	}
}
