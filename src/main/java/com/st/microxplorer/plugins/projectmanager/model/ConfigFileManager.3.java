package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import convertor.Convertor;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Builds the mx.scratch project description by filling a FreeMarker data model and rendering
 * fileConfig.ftl from devWorkspaceDir.
 */
public class ConfigFileManager implements EngineConstants {

  static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());
	/**
	 * Evaluated once at class load from the database installation path.
	 */
	public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator + "projectmanager";
	public String startup = "";
	public String UC_cpucore = "";
	private Convertor projectGenerator;
	private List<String> m_sHalIncludePathList;
	private List<String> m_sCmsisSourceFileNameList;
	private List<String> memoriesList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> m_sMxSourceFilesNameList;
	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<String> cDefineToRemove;
	private List<String> aDefineToRemove;
	private List<String> lDefineToRemove;
	private List<String> m_sCdefinesList;
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;
	private List<Group> clGroupList;
	private List<Group> applicationGroupList;
	private List<Group> clExternalGroupList;
	private List<String> clLinkerExtraLibList;
	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;
	private Group utilitiesGroup;
	private String m_sProjectNameAndPath;
	private String CMSISPath;
	private String m_sIdeName;
	private String m_sIdeVersion = "0";
	private String m_sMcuFamily = "";
	private String sTmpPathFileName;
	private String m_sProjectName;
	private String m_sProjectPath;
	private Vector<String> defaultMcuDefines = null;
	private String bootmode;
	private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private Families F = new Families();
	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

   /**
    * Method that create tmp file (mx.scratch) from the fileConfig.ftl template
    *
    * @param boolean update
    * @exception XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    * @return void.
    */
	  public void createTmpFile(boolean update) throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		CodeGenerator.getConfigs();
		String s = projectGenerator.getDeviceDataBase();
		String sMcu = MxSystem.getMxMcu().getName();
		// In IDE mode (non-agnostic) the scratch file goes in the parent folder of the IDE project
		// path. Backslashes are normalised first so lastIndexOf finds the last separator; with "/"
		// as separator, "/ws/proj" gives "/ws/mx.scratch".
		if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
			String pathIDE = m_clProjectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
			int index = pathIDE.lastIndexOf(fileSeparator);
			String IDEworkspace = pathIDE.substring(0, index);
			sTmpPathFileName = IDEworkspace + fileSeparator + "mx.scratch";
		} else
			sTmpPathFileName = m_clProjectSettings.getProjectPath() + fileSeparator + "mx.scratch";

		// These run before the data model is built because CMSISPath and the three removal lists
		// are read further down.
		updateCMSIS();
		CalculateFileToRemove();
		CalculateIncludeToRemove();
		CalculateDefineToRemove();
		Configuration clConfiguration = new Configuration();
		try {
			/* Set template directory */
			clConfiguration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));

			/* Set wrapper */
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper());

			/* Get template */
			Template clTemplate = clConfiguration.getTemplate("fileConfig.ftl");

			/* Create data model */
			Map<String, Object> clRootMap = new HashMap<String, Object>();
			Map<String, Object> configsMap = new HashMap<String, Object>();

			/* Fill data model */

			clRootMap.put("FileVersion", "2.0");
			Vector<String> startups = new Vector<>();

			// startups stays an empty vector when the lookup fails, so the startup field keeps its
			// previous value, which is "" on first use.
			try {
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "SW4STM32", m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			// Only the first startup entry is used. It is made absolute by joining the repository
			// folder, the firmware package folder, CMSISPath and the startup path, then collapsing
			// doubled backslashes.
			if (startups.size() > 0) {
				startup = startups.get(0);

				/* Replace separators by fileSeparator */
				if (startup != null) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					String m_sRepositoryFolder = (String) m_clUpdater.getSpecificTask(3, null);
					m_sRepositoryFolder = m_sRepositoryFolder.replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
					startup = m_sRepositoryFolder + fileSeparator + firmware + fileSeparator + CMSISPath + fileSeparator + startup.replace("/", fileSeparator);
					startup = startup.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				}
			}
			clRootMap.put("startup", startup);
			String fpu = "";
			try {
				fpu = F.getFPU(sMcu, s);
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			clRootMap.put("fpu", fpu);

			// These flags go to the template as the strings "true" and "false", while keys like
			// atLeastOneMiddlewareIsUsed are Booleans; keep each key's type when changing it.
			if (CodeGenerator.isHALUsed())
				clRootMap.put("isHALUsed", "true");
			else
				clRootMap.put("isHALUsed", "false");
			if (CodeGenerator.isLLUsed())
				clRootMap.put("isLLUsed", "true");
			else
				clRootMap.put("isLLUsed", "false");

			// DEBUG replaces SYS whenever it exists, and both usedDebug and DebugMode come from
			// that IP. DebugMode is absent when neither IP exists, and JTAG wins when both
			// conditions hold.
			IP ipSYS = MxSystem.getMxMcu().getIP("SYS");
			if (MxSystem.getMxMcu().getIP("DEBUG") != null)
				ipSYS = MxSystem.getMxMcu().getIP("DEBUG");
			if (ipSYS != null && ipSYS.isUsed())
				clRootMap.put("usedDebug", "true");
			else
				clRootMap.put("usedDebug", "false");

			if (ipSYS != null) {
				if (ipSYS.parser.checkCondition("JTAG"))
					clRootMap.put("DebugMode", "jtag");
				else if (ipSYS.parser.checkCondition("SWD"))
					clRootMap.put("DebugMode", "swd");
				else
					clRootMap.put("DebugMode", "");
			}

			IP ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");

			// On dual-core STM32H7 each core gets its own FreeRTOS key. ipFreeRTOS is left on
			// FREERTOS_M7, so usedfreeRTOS below then reflects the M7 core only.
			if (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M4");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed())
					clRootMap.put("usedfreeRTOS_M4", "true");
				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M7");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed())
					clRootMap.put("usedfreeRTOS_M7", "true");
				clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
			}

			if (ipFreeRTOS != null && ipFreeRTOS.isUsed())
				clRootMap.put("usedfreeRTOS", "true");
			else
				clRootMap.put("usedfreeRTOS", "");
			
			/* Check if Resource ID/Mng Utility Middleware is used */
            IP ipResMng = MxSystem.getMxMcu().getIP("RESMGR_UTILITY");
            // These keys are set only when used and are otherwise absent from the model.
            if ((ipResMng != null) && (ipResMng.isUsed())) {
                 clRootMap.put("ResMgr_Utility", "true");
            }
            
            /* Open Amp */
            IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
            if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
                 clRootMap.put("Open_Amp", "true");
            }

			String sToolchain = m_clProjectSettings.getTargetToolchain();
			String sMcuDie = MxSystem.getMxMcu().getDie();
			log.info("The Die is : " + sMcuDie);
			// Toolversion precedence: EWARM V8 gives 8, then the listed dies give 7, otherwise 0.
			// The MDK-ARM checks below run afterwards and override that, and V5 wins over V4 if
			// both texts appear.
			if (sToolchain.contains("EWARM V8"))
				clRootMap.put("Toolversion", "8");
			else if (sMcuDie.contains("DIE450") || sMcuDie.contains("DIE451") || sMcuDie.contains("DIE452"))
				clRootMap.put("Toolversion", "7");
			else
				clRootMap.put("Toolversion", "0");

			if (sToolchain.contains("MDK-ARM V4") || sToolchain.contains("MDK-ARM 4.73"))
				clRootMap.put("Toolversion", "4");
			if (sToolchain.contains("MDK-ARM V5"))
				clRootMap.put("Toolversion", "5");

			Map<String, List<String>> usedMiddlewarePerCore = new HashMap<>();
			Map<String, String> usedMiddlewareRootFolder = new HashMap<>();
			List<String> mwUsed = new ArrayList<String>();
			List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();

			// Per-core middleware lists are built only for multi-core parts, with a fresh list per
			// core. The root folder map is shared by all cores, and a name seen again overwrites
			// its entry.
			if (MxSystem.getMxMcu().getCores().size() > 1) {
				for (String core : MxSystem.getMxMcu().getCores()) {
					mwUsed = new ArrayList<String>();
					for (Middleware clMiddleware : usedMiddelwares) {
						if (CodeGenerator.getListOfUsedInstances(core).contains(clMiddleware.getInstanceName())) {
							mwUsed.add(clMiddleware.getName());
							usedMiddlewareRootFolder.put(clMiddleware.getName(), clMiddleware.getRootFolder());
						}
					}
					usedMiddlewarePerCore.put(core, mwUsed);
				}
				clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
				clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
			}

			String sBoardName = MxSystem.getMxBoard().getBoardName();
			// boardName is absent when no name is set, and "custom" when a name exists but no
			// board is loaded.
			if (sBoardName != null && !sBoardName.isEmpty()) {
				if (MxSystem.getMxBoard().isBoardLoaded())
					clRootMap.put("boardName", sBoardName);
				else
					clRootMap.put("boardName", "custom");
			}

			String icfLoc_ = "";
			IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
			if (cortexM7 != null && cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed"))
				icfLoc_ = "2";
			else if (cortexM7 == null && update)
				icfLoc_ = "0";
			else
				icfLoc_ = "1";

			// On update an unchanged value is sent as "" and the stored setting is left alone; a
			// changed value is stored and sent. Without update the value is always stored.
			if (update) {
				if (m_clProjectSettings.getIcfLoc().equals(icfLoc_))
					icfLoc_ = "";
				else
					m_clProjectSettings.setIcfLoc(icfLoc_);
			} else {
				m_clProjectSettings.setIcfLoc(icfLoc_);
			}

			clRootMap.put("icfloc", icfLoc_);

			if (sToolchain.contains("MDK-ARM") || sToolchain.contains("EWARM")) {
				// Bus frequency is in Hz, so dividing by 1E06 gives MHz: 72000000 becomes 72.0.
				// STM32H7 reads AHB12 instead of AHB.
				double cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB") / 1E06;
				if (MxSystem.getMxMcu().getFamily().equals("STM32H7"))
					cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12") / 1E06;
				clRootMap.put("cpuclock", cpuClock);
			}
			if (MxSystem.getMxMcu().getCores().size() > 1 && !MxSystem.getMxMcu().getFamily().equals("STM32MP1")) {
				clRootMap.put("multiConfigurationProject", "true");
				bootmode = "FALSH";
				if (CodeGenerator.getBootMode().equals("boot0"))
					bootmode = "FALSH";
				clRootMap.put("bootmode", bootmode);
			}
			if (projectConfigs != null && projectConfigs.size() > 1) {
				for (ProjectConfig prjConfig : projectConfigs) {
					// The config name is the key with "ARM Cortex-" turned into "Config", so "ARM
					// Cortex-M7" becomes "ConfigM7". cpuCore is sent only for a single config.
					configsMap.put(prjConfig.getConfigName().replace("ARM Cortex-", "Config"), prepareConfigData(prjConfig));
				}
			} else {
				clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			}

			/**
			 * This part is for adding external configuration files
			 **/
			if (projectConfigs != null && projectConfigs.size() == 1) {
				ProjectConfig config = projectConfigs.get(0);

				/*
				 * Import external data into existing data. These external data are not added
				 * into groups
				 */
				List<String> external = config.getExternalHeaderFolderNameList();
				if (external != null) {
					m_sMxIncludePathNameList.addAll(external);
				}
				external = config.getExternalDefineNameList();
				if (external != null) {
					m_sCdefinesList.addAll(external);
				}
				external = config.getExternalSourceFileNameList();
				if (external != null) {
					m_sMxSourceFilesNameList.addAll(external);
				}
			}

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode())
				clRootMap.put("IdeMode", 1);

			clRootMap.put("ConfigsAndFiles", m_sConfigFiles);
			clRootMap.put("ProjectConfigs", configsMap);
			clRootMap.put("project", m_clProjectSettings);

			if (CodeGenerator.isMCUDualCore()) {
				// Dual-core paths stop at the relative root, while single-core paths also add the
				// core folder and a trailing separator.
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			} else
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator) + m_clProjectSettings.getM_sCoreFolder() + fileSeparator);

			clRootMap.put("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()));
			clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(m_sMxSourceFilesNameList));
			if (!m_clProjectSettings.getM_sCoreFolder().isEmpty())
				clRootMap.put("mxSourceDir", m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
			else
				clRootMap.put("mxSourceDir", "Src");
			clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
			clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(m_sMxIncludePathNameList));
			clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
			clRootMap.put("ide", m_sIdeName);
			clRootMap.put("version", m_sIdeVersion);
			clRootMap.put("projectNameAndPath", makeInputsXmlCompliant(m_sProjectNameAndPath));
			clRootMap.put("projectName", m_sProjectName);

			if (CodeGenerator.isStaticLibrary()) {

				clRootMap.put("staticLibraryProject", "true");
				m_sHalIncludePathList.add("Inc");
				// Copy type 2 points HAL include paths into the repository; otherwise they are
				// relative to the project.
				if (m_clProjectSettings.getLibraryCopyType() == 2) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					String m_sRepositoryFolder = (String) m_clUpdater.getSpecificTask(3, null);
					m_sRepositoryFolder = m_sRepositoryFolder.replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
					m_sHalIncludePathList.add(
							m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver" + fileSeparator + "Inc");
					m_sHalIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily()
							+ "xx_HAL_Driver" + fileSeparator + "Inc" + fileSeparator + "Legacy");
				} else {
					m_sHalIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver" + fileSeparator + "Inc");
					m_sHalIncludePathList.add(
							getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver" + fileSeparator + "Inc" + fileSeparator + "Legacy");
				}

				// In a static library project the removal list is reset, so no include path is
				// removed.
				IncludePathsToRemove = new ArrayList<String>();
			}

			clRootMap.put("ProjectPath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
			clRootMap.put("halIncludePaths", makeInputsXmlCompliant(m_sHalIncludePathList));
			// Entries still present in the current source or include lists are filtered out, so
			// nothing in use is listed for removal.
			List<String> sourceToRemove = new ArrayList<String>();
			for (String source : SourceFilesToRemove) {
				if (!m_sMxSourceFilesNameList.contains(source))
					sourceToRemove.add(source);
			}
			clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(sourceToRemove));
			List<String> incToRemove = new ArrayList<String>();
			for (String inc : IncludePathsToRemove) {
				if (!m_sMxIncludePathNameList.contains(inc))
					incToRemove.add(inc);
			}
			clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));
			clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(cDefineToRemove));
			clRootMap.put("aDefineToRemove", makeInputsXmlCompliant(aDefineToRemove));
			clRootMap.put("lDefineToRemove", makeInputsXmlCompliant(lDefineToRemove));

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode())
				clRootMap.put("memoriesList", memoriesList);

			// An empty optimization value means the default setting.
			if (m_clProjectSettings.getCompilerOptimization() == m_clProjectSettings.getDefaultCompilerOptimization()) 
				clRootMap.put("optimization", "");
			else
				clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());

			// Any of the three TouchGFX conditions forces Cpp. Otherwise the non-agnostic IDE mode
			// takes the code generator's nature, and every other case is C.
			if (!MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK") && !MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M4")
					&& !MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M7")) {
				if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode())
					clRootMap.put("ProjectNature", CodeGenerator.getSourceNature());
				else
					clRootMap.put("ProjectNature", "C");
			} else clRootMap.put("ProjectNature", "Cpp");

			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				clRootMap.put("underRoot", "true");
				if (m_clProjectSettings.getLibraryCopyType() == 2)
					clRootMap.put("copyAsReference", "true");
				else
					clRootMap.put("copyAsReference", "false");

				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
					clRootMap.put("AdvancedStructure", true);
					clRootMap.put("inc", m_clProjectSettings.getM_sCoreFolder());
					if (CodeGenerator.isMCUDualCore()) {
						clRootMap.put("src", "Common");
						clRootMap.put("common", "Common");
					} else
						clRootMap.put("src", "Core");
				} else {
					clRootMap.put("AdvancedStructure", false);
					clRootMap.put("inc", "Inc");
					clRootMap.put("src", "Src");
					if (CodeGenerator.isMCUDualCore()) 
						clRootMap.put("common", "Common");
				}

				// Later checks override earlier ones, so Embedded Wizard beats STemWin, which
				// beats TouchGFX.
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK"))
					clRootMap.put("GFXSource", "TouchGFX");
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK"))
					clRootMap.put("GFXSource", "STemWin");
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_Embedded_Wizard_STACK"))
					clRootMap.put("GFXSource", "ST-EmbeddedWizard");

				List<String> MiddlewareList = new ArrayList<>();
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
					for (Middleware clMiddleware : usedMiddelwares) {
						// The cast through Object lets instanceof and the later cast compile even
						// when the static types are unrelated classes. Third-party packs, unused
						// middlewares and FreeRTOS (any case) are left out of MiddlewareList.
						if (!((Object) clMiddleware instanceof ThirdPartySw) && clMiddleware.isUsed() && !clMiddleware.getName().toUpperCase().equals("FREERTOS")) {

							String mwName = clMiddleware.getName();
							MiddlewareList.add(mwName);
						}
					}
				}
				clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));

				List<String> thirdPartySourceEntries = new ArrayList<>();
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
					for (Middleware clMiddleware : usedMiddelwares) {
						if ((Object) clMiddleware instanceof ThirdPartySw) {
							String thirdPartyName = ((ThirdPartySw) (Object) clMiddleware).getMwName();
							thirdPartySourceEntries.add(thirdPartyName);
							// A pack with BSP common driver code input also adds the board name
							// right after the pack name.
							if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty())
								thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
						}
					}
				}
				clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));

				clRootMap.put("HALDriver", "Drivers");

			} else
				clRootMap.put("underRoot", "false");

			// An empty heap size becomes 0x200 (512 bytes) and an empty stack size 0x400 (1024
			// bytes).
			if (!m_clProjectSettings.getHeapSize().isEmpty())
				clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
			else
				clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));
			if (!m_clProjectSettings.getStackSize().isEmpty())
				clRootMap.put("StackSize", makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
			else
				clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
				PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				String m_sRepositoryFolder = (String) m_clUpdater.getSpecificTask(3, null);
				m_sRepositoryFolder = m_sRepositoryFolder.replace("\\", fileSeparator);
				String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
				String driverHal = m_sRepositoryFolder + fileSeparator + firmware;
				driverHal = driverHal.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				clRootMap.put("HAL_Driver", makeInputsXmlCompliant(driverHal));
			} else
				clRootMap.put("HAL_Driver", makeInputsXmlCompliant(m_clProjectSettings.getHalDriversAbsolutePath()));

			Map<String, List<String>> appGroups = new HashMap<>();
			List<String> MiddlewareList = new ArrayList<>();
			List<String> thirdPartySourceEntries = new ArrayList<>();

			for (String srcFile : m_sMxSourceFilesNameList) {
				srcFile = srcFile.replaceAll("\\\\", "/");
				// Backslashes become "/" and every "../" is removed before splitting, so
				// "..\CM7\Core\Src\main.c" yields [CM7, Core, Src, main.c]. Each entry needs at
				// least two segments, since fileNames[1] is read unconditionally.
				String[] fileNames = srcFile.replace("../", "").split("/");
				boolean advancedModeCase1 = ((!"Core".equals(fileNames[0])) && (!"Src".equals(fileNames[0])));
				boolean advancedModeCase2 = ((!"Core".equals(fileNames[1])) && (!"Src".equals(fileNames[1])));

				// This pass runs only with several configs, for files whose second segment is Core
				// or Src. For [CM7, Core, Src, main.c] the group key is CM7, Core and Src joined
				// by fileSeparator; the file name is never part of the key.
				if (projectConfigs.size() > 1 && ("Core".equals(fileNames[1]) || "Src".equals(fileNames[1]))) {
					String grp = fileNames[0];
					int index = 1;
					if (advancedModeCase2) {
						grp = fileNames[1];
						index = 2;
					}

					String groupName = grp;
					for (int i = index; i < fileNames.length - 1; i++)
						grp = grp + fileSeparator + fileNames[i];
					if (!appGroups.containsKey(grp)) {
						List<String> filelist = new ArrayList<>();
						filelist.add(srcFile);
						appGroups.put(grp, filelist);
					} else {
						(appGroups.get(grp)).add(srcFile);
					}
				} else if (projectConfigs.size() > 1) {
				}
			}

			for (String srcFile : m_sMxSourceFilesNameList) {
				srcFile = srcFile.replaceAll("\\\\", "/");
				String[] fileNames = srcFile.replace("../", "").split("/");
				// With one config, files outside a top-level Core or Src folder and outside any
				// BSP folder are grouped by their folder path. For example,
				// "Middlewares/Third_Party/FatFs/src/ff.c" goes under the key Middlewares,
				// Third_Party, FatFs, src.
				boolean advancedModeCase1 = projectConfigs.size() == 1 && (!"Core".equals(fileNames[0])) && (!"Src".equals(fileNames[0])) && (!(srcFile.matches(".*/BSP/.*")))
						&& !(srcFile.endsWith("*.cpp"));

				// With several configs the first two segments start the key, so
				// "CM4/USB_DEVICE/App/usb.c" is keyed CM4, USB_DEVICE, App. Keys join with
				// fileSeparator while the listed files keep "/".
				boolean advancedModeCase2 = projectConfigs.size() > 1 && (!"Core".equals(fileNames[1])) && (!"Src".equals(fileNames[1])) && (!(srcFile.matches(".*/BSP/.*")))
						&& !(srcFile.endsWith("*.cpp"));

				if (advancedModeCase1 || advancedModeCase2) {
					String grp = fileNames[0];
					int index = 1;
					if (advancedModeCase2) {
						grp = fileNames[0] + fileSeparator + fileNames[1];
						index = 2;
					}
					String groupName = grp;
					for (int i = index; i < fileNames.length - 1; i++) {
						grp = grp + fileSeparator + fileNames[i];
					}
					if (!appGroups.containsKey(grp)) {
						List<String> filelist = new ArrayList<>();
						filelist.add(srcFile);
						appGroups.put(grp, filelist);
					} else {
						(appGroups.get(grp)).add(srcFile);
					}
				} else if (projectConfigs.size() > 1) {
				}
			}

			if (!appGroups.isEmpty()) {
				// Each key becomes one Group. HashMap iteration gives no fixed order, so the order
				// of groups in the output can vary between runs.
				for (String grpName : appGroups.keySet()) {
					(applicationGroupList).add(new Group(grpName, appGroups.get(grpName), true));
				}
			}

			if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK"))
				clRootMap.put("USE_Touch_GFX_STACK", "true");
			if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M4"))
				clRootMap.put("USE_Touch_GFX_STACK_M4", "true");
			if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M7"))
				clRootMap.put("USE_Touch_GFX_STACK_M7", "true");
			List<Group> groupMerged = new ArrayList<>();

			/* Merge application groups sharing the same name */
			if (!applicationGroupList.isEmpty()) {
				List<String> primaryKeyGroup = new ArrayList<>();
				for (int i = 0; i < applicationGroupList.size(); i++) {
					Group currentGroup = applicationGroupList.get(i);
					String currentGroupName = currentGroup.getName();
					if (!primaryKeyGroup.contains(currentGroupName)) {
						primaryKeyGroup.add(currentGroupName);
						for (int j = i + 1; j < applicationGroupList.size(); j++) {
							if (applicationGroupList.get(j).getName().contentEquals(currentGroupName)) {
								List<Group> subGroups = applicationGroupList.get(j).getSubGroups();
								for (Group group : subGroups) {
									currentGroup.addSubGroups(group);
								}
							}
						}
						groupMerged.add(currentGroup);
					}
				}
			}
			applicationGroupList.clear();
			applicationGroupList.addAll(groupMerged);
			clRootMap.put("ApplicationGroups", applicationGroupList);

			if (clGroupList != null && !clGroupList.isEmpty())
				clRootMap.put("atLeastOneMiddlewareIsUsed", true);
			else
				clRootMap.put("atLeastOneMiddlewareIsUsed", false);
			clRootMap.put("groups", clGroupList);

			List<String> boardFiles = new ArrayList<>();
			String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
			// Any source path containing "BSP" lands in a subgroup named after the board folder.
			// The BSP group and the subgroup are created on first use, and later calls append
			// files.
			for (String srcFile : m_sMxSourceFilesNameList) {
				if (srcFile.contains("BSP"))
					boardFiles.add(srcFile);
			}

			if (!boardFiles.isEmpty()) {
				if (bspComponentGroup == null) {
					bspComponentGroup = new Group("BSP", new ArrayList<>(), false);
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else if (bspComponentGroup.getSubGroup(boardName) == null) {
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else {
					bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
				}

				// The BSP group is added to the list only once, even across repeated calls.
				if (!bspComponentGroupList.contains(bspComponentGroup)) {
					log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
					bspComponentGroupList.add(bspComponentGroup);
				}
			}

			log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
			if (bspComponentGroupList != null && !bspComponentGroupList.isEmpty()) {
				clRootMap.put("atLeastOneBspComponentIsUsed", true);
				clRootMap.put("bspComponentGroups", bspComponentGroupList);
			} else {
				clRootMap.put("atLeastOneBspComponentIsUsed", false);
			}

			if (!m_sListOfThirdPartyFiles.isEmpty())
				clRootMap.put("atLeastOneCmsisPackIsUsed", true);
			else
				clRootMap.put("atLeastOneCmsisPackIsUsed", false);

			clRootMap.put("externalGroups", clExternalGroupList);
			clRootMap.put("linkerExtraLibList", clLinkerExtraLibList);
			clRootMap.put("HALGroup", m_clHalGroup);
			if (utilitiesGroup != null && !utilitiesGroup.getSourceFilesNameList().isEmpty()) {
				if (m_clUtilitiesGroup == null)
					m_clUtilitiesGroup = new Group("Utilities", utilitiesGroup.getSourceFilesNameList(), true);
				else
					m_clUtilitiesGroup.addSourceFilesNameList(utilitiesGroup.getSourceFilesNameList());
			}
			// m_clUtilitiesGroup must be non-null here; above it is only created when
			// utilitiesGroup has files.
			if (!m_clUtilitiesGroup.getSourceFilesNameList().isEmpty())
				clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);

			clRootMap.put("family", m_sMcuFamily);

			// memoriesList and UC_cpucore are overwritten on each pass, so the last config's
			// values reach the template. This put also replaces the memoriesList value set earlier
			// in IDE mode.
			HashSet<String> coreList = new HashSet<>();
			for (ProjectConfig prjConfig : projectConfigs) {
				memoriesList = prjConfig.GetMemoryList(m_clProjectSettings, projectGenerator);
				UC_cpucore = prjConfig.getConfigName();

				List<String> defines = new ArrayList<>();
				// A define with a value becomes "NAME=VALUE", for example a variable X with value
				// 1 gives "X=1"; an empty or null value gives just "NAME".
				for (Variable var : prjConfig.getcDefineNameList()) {
					if (var.getValue() != null && !var.getValue().isEmpty()) {
						defines.add(var.getName() + "=" + var.getValue());
					} else {
						defines.add(var.getName());
					}
				}
				defines.addAll(prjConfig.getM_sCdefinesList());
				(m_sCdefinesList).addAll(defines);
			}

			String sMcuName = MxSystem.getMxMcu().getName();

			// The MCU's default defines are appended after the config defines. Any failure while
			// reading them is swallowed, and the list keeps whatever was added before it.
			try {
				defaultMcuDefines = F.getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
				for (int i = 0; i < defaultMcuDefines.size(); i++) {
					m_sCdefinesList.add(defaultMcuDefines.get(i));
				}
			} catch (ParserConfigurationException ex) {
			} catch (URISyntaxException ex) {
			} catch (Exception ex) {
			}

			/* Fill data model */
			clRootMap.put("cpucore", UC_cpucore);
			clRootMap.put("memoriesList", memoriesList);
			clRootMap.put("CdefinesList", makeInputsXmlCompliant(m_sCdefinesList));
			clRootMap.put("AdefinesList", makeInputsXmlCompliant(m_sAdefinesList));
			clRootMap.put("LdefinesList", makeInputsXmlCompliant(m_sLdefinesList));

			/* Create file */
			File clOutputFile = new File(sTmpPathFileName);
			FileWriter clFileWriter = new FileWriter(clOutputFile);

			/* Process template */
			clTemplate.process(clRootMap, clFileWriter);

			/* Close file */
			clFileWriter.close();
			// Empty lines are removed only after the writer is closed, so the whole rendered text
			// is on disk first.
			if (clOutputFile.isFile()) {

				deleteEmptyLine(clOutputFile); /* delete the empty lines */
			}
		} catch (IOException e) {
			// IO and template errors are printed, not rethrown, so the caller returns normally
			// without a scratch file.
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
	}

}
