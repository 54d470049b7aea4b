package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import convertor.Convertor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

import stm32Families.Families;

public class ConfigFileManager implements EngineConstants {
	static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());
	private static String DeviceSTFolderPathCte = "/Device/ST/";
	private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";
	private Convertor projectGenerator;
	private List<String> m_sHalIncludePathList;
	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sCmsisSourceFileNameList;
	private List<String> memoriesList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> m_sMxSourceFilesNameList;
	private List<String> m_sPreviousSourceFiles;
	private List<String> m_sPreviousIncludePaths;
	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<String> cDefineToRemove;
	private List<String> m_sCdefinesList;
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;
	private List<Group> clGroupList;
	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private String CMSISPath;
	private String m_sIdeName;

	private String m_sMcuFamily = "";
	private String sTmpPathFileName;
	private String m_sIdeSectionName = "";
	private String m_sSystemFilePath = "";
	private String m_sStartupFilePath = "";
	private Map<String, String> startupFilesForIde = new HashMap<>();
	private Vector<String> defaultMcuDefines = null;

	private int m_iIdeIndex;
	private String bootmode;
    /**
     * Collects inputs (files and directories) and defines from user inputs and code generation
     * into the data map used to write the configuration file.
     * 
     * @param config  configuration of the core being generated
     *
     * */
	private Map<String, Object> prepareConfigData(ProjectConfig config)
			throws XPathExpressionException, IOException {
		Map<String, Object> clRootMap = new HashMap<>();
		// For a config named "ARM Cortex-M7", "_M7" is appended to the project name.
		clRootMap.put("Configuration", makeInputsXmlCompliant(
				m_clProjectSettings.getProjectName() + config.getConfigName().replace("ARM Cortex-", "_")));
		clRootMap.put("mxSourceFilesNameList",
				makeInputsXmlCompliant(config.getMxSourceFileNameList()));
		/* MX source and include dir*/
		String prjRootFolder = "";
		// Dual-core projects nest sources under a per-core folder, so "ARM Cortex-M7" gives "CM7"
		// plus the separator.
		if (CodeGenerator.isMCUDualCore())
			prjRootFolder = config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator;
		
		if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
			clRootMap.put("mxSourceDir", prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
			clRootMap.put("mxIncDir", prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
		} else {
			clRootMap.put("mxSourceDir", prjRootFolder + "Src");
			clRootMap.put("mxIncDir", prjRootFolder + "Inc");
		}
		
		
		/* Folder structure , src- inc-common*/
		String prjRootFolder_1 = config.getConfigName().replace("ARM Cortex-", "C");

		// Both branches set the same inc, src and common values; only AdvancedStructure differs.
		if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
			clRootMap.put("AdvancedStructure", true);
			clRootMap.put("inc",prjRootFolder_1);
			clRootMap.put("src", prjRootFolder_1);
			clRootMap.put("common", "Common");
		} else {
			clRootMap.put("AdvancedStructure", false);
			clRootMap.put("inc",prjRootFolder_1);
			clRootMap.put("src", prjRootFolder_1);
			clRootMap.put("common", "Common");
		}

		// CMSIS source files
		clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
		HashSet<String> includes = new HashSet<>();
		includes.addAll(m_sHalIncludePathList);
		// get include paths
	    clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(config.getM_sMxIncludePathNameList()));
	    clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
		clRootMap.put("halIncludePaths", makeInputsXmlCompliant(config.getM_sHalIncludePathList()));
		// get source and include paths to remove
		clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(SourceFilesToRemove));
		clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(IncludePathsToRemove));

		// memories and boot mode
		memoriesList = config.GetMemoryList(m_clProjectSettings, projectGenerator);
		clRootMap.put("memoriesList", memoriesList);
		bootmode = config.GetBootMode();
		clRootMap.put("bootmode", bootmode);
		
		List<String> defines = new ArrayList<>();
		for (Variable var : config.getcDefineNameList()) {
			// A null or empty value yields the bare define name with no "=".
			if ((var.getValue() != null) && (!var.getValue().isEmpty()))
				defines.add(var.getName() + "=" + var.getValue());
			else
				defines.add(var.getName());
		}
		// defines that are still used must not be removed
		defines.addAll(config.getM_sCdefinesList());
		List<String> newDefineToremove = new ArrayList<>();
		newDefineToremove.addAll(cDefineToRemove);
		// Iterates over a copy because removing from cDefineToRemove while looping over it
		// directly would throw ConcurrentModificationException. A define stays out of the removal
		// list only if its exact text, such as "NAME=VALUE", is still produced for this core.
		for (String def : newDefineToremove) {
			if (defines.contains(def))
				cDefineToRemove.remove(def);
		}
		// When MbedTLS is not used by this core, its config-file define is dropped from the
		// removal list. IDE index 2 spells it with angle brackets and every other IDE with quotes,
		// so only the matching form is looked up. Only the first occurrence is removed.
		if(!isMbedTLSUsed(config.getConfigName())) {
			if(m_iIdeIndex == 2) {
				if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
					cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"));
				}
			}else {
				if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
					cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""));
				}
			}
		}

		// Values are escaped for XML, so "<mbedtls_config.h>" is written as
		// "&lt;mbedtls_config.h&gt;".
		clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(cDefineToRemove));

		clRootMap.put("CdefinesList", makeInputsXmlCompliant(defines));
		clRootMap.put("cpucore",config.getConfigName());
		List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
		List<String> MiddlewareList = new ArrayList<String>();
		// MiddlewareList is set only when the MCU has middlewares, so consumers must accept a
		// missing key.
		if (!usedMiddelwares.isEmpty()) {
			for (Middleware clMiddleware : usedMiddelwares) {
				// middlewares based on core
				if (clMiddleware.isUsed()
						&& CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getConfigName())) {
					String mwName = clMiddleware.getName();
					MiddlewareList.add(mwName);
				}
			}
			clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));
		}
		
		return clRootMap;
	}
	


	/**
	 * Returns a new escaped list and leaves the input unchanged. A null list throws
	 * NullPointerException.
	 */
	private List<String> makeInputsXmlCompliant(List<String> InputsList) {

		ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
		for (String input : InputsList) {
			XmlCompliantInputs.add(makeInputsXmlCompliant(input));
		}
		return XmlCompliantInputs;
	}

	private String makeInputsXmlCompliant(String name) {
		return xmlEscapeText(name);
	}

	// Escapes XML special characters; characters above '~' become numeric references.
	private String xmlEscapeText(String t) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\"':
				sb.append("&quot;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				// Any character from 0x7f upward, such as 'é' (233), becomes "&#233;". The five
				// XML special characters are replaced by their named entities, and everything else
				// is copied unchanged.
				if (c > 0x7e) {
					sb.append("&#" + ((int) c) + ";");
				} else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	public void removeTmpFile() {
		try {
			// If no temporary path was set, File(null) throws NullPointerException; the outer
			// catch prints it and the method returns normally.
			File clOutputFile = new File(sTmpPathFileName);

			try {
				if (FilesUtils.delete(clOutputFile)) {
					log.info(clOutputFile.getName() + " is deleted!");
				}
			} catch (IOException e) {
				log.error("ToolchainGeneration: TmpFile deletion operation is failed.");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the list of needed HAL files
	 */
	public List<String> getNeededFileNameList() {
		return m_sHalSourceFilesNameList;
	}

	

	public List<String> getIcfFiles() throws IOException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException {

		List<String> sIcfFilesList = null;
		String sLinkerFilesPath = "";
		List<String> icfList = m_clToolchainGenerator.getIcfFiles();
		// A list from the toolchain generator takes precedence over the names built below.
		if (icfList != null) {
			return icfList;
		}
		// With an empty family the prefix stays "", so bare file names are returned.
		if (!m_sMcuFamily.isEmpty()) {
			sLinkerFilesPath = CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte;
		}

		String sDeviceID = m_clProjectSettings.getDeviceId();
		// The device id must have at least 9 characters, and cases that read index 10 need at
		// least 11, or substring throws StringIndexOutOfBoundsException.
		String sMcuReference = sDeviceID.substring(0, 9);
		String sExtendedRef;

		switch (sMcuReference) {
		case "STM32L051":
		case "STM32L052":
		case "STM32L053":
		case "STM32L061":
		case "STM32L062":
		case "STM32L063":
		case "STM32F038":
		case "STM32F048":
		case "STM32F058":
		case "STM32F078":
		case "STM32F205":
		case "STM32F207":
		case "STM32F215":
		case "STM32F217":
		case "STM32F318":
		case "STM32F328":
		case "STM32F358":
		case "STM32F378":
		case "STM32F405":
		case "STM32F407":
		case "STM32F415":
		case "STM32F417":
		case "STM32F427":
		case "STM32F429":
		case "STM32F437":
		case "STM32F439":
			sIcfFilesList = new ArrayList<>();
			sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "xx_flash.icf");
			break;
		case "STM32F301":
		case "STM32F302":
		case "STM32F303":
		case "STM32F373":
		case "STM32F334":
			// Reads the single character at index 10, skipping index 9. For "STM32F303VCTx" the
			// reference is "STM32F303", the letter is "C", and the result is
			// "<path>stm32f303xc_flash.icf".
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("8")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList
						.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() 
								+ "_flash.icf");
			}
			break;

		case "STM32F401":
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("E")) {
				sIcfFilesList = new ArrayList<>();
				// Unlike the other cases, names keep upper case here, and both a flash and an sram
				// file are listed.
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_flash.icf");
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_sram.icf");

			}
			break;
		case "STM32F030":
		case "STM32F031":
		case "STM32F042":
		case "STM32F051":
		case "STM32F072":
		case "STM32F071":
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("B") || sExtendedRef.equals("8") || sExtendedRef.equals("6")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList
						.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase()
								+ "_flash.icf");
			}
			break;
		default:
			break;
		}

		// Null for references not listed and for extension letters not accepted by their case.
		return sIcfFilesList;
	}

	public List<Group> getGroups() {
		return clGroupList;
	}

	public Group getHALGroup() {
		return m_clHalGroup;
	}

	public Group getM_clUtilitiesGroup() {
		return m_clUtilitiesGroup;
	}

	public void setM_clUtilitiesGroup(Group m_clUtilitiesGroup) {
		this.m_clUtilitiesGroup = m_clUtilitiesGroup;
	}

	public String getCMSISPath() {
		return CMSISPath;
	}

	public void setCMSISPath(String cMSISPath) {
		// The new value is stored only when a path is already set; updateCMSIS() runs in either
		// case.
		if (CMSISPath != null)
			CMSISPath = cMSISPath;
		updateCMSIS();
	}

	public void writeUsedFiles(ParameterSetting clParameterSetting) {
		String sPathNameFiles = "";
		String sIncludePaths = "";
		String sCDefines = "";
		String sADefines = "";
		String sLDefines = "";
		
		if (!(m_sMxSourceFilesNameList.isEmpty())) {
			for (String sFileName : m_sMxSourceFilesNameList) {
				sPathNameFiles = sPathNameFiles + sFileName + ";";
			}
		}
		if (!(m_sHalSourceFilesNameList.isEmpty())) {
			for (String sFileName : m_sHalSourceFilesNameList) {
				sPathNameFiles = sPathNameFiles + sFileName + ";";
			}
		}
		// Records this IDE's startup file so CalculateFileToRemove can recognise it on a later
		// generation.
		startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
		// The system and startup paths are always appended, so empty values still leave ";;" in
		// the list.
		sPathNameFiles = sPathNameFiles + m_sSystemFilePath + ";" + m_sStartupFilePath + ";";

		if (!(clGroupList.isEmpty())) {
			for (Group clGroup : clGroupList) {
				if (!(clGroup.getSourceFilesNameList().isEmpty())) {
					for (String sFileName : clGroup.getSourceFilesNameList()) {
						sPathNameFiles = sPathNameFiles + sFileName + ";";
					}
				}
			}
		}

		if (!(m_sHalIncludePathList.isEmpty())) {
			for (String sFileName : m_sHalIncludePathList) {
				sIncludePaths = sIncludePaths + sFileName + ";";
			}
		}
		
		if (!(m_sMxIncludePathNameList.isEmpty())) {
			for (String sFileName : m_sMxIncludePathNameList) {
				sIncludePaths = sIncludePaths + sFileName + ";";
			}
		}

		if (!(m_sCdefinesList.isEmpty())) {
			for (String sFileName : m_sCdefinesList) {
				// Every '=' becomes ':', so "HSE_VALUE=8000000" is written as
				// "HSE_VALUE:8000000;".
				sCDefines = sCDefines + sFileName.replace("=", ":") + ";";
			}
		}

		if (!(m_sAdefinesList.isEmpty())) {
			for (String sFileName : m_sAdefinesList) {
				sADefines = sADefines + sFileName.replace("=", ":") + ";";
			}
		}
		
		if (!(m_sLdefinesList.isEmpty())) {
			for (String sFileName : m_sLdefinesList) {
				sLDefines = sLDefines + sFileName.replace("=", ":") + ";";
			}
		}


		clParameterSetting.setProperty(m_sIdeSectionName, "SourceFiles", sPathNameFiles);
		clParameterSetting.setProperty(m_sIdeSectionName, "HeaderPath", sIncludePaths);
		clParameterSetting.setProperty(m_sIdeSectionName, "CDefines", sCDefines);
		clParameterSetting.setProperty(m_sIdeSectionName, "ADefines", sADefines);
		clParameterSetting.setProperty(m_sIdeSectionName, "LDefines", sLDefines);

	}
	
	public static String getThirdPartyPath(String ipName) {
		String thirdPartyPath = "";
		// "A.B.C.D" maps to "A/B/C.D": the first two parts become folders and the rest are
		// rejoined with dots. Names with fewer than three parts give "".
		String[] dir = ipName.split("\\.");
		if (dir.length >= 3) {
			thirdPartyPath = dir[0] + "/";
			thirdPartyPath = thirdPartyPath + dir[1] + "/";
			for (int i = 2; i < dir.length; i++) {
				if (i == dir.length - 1) {
					thirdPartyPath = thirdPartyPath + dir[i];
				} else {
					thirdPartyPath = thirdPartyPath + dir[i] + ".";
				}

			}
		}
		return thirdPartyPath;
	}

	public Map<String, String> sortedByOutPutName(Set<String> thirdPartyNames, String concat) {
		Map<String, String> group = new HashMap<>();
		String MwName = "";
		for (String thirdPartyName : thirdPartyNames) {
			// The map goes from each third-party name to the middleware name reported by its IP.
			ThirdPartySw sw = (ThirdPartySw) (Object) MxSystem.getMxMcu().getIP(thirdPartyName);
			if (sw != null) {
				MwName = sw.getMwName();
			}
			group.put(thirdPartyName, MwName);
		}
		return group;
	}
	
	private boolean removestartup() {
		boolean bRes = false;
		String copyType = new Integer(m_clProjectSettings.getLibraryCopyType()).toString();
		String oldCopyType = MainProjectManager.oldlibPath.get(m_sIdeName);
		if (oldCopyType!= null && !copyType.equals(oldCopyType)) {
			// True only when a previous copy type was recorded for this IDE, it differs from the
			// current one, and one of the two is 2. For example, "1" to 2 gives true, but "0" to 1
			// gives false.
			if(m_clProjectSettings.getLibraryCopyType() == 2 ||oldCopyType.equals("2")) {
				bRes = true;
			}
		}
		
		return bRes;
	}

	private void CalculateFileToRemove() {
		SourceFilesToRemove.clear();
		try {
			if (m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {
				Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(),
						m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
				// Only a two-entry define list is used. The second entry names the startup file,
				// so "STM32F407xx" gives ".../arm/startup_stm32f407xx.s".
				if (defaultMcuDefines != null && defaultMcuDefines.size() == 2) {
					String cDefine = defaultMcuDefines.get(1);
					String oldStartupFilePath = CMSISPath + DeviceSTFolderPathCte + MxSystem.getMxMcu().getFamily()+ "xx"
							+ "/Source/Templates/arm/startup_" + cDefine.toLowerCase() + ".s";
					if (oldStartupFilePath != null && oldStartupFilePath.contains("startup_")) {
						SourceFilesToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
					}
				}
			}
		}catch(IOException ex) {
		}catch(XPathExpressionException e) {
		}

		// Previous files still present as HAL, MX or system sources are never scheduled for
		// removal.
		for (String file : m_sPreviousSourceFiles) {
			String previous_startupFile = startupFilesForIde.get(m_sIdeName);
			// If the project was not just loaded and a startup file was recorded for this IDE,
			// that startup file is kept and any other stale file is removed. Otherwise stale files
			// with "startup" in the name are removed only when removestartup() allows it.
			if (!m_clProjectSettings.isProjectLoaded() && previous_startupFile != null&& !previous_startupFile.isEmpty()) {
				if (!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file)
						&& !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file)) {
					
					SourceFilesToRemove.add(file.replace("/", fileSeparator));
				}
			} else {
				if (!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file)
						&& !m_sSystemFilePath.equals(file) ) {
							
					if(!file.contains("startup") || removestartup()) {
						SourceFilesToRemove.add(file.replace("/", fileSeparator));
					}
					
				}
			}
		}
		calculateThirdPartyFileToRemove();
	}

	private void CalculateIncludeToRemove() {
		IncludePathsToRemove.clear();
		for (String incPath : m_sPreviousIncludePaths) {
			// The contains check keeps paths listed twice in the previous list from being added
			// twice.
			if (!IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath)
					&& !m_sMxIncludePathNameList.contains(incPath)) {
				IncludePathsToRemove.add(incPath);
			}
		}
	}
}
