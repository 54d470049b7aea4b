// Stand-in for the host application: the host's main window as seen by a plug-in
// (its main panel, its frame, and the caption that shows the current project).
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {

	MainPanel getMainPanel();

	/** The window (hidden when the host reads typed commands, -i). */
	Frame getRootFrame();

	/** Shows the current project's name in the window title. */
	void UpdateCaption();
}
