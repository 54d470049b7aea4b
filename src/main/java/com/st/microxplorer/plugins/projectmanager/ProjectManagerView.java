package com.st.microxplorer.plugins.projectmanager;

import com.lowagie.text.Document;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Class 	: ProjectManagerView <P>
 * Description	: Project Manager GUI
 * The class is used to create:
 *      Unique entry for Project menu bar + sub-menu (settings, code generation)
 *      the project settings panel, and the answers to the other plug-ins' tasks
 *
 */
public class ProjectManagerView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents, ActionListener {

	static final Logger log = Logger.getLogger(ProjectManagerView.class.getName());

	//Menu name cte
	private static final String Menu_ProjectCte = "Project Manager";
	private static final String Menu_SettingsCte = "Settings ...";
	private static final String Menu_GenerateCodeCte = "Generate Code";
	private static final String ImportOption_NameCte = "Project Manager Settings";
	//Menu constants
	private static final int ProjectMenuPositionCte = 1;

	private JMenu m_clProjectMenu;
	private JMenuItem m_clSettingsMenu;
	private JMenuItem m_clGenerateCodeMenu;

	private MainProjectManager m_clMainProjectManager;
	// Import option shown by the Import Project dialog (tasks 4 and 5)
	private ImportSettingOption m_clImportOption;
	/**
	 * addToMenuBar may be called more than once, but the system listener is registered only once.
	 */
	private boolean m_bListenerDone = false;
	// True while the Settings dialog is shown: its Ok saves the project meanwhile
	private boolean m_bSettingsShown = false;

	/*
	 * Default constructor
	 */
	public ProjectManagerView() throws Exception {
		m_clMainProjectManager = new MainProjectManager();
		// The panel is needed by loadConfig, saveConfig and the commands
		m_clMainProjectManager.showProjectSettingPanel();

		m_clProjectMenu = new JMenu(Menu_ProjectCte);
		m_clSettingsMenu = addMenuItem(Menu_SettingsCte);
		m_clGenerateCodeMenu = addMenuItem(Menu_GenerateCodeCte);
		// The items stay disabled until a project is started or changed (see propertyChange).
		updateMenuSettings(false);
	}

	private JMenuItem addMenuItem(String sText) {
		JMenuItem clMenuItem = new JMenuItem(sText);
		clMenuItem.addActionListener(this);
		m_clProjectMenu.add(clMenuItem);
		return clMenuItem;
	}

	/**
	 * Callback of the sub-menu items, matched by their text
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {
		try {
			// Items are matched by their text, which is also their default action command. Any
			// item other than Settings starts code generation.
			if (clActionEvent.getActionCommand().equals(Menu_SettingsCte)) {
				m_bSettingsShown = true;
				m_clMainProjectManager.showProjectSetting();
			} else {
				m_clMainProjectManager.startGenerateCode();
			}
		} catch (Exception clException) {
			log.error(clActionEvent.getActionCommand() + " failed", clException);
		}
		// This is reset after the dialog has ended, and also when it failed, since it is outside
		// the try.
		m_bSettingsShown = false;
	}

	@Override
	public String getName() {
		return "Project Manager";
	}

	@Override
	public Component getUI() {
		return m_clMainProjectManager.getProjectSettingsPanel();
	}

	@Override
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		if (!m_bListenerDone) {
			MxSystem.getMxSystem().addPropertyChangeListener(this);
			m_bListenerDone = true;
		}
		clMainMenu.addCustomMenu(m_clProjectMenu, ProjectMenuPositionCte);
	}

	private void updateMenuSettings(boolean bState) {
		m_clSettingsMenu.setEnabled(bState);
		m_clGenerateCodeMenu.setEnabled(bState);
	}

	@Override
	public void loadConfig(String sPathFileName) {
		try {
			m_clMainProjectManager.verifyFamily();
			m_clMainProjectManager.loadConfig(sPathFileName);
			// The File Manager names the loaded file only after every plug-in has loaded it, so the
			// project path is taken from the file here, not from the file still open before
			m_clMainProjectManager.getProjectSettings().setProjectPath(new File(sPathFileName).getParent());
			m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
			// When the loaded settings need it, a new save is launched right away.
			if (m_clMainProjectManager.isSaveNeeded())
				m_clMainProjectManager.launchNewSave();
		} catch (Exception clException) {
			log.error("Load of project settings failed", clException);
		}
	}

	@Override
	public void saveConfig(String sPathFileName) {
		// The Settings dialog's Ok saved its tabs into the settings: the panel shows them once it has ended
		if (m_bSettingsShown)
			m_clMainProjectManager.getProjectSettings().save(sPathFileName);
		else
			m_clMainProjectManager.saveConfig(sPathFileName);
	}

	@Override
	public void importConfig(String sPathFileName) {
		// The option is null until task 4 has been asked for, and then nothing is imported.
		if (m_clImportOption != null && m_clImportOption.isChecked()) {
			// The imported file's project settings become the current ones, which the import then reads
			Properties clProperties = readImportFile(sPathFileName);
			for (String sKey : clProperties.stringPropertyNames()) {
				// Only keys with the "ProjectManager." prefix are copied, so other plug-ins'
				// properties are left as they are.
				if (sKey.startsWith("ProjectManager."))
					MxSystem.getMxSystem().setProperty(sKey, clProperties.getProperty(sKey));
			}
			m_clMainProjectManager.importConfig();
		}
	}

	@Override
	public boolean isBusy() {
		return m_clMainProjectManager.isBusy();
	}

	@Override
	public String getBusyText() {
		return m_clMainProjectManager.getBusyText();
	}

	@Override
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		return m_clMainProjectManager.generatePdfReport(clDocument, iChapterNb);
	}

	@Override
	public boolean generateTextReport(PrintWriter clOut) {
		return m_clMainProjectManager.generateTextReport(clOut);
	}

	/**
	 * Method	: getSpecificTask <P>
	 * Description	: specific task asked by the other plug-ins
	 * Parameter	: task code, parameter if any <P>
	 * Return	:  Object, null for an unknown code <P>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		// Unknown codes, and the codes that only act, return null.
		switch (iTypeTask) {
			case 1:
				return m_clMainProjectManager.getLoadedFileDbVersion((String) clParamTask);
			case 4:
				// One option object is kept across calls, so its checked state and status survive
				// until importConfig.
				if (m_clImportOption == null)
					m_clImportOption = new ImportSettingOption(ImportOption_NameCte);
				List<ImportSettingOption> clOptions = new ArrayList<ImportSettingOption>();
				clOptions.add(m_clImportOption);
				return clOptions;
			case 5:
				analyseImportFile((String) clParamTask);
				break;
			case 17:
				// Before a save: nothing to do, saveConfig takes what the panel shows
				break;
			case 25:
				// Both the settings and the panel's project choice receive the same map, so they
				// stay in step.
				m_clMainProjectManager.getProjectSettings().setProjectNameAndPath((Map<String, String>) clParamTask);
				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setProjectNameAndPath((Map<String, String>) clParamTask);
				break;
			case 26:
				return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectName();
			case 27:
				return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectNameEnabel();
			case 28:
				return m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().getProjectLocation();
			case 29:
				m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().setProjectNameEditable(false);
				break;
			case 30:
				m_clMainProjectManager.getProjectSettingsPanel().setCurrentFileName((String) clParamTask);
				break;
			case 32:
				m_clMainProjectManager.getProjectSettings().setIsBoardLoaded((Boolean) clParamTask);
				break;
			case 33:
				// Task 33 sets the override flag, and task 34 reads it back.
				m_clMainProjectManager.getProjectSettings().setOverrideProject(true);
				break;
			case 34:
				return m_clMainProjectManager.getProjectSettings().isOverrideProject();
		}
		return null;
	}

	// The option of task 4 is available when the chosen file holds Project Manager settings
	private void analyseImportFile(String sPathFileName) {
		boolean bAvailable = false;
		// A single key with the prefix makes the option available.
		for (String sKey : readImportFile(sPathFileName).stringPropertyNames())
			bAvailable |= sKey.startsWith("ProjectManager.");
		m_clImportOption.setStatus(bAvailable, false, bAvailable ? "" : "No Project Manager settings in " + sPathFileName);
	}

	// The settings of a project file to import, none when it cannot be read
	private Properties readImportFile(String sPathFileName) {
		// A missing or unreadable file gives empty properties. The option is then unavailable, and
		// importConfig copies nothing.
		Properties clProperties = new Properties();
		try (FileInputStream clStream = new FileInputStream(sPathFileName)) {
			clProperties.load(clStream);
		} catch (Exception clException) {
			log.warn("Import analysis failed: " + clException.getMessage());
		}
		return clProperties;
	}

	/**
	 * Method	: propertyChange <P>
	 * Description	: Call back when an event occurs on system
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		String sName = clEvent.getPropertyName();
		// Both closing and starting a project reset the configuration. For a new project this runs
		// before verifyFamily.
		if (sName.equals(EventMxSystemCloseProject) || sName.equals(EventMxSystemStartNewProject)) {
			m_clMainProjectManager.resetConfig();
		}
		if (sName.equals(EventMxSystemStartNewProject) || sName.equals(EventMxSystemChangeProject)) {
			m_clMainProjectManager.verifyFamily();
			updateMenuSettings(true);
		} else if (sName.equals(EventMxSystemCloseProject)) {
			updateMenuSettings(false);
		}
		// A new, loaded or imported project, or the Settings dialog's Ok: the panel shows its settings
		if (sName.equals(EventMxSystemStartNewProject) || sName.equals("EventGuiEndLoadConfig")) {
			try {
				m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
			} catch (Exception clException) {
				log.error("Project settings panel not updated", clException);
			}
		}
	}
}
