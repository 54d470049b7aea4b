/*
 * Generates a project in a worker thread and reports its progress to a dialog.
 * createProject(PluginView, boolean) sets the repository folder, keeps one ConfigFileManager per
 * project path, opens the progress dialog when there is a UI, then starts a GenerateProjectThread
 * and waits for it. That thread runs generate, which calls the code generator, copies library
 * files, deletes the previous generation's files and writes the .gpdsc file or the IDE project.
 * Progress keys reach the dialog through m_clProgress, and Cancel comes back as m_bCancelled.
 * generate needs the ConfigFileManager that only the first createProject creates.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ConfigFileManager;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.ProgressBarDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * Generates the project: the source code through the host code generator, then the library files,
 * the .mxproject and either the IDE project (mx.scratch handed to the ToolchainGenerator) or the
 * .gpdsc file.
 */
public class ProjectBuilder implements EngineConstants, GuiConstants, PropertyChangeListener
{
	static final Logger log = Logger.getLogger(ProjectBuilder.class.getName());

	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	/** One per project: it remembers the startup file written for each IDE of the project. */
	private ConfigFileManager m_clConfigFileManager;
	/**
	 * Project path the current ConfigFileManager was built for; a different path makes
	 * createProject build a new one.
	 */
	private String m_sConfigFileProjectPath;
	private ProgressBarDialog m_clProgressDialog;
	/**
	 * The progress dialog listens here only while createProject(PluginView, boolean) runs.
	 */
	private PropertyChangeSupport m_clProgress = new PropertyChangeSupport(this);
	/**
	 * These two flags are written and read by both the worker thread and the event thread, hence
	 * volatile.
	 */
	private volatile boolean m_bGeneratingCode = false;
	private volatile boolean m_bCancelled = false;
	/**
	 * Written by the worker but read through getStatus after clThread.join(), which makes the
	 * write visible to the caller.
	 */
	private boolean m_bStatus = false;
	/**
	 * The three lists are only appended to by the add methods below; generate passes them to
	 * setExternalLibFiles.
	 */
	private List<String> m_sExternalToolHeaderFolderNameList = new ArrayList<String>();
	private List<String> m_sExternalToolGroupList = new ArrayList<String>();
	private List<String> m_sExternalToolSourceFileNameList = new ArrayList<String>();

	/** Library sources, headers and libraries, as ProjectConfig sorts them afterwards. */
	private FileFilter filterLibraryFiles = new FileFilter()
	{
		public boolean accept(File clFile)
		{
			// The whole name must match, case-sensitively: "stm32_hal.c" and "libm.a" pass, while
			// "startup.S" and "readme.txt" do not.
			return clFile.isFile() && clFile.getName().matches(".*\\.(h|hpp|c|cpp|a|lib|s|icf)");
		}
	};
	private FileFilter filterFolders = new FileFilter()
	{
		public boolean accept(File clFile)
		{
			return clFile.isDirectory();
		}
	};

	public ProjectBuilder(ProjectSettings clProjectSettings) throws Exception
	{
		m_clProjectSettings = clProjectSettings;
		m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
	}

	public boolean getStatus()
	{
		return m_bStatus;
	}

	public void resetStatus()
	{
		m_bStatus = false;
	}

	public boolean isGeneratingCode()
	{
		return m_bGeneratingCode;
	}

	public ToolchainGenerator getToolchainGenerator()
	{
		return m_clToolchainGenerator;
	}

	/**
	 * Generates the project in a GenerateProjectThread and returns when it is done. With the UI a
	 * progress dialog is shown meanwhile. genProject false generates the source code only.
	 */
	public void createProject(PluginView clUpdater, boolean bGenProject) throws Exception
	{
		// Task 3 returns the repository root; backslashes become slashes so the root joins the sub
		// path with "/".
		String sRepository = ((String) clUpdater.getSpecificTask(3, null)).replace("\\", "/");
		m_clProjectSettings.setRepositoryFolder(sRepository + "/" + m_clProjectSettings.getFirmwarePackageSubPath(clUpdater));
		// On the first call m_sConfigFileProjectPath is null, so equals is false and a manager is
		// created; the same path keeps the manager that remembers each IDE's startup file.
		if (!m_clProjectSettings.getProjectPath().equals(m_sConfigFileProjectPath))
		{
			m_clConfigFileManager = new ConfigFileManager(m_clProjectSettings, m_clToolchainGenerator);
			m_sConfigFileProjectPath = m_clProjectSettings.getProjectPath();
		}
		// Reset before the worker starts, so a previous run's cancel or success cannot leak into
		// this one.
		m_bGeneratingCode = true;
		m_bCancelled = false;
		m_bStatus = false;
		// the progress is shown over the main window, so not by a host running without one
		if (MainProjectManager.useUI() && MicroXplorer.getMainFrame() != null)
		{
			// Once this field is set, progress() starts sending keys; while it is null every key
			// is dropped.
			m_clProgressDialog = new ProgressBarDialog(this, MicroXplorer.getMainFrame(), null);
			m_clProgress.addPropertyChangeListener(m_clProgressDialog);
			m_clProgressDialog.initProgressBar(ProgressDialogGeneratingProjectCte, ProjectGenerationStatus_LoadOldProjectSettings);
		}
		GenerateProjectThread clThread = new GenerateProjectThread(this, bGenProject);
		clThread.start();
		if (m_clProgressDialog != null)
		{
			// On the event thread the modal dialog keeps the UI alive until the worker hides it.
			m_clProgressDialog.startProgressBar(MicroXplorer.getMainFrame(), SwingUtilities.isEventDispatchThread());
		}
		// Blocks until the worker ends. An exception thrown in the worker is not carried back by
		// join, and m_bStatus then stays false.
		clThread.join();
		if (m_clProgressDialog != null)
		{
			// Unregistered and cleared so the next call builds a fresh dialog and progress() stops
			// sending.
			m_clProgress.removePropertyChangeListener(m_clProgressDialog);
			m_clProgressDialog.dispose();
			m_clProgressDialog = null;
		}
	}

	/**
	 * Runs in the GenerateProjectThread started by createProject(PluginView, boolean).
	 */
	public void createProject(boolean bGenProject) throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
	{
		try
		{
			// When generate throws, m_bStatus keeps the false set by the caller.
			m_bStatus = generate(bGenProject);
		}
		finally
		{
			m_bGeneratingCode = false;
			// In the finally, so isGeneratingCode turns false and the dialog is hidden even after
			// an exception; this hide ends startProgressBar's wait on the event thread.
			progress(ProgressDialog_setVisible, false);
		}
	}

	/**
	 * Families without HAL support: the source code only.
	 */
	public void createOldProject() throws IOException
	{
		// No worker thread and no progress dialog here; m_bStatus becomes true only if
		// generateCode returns without throwing.
		m_bStatus = false;
		generateCode();
		m_bStatus = true;
	}

	/**
	 * Called while the code generator handles each IP. Returns false once the user cancelled.
	 */
	public Boolean setGenerationProgress(String sIpName)
	{
		progress(ProgressDialog_setProgressText, sIpName);
		return !m_bCancelled;
	}

	public void addtM_sExternalToolHeaderFolderNameList(List clList)
	{
		m_sExternalToolHeaderFolderNameList.addAll(clList);
	}

	public void addM_sExternalToolGroupList(List clList)
	{
		m_sExternalToolGroupList.addAll(clList);
	}

	public void addM_sExternalToolSourceFileNameList(List clList)
	{
		m_sExternalToolSourceFileNameList.addAll(clList);
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		// Only the Cancel key matters. The worker checks the flag only through
		// setGenerationProgress and right after generateCode, so later steps run on.
		if (ProgressDialog_CancelButton.equals(clEvent.getPropertyName()))
		{
			m_bCancelled = true;
		}
	}

	private boolean generate(boolean bGenProject) throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
	{
		String sProjectPath = m_clProjectSettings.getProjectPath();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		// The IDE name is the toolchain's first word: a toolchain "Abc V2" gives "Abc". It keys
		// MainProjectManager.oldlibPath.
		String sIdeName = sToolchain.split(" ")[0];
		String sFwRoot = m_clProjectSettings.isDefaultFWLocation() ? m_clProjectSettings.getRepositoryFolder() : m_clProjectSettings.getM_sCustomerFirmwarePackage();
		int iCopyType = m_clProjectSettings.getLibraryCopyType();

		progress(ProgressDialog_setText, ProjectGenerationStatus_LoadOldProjectSettings);
		// Project ini file holding the previous generation's library list; it is read before
		// copying and rewritten after.
		ParameterSetting clIniFile = new ParameterSetting(sProjectPath + fileSeparator + ProjectBuilder_IniFileCte);

		progress(ProgressDialog_setText, ProjectGenerationStatus_GeneratingUserSourceCode);
		progress(ProgressDialog_setCancelButton, true);
		// Cancel is enabled only around generateCode, the one step whose result checks
		// m_bCancelled.
		generateCode();
		if (m_bCancelled)
		{
			return false;
		}
		progress(ProgressDialog_setCancelButton, false);
		// Code-only generation stops here: no library copy, no deletion, no ini update.
		if (!bGenProject)
		{
			return true;
		}

		progress(ProgressDialog_setText, ProjectGenerationStatus_SearchFiles);
		List<ProjectConfig> clConfigs = new ArrayList<ProjectConfig>();
		// A dual-core MCU gets one ProjectConfig per core name; otherwise a single config named
		// "default" is used.
		for (String sConfigName : CodeGenerator.isMCUDualCore() ? MxSystem.getMxMcu().getCores() : Arrays.asList("default"))
		{
			ProjectConfig clConfig = new ProjectConfig(sConfigName, null);
			clConfig.searchNeededFiles(sFwRoot, filterLibraryFiles, filterFolders, null);
			clConfig.searchToolChainFiles();
			clConfigs.add(clConfig);
		}

		// 0 copies the folders of the needed files, 1 the needed files, 2 and 3 copy nothing.
		progress(ProgressDialog_setText, ProjectGenerationStatus_CopyLibrariesFiles);
		List<String> sLibFiles = new ArrayList<String>();
		for (ProjectConfig clConfig : clConfigs)
		{
			for (String sNeededFile : clConfig.getNeededFileNameList())
			{
				File clNeededFile = new File(sFwRoot, sNeededFile);
				// Example: for needed file "Drv/Src/a.c", whole-folder copy lists every library
				// file of Drv/Src and needed-file copy lists only a.c; a folder that listFiles
				// cannot read gives null, so nothing is copied.
				File[] clFiles = (iCopyType == LibraryCopy_WholeUsedCte) ? clNeededFile.getParentFile().listFiles(filterLibraryFiles) : new File[] {clNeededFile};
				for (File clFile : (iCopyType > LibraryCopy_NeededCte || clFiles == null) ? new File[0] : clFiles)
				{
					// Keeps the needed file's relative folder and takes the copied file's name, so
					// sibling b.c becomes "Drv/Src/b.c"; a path without '/' gives the bare name,
					// since lastIndexOf returns -1.
					String sFile = sNeededFile.substring(0, sNeededFile.lastIndexOf('/') + 1) + clFile.getName();
					// sLibFiles stops a file shared by several cores from being copied twice, and
					// it becomes the stored library list.
					if (clFile.isFile() && !sLibFiles.contains(sFile))
					{
						File clTarget = new File(sProjectPath, sFile);
						clTarget.getParentFile().mkdirs();
						Files.copy(clFile.toPath(), clTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
						sLibFiles.add(sFile);
					}
				}
			}
		}
		// Files of the previous generation that were not copied this time are deleted when the
		// setting asks for it. Paths containing ".." and those on the first config's no-delete
		// list are kept. An empty stored list splits to one empty string, which isEmpty skips.
		for (String sOldFile : clIniFile.getProperty(Section_PreviousLibFilesCte, Key_PreviousLibFilesCte).split(";"))
		{
			if (m_clProjectSettings.isDeletePreviousFiles() && !sOldFile.isEmpty() && !sOldFile.contains("..") && !sLibFiles.contains(sOldFile)
					&& !clConfigs.get(0).getNodeleteFileNameList().contains(sOldFile))
			{
				new File(sProjectPath, sOldFile).delete();
			}
		}
		// Saved before the branch split, so the .gpdsc branch keeps the list too.
		clIniFile.setProperty(Section_PreviousLibFilesCte, Key_PreviousLibFilesCte, String.join(";", sLibFiles));

		if (sToolchain.contains(IDEGPDSCCte))
		{
			progress(ProgressDialog_setText, ProjectGenerationStatus_GenerateGPDSCFile);
			Map<String, String> sStartupFiles = new HashMap<String, String>();
			try
			{
				// The startup file is looked up under the SW4STM32 IDE name and only the first
				// match is kept; any failure leaves the map empty and just logs a warning.
				Vector<String> sStartups = Families.getStartupFile(MxSystem.getMxMcu().getName(), IDEName_SW4STM32Cte, m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
				if (!sStartups.isEmpty())
				{
					sStartupFiles.put(m_clProjectSettings.getPdscCompilerName(), ProjectConfig.getCMSISFolderPathCte() + "/" + sStartups.get(0));
				}
			}
			catch (Exception e)
			{
				log.warn("No startup file for " + MxSystem.getMxMcu().getName());
			}
			m_clProjectSettings.setStartupFiles(sStartupFiles);
			m_clConfigFileManager.copySystemFileForGPDSC();
			new GPDSCProjectFilesGenerator(m_clProjectSettings).generate();
			// Success means the .gpdsc file exists afterwards; writeUsedFiles and the oldlibPath
			// entry are skipped for this toolchain.
			return new File(sProjectPath, m_clProjectSettings.getProjectName() + ".gpdsc").isFile();
		}

		// IAR and Keil are matched by prefix, TrueSTUDIO and SW4STM32 by exact name; any other
		// toolchain shows the save-settings text.
		progress(ProgressDialog_setText, sToolchain.startsWith(IDEName_IARCte) ? ProjectGenerationStatus_GeneratingIARProject
				: sToolchain.startsWith(IDEName_KeilCte) ? ProjectGenerationStatus_GeneratingKeilProject
				: sToolchain.equals(IDEName_TrueStudioCte) ? ProjectGenerationStatus_GeneratingTrueSTUDIOProject
				: sToolchain.equals(IDEName_SW4STM32Cte) ? ProjectGenerationStatus_GeneratingSW4STM32Project : ProjectGenerationStatus_SaveProjectSettings);
		ConfigFileManager clFileManager = m_clConfigFileManager;
		// startTmpFile first: it reads the previous generation's files and defines of this IDE.
		clFileManager.startTmpFile(clIniFile);
		// Starts from an empty config list, which addProjectConfig fills in the loop.
		clFileManager.setProjectConfigs(new ArrayList<ProjectConfig>());
		List<String> sLibSources = new ArrayList<String>();
		List<String> sLibHeaderFolders = new ArrayList<String>();
		List<String> sMxSources = new ArrayList<String>();
		List<String> sMxHeaderFolders = new ArrayList<String>();
		for (ProjectConfig clConfig : clConfigs)
		{
			// With several cores, each config gets its own paths, HAL files, defines and toolchain
			// groups. With one, its library files go to the shared lists, which therefore stay
			// empty for several cores.
			if (clConfigs.size() > 1)
			{
				// each core keeps its own library and generated files
				clConfig.setMxSourceFilesNameList(sProjectPath, clFileManager.getRelativePath());
				clConfig.setMxIncludePath(sProjectPath, clFileManager.getRelativePath());
				clConfig.setHalIncludePath(m_clProjectSettings, clFileManager.getFwIncRelativePath(), clFileManager.getM_iIdeIndex());
				clConfig.setHalSourceFilesNameList(clFileManager.getRelativePath(), m_clProjectSettings, clFileManager.getFwRelativePath(), m_clToolchainGenerator.getStartUp());
				clConfig.setDefines(null, m_clProjectSettings);
				clFileManager.prepareToolChainGroups(clConfig);
			}
			else
			{
				sLibSources.addAll(clConfig.getLibSourceFileNameList());
				sLibHeaderFolders.addAll(clConfig.getLibHeaderFolderNameList());
			}
			sMxSources.addAll(clConfig.getMxSourceFileNameList());
			sMxHeaderFolders.addAll(clConfig.getMxHeaderFolderNameList());
			clFileManager.addProjectConfig(clConfig);
		}
		clFileManager.setLibrariesFiles(sLibSources, sLibHeaderFolders, true);
		clFileManager.setMxSourceFiles(sMxSources, sMxHeaderFolders);
		// Only the first external group name is used; with none, an empty name is passed.
		clFileManager.setExternalLibFiles(m_sExternalToolGroupList.isEmpty() ? "" : m_sExternalToolGroupList.get(0),
				m_sExternalToolSourceFileNameList, m_sExternalToolHeaderFolderNameList);
		clFileManager.clearCDefines();
		clFileManager.clearADefines();
		clFileManager.clearLDefines();
		clFileManager.setDefines(null);

		// The IDE project is updated when the project's .mxproject lists files of this IDE.
		boolean bUpdate = clFileManager.isIdeProjectGenerated();
		// The temporary file is removed after the toolchain generator ends, whether or not it
		// succeeded, but not if an exception is thrown.
		clFileManager.createTmpFile(bUpdate);
		m_clToolchainGenerator.setDllDataPath();
		// update() works on the IDE project found in .mxproject, generate() writes a new one; a
		// failure is only logged and returned as false.
		boolean bGenerated = bUpdate ? m_clToolchainGenerator.update() : m_clToolchainGenerator.generate();
		if (!bGenerated)
		{
			log.error("The " + sToolchain + " project was not generated: " + m_clToolchainGenerator.getErrorMessage());
		}
		clFileManager.removeTmpFile();

		progress(ProgressDialog_setText, ProjectGenerationStatus_SaveProjectSettings);
		clFileManager.writeUsedFiles(clIniFile);
		// Records, as a string, the copy type used for this IDE under the name taken from the
		// toolchain's first word.
		MainProjectManager.oldlibPath.put(sIdeName, String.valueOf(iCopyType));
		return bGenerated;
	}

	/**
	 * The host code generator writes the sources into the project, main.c under the main location
	 * ("Src" unless set), and lists them with the needed library files in CodeGenerator.getConfigs().
	 */
	private void generateCode() throws IOException
	{
		String sMainLocation = m_clProjectSettings.getM_mainLocation();
		CodeGenerator.generateCode(m_clProjectSettings.getProjectPath(), sMainLocation.isEmpty() ? "Src" : sMainLocation);
	}

	/**
	 * Sends a key of the progress dialog (line 0) on the event thread; nothing without the UI.
	 */
	private void progress(final String sKey, final Object clValue)
	{
		// Checked on the calling thread: without a UI or main frame there is no dialog, and every
		// key is dropped.
		if (m_clProgressDialog != null)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// The old value 0 differs from the string and boolean values sent here, so
					// PropertyChangeSupport does not drop the event as unchanged; invokeLater
					// keeps the keys in order.
					m_clProgress.firePropertyChange(sKey, 0, clValue);
				}
			});
		}
	}
}
