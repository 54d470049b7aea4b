// Stand-in for the host application: the main window's panel. It holds the plug-in views
// (one tab each), the output messages, the "modified" flag and the MCU selection list.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MainPanel extends JPanel implements IPluginMainPanel {

	private final JTabbedPane views = new JTabbedPane();
	private final JTextArea output = new JTextArea(6, 80);
	private final JScrollPane outputPane = new JScrollPane(output);
	private final McuSelectorResult mcuSelectorResult = new McuSelectorResult();
	private volatile boolean modified;

	MainPanel() {
		super(new BorderLayout());
		views.addTab("Home", new JLabel("File > New Project ... or Load Project ...", SwingConstants.CENTER));
		output.setEditable(false);
		add(views, BorderLayout.CENTER);
		add(outputPane, BorderLayout.SOUTH);
	}

	/** The plain host is the stand-alone tool, never an IDE plug-in. */
	public static boolean isIdeMode() {
		return false;
	}

	public static boolean isIdeAgnosticMode() {
		return false;
	}

	public static boolean IsUsedInEclipse() {
		return false;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified() {
		modified = true;
	}

	public void resetModified() {
		modified = false;
	}

	/** Closes the current project (the host's system fires the close event). */
	public void closeConfig() {
		MxSystem.getMxSystem().closeConfig();
		modified = false;
		goBackDashboard();
	}

	/**
	 * Starts a new, unmodified project on the MCU named by sMcuName (the only part the callers
	 * fill); false when the system cannot create it.
	 */
	public boolean newConfig(String sFamily, String sSubFamily, String sPackage, String sMcuName) {
		boolean bOk = MxSystem.getMxSystem().newConfig(sMcuName);
		modified = false;
		return bOk;
	}

	/** Starts a new project on the entry at this index of the MCU selection list. */
	public boolean newMcuScanConfig(int index) {
		List<McuInfo> mcus = mcuSelectorResult.getListOfMcuScanned();
		if (index < 0 || index >= mcus.size())
			return false;
		return newConfig("", "", "", mcus.get(index).getRefName());
	}

	/**
	 * Starts a new project on the MCU a pinout-compatible search found. The plain host has no
	 * pinout-compatible search, so the exported project file is not carried over.
	 */
	public boolean exportMcuConfig(McuInfo mcu, String sIocFileName) {
		return newConfig("", "", "", mcu.getRefName());
	}

	/** Replaces the MCU selection list (the peripheral filter and filter flag are not kept). */
	public void updateMcuSelectionList(List<McuInfo> mcus, List<PeriphInfo> requiredPeripherals, boolean bFiltered) {
		mcuSelectorResult.setListOfMcuScanned(mcus);
	}

	public McuSelectorResult getMcuSelectorResult() {
		return mcuSelectorResult;
	}

	/** The plain host has no pinout-compatible result list: nothing to reset. */
	public void resetPinoutCompatibleList() {
	}

	public boolean isOutputTabVisible() {
		return outputPane.isVisible();
	}

	public void setOutputTabVisible(boolean bVisible) {
		outputPane.setVisible(bVisible);
		revalidate();
	}

	/** Adds a line to the output area (also to standard error while the window is hidden, -i). */
	public void printMessage(int iOutput, String sMessage, int iLevel) {
		if (!getFrame().isShowing())
			System.err.println(sMessage);
		SwingUtilities.invokeLater(() -> output.append(sMessage + "\n"));
	}

	/** The main window (hidden when the host reads typed commands, -i). */
	public Frame getFrame() {
		return MicroXplorer.getMainFrame();
	}

	public PluginView getFileManagerPlugin() {
		return PluginManage.getPlugin("File Manager");
	}

	public PluginView getPlugin(String sName) {
		return PluginManage.getPlugin(sName);
	}

	/** Back to the first tab. */
	public void goBackDashboard() {
		SwingUtilities.invokeLater(() -> views.setSelectedIndex(0));
	}

	@Override
	public void showPluginView(String viewName) {
		int index = views.indexOfTab(viewName);
		if (index >= 0)
			views.setSelectedIndex(index);
	}

	/** Host side: a plug-in's component becomes a tab named after the plug-in. */
	void addPluginView(String sName, Component ui) {
		views.addTab(sName, ui);
	}
}
