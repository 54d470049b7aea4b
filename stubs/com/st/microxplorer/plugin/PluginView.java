// Stand-in for the host application: the base class of every plug-in view. It gives the
// do-nothing defaults the host relies on when it calls a plug-in that has nothing to do.
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;

import java.awt.Component;
import java.io.PrintWriter;

public abstract class PluginView {

	/** The host's main panel, set when the host registers the view (PluginManage). */
	protected MainPanel parentPanel;

	/** The name other plug-ins use to find this view (PluginManage.getPlugin). */
	public abstract String getName();

	/** The name shown for the view; the plug-in's name unless it says otherwise. */
	public String getViewName() {
		return getName();
	}

	/** The view's own component, shown by the main panel; null for a plug-in with no view. */
	public Component getUI() {
		return null;
	}

	public void addToMenuBar(IPluginMenuBar menuBar) {
	}

	public void addToToolBar(IPluginToolBar toolBar) {
	}

	/** A generic request between plug-ins: a task code and its parameter; null when not handled. */
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		return null;
	}

	public void loadConfig(String sPathFileName) {
	}

	public void saveConfig(String sPathFileName) {
	}

	public void importConfig(String sPathFileName) {
	}

	public void exit() {
	}

	public boolean isBusy() {
		return false;
	}

	/** The text shown when the view is busy at exit; null for the host's default text. */
	public String getBusyText() {
		return null;
	}

	/** Adds the view's chapters to the PDF report and returns the next chapter number. */
	public int generatePdfReport(Document document, int iChapterNb) {
		return iChapterNb;
	}

	public boolean generateTextReport(PrintWriter out) {
		return false;
	}
}
