package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ConfigFileManager implements EngineConstants {
	
	static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());
	private static String CMSISFolderPathCte = "Drivers/CMSIS";
	private static String DeviceSTFolderPathCte = "/Device/ST/";

	private List<Group> clGroupList;
	private List<Group> applicationGroupList;
	private List<String> clLinkerExtraLibList;
	private ProjectSettings m_clProjectSettings;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;
	private String m_sProjectNameAndPath;
	private String CMSISPath;
	private String m_sIdeName;
	private String m_sProjectName;
	private String m_sProjectPath;
	private String m_sIdeSectionName = "";
	private String m_sFWRelativePath = "";
	private int m_iIdeIndex;
	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();
	
	/**
	 * Copies the device system source template into the project, or the HAL config header template
	 * in static-library builds. A target that already exists is never overwritten, so edits made
	 * in the project are kept. Returns the repository template in static-library mode, otherwise
	 * the project copy.
	 */
	private File copySystemFile() {

		String sMCUFamily = MxSystem.getMxMcu().getFamily();
		// Path is built from the family name, e.g. family "ABC1" gives
		// Drivers/CMSIS/Device/ST/ABC1xx/Source/Templates/system_abc1xx.c under the repository
		// folder.
		String sFilePath = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
				+ sMCUFamily + "xx" + "/Source/Templates/system_" + sMCUFamily.toLowerCase() + "xx" + ".c";
		// Dual-core parts of this family use a boot-mode-specific template in place of the generic
		// one. boot0, boot2/boot4 and every other mode each select a different file.
		if (CodeGenerator.isMCUDualCore() && sMCUFamily.startsWith("STM32H7")) {
			if (CodeGenerator.getBootMode().equals("boot0")) {
				sFilePath = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
						+ sMCUFamily + "xx" + "/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			} else if (CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
				sFilePath = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
						+ sMCUFamily + "xx" + "/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
			} else {
				sFilePath = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
						+ sMCUFamily + "xx" + "/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
			}
		}

		File sSourceFile = new File(sFilePath);
		
		String halconfTemplate = "";
		// In static-library builds the source becomes the HAL configuration header template, and
		// the system file path chosen above is not used.
		if (CodeGenerator.isStaticLibrary()) {
			halconfTemplate = m_clProjectSettings.getRepositoryFolder()  + "/Drivers/" + sMCUFamily + "xx_HAL_Driver"
					+ fileSeparator + "Inc" + fileSeparator + sMCUFamily.toLowerCase() + "xx_hal_conf_template.h";
			sSourceFile = new File(halconfTemplate);
		}
		String TargetFile = "";
		List<String> coreList = MxSystem.getMxMcu().getCores();
		// Multi-core parts, except families starting with "STM32MP", share the file under
		// Common/Src. Otherwise it goes to Src, either at the project root or inside the core
		// folder when one is set.
		if(coreList.size() > 1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))
		{
			TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Src/" + sSourceFile.getName();
		}else if ( m_clProjectSettings.getM_sCoreFolder().isEmpty())
		{
			TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
		}else
		{
			TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
		}
		
		// The header goes to Inc or Common/Inc, with "_template" removed from its name, e.g.
		// abc1xx_hal_conf_template.h becomes abc1xx_hal_conf.h. The core folder is not used here.
		if (CodeGenerator.isStaticLibrary()) {
			if(coreList.size() > 1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))
			{
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template", "");
			}else
			{
				 TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/"  + sSourceFile.getName().replace("_template", "");
			}			
		}
		File sTargetFile = new File(TargetFile);
		
		if (!sTargetFile.exists()) {
			Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
			Path output = FileSystems.getDefault().getPath(TargetFile);
			try {
				// Parent folders are created first, because Files.copy does not create them.
				File systemDir = new File(output.getParent().toString());
				if (!systemDir.exists()) {
					systemDir.mkdirs();
				}
				// A copy failure is only printed. The caller can detect it solely through the
				// returned file not existing.
				Files.copy(input, output);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (CodeGenerator.isStaticLibrary()) {
			return sSourceFile;
		}else
		{
		    return sTargetFile;
		}
	}

	/**
	 * Success means only that the returned file exists. In static-library mode that file is the
	 * repository template, not the project copy.
	 */
	public boolean copySystemFileForGPDSC() {
		File system = copySystemFile();
		return system.exists();
	}

	/**
	 * Categories whose files are built into the application.
	 */
	private boolean isAnApplicativeCategory(String _category) {
		boolean bRes = false;
		switch (_category) {
		case "source":
		case "object":
		case "sourceC":
		case "sourceCpp":
		case "sourceAsm":
		case "library":
		case "header":
			bRes = true;
			break;
		default:
			break;
		}
		return bRes;
	}

	private boolean isADocCategory(String _category) {
		boolean bRes = false;
		switch (_category) {
		case "doc":
			bRes = true;
			break;
		default:
			break;
		}
		return bRes;
	}

	private void updateCMSIS() {

		CMSISPath = m_sFWRelativePath + CMSISFolderPathCte;

		// Update the path
		String tmp = CMSISPath;
		CMSISPath = CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		if(MainPanel.isIdeMode() && m_clProjectSettings.getLibraryCopyType() == 2) {
			CMSISPath = CMSISFolderPathCte;
			CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		if (m_clProjectSettings.getLibraryCopyType() == 2) {
			CMSISPath = CMSISFolderPathCte;
			CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		
		// Replacing doubled backslashes above collapses a leading "//" to one separator. On
		// Windows one more separator is prepended, so a share path such as //host/share keeps its
		// two-separator prefix.
		if (tmp.startsWith("//")
				&& System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
			CMSISPath = fileSeparator + CMSISPath;
		}
	}

	/**
	 * Maps the first word of the toolchain name to an IDE index and a section name. Unknown names
	 * keep the values from an earlier call. The index selects the compiler folder used by the
	 * LwIP/FreeRTOS check.
	 */
	private void updateIDE() {

		m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];

		switch (m_sIdeName) {
		case "EWARM":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
			
		case "EWARM V8":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
			
		case "EWARM V7":
			m_iIdeIndex = 0;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;

		case "MDK-ARM":
			m_iIdeIndex = 2;
			m_sIdeSectionName = "PreviousUsedKeilFiles";
			break;

		case "TrueSTUDIO":
			m_iIdeIndex = 6;
			m_sIdeSectionName = "PreviousUsedTStudioFiles";
			break;
			
		case "SW4STM32":
			m_iIdeIndex = 5;
			m_sIdeSectionName = "PreviousUsedSW4STM32Files";
			break;
			
		case "Makefile":
			m_iIdeIndex = 7;
			m_sIdeSectionName = "PreviousUsedMakefileFiles";
			break;
			
			
		case "RIDE":
			m_iIdeIndex = 5;
			m_sIdeSectionName = "PreviousUsedRideFiles";
			break;

		case "STM32CubeIDE":
			m_iIdeIndex = 4;
			m_sIdeSectionName = "PreviousUsedCubeIDEFiles";
			break;	
			
		default:
			break;
		}
        m_sIdeName = m_sIdeName.split(" ")[0];
	}

	private void updateProjectNameAndPath() {

		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
		// The project name is joined with a backslash. Only forward slashes are then turned into
		// the platform separator.
		m_sProjectNameAndPath = stoolChainLocation + "\\" + m_clProjectSettings.getProjectName();
		m_sProjectNameAndPath = m_sProjectNameAndPath.replace("/", fileSeparator);

		m_sProjectName = m_clProjectSettings.getProjectName();

		m_sProjectPath = stoolChainLocation ;
	}

	/**
	 * Strips one trailing backslash, then appends the IDE subfolder for known full toolchain
	 * names, e.g. "MDK-ARM V5" gives <location>/MDK-ARM/. Any other name returns the location
	 * alone.
	 */
	private String getToolChainProjectPath() {
		String sProjectPath = "";
		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();

		if (stoolChainLocation.endsWith("\\")) {
			int index = stoolChainLocation.lastIndexOf("\\");
			stoolChainLocation = stoolChainLocation.substring(0, index);
		}
		sProjectPath = stoolChainLocation;
		String targetToolChain = m_clProjectSettings.getTargetToolchain();

		switch (targetToolChain) {
		case "MDK-ARM V4":
			sProjectPath = stoolChainLocation + "/MDK-ARM/";
			break;

		case "MDK-ARM V5":
			sProjectPath = stoolChainLocation + "/MDK-ARM/";
			break;

		case "EWARM":
			sProjectPath = stoolChainLocation + "/EWARM/";
			break;
		case "EWARM V8":
			sProjectPath = stoolChainLocation + "/EWARM/";
			break;
			
		case "EWARM V7":
			sProjectPath = stoolChainLocation + "/EWARM/";
			break;

		case "TrueSTUDIO":
			sProjectPath = stoolChainLocation + "/TrueSTUDIO/";
			break;

		case "SW4STM32":
			sProjectPath = stoolChainLocation + "/SW4STM32/";
			break;
		default:
			sProjectPath = stoolChainLocation;
			break;
		}
		return sProjectPath;
	}

	public int getM_iIdeIndex() {
		return m_iIdeIndex;
	}

	public void setM_iIdeIndex(int m_iIdeIndex) {
		this.m_iIdeIndex = m_iIdeIndex;
	}
	
	/**
	 * Relative paths are used for every library copy type except 2.
	 */
	private boolean isRelativePathShouldBeUsed() {
		boolean result=true;
		if (m_clProjectSettings.getLibraryCopyType() == 2) {
			result=false;
		}
		return result;
	}

	private static boolean  isMbedTLSUsed() {
		boolean bRet = false;
		
		IP  mbedTLS = MxSystem.getMxMcu().getIP ("MBEDTLS");
		
		if (mbedTLS != null && mbedTLS.isUsed()) {
			bRet = true;
		}
		return bRet;
	}
	/**
	 * Same as the static check, but also requires MBEDTLS to be initialized by the given core.
	 */
	private boolean  isMbedTLSUsed(String core) {
		boolean bRet = false;
		
		IP  mbedTLS = MxSystem.getMxMcu().getIP ("MBEDTLS");
		
		if (mbedTLS != null && mbedTLS.isUsed() && 
				CodeGenerator.getIPCoreInitializer(mbedTLS).equals(core)) {
			bRet = true;
		}
		return bRet;
	}
	
	 
	/**
	 * Requires FreeRTOS and LwIP both used, a GCC compiler folder for the current IDE index, and
	 * LWIP_SOCKET equal to "1". When there is no LWIP IP, the socket value stays "0".
	 */
	private boolean  isLwipFreeRtosUsed() {
		boolean bRet = false;
		IP  freeRTOS = MxSystem.getMxMcu().getIP ("FREERTOS");
		IP  lwip = MxSystem.getMxMcu().getIP ("LWIP");
		String socketValue = "0";
		if (lwip != null) {
			socketValue = lwip.getParameterValue("LWIP_SOCKET", null);
		}
		if (freeRTOS != null && freeRTOS.isUsed() && lwip != null && lwip.isUsed() 
				&& CompilerFolderNames[m_iIdeIndex].contains("GCC") && socketValue.equals("1")) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * For each used middleware initialized by this configuration's core, splits the
	 * configuration's source list into middleware, target and BSP groups. Every loop scans the
	 * same full list and tells files apart only by path matching.
	 */
	public void prepareToolChainGroups(ProjectConfig prjConfig) {
		String mwName;
		String grpName;
		List<String> targetFiles;
		String mxProjectPath = m_clProjectSettings.getProjectPath();
			
		List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
		
		if (!usedMiddelwares.isEmpty()) {
			for (Middleware clMiddleware : usedMiddelwares) {				
				if(clMiddleware.isUsed() && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(prjConfig.getConfigName())) {
					if (clMiddleware.getName().equals("GRAPHICS")) {
						mwName = clMiddleware.getName();
						grpName = clMiddleware.getName();
						List<String> mwFiles = new ArrayList<String>();
						String filename;
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							// Backslashes become "_" in both the file and the project path, so the
							// project path can sit inside a regex without escaping backslashes.
							// Other regex characters in it, such as "." or "+", still act as regex
							// syntax.
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							// Files outside the project folder form the middleware group.
							if (!str.matches(".*" + projectpathFormated + ".*")) {
								mwFiles.add(filename);
							}
						
						}
						// The checks run in order, so when several conditions hold, TouchGFX
						// overrides the other stacks.
						if (MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK")) {
							grpName = "STemWin";
							mwName = grpName;
						}
						if (MxSystem.getMxMcu().getParser().checkCondition("USE_Embedded_Wizard_STACK")) {
							grpName = "ST-EmbeddedWizard";
							mwName = grpName;
						}
						if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
							grpName = "TouchGFX";
							mwName = grpName;
						}

						targetFiles = new ArrayList<String>();
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = (mxProjectPath + "/" + mwName).replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							// Files under <project>/<mw> go to the target group, except those
							// whose converted path contains <mw>_App.
							String notInlist = projectpathFormated + "_App";
							if (str.matches(".*" + projectpathFormated + ".*") && !str.matches(".*" + notInlist + ".*")) {
								targetFiles.add(filename);
							}
						
						}

						if (!targetFiles.isEmpty()) {
							// TouchGFX uses a lower-case "target" group name.
							if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
								grpName = "target";
							} else {
								grpName = "Target";
							}
							applicationGroupList
									.add(new Group(mwName + "/" + grpName, targetFiles, true, prjConfig.getConfigName()));
						}

						List<String> generatedFiles = new ArrayList<String>();
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = (mxProjectPath + "/" + mwName + "/App").replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							if (str.matches(".*" +projectpathFormated + ".*") ) {
								generatedFiles.add(filename);
							}
						
						}
						
						if (!generatedFiles.isEmpty()) {
							grpName = "App";
						}
						
						clGroupList.add(new Group(mwName, mwFiles, true, prjConfig.getConfigName()));

						List<String> bspFiles = new ArrayList<String>();
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", fileSeparator);

							if (str.matches(".*BSP.*")) {
								bspFiles.add(filename);
							}
							
						}
						/* Store bsp component list */
						if (!bspFiles.isEmpty()) {
							// One BSP group is shared by all middlewares and configurations
							// handled by this instance. The first creator sets its flag and seeds
							// "Components"; later callers append to that subgroup.
							if (bspComponentGroup == null) {
								bspComponentGroup = new Group("BSP", new ArrayList<>(), true, prjConfig.getConfigName());
								bspComponentGroup.addSubGroups("Components", "/", bspFiles);
							} else {
								bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspFiles);
							}

							// The membership check keeps the shared BSP group in the list only
							// once.
							if (!bspComponentGroupList.contains(bspComponentGroup)) {
								log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
								bspComponentGroupList.add(bspComponentGroup);
							}
						}

					} else {
						mwName = clMiddleware.getName();
						grpName = clMiddleware.getName();
						List<String> mwFiles = new ArrayList<String>();
						String filename;

						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							if (!str.matches(".*" +projectpathFormated + ".*") ) {
								mwFiles.add(filename);
							}
						}

						targetFiles = new ArrayList<String>();
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = (mxProjectPath + "/" + mwName).replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							String notInlist = projectpathFormated + "_App";

							if (str.matches(".*" +projectpathFormated + ".*") && !str.matches(".*" + notInlist + ".*")) {
								targetFiles.add(filename);
							}
						}

						
						if (!targetFiles.isEmpty()) {
							if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
								grpName = "target";
							} else {
								grpName = "Target";
							}
							applicationGroupList
									.add(new Group(mwName + "/" + grpName, targetFiles, true, prjConfig.getConfigName()));
						}

						List<String> generatedFiles = new ArrayList<String>();
						for (Iterator<String> it = prjConfig.getM_sHalSourceFilesNameList().iterator(); it
								.hasNext();) {
							filename = it.next();
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = (mxProjectPath + "/" + mwName + "/App").replace("/",
									fileSeparator).replace("\\", fileSeparator).replace("\\", "_");

							if (str.matches(".*" +projectpathFormated + ".*") ) {
								generatedFiles.add(filename);
							}
						
						}
						
						if (!generatedFiles.isEmpty()) {
							grpName = "App";
						}
						
						// These two middlewares get group names that differ from their middleware
						// names.
						if (clMiddleware.getName().equals("PDM2PCM")) {
							mwName = "PDMFilter";
						}
						if (clMiddleware.getName().equals("OPENAMP")) {
							mwName = "OpenAMP";
						}

						// This group receives the configuration's whole source list.
						clGroupList.add(new Group(mwName, prjConfig.getM_sHalSourceFilesNameList(), true, prjConfig.getConfigName()));

						/* Retrieve if an IP has BSP Component to be added*/
						if (!clMiddleware.getBspComponentFiles().isEmpty()) {
							List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
							List<String> files = new ArrayList<>();
							for (MwFile mwFile : bspcomponentFiles) {
								// Only "source" entries are kept, each prefixed with the firmware
								// relative path.
								if (mwFile.getCategory().contentEquals("source")) {
									files.add(m_sFWRelativePath + mwFile.getFullName());
								}
							}
							/* Store bsp component list */
							if (bspComponentGroup == null) {
								bspComponentGroup = new Group("BSP", new ArrayList<>(), false, prjConfig.getConfigName());
								bspComponentGroup.setConfigName(prjConfig.getConfigName());
								bspComponentGroup.addSubGroups("Components", "/", files);
							} else {
								bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
							}

							if (!bspComponentGroupList.contains(bspComponentGroup)) {
								log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
								bspComponentGroupList.add(bspComponentGroup);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Rewrites the file with CRLF endings, collapsing each run of blank lines into one. After an
	 * empty line, the following empty or whitespace-only lines are skipped. E.g. "a", "", "  ",
	 * "", "b" becomes "a", "", "b". Output goes to "tmp" in the same folder, which then replaces
	 * the original.
	 */
	private void deleteEmptyLine(File code) throws IOException {
		File tmpFile = new File(code.getParent() + "/tmp");

		BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl;
		inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String l1, index = null;
		while ((line = inFtl.readLine()) != null) {

			if (line.length() > 0) {
				writer.write(line + "\r\n");
				continue;
			}

			writer.write("\r\n");
			while ((l1 = inFtl.readLine()) != null) {
				if (l1.trim().replaceAll("\t", "").length() != 0) {
					
					writer.write(l1 + "\r\n");
					break;
				}
			}
		}
		inFtl.close();
		writer.close();
		fisFtl.close();
		FilesUtils.delete(code);
		FilesUtils.renameTo(tmpFile, code);
	}



	/**
	 * Keeps the caller's list reference.
	 */
	public void setExternalLinerExtraLib(	List<String> _linkerExtraLibList) {

		clLinkerExtraLibList = _linkerExtraLibList;

	}

	public HashMap<String, List<String>> getM_sConfigFiles() {
		return m_sConfigFiles;
	}

	public void setM_sConfigFiles(HashMap<String, List<String>> m_sConfigFiles) {
		this.m_sConfigFiles = m_sConfigFiles;
	}

	/**
	 * Entries are prefixed with the firmware relative path, e.g. "../" and "Src/main.c" give
	 * "..\Src\main.c". The first list for a configuration always uses backslashes; later additions
	 * use the platform separator.
	 */
	public void addM_sConfigFiles(String config, List<String> _m_sConfigFiles) {
		
		if (m_sConfigFiles.get(config) == null) {
			List<String> sConfigFiles = new ArrayList<String>();
			for (String fileN: _m_sConfigFiles) {
				sConfigFiles.add((m_sFWRelativePath + fileN).
						replace("/", "\\"));
			}
			m_sConfigFiles.put(config,sConfigFiles);
		} else {
			for (String fileN: _m_sConfigFiles) {
				m_sConfigFiles.get(config).add((m_sFWRelativePath + fileN).
						replace("/", fileSeparator));
			}
		}

		
	}

	/**
	 * The single-file overload adds the name without a prefix or separator conversion.
	 */
	public void addM_sConfigFiles(String config, String _m_sConfigFiles) {
		List<String> filesList = new ArrayList<>();
		filesList.add(_m_sConfigFiles);
		
		if (m_sConfigFiles.get(config) == null) {
			m_sConfigFiles.put(config,filesList);
		} else {
			m_sConfigFiles.get(config).add(_m_sConfigFiles);
		}
	}
}
