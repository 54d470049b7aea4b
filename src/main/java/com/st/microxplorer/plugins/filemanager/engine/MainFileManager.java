/*
 * Runs the user's project file actions: new, open, import, reload, save, save as, close and exit.
 * It binds to the main frame lazily through getMainFrame, which also fills in the main panel and
 * creates the open and save helpers, so each public entry point calls it first while the frame
 * field is null. It keeps the current file name, the path and a first-save flag, and these decide
 * whether a plain save turns into save as. Most actions first pass through askToCancel, which
 * offers to save a modified project and can abort the action. The constructor registers a
 * "loadboard" command-line command, which builds a board project through the same createNewBoard
 * path as the board selector.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoardsPdsc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MainFileManager implements EngineConstants, GuiChangeEvents {

	static final Logger log = Logger.getLogger(MainFileManager.class.getName());

	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private OpenFileManager m_clOpenFileManager;
	private SaveFileManager m_clSaveFileManager;
	/**
	 * Null until getMainFrame finds a frame; the main panel and both file managers are assigned
	 * only together with it.
	 */
	private IMainframe m_clMainFrame;

	private MainPanel m_clMainPanel;
	/**
	 * Full path of the project file, seeded from the stored preference and written back to it
	 * after each successful load or save as. When it is empty, userSaveConfig skips its read-only
	 * check.
	 */
	private String m_sCurrentPathFileName;
	private String m_sCurrentFileName;
	/**
	 * True while the project has no file of its own, which makes userSaveConfig fall through to
	 * save as. New MCU or board projects set it; loads and saves clear it.
	 */
	private boolean m_bFirstSaveNeeded;
	private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";

	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) {

		m_clRecentProjectsMenu = clRecentProjectsMenu;

		m_clOpenFileManager = null;
		m_clSaveFileManager = null;
		m_clMainFrame = null;

		m_sCurrentPathFileName = ToolPreferences.getPreferencesAccessor().readString(PropertyName_FilePathNameCte,
				"");
		m_sCurrentFileName = Default_IocFileNameCte;
		m_bFirstSaveNeeded = true;
		// Registered at construction, before any frame exists, so the command listener binds the
		// frame itself when it runs.
		init_commands();
	}

	public String getCurrentFileName() {

		return m_sCurrentFileName;
	}

	public String getCurrentPathFileName() {

		return m_sCurrentPathFileName;
	}

	public boolean isFirstSaveNeeded() {
		return m_bFirstSaveNeeded;
	}

	public void setFirstSaveNeeded(boolean saveNeeded) {
		m_bFirstSaveNeeded = saveNeeded;
	}

	/**
	 * Shows the selection dialog after the modified-project prompt, closes the current project,
	 * then branches on the pick: a board ioc file, a board from the board list, or an MCU. The
	 * wait cursor covers the whole sequence, including the dialog.
	 */
	public void userNewConfig(String title) {

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		STCursor.startWaitCursor(m_clMainFrame.getRootFrame());

		if (m_clMainFrame != null) {
			if (!askToCancel(title)) {
				MultiSelectorDialog clChoiceMcuDialog = new MultiSelectorDialog(m_clMainFrame.getRootFrame(), title,
						MXGuiUtils.getApplicationIcon());
				if (!clChoiceMcuDialog.isCancelled()) {
					// MainFileManager will Close current project
					m_clMainPanel.closeConfig();

					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "startProject");
					}
					// The board ioc file is loaded like a project, but the path comes back from
					// the preference and the first-save flag is set, so the first save asks for a
					// location instead of reusing the loaded file's path.
					if (clChoiceMcuDialog.isSelectedIocBoard()) {
						String sBoardFilePathName = clChoiceMcuDialog.getSelectedBoardName();

						PluginView clPlugin = PluginManage.getPlugin("Project Manager");
						clPlugin.getSpecificTask(32, true);

						if (m_clOpenFileManager.loadConfigurationFile(sBoardFilePathName)) {
							m_sCurrentPathFileName = ToolPreferences.getPreferencesAccessor().readString(
									PropertyName_FilePathNameCte, "");
							m_sCurrentFileName = Default_IocFileNameCte;
							m_clMainFrame.UpdateCaption();
							m_bFirstSaveNeeded = true;
						}

					} else if (clChoiceMcuDialog.isSelectedBoard()) {

						openNewBoard(clChoiceMcuDialog);
						// Only the board branch fires the end-of-load event here.
						MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);

					} else {
						// From a MCU-list creates also a new config
						ArrayList<McuInfo> mcusMxSupported = DbMcus.getDbManager().getFilteredMcusMxSupported();

						// The index is looked up in the same filtered list just handed to the
						// panel, and the panel then opens the entry at that position.
						m_clMainPanel.updateMcuSelectionList(mcusMxSupported,
								clChoiceMcuDialog.getListOfMcuRequiredPeripherals(), clChoiceMcuDialog.isMcuFiltered());
						// Open the scanned Mcu
						String selectedRefName = clChoiceMcuDialog.getSelectedRefName();

						if (selectedRefName != null && !selectedRefName.isEmpty()) {
							log.info("Start Project with MCU " + selectedRefName);
							int idx = DbMcus.getIndexFromRefName(mcusMxSupported, selectedRefName);
							// -1 means the reference name was not found; the size check keeps the
							// index inside the list.
							if (idx != -1 && idx < mcusMxSupported.size()) {
								// Open an scanned MCU
								openMcuScanItemAtIndex(idx, false);
							}
						}
					}
				}
			}
		}
		STCursor.stopWaitCursor(m_clMainFrame.getRootFrame());
	}

	public void userChoiceAndLoadConfig() {

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (!askToCancel(Title_LoadConfigCte)) {
				// The file chooser starts from the current path. On success the name and path come
				// from the open manager and are persisted, and the file is added to the recent
				// list.
				if (m_clOpenFileManager.userChoiceLoadConfig(m_sCurrentPathFileName)) {
					m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
					m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
					ToolPreferences.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,
							m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
					m_bFirstSaveNeeded = false;
					if (m_clRecentProjectsMenu != null) {
						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
					}
					// log the project load to analytics
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "loadProject");
					}
					int idx = m_clMainPanel.getMcuSelectorResult().getListOfMcuScanned().size() - 1;
					m_clMainPanel.getMcuSelectorResult();
					MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);

				}
			}
		}
	}

	/**
	 * Import keeps the current name and path. When the import reports false, the modified flag is
	 * reset. The end-of-load event fires even when the user aborted at the save prompt.
	 */
	public void userChoiceAndImportConfig() {

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (!askToCancel(Title_ImportConfigCte)) {
				if (!m_clOpenFileManager.userImportConfig(m_sCurrentPathFileName)) {
					m_clMainPanel.resetModified();
				}

			}
		}
		MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
	}

	public void changeConfig() {
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		// Binds the frame if needed and relies on the save manager having been created.
		m_clSaveFileManager.changeConfiguration();

	}

	/**
	 * Returns 1 when the file loaded, 0 when loading failed, and 2 when no frame was found or the
	 * user aborted at the save prompt. loadingIOC is switched on just before the load and switched
	 * off on both outcomes.
	 */
	public int userLoadConfig(String sPathFileName) {

		int iRet = 2;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (!askToCancel(Title_LoadConfigCte)) {

				PluginView clPlugin = PluginManage.getPlugin("Project Manager");
				clPlugin.getSpecificTask(32, false);
				MxSystem.loadingIOC(true);
				if (m_clOpenFileManager.loadConfigurationFile(sPathFileName)) {
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "loadRecentProject");
					}
					m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
					m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
					ToolPreferences.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,
							m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
					m_bFirstSaveNeeded = false;
					iRet = 1;
					if (m_clRecentProjectsMenu != null) {
						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
					}
					MxSystem.loadingIOC(false);
					MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
				} else {
					MxSystem.loadingIOC(false);
					iRet = 0;
				}
			}
		}
		return iRet;
	}

	/**
	 * Re-reads the file at the current path without any save prompt, using the same 1, 0 and 2
	 * codes; here 2 only means no frame. The current name is left unchanged.
	 */
	public int reloadConfig() {

		int iRet = 2;
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {

			PluginView clPlugin = PluginManage.getPlugin("Project Manager");
			clPlugin.getSpecificTask(32, false);

			if (m_clOpenFileManager.loadConfigurationFile(m_sCurrentPathFileName)) {
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				iRet = 1;
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
			} else {
				iRet = 0;
			}
		}
		return iRet;
	}

	/**
	 * Project manager task 17 runs before anything else, even when there is no frame. Then the
	 * method either saves as or saves in place. For a missing file at dir/sub/a.ioc whose folder
	 * dir/sub is also missing, mkdirs creates the folder; if that fails, nothing is written and
	 * false is returned.
	 */
	public boolean userSaveConfig() {

		boolean bRet = false;

		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		clProjectManager.getSpecificTask(17, null);

		if (m_clMainFrame == null) {

			getMainFrame();
		}
		if (m_clMainFrame != null) {
			File clFile;

			boolean readOnly = false;
			if (!m_sCurrentPathFileName.isEmpty()) {
				File prjFile = new File(m_sCurrentPathFileName);

				if (prjFile.exists()) {
					readOnly = !prjFile.canWrite();
				}
			}

			// && binds tighter than ||, so this reads as first save needed, or an existing file
			// that cannot be written.
			if (m_bFirstSaveNeeded || m_bFirstSaveNeeded == false && readOnly == true) {
				bRet = userSaveConfigAs();
			} else {
				clFile = new File(m_sCurrentPathFileName);

				boolean bFolderOk = clFile.exists();
				if (!bFolderOk) {
					File clFolder = new File(clFile.getParent());
					bFolderOk = clFolder.exists();
					if (!bFolderOk) {
						bFolderOk = clFolder.mkdirs();
					}
				}
				if (bFolderOk) {
					bRet = m_clSaveFileManager.saveConfiguration(m_sCurrentFileName, m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bRet;
	}

	/**
	 * Non-interactive save as to the given name and path; the overwrite check runs only on a first
	 * save. On success the name and path reported by the save manager are adopted, not the
	 * arguments.
	 */
	public boolean userSaveConfigAs(String sFileName, String sFilePathName) {

		boolean bRet = false;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			// first save needed
			File clFile = new File(sFilePathName);
			if (m_bFirstSaveNeeded) {
				bRet = validateSaveProject(sFilePathName);
			} else {
				bRet = true;
			}
			if (!bRet) {
				return false;
			}
			bRet = m_clSaveFileManager.saveConfiguration(sFileName, sFilePathName);

			if (bRet) {
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();

				ToolPreferences.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,
						m_sCurrentPathFileName);

				m_clMainFrame.UpdateCaption();

				m_bFirstSaveNeeded = false;

				if (m_clRecentProjectsMenu != null) {

					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}

			}
		}
		return bRet;
	}

	/**
	 * Asks before overwriting only when the target exists and project manager task 34 returns
	 * false; that task must return a Boolean. Yes runs task 33 and allows the save; any other
	 * answer returns false.
	 */
	private boolean validateSaveProject(String sFilePathName) {
		boolean bSaveOk = true;

		System.out.println("projectName main file==========="+sFilePathName);
		Frame clRootFrame = m_clMainFrame.getRootFrame();
		File clFile = new File(sFilePathName);
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		if (clFile.exists()
				&& !(Boolean) clProjectManager.getSpecificTask(34, null)) {
			int iRet = GuiUtils.showOptionDialog(clRootFrame,
					clFile.getPath() + ProjectOverWriteCte, "Warning: Save Project As",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			if (iRet != JOptionPane.YES_OPTION) {
				bSaveOk = false;
			} else {
				clProjectManager.getSpecificTask(33, null);
			}

		}

		return bSaveOk;
	}

	/**
	 * Interactive save as, where the save manager asks the user for the target; project manager
	 * task 29 runs first. The preference, caption, recent list and first-save flag are updated
	 * only when both reported values are non-null.
	 */
	public boolean userSaveConfigAs() {

		boolean bRet = false;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
			clProjectManager.getSpecificTask(29, null);
			 bRet = m_clSaveFileManager.saveConfigurationAs();

			if (bRet) {

				String initialFileName = m_sCurrentFileName;
				String initialPathName = m_sCurrentPathFileName;

				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();

				// Verify that the path and filename have been set correctly
				if (null != m_sCurrentPathFileName && null != m_sCurrentFileName) {

					ToolPreferences.getPreferencesAccessor().writeString(PropertyName_FilePathNameCte,
							m_sCurrentPathFileName);

					m_clMainFrame.UpdateCaption();

					m_bFirstSaveNeeded = false;

					if (m_clRecentProjectsMenu != null) {

						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
					}
				}

				// A null reported by the save manager restores the value held before the dialog,
				// so the fields never end up null after this call.
				if (null == m_sCurrentFileName) {
					// Reassign the project name back to the initial value
					m_sCurrentFileName = initialFileName;
				}

				if (null == m_sCurrentPathFileName) {
					// Reassign the path back to the initial value
					m_sCurrentPathFileName = initialPathName;
				}
			}

		}

		return bRet;
	}

	/**
	 * Returns true when the user cancels at the save prompt, so a true result does not mean a
	 * project was opened. When the frame is unavailable, there is no prompt and the main panel
	 * is still unknown, so closing the current project throws a NullPointerException.
	 */
	public boolean openAnMcuScanItem(int iIndex, boolean bAskToCancel) {
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (bAskToCancel) {
				if (askToCancel(Title_NewConfigCte)) {
					return true;
				}
			}
		}

		// MainFileManager will Close current project
		m_clMainPanel.closeConfig();

		// False because any prompt was already handled above.
		return openMcuScanItemAtIndex(iIndex, false);
	}

	// Open a Mcu config from the scannedMcu list
	private boolean openMcuScanItemAtIndex(int iIndex, boolean bAskToCancel) {

		// bOk stays false when the user aborts at the prompt, when there is no frame, or when the
		// panel cannot build the configuration.
		boolean bOk = false;
		boolean bRet = false;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {

			if (bAskToCancel) {
				bRet = askToCancel(Title_NewConfigCte);
			}

			if (bRet == false) {
				bOk = m_clMainPanel.newMcuScanConfig(iIndex);
				if (bOk) {
					m_sCurrentFileName = Default_IocFileNameCte;
					m_bFirstSaveNeeded = true;
					// The board name "custom" detaches the new MCU-based project from any
					// previously loaded board.
					MxSystem.getMxBoard().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bOk;
	}

	/**
	 * Closes the current project and builds a new one from the exported MCU and its ioc file name.
	 * On success the selection list is narrowed to that single MCU with no required peripherals,
	 * and it is selected at index size minus 1, which is 0.
	 */
	public boolean exportMcuItem(ExportMcuInfo exportInfo, boolean bAskToCancel) {

		boolean bOk = false;
		boolean bRet = false;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {

			if (bAskToCancel) {
				bRet = askToCancel(Title_NewConfigCte);
			}

			if (bRet == false) {

				McuInfo mcu = exportInfo.getMcuInfo();
				String fileName = exportInfo.getExportIocFileName();

				// MainFileManager will Close current project
				m_clMainPanel.closeConfig();

				bOk = m_clMainPanel.exportMcuConfig(mcu, fileName);

				if (bOk) {
					m_sCurrentFileName = Default_IocFileNameCte;
					m_bFirstSaveNeeded = true;
					MxSystem.getMxBoard().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
					List<McuInfo> mcuList = new ArrayList<McuInfo>();
					mcuList.add(mcu);
					List<PeriphInfo> periphList = new ArrayList<PeriphInfo>();
					m_clMainPanel.updateMcuSelectionList(mcuList, periphList, false);
					m_clMainPanel.getMcuSelectorResult().setSelection(mcuList.size() - 1);
				}
			}
		}

		return bOk;
	}

	/**
	 * Resets the name, closes the project and hides the output tab. The path field is kept, so the
	 * next file dialog starts there, and the first-save flag is cleared.
	 */
	public void userCloseConfig() {

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (!askToCancel(Title_CloseConfigCte)) {
				m_sCurrentFileName = Default_IocFileNameCte;
				m_clMainPanel.closeConfig();
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				if (m_clMainPanel.isOutputTabVisible()) {
					m_clMainPanel.setOutputTabVisible(false);
				}
			}
		}
	}

	/**
	 * A busy plugin aborts the exit before any save prompt. Otherwise the save prompt runs, but
	 * only when a frame exists. If the exit proceeds, every plugin gets exit, then ThirdParty
	 * again on its own, then analytics task 2, and finally the JVM terminates with status 0.
	 */
	public void userExit() {

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		boolean bExitAbort = verifyPluginsState();
		if (bExitAbort) {
			return;
		}
		if (m_clMainFrame != null) {
			bExitAbort = askToCancel(Title_ExitConfigCte);
		}
		if (!bExitAbort) {

			List<PluginView> plugins = PluginManage.getPlugins();

			for (PluginView plugin : plugins) {
				plugin.exit();
			}
			PluginView plugin = PluginManage.getPlugin("ThirdParty");
			if (plugin != null) {
				plugin.exit();
			}
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(2, null);
			}
			System.exit(0);
		}
	}

	/**
	 * Scans the menu plugins, then all plugins, and stops at the first busy one. The second scan
	 * runs only when the first found nothing, so clPluginList still holds the list where the busy
	 * plugin was found.
	 */
	private boolean verifyPluginsState() {

		boolean bExitAbort = false;
		int iIndex = 0;

		// Check if the MENU plugins are busy
		List<PluginView> clPluginList = PluginManage.getPluginsMenu();
		while (bExitAbort == false && iIndex < clPluginList.size()) {
			bExitAbort = clPluginList.get(iIndex++).isBusy();
		}

		// If all MENU plugins are not busy
		if (!bExitAbort) {

			// Check if the other plugins are busy
			iIndex = 0;
			clPluginList = PluginManage.getPlugins();
			while (bExitAbort == false && iIndex < clPluginList.size()) {
				bExitAbort = clPluginList.get(iIndex++).isBusy();
			}
		}

		// If one of the plugins is busy, a warning message is output
		if (bExitAbort) {

			// The loop advanced past the busy entry. For example, with a menu list [A, B], where B
			// is busy, iIndex ends at 2 and is stepped back to 1, which is B.
			iIndex--;
			String sPluginBusyText = clPluginList.get(iIndex).getBusyText();

			// Without a plugin-specific text, a generic message is built from the plugin name.
			if (sPluginBusyText == null) {
				sPluginBusyText = clPluginList.get(iIndex).getName() + " working now.\n"
						+ "You need to finish (or cancel) it before exit of " + APPLICATION_NAME + ".\n";
			}

			JOptionPane clPane = new JOptionPane(sPluginBusyText, JOptionPane.ERROR_MESSAGE,
					JOptionPane.DEFAULT_OPTION);
			JDialog clDialog = clPane.createDialog(m_clMainFrame.getRootFrame(), "Exit STM32CubeMX");
			clDialog.setIconImage(MXGuiUtils.getApplicationIcon());
			clDialog.setAlwaysOnTop(true);
			clDialog.setVisible(true);
		}

		return bExitAbort;
	}

	// Asks to save a modified project before the pinout compatible search; returns true if the search must be cancelled
	public boolean SaveExportIocFile() {

		// An unmodified project returns false with no dialog. OK saves through userSaveConfig,
		// which may become save as, and a failed save returns true; Cancel also returns true.
		boolean bRet = false;

		if (m_clMainPanel.isModified()) {
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(),
					"Project " + m_sCurrentFileName + " has been modified, you need to save the project before search.",
					"Warning: Search Pinout Compatible", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					MXGuiUtils.getApplicationIcon());
			if (iRet == JOptionPane.OK_OPTION) {

				bRet = !userSaveConfig();
			} else {
				bRet = true; // Cancel
			}
		}

		return bRet;
	}

	/**
	 * Returns true when the caller must abort. An unmodified project returns false without a
	 * dialog. Yes saves, and aborts if the save fails or the save-as dialog is dismissed. No
	 * continues and drops the changes. Any other result, such as Cancel, aborts. The main panel
	 * and frame must already be bound.
	 */
	private boolean askToCancel(String sTitle) {
		boolean bRet = false;

		if (m_clMainPanel.isModified()) {

			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(),
					"Project " + m_sCurrentFileName + " has been modified would you like to save the project ?",
					"Warning: " + sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					MXGuiUtils.getApplicationIcon());
			if (iRet == JOptionPane.YES_OPTION) {

				bRet = !userSaveConfig();
			} else if (iRet == JOptionPane.NO_OPTION) {
				// No
			} else {
				bRet = true; // Cancel
			}
		}

		return bRet;
	}

	/**
	 * Each successful call creates fresh open and save managers; callers call it only while the
	 * frame is null, so this happens once per binding. With no frame available, every field keeps
	 * its previous value.
	 */
	private void getMainFrame() {

		m_clMainFrame = MicroXplorer.getIMainFrame();
		if (m_clMainFrame != null) {
			m_clMainPanel = m_clMainFrame.getMainPanel();
			m_clOpenFileManager = new OpenFileManager(m_clMainFrame);
			m_clSaveFileManager = new SaveFileManager(m_clMainFrame);
		}
	}

	/**
	 * Returns false without asking when the dialog gives no board. The yes or no answer to
	 * initializing all peripherals chooses which configuration file createNewBoard searches for.
	 */
	private boolean openNewBoard(MultiSelectorDialog clChoiceMcuDialog) {

		boolean bRet = false;

		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			BoardInfo board = clChoiceMcuDialog.getSelectedBoardInfo();
			if (board != null) {
				int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(),
						"Initialize all peripherals with their default Mode ?", "Board Project Options: " + board.getCPN(),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());

				boolean bAllIpInit = (iRet == JOptionPane.YES_OPTION);
				bRet = createNewBoard(board, bAllIpInit);
				if (bRet) {
					m_sCurrentFileName = Default_IocFileNameCte;
					m_bFirstSaveNeeded = true;
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bRet;
	}

	private void init_commands() {
		// The listener takes the board name as the first argument and an optional "allmodes" or
		// "nomode". It matches the first known board whose RPN or CPN equals the name, and returns
		// false when no board matches.
		CommandLineManager.addCommand("loadboard", "load <boardname> <allmodes>]|<nomode> load a board with or whithout modes",
				2, new CommandLineListener() {

					@Override
					public boolean onCommandEntered(String[] args) {
						String sBoardName;
						boolean bloadMode;

						sBoardName = args[0];

						if (m_clMainFrame == null) {
							getMainFrame();
						}
						// One argument loads without modes. "X allmodes" loads with them, and an
						// unknown mode word or a longer argument list returns false.
						switch (args.length) {
						case 1:
							bloadMode = false;
							break;
						case 2: { 
							switch(args[1]) {
								case "allmodes":
									bloadMode = true; break;
								case "nomode" :
									bloadMode = false; break;
								default:
									return false;
							}
							}
							break;
						default :
							return false;
						}

						ArrayList<BoardInfo> boards = BoardMultiScanPanel.getAllBoards();

						for (BoardInfo bi : boards) {
							if (bi.getRPN().equals(sBoardName) || bi.getCPN().equals(sBoardName)) {
								return createNewBoard(bi,bloadMode);
							}
						}
						return false;
					}
				});

	}

	/**
	 * Looks for the board's configuration file under the boards folder of the board plugin
	 * database. The board's CPN is set as the board name only while the file loads, and the
	 * previous name is restored afterward. If no file exists or the load fails, an empty
	 * configuration for the mounted device is created instead. Any success ends with the board
	 * name set to the CPN.
	 */
	private boolean createNewBoard(BoardInfo board, boolean bAllIpInit) {
		boolean bRet = false;
		
		String boardPluginDbPath = DbBoardsPdsc.getBoardPluginDbPath() + File.separator + "boards";
		String configFilePath = board.searchConfigFile(boardPluginDbPath, bAllIpInit);
		
		// An empty result from searchConfigFile means no matching file was found.
		if ( configFilePath.isEmpty() ) {
			log.error("Board configuration file for " + board.getCPN() + " not found in " + boardPluginDbPath);
		} else {
			log.debug("Loading board configuration file: " + configFilePath);
			File clFile = new File( configFilePath );
			if ( clFile.exists()) {
				
				String nameBefore = MxSystem.getMxBoard().getBoardName();
				MxSystem.getMxBoard().setBoardName(board.getCPN());
				
				PluginView clPlugin = PluginManage.getPlugin("Project Manager");
				clPlugin.getSpecificTask(32, true);

				bRet = m_clOpenFileManager.loadConfigurationFile(configFilePath);
				
				MxSystem.getMxBoard().setBoardName(nameBefore);
				
			} else {
				log.error("Board configuration file not found: " + configFilePath);
			}
		}
		
		// The fallback passes empty strings for the first three newConfig arguments and the
		// mounted device for the last.
		if (!bRet) {
			String sDeviceName = board.getMountedDevice();
			bRet = m_clMainPanel.newConfig("", "", "", sDeviceName);
		}

		if (bRet) {

			// The wait cursor is set on the root pane that contains the main panel, only around
			// the board-name update.
			Component clRoot = SwingUtilities.getRootPane(m_clMainPanel);
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			MxSystem.getMxBoard().setBoardName(board.getCPN());

			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return bRet;
	}

	public void resetPinoutCompatibleOutput() {
		
		// The main panel is null until a frame has been bound, so an earlier call does nothing.
		if (null != m_clMainPanel) {
			m_clMainPanel.resetPinoutCompatibleList();
		}
	}

}
