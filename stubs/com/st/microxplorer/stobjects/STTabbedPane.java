// Stand-in for the host application's tabbed pane: a plain JTabbedPane.
package com.st.microxplorer.stobjects;

import javax.swing.JTabbedPane;

public class STTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;
}
