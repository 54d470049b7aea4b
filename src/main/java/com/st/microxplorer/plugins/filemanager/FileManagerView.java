package com.st.microxplorer.plugins.filemanager;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.plugins.filemanager.engine.MainFileManager;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Class 	: FileManagerView <P>
 * Description	: File Manager GUI
 * The class is used to create:
 *      Unique entry for File menu bar + sub-menu files
 *      tool bar devoted to Files section
 *
 */


public class FileManagerView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents {

	static final Logger log = Logger.getLogger(FileManagerView.class.getName());

	//Menu name cte
	private static final String Menu_FileCte = "File";
	private static final String Menu_NewProjectCte = "New Project ...";
	private static final String Menu_LoadProjectCte = "Load Project ...";
	private static final String Menu_ImportProjectCte = "Import Project ...";
	private static final String Menu_SaveProjectCte = "Save Project";
	private static final String Menu_SaveProjectAsCte = "Save Project As ..";
	private static final String Menu_CloseProjectCte = "Close Project";
	private static final String Menu_GenerateReportCte = "Generate Report";
	private static final String Menu_RecentProjectsCte = "Recent Projects";
	private static final String Menu_ExitSoftwareCte = "Exit";
	//Menu constants
	private static final int FileMenuPositionCte = 0;
	//Tool tips
	private static final String ToolTips_NewProjectCte = "Create a New Project";
	private static final String ToolTips_LoadProjectCte = "Load a Project";
	private static final String ToolTips_ImportProjectCte = "Import project: available for new Project without compound pins";
	private static final String ToolTips_SaveProjectCte = "Save the current Project";
	private static final String ToolTips_SaveProjectAsCte = "Save the Project in a new file";
	private static final String ToolTips_CloseCte = "Close current Project";
	private static final String ToolTips_GenerateReportCte = "Generate Project report files (pdf and txt)";
	private static final String ToolTips_ExitCte = "Exit STM32CubeMX";

	// Top menu
	private JMenu m_clFileMenu;
	private JToolBar m_clFileToolBar;
	private JMenuItem m_clNewProjectMenu;
	private JMenuItem m_clLoadProjectMenu;
	private JMenuItem m_clSaveProjectMenu;
	private JMenuItem m_clSaveProjectAsMenu;
	private JMenuItem m_clCloseProjectMenu;
	private JMenuItem m_clImportProjectMenu;
	private JMenuItem m_clGenerateReportMenu;
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private JMenuItem m_clExitSoftwareMenu;
	//Tool bar
	private JButton m_clNewProjectButton;
	private JButton m_clLoadProjectButton;
	private JButton m_clSaveProjectButton;
	private JButton m_clSaveProjectAsButton;
	private JButton m_clImportProjectButton;
	//Icons
	private ImageIcon m_clNewProjectIcon;
	private ImageIcon m_clLoadProjectIcon;
	private ImageIcon m_clSaveProjectIcon;
	private ImageIcon m_clSaveProjectAsIcon;
	private ImageIcon m_clImportProjectIcon;

	private MainProjectManager m_clMainProjectManager;

	private MainFileManager m_clMainFileManager;

	//Current project state
	private boolean m_bCurrentState = false;
	private boolean m_bListenerDone = false;


	/*
	 * Default constructor
	 */
	public FileManagerView() throws Exception {
		//Init menu and toolbar
		initMenuToolbar();

		//Create main file manager
		m_clMainFileManager = new MainFileManager(m_clRecentProjectsMenu);
		//Complete sub-menu object now that Main File manager is created
		m_clRecentProjectsMenu.setFileManager(m_clMainFileManager);
		// Project manager used only to generate reports from the File menu.
		m_clMainProjectManager = new MainProjectManager();
	}

	/**
	 * Method	: getUI <P>
	 * Description	: Get plugin user Interface (not used) to add to main application <P>
	 * Parameter	: <NONE> <P>
	 * Return	: Component: null (not used)<P>
	 *
	 */
	public  Component getUI(){
		return null;
	}

	/**
	 * Method	: addToRibbonBar <P>
	 * Description	: Add Plugin related objects to main ribbon bar application (not used) <P>
	 * Parameter	: ribbon: RibbonBar <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public  void addToRibbonBar(IPluginRibbonBar  ribbon){
		//Not implemented
	}

	/**
	 * Method	: UpdateRibbonBar <P>
	 * Description	: Update Plugin related objects to main ribbon bar application (not used) <P>
	 * Parameter	: newCurrentRibbonLocation: String <P>
	 * 				newMcuButtonLbl: String <P>
	 * 				newProjectButtonLbl: String <P>
	 * 				newConfigurationButtonLbl: String <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public  void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl, String newConfigurationButtonLbl ){
		//Not implemented
	}

	/**
	 * Method	: getPathName <P>
	 * Description	: getPathName <P>
	 * Parameter	: <NONE> <P>
	 * Return	:  String: always empty <P>
	 *
	 */
	public  String getPathName(){
		// Always returns an empty path; this view has no path of its own.
		return "";
	}

	/**
	 * Method	: getViewName <P>
	 * Description	: Get Plugin name to add into View menu as checkbox item <P>
	 * Parameter	: <NONE> <P>
	 * Return	: String: name to be displayed in menu <P>
	 *
	 */
        @Override
	public  String getViewName(){
		return "File Manager";
	}

	/**
	 * Method	: addToMenuBar <P>
	 * Description	: Add Plugin main menu to the current Mxsystem main menu
	 * Parameter	: clMainMenu: main ui menubar object <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public void addToMenuBar(IPluginMenuBar clMainMenu){
		// The view registers itself with the system only once, even if the menu bar is rebuilt and
		// this is called again; without the flag each rebuild would add a duplicate listener and
		// every event would be handled several times.
		if (!m_bListenerDone) {
			MxSystem.getMxSystem().addPropertyChangeListener(this);
			m_bListenerDone = true;
		}
		//Update menu (enable/disable) according to current state
		updateMenuSettings(m_bCurrentState);
		//update menus
		clMainMenu.addCustomMenu(m_clFileMenu, FileMenuPositionCte);
	}

	/**
	 * Method	: addToToolBar <P>
	 * Description	: Add Plugin icons into current toolbar of Mxsystem
	 * Parameter	: clToolBar: main ui toolbar object <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public void addToToolBar(IPluginToolBar clToolBar){
		//Add toolbar icons
		updateToolbarSettings(m_bCurrentState);
		// The toolbar uses the same position constant as the menu, so both go first in their bars.
		clToolBar.addCustomToolBar(m_clFileToolBar, FileMenuPositionCte);
	}

	/**
	 * Method	: addToOutputTab <P>
	 * Description	: Add Plugin GUI tab to the current Output view of Mxsystem
	 * Parameter	: outputTab: tab object <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public void addToOutputTab(JTabbedPane outputTab){
		// Do nothing for this view
	}


	/**
	 * Method	: getName <P>
	 * Description	: Get plugin name <P>
	 * Parameter	:  <P>
	 * Return	: String: plugin name <P>
	 *
	 */
        @Override
	public  String getName(){
		return "File Manager";
	}


	/**
	 * Method	: isVisible <P>
	 * Description	: Test if plugin GUI tab is visible <P>
	 *               Always return true for this plugin gui as do not create new tab
	 * Parameter	: <NONE> <P>
	 * Return	: boolean: return always true <P>
	 *
	 */
	public  boolean isVisible(){
		// Always true because this plugin adds no tab that could be hidden.
		return true;
	}

	/**
	 * Method	: resize <P>
	 * Description	: Adjust Plugin GUI screen when resize (not used) <P>
	 * Parameter	: <NONE> <P>
	 * Return	: <NONE> <P>
	 *
	 */
	public  void resize(){
		//Nothing to do
	}

	/**
	 * Method	: generateTextReport <P>
	 * Description	: Generate Text report (not used)
	 * Parameter	: out <P>
	 * Return	: <Boolean>: always false <P>
	 *
	 */
        @Override
	public boolean generateTextReport(PrintWriter out) {
		return false;
	}

	/**
	 * Method	: skipToError <P>
	 * Description	: Skip to Error in case of IOC load/import (not used)
	 * Parameter	: error name
	 *
	 */
	public void skipToError(String error) {
		// This method is not defined
	}

	/**
	 * Method	: getSpecificTask <P>
	 * Description	: specific task: generic method to retrieve object according to specific requirement
	 * Parameter	: object class of needed task, object parameter if any <P>
	 * Return	:  Object <P>
	 *                 - 9: current project name
	 *                 - 10: current project path + name
	 *                 - 11: return boolean on current project first save needed or not
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask){
		// Repository is defined in updater plugin: if not set yet, get it from updater
		try {
			// Runs on every call, whatever the task code, so the repository folder is resolved
			// lazily the first time any task is requested while it is still empty; once set it is
			// skipped.
			if (CodeGenerator.getRepositoryFolder().isEmpty()) {
				PluginView clPlugin = PluginManage.getPlugin("Updater");
				// Task 3 of the "Updater" plugin is cast to String; a missing plugin or a wrong
				// type throws and is swallowed below, leaving the folder empty so the lookup is
				// retried on the next call.
				String folder = (String) clPlugin.getSpecificTask(3, null);
				// Both the system and the code generator get the same folder, so they stay in
				// step.
				MxSystem.getMxSystem().setRepositoryFolder(folder);
				CodeGenerator.setRepositoryFolder(folder);
			}
		}
		catch (Exception clException) {
			// Updater plugin not available
		}
		
		if (log.isDebugEnabled()) {
			log.debug ("iTypeTask=" + iTypeTask + ", clParamTask=" + clParamTask);
		}
		// Dispatch on the task code; any code not listed (0, 6, or above 17) falls through and the
		// method returns null.
		switch (iTypeTask){
			case 1:
				// A null parameter and any unknown string both open the plain "New Project"
				// dialog; a non-String parameter throws ClassCastException.
				if (clParamTask!=null) {
					switch ((String) clParamTask){
						case "Mcu":
							m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigMCUCte);
							break;
						case "Board":
							m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigBoardCte);
							break;
						case "CrossSelector":
							m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigCrossSelectorCte);
							break;
						default:
							m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigCte);
						break;
					}
				}
				else m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigCte);
				// Import state is recomputed after the dialog because a new project may keep the
				// same MCU or board, so no property change event fires.
				updateImportSettings(m_bCurrentState);
				m_clMainFileManager.resetPinoutCompatibleOutput();
				break;
			case 2:
				m_clMainFileManager.resetPinoutCompatibleOutput();
				// Task 2 loads the file named by the parameter and returns the manager's result;
				// the pinout compatible output is reset before the load, not after.
				return m_clMainFileManager.userLoadConfig ((String)clParamTask);
			case 3:
				m_clMainFileManager.resetPinoutCompatibleOutput();
				m_clMainFileManager.userChoiceAndLoadConfig();
				break;
			case 4:
				return m_clMainFileManager.userSaveConfig();
			case 5:
				// Task 5 with null asks the user for a destination; otherwise the parameter must
				// be a List of Strings.
				if (clParamTask == null)
					return m_clMainFileManager.userSaveConfigAs();
				else {
					@SuppressWarnings("unchecked")
					List<String> clParamList = (List<String>) clParamTask;
					// A one-element list is passed as the second argument with an empty first one,
					// e.g. ["a.ioc"] becomes ("", "a.ioc"); a list of two or more uses elements 0
					// and 1 and ignores the rest; an empty list throws IndexOutOfBoundsException.
					if (clParamList.size()==1)
						return m_clMainFileManager.userSaveConfigAs("", clParamList.get(0));
					return m_clMainFileManager.userSaveConfigAs(clParamList.get(0), clParamList.get(1));
				}
			case 7:
				m_clMainFileManager.userExit();
				break;
			case 8:
				// Task 8 expects an Integer index; a null parameter throws NullPointerException on
				// unboxing.
				m_clMainFileManager.openAnMcuScanItem((Integer)clParamTask, true);
				m_clMainFileManager.resetPinoutCompatibleOutput();
				updateImportSettings(m_bCurrentState);
				break;
			case 9:
				return m_clMainFileManager.getCurrentFileName();
			case 10:
				return m_clMainFileManager.getCurrentPathFileName();
			case 11:
				return m_clMainFileManager.isFirstSaveNeeded();
			case 12:
				m_clMainFileManager.resetPinoutCompatibleOutput();
				return m_clMainFileManager.reloadConfig();
			case 13: {
			    boolean ret = m_clMainFileManager.exportMcuItem((ExportMcuInfo)clParamTask, true);
			    // Import state is refreshed only when the export succeeded; the result is returned
			    // either way.
			    if (ret)
			        updateImportSettings(m_bCurrentState);
				return ret;
			}
			case 14:
			    return m_clMainFileManager.SaveExportIocFile();
			case 15:
				updateImportSettings(m_bCurrentState);
				break;
			case 16:
				// Tasks 16 and 17 persist and read back the recent files list under one preference
				// key; a missing key reads as an empty string.
				ToolPreferences.getPreferencesAccessor().writeString(EngineConstants.PropertyName_MostRecentFilesCte, (String) clParamTask);
				break;
			case 17:
				return ToolPreferences.getPreferencesAccessor().readString(EngineConstants.PropertyName_MostRecentFilesCte, "");
		}
		return null;
	}


	/**
	 * Method	: propertyChange <P>
	 * Description	: Call back when an event occurs on system
	 * Parameter	: event <P>
	 * Return	: <NONE> <P>
	 *
	 */
        @Override
	public void propertyChange(PropertyChangeEvent clEvent){
		//When close or new project start: update current state
		if (clEvent.getSource() instanceof Mcu || clEvent.getSource() instanceof MxSystem){

			// Close and new project both mean "no open, changed project": save, save as, close,
			// report and import are disabled together.
			if (clEvent.getPropertyName().equals(EventMxSystemCloseProject) ||  clEvent.getPropertyName().equals(EventMxSystemStartNewProject)){
				//Project with no change
				m_bCurrentState=false;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateImportSettings(m_bCurrentState);
			}
			else if (clEvent.getPropertyName().equals(EventMxSystemChangeProject)){
				//Changed project
				m_bCurrentState=true;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateImportSettings(m_bCurrentState);
				// changeConfig runs after the widgets are updated, on every change event, not only
				// the first.
				m_clMainFileManager.changeConfig();
			}
			else {
				// Any other event from the MCU or system, such as a pin change, only re-evaluates
				// import, because mapping a pin can forbid it.
				updateImportSettings(m_bCurrentState);//change on selected pin: some file function are disabled
			}

		}
		//Recent project to load
		if (clEvent.getSource() instanceof MostRecentFilesMenu && clEvent.getPropertyName().equals("ProjectLoad")){
			updateImportSettings(m_bCurrentState);
		}

	}



	/**
	 * Method	: initMenuToolbar <P>
	 * Description	: Init Menu and Toolbar content:
	 * 					Call back are defined here
	 * Parameter	: <NONE> <P>
	 * Return	: <NONE> <P>
	 *
	 */
	private void initMenuToolbar(){
		//Load icon images
		m_clNewProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/new.gif"));
		m_clLoadProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/open_config.png"));
		m_clSaveProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/save.png"));
		m_clSaveProjectAsIcon = new ImageIcon(FileManagerView.class.getResource("gui/save_as.png"));
		m_clImportProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/import.png"));

		//Menu
		m_clFileMenu = new JMenu (Menu_FileCte);
		// The cursor is set on the menu because the report listener swaps it to a wait cursor and
		// back.
		m_clFileMenu.setCursor (new Cursor(Cursor.HAND_CURSOR));
		//Set Fix menu size: not resized even if Windows resized...
		m_clFileMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);

		//Create project
		m_clNewProjectMenu = new JMenuItem (Menu_NewProjectCte);
		m_clNewProjectMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		m_clNewProjectMenu.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectMenu.addActionListener (clNewProjectListener);
		m_clFileMenu.add (m_clNewProjectMenu);

		//Load project
		m_clLoadProjectMenu = new JMenuItem (Menu_LoadProjectCte);
		m_clLoadProjectMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		m_clLoadProjectMenu.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectMenu.addActionListener (clLoadProjectListener);
		m_clFileMenu.add (m_clLoadProjectMenu);

		//Import project
		m_clImportProjectMenu = new JMenuItem (Menu_ImportProjectCte);
		m_clImportProjectMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
		m_clImportProjectMenu.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectMenu.addActionListener (clImportProjectListener);
		// Import, save and save as start disabled; they are enabled only through the update
		// methods once a project state event arrives.
		m_clImportProjectMenu.setEnabled(false);
		m_clFileMenu.add (m_clImportProjectMenu);

		//Save project
		m_clSaveProjectMenu = new JMenuItem (Menu_SaveProjectCte);
		m_clSaveProjectMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectMenu.setToolTipText(ToolTips_SaveProjectCte);
		m_clSaveProjectMenu.addActionListener (clSaveProjectListener);
		m_clSaveProjectMenu.setEnabled(false);
		m_clFileMenu.add (m_clSaveProjectMenu);

		//Save As project
		m_clSaveProjectAsMenu = new JMenuItem (Menu_SaveProjectAsCte);
		m_clSaveProjectAsMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectAsMenu.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsMenu.addActionListener (clSaveProjectAsListener);
		m_clSaveProjectAsMenu.setEnabled(false);
		m_clFileMenu.add (m_clSaveProjectAsMenu);

		//Close project
		m_clCloseProjectMenu = new JMenuItem (Menu_CloseProjectCte);
		m_clCloseProjectMenu.setToolTipText(ToolTips_CloseCte);
		m_clCloseProjectMenu.addActionListener (clCloseProjectListener);
		m_clFileMenu.add (m_clCloseProjectMenu);

		//Generate report
		m_clGenerateReportMenu = new JMenuItem (Menu_GenerateReportCte);
		m_clGenerateReportMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		m_clGenerateReportMenu.setToolTipText(ToolTips_GenerateReportCte);
		m_clGenerateReportMenu.addActionListener (clReportListener);
		m_clFileMenu.add (m_clGenerateReportMenu);

		m_clFileMenu.addSeparator();

		//Recent files
		m_clRecentProjectsMenu = new MostRecentFilesMenu(Menu_RecentProjectsCte);
		// This view listens to the recent files menu so a "ProjectLoad" event refreshes the import
		// state.
		m_clRecentProjectsMenu.addPropertyChangeListener(this);
		m_clRecentProjectsMenu.addMouseListener(
				new MouseListener() {

					@Override
					public void mouseClicked(MouseEvent e) {

					}

					@Override
					public void mousePressed(MouseEvent e) {

					}

					@Override
					public void mouseReleased(MouseEvent e) {

					}

					@Override
					public void mouseEntered(MouseEvent e) {
						//Update most recent files list when parent recent menu displayed
						m_clRecentProjectsMenu.initMostRecentFilesList();
					}

					@Override
					public void mouseExited(MouseEvent e) {

					}
				});
		m_clFileMenu.add (m_clRecentProjectsMenu);

		m_clFileMenu.addSeparator();

		//Exit application
		m_clExitSoftwareMenu = new JMenuItem (Menu_ExitSoftwareCte);
		m_clExitSoftwareMenu.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
		m_clExitSoftwareMenu.setToolTipText(ToolTips_ExitCte);
		m_clExitSoftwareMenu.addActionListener (clExitSoftwareListener);
		m_clFileMenu.add (m_clExitSoftwareMenu);

		//ToolBar
		m_clFileToolBar = new JToolBar(Menu_FileCte);
		m_clNewProjectButton = new JButton(m_clNewProjectIcon);
		m_clNewProjectButton.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectButton.addActionListener (clNewProjectListener);
		m_clFileToolBar.add(m_clNewProjectButton);

		m_clLoadProjectButton = new JButton(m_clLoadProjectIcon);
		m_clLoadProjectButton.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectButton.addActionListener (clLoadProjectListener);
		m_clFileToolBar.add(m_clLoadProjectButton);

		m_clImportProjectButton = new JButton(m_clImportProjectIcon);
		m_clImportProjectButton.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectButton.addActionListener (clImportProjectListener);
		m_clImportProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clImportProjectButton);

		m_clSaveProjectButton = new JButton(m_clSaveProjectIcon);
		m_clSaveProjectButton.setToolTipText(ToolTips_SaveProjectCte);
		m_clSaveProjectButton.addActionListener (clSaveProjectListener);
		m_clSaveProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectButton);

		m_clSaveProjectAsButton = new JButton(m_clSaveProjectAsIcon);
		m_clSaveProjectAsButton.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsButton.addActionListener (clSaveProjectAsListener);
		m_clSaveProjectAsButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectAsButton);
	}

	/**
	 * Method	: updateMenuSettings <P>
	 * Description	: Update file menu depending on current state
	 * Parameter	: bState: boolean to update Enable or Disable according to current state<P>
	 * Return	: <NONE> <P>
	 */
	private void updateMenuSettings(boolean bState){
			//menus
		m_clSaveProjectMenu.setEnabled(bState);
		m_clSaveProjectAsMenu.setEnabled(bState);
		m_clCloseProjectMenu.setEnabled(bState);
		m_clGenerateReportMenu.setEnabled(bState);
	}

	// Import is allowed only on an unmodified, untitled project with no mapped pin and no compound
	private void updateImportSettings(boolean bState) {
	    // Import needs a changed project (state true) still named "Untitled", not marked modified
	    // in the parent panel, and with no mapped pin; the MCU must also have no compound pins.
	    // Menu and button always get the same value.
	    boolean isImportAllowed = (bState &&
	                               m_clMainFileManager.getCurrentFileName().equals(EngineConstants.Default_IocFileNameCte) &&
	                               !parentPanel.isModified() &&
	                               MxSystem.getMxMcu().getMappedPins().isEmpty());
		  
	    boolean isTargetMcuHasNoCompound = !MxSystem.getMxMcu().hasCompounds();
	    m_clImportProjectMenu.setEnabled(isImportAllowed & isTargetMcuHasNoCompound);
	    m_clImportProjectButton.setEnabled(isImportAllowed & isTargetMcuHasNoCompound);	    	
	}
	
	/**
	 * Method	: updateToolbarSettings <P>
	 * Description	: Update file tool bar depending on current state
	 * Parameter	: bState: boolean to update Enable or Disable according to current state<P>
	 * Return	: <NONE> <P>
	 */
	private void updateToolbarSettings(boolean bState){
		m_clSaveProjectButton.setEnabled(bState);
		m_clSaveProjectAsButton.setEnabled(bState);
	}


	/**
	 * Class 	: NewProjectListener <P>
	 * Description	: Callback of selection of New Project sub-menu item <P>
	 *
	 */
	private ActionListener clNewProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			log.debug("New Project from File menu");
			m_clMainFileManager.userNewConfig(EngineConstants.Title_NewConfigCte);
			// Import state is refreshed by hand because a new project on the same MCU or board may
			// raise no change event.
			updateImportSettings(m_bCurrentState); //as might not change mcu/board
			m_clMainFileManager.resetPinoutCompatibleOutput();
		}
	};

	/**
	 * Class 	: LoadProjectListener <P>
	 * Description	: Callback of selection of Load Project sub-menu item <P>
	 *
	 */
	private ActionListener clLoadProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			m_clMainFileManager.userChoiceAndLoadConfig();
			// Refreshed by hand for the same reason, since loading may keep the same MCU.
			updateImportSettings(m_bCurrentState); //as might not change mcu
			m_clMainFileManager.resetPinoutCompatibleOutput();
		}
	};

	/**
	 * Class 	: ImportProjectListener <P>
	 * Description	: Callback of selection of Import Project sub-menu item <P>
	 *
	 */
	private ActionListener clImportProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			m_clMainFileManager.userChoiceAndImportConfig();
			updateImportSettings(m_bCurrentState); //as might change mcu or board
		}
	};
	
	/**
	 * Class 	: SaveProjectListener <P>
	 * Description	: Callback of selection of Save Project sub-menu item <P>
	 *
	 */
	private ActionListener clSaveProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
            //For new project, firstSaveNeeded flag set
            PluginView clProjectManager;
            clProjectManager = PluginManage.getPlugin("Project Manager");
            // Task 27 of the "Project Manager" plugin is unboxed to boolean; if it reports true,
            // the first save is forced to act as a first save. A missing plugin here throws
            // NullPointerException.
            if ((boolean)clProjectManager.getSpecificTask(27,null)) {
            	m_clMainFileManager.setFirstSaveNeeded (true);
            }

            m_clMainFileManager.userSaveConfig();
		}
	};

	/**
	 * Class 	: SaveProjectAsListener <P>
	 * Description	: Callback of selection of Save Project As sub-menu item <P>
	 *
	 */
	private ActionListener clSaveProjectAsListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			m_clMainFileManager.userSaveConfigAs();
		}
	};

	/**
	 * Class 	: CloseProjectListener <P>
	 * Description	: Callback of selection of Close Project sub-menu item <P>
	 *
	 */
	private ActionListener clCloseProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			m_clMainFileManager.userCloseConfig();
		}
	};

	/**
	 * Class 	: ReportListener <P>
	 * Description	: Callback of selection of Generate Report sub-menu item <P>
	 *
	 */
	private ActionListener clReportListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			// The analytics notification is optional and skipped when the plugin is absent.
			if (analytics != null)
			    analytics.getSpecificTask(0, "generateReport");
			// Wait cursor when processing report was selected
			m_clFileMenu.setCursor (Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
			m_clMainProjectManager.startGenerateReport();
			m_clFileMenu.setCursor (Cursor.getDefaultCursor());
		}
	};

	/**
	 * Class 	: ExitSoftwareListener <P>
	 * Description	: Callback of selection of Exit sub-menu item <P>
	 *
	 */
	private ActionListener clExitSoftwareListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
			m_clMainFileManager.userExit();
		}
	};

	public static void main(String[] args) {
		FileManagerView clFileMng = null;

		// Starts the main application first, then creates this view by reflection and registers it
		// as a debug plugin; a failed creation is only logged.
		MicroXplorer.main(args);

		Class<FileManagerView> pluginClass = FileManagerView.class;
		try {
			// newInstance calls the no-argument constructor; an exception it throws is not one of
			// the two caught here and propagates out of main.
			clFileMng = pluginClass.newInstance();
		} catch (InstantiationException ex) {
			log.fatal("Exception caught", ex);
		} catch (IllegalAccessException ex) {
			log.fatal("Exception caught", ex);
		}
		if (clFileMng!=null)
			PluginManage.addDebugPluginView(clFileMng);

	}


	public MainProjectManager getM_clMainProjectManager() {
		return m_clMainProjectManager;
	}

	/**
	 * Method	: getM_clMainFileManager <P>
	 * Description	: Gets the main file manager
	 * Parameter	: <NONE> <P>
	 * Return	: m_clMainFileManager MainFileManager <P>
	 *
	 */
	public MainFileManager getM_clMainFileManager() {
		return m_clMainFileManager;
	}

}
