package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ConfigFileManager implements EngineConstants {
	static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

	private List<String> m_sHalSourceFilesNameList;

	private List<String> m_sPreviousCDefines;
	private List<String> m_sPreviousADefines;
	private List<String> m_sPreviousLDefines;

	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;

	private List<String> cDefineToRemove;
	private List<String> aDefineToRemove;
	private List<String> lDefineToRemove;

	private List<String> m_sCdefinesList;	// defines applied in the IDE project descriptor
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;
	private List<Group> clGroupList;
	private List<Group> applicationGroupList;

	
	private ProjectSettings m_clProjectSettings;
	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;
	private String m_sMcuFamily = "";
	private String m_sFWRelativePath = "";

	private Vector<String> defaultMcuDefines = null;

	private int m_iIdeIndex;

	private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();





	private List<ProjectConfig> projectConfigs=new ArrayList<>();

	/**
	 * Rebuilds the three removal lists from scratch on every call. A define from the previous
	 * generation is queued only when no current list still holds it. For C defines, "current"
	 * means the class-level list plus every ProjectConfig's C defines and external define names. A
	 * and L defines are compared only against the class-level lists.
	 */
	private void CalculateDefineToRemove() {
		cDefineToRemove.clear();
		aDefineToRemove.clear();
		lDefineToRemove.clear();
		List<String> allCdefine= new ArrayList<>();
		allCdefine.addAll(m_sCdefinesList);
		for (ProjectConfig prjConfig :projectConfigs )
		{
			if(prjConfig.getExternalDefineNameList() !=null)
			{
				allCdefine.addAll(prjConfig.getExternalDefineNameList());
			}
			allCdefine.addAll(prjConfig.getM_sCdefinesList());
			
		}
		

		// The contains checks keep each removal list free of duplicates, even when a previous list
		// repeats an entry.
		for (String cDef : m_sPreviousCDefines) {
			if (!cDefineToRemove.contains(cDef) && !allCdefine.contains(cDef))
				cDefineToRemove.add(cDef);
		}

		for (String def : m_sPreviousADefines) {
			if (!aDefineToRemove.contains(def) && !m_sAdefinesList.contains(def))
				aDefineToRemove.add(def);
		}

		for (String def : m_sPreviousLDefines) {
			if (!lDefineToRemove.contains(def) && !m_sLdefinesList.contains(def))
				lDefineToRemove.add(def);
		}

		// Default MCU defines are never removed, even when no current list holds them any more.
		if (defaultMcuDefines != null) {
			for (int i = 0; i < defaultMcuDefines.size(); i++)
				if (cDefineToRemove.contains(defaultMcuDefines.get(i)))
					cDefineToRemove.remove(defaultMcuDefines.get(i));
		}

		/* Remove HAL_DRIVER if no more used */
		if (!CodeGenerator.isHALUsed() && !cDefineToRemove.contains("USE_HAL_DRIVER"))
			cDefineToRemove.add("USE_HAL_DRIVER");

		/* Remove full driver LL if no more used */
		if (!CodeGenerator.isLLUsed() && !cDefineToRemove.contains("USE_FULL_LL_DRIVER"))
			cDefineToRemove.add("USE_FULL_LL_DRIVER");


		/* Remove MBEDTLS_CONFIG_FILE if no more used */
		if (!isMbedTLSUsed()) {
			// IDE index 2 writes the header name in angle brackets, the other IDEs in quotes.
			// Removal relies on an exact string match, so each form must stay identical to the
			// form that was written.
			if (m_iIdeIndex == 2) {
				if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"))
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
			} else {
				if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""))
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
			}
		}

		MxSystem.getMxMcu().getFamily();
		/* Remove USE_FULL_ASSERT if no more used */
		if ((!m_clProjectSettings.isHalFullAssert() && !CodeGenerator.isLLUsed() && CodeGenerator.isHALUsed()))
			cDefineToRemove.add("USE_FULL_ASSERT=1U");

	}
	
	/**
	 * For each bundle of the previous generation that still has a known project folder, queue its
	 * stale files. If the bundle has no current file list, or absolute paths are in use, every
	 * previous file is queued; otherwise only the files that disappeared.
	 */
	private void calculateThirdPartyFileToRemove() {
		Map<String, List<String>> sPreviousFilesByCategory = new HashMap<String, List<String>>();
		Map<String, List<String>> sFilesByCategory = new HashMap<String, List<String>>();

		Set<String> keys = m_sListOfPreviousThirdPartyFiles.keySet();
		for (String name : keys) {
			Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
			if (folderByBundle != null) {
				keys = folderByBundle.keySet();
				for (String key : keys) {
					String folder = folderByBundle.get(key);
					sPreviousFilesByCategory = m_sListOfPreviousThirdPartyFiles.get(name);
					if (m_sListOfThirdPartyFiles.get(name) == null || !isRelativePathShouldBeUsed())
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
					else {
						sFilesByCategory = m_sListOfThirdPartyFiles.get(name);
						removePreviousFiles(sPreviousFilesByCategory,sFilesByCategory,folder);
					}
				}
			}
		}

	}
	/**
	 * Queues every file and include path of a previous bundle. With relative paths the entry is
	 * kept as given; otherwise every "../" is removed (not only leading ones) and the folder is
	 * prefixed. Example: folder "Mw/X", file "../Src/a.c" gives "Mw/X/Src/a.c", then "/" becomes
	 * fileSeparator.
	 */
	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		String tmp;
		List<String> tpFiles;

		for (String category : KeyCategoryFilesCte) {
			switch (category) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":
				if (previousFilesByCategory.containsKey(category)) {
					tpFiles = previousFilesByCategory.get(category);
					for (String file : tpFiles) {
						tmp = file;
						if (!isRelativePathShouldBeUsed()) {
							file = file.replace("../", "");
							// The trailing slash is added to the parameter itself, so it is added
							// once and later files reuse it.
							if (!folder.endsWith("/"))
								folder = folder + "/";
							tmp = folder + file;
						}
						tmp = tmp.replace("/", fileSeparator);
						if (!SourceFilesToRemove.contains(tmp)) {
							SourceFilesToRemove.add(tmp);
						}
					}
				}
				break;

			case "include":
				if (previousFilesByCategory.get(category) != null)
					{
					List<String> includePaths = previousFilesByCategory.get(category);
					for(String includePath : includePaths) {
						// One include entry may hold several paths separated by ';', and each is
						// queued on its own.
						String[] paths = includePath.split(";");
						for(String path : paths) {
								// This check sees the raw path; the converted form that is
								// actually stored is checked again below.
								if (!IncludePathsToRemove.contains(path)) {
								    tmp = path;
									if (!isRelativePathShouldBeUsed()) {
										path = path.replace("../", "");
										if (!folder.endsWith("/"))
											folder = folder + "/";
										tmp = folder + path;
									}
									tmp=tmp.replace("/", fileSeparator);
									if (!IncludePathsToRemove.contains(tmp)) {
										IncludePathsToRemove.add(tmp);
									}
						     }
						}
					}
				}
				break;
			default:
			}
		}
	}

	/**
	 * Queues only what vanished between generations. If a category is absent now, all of its
	 * previous files are queued; if it exists in both, only previous files missing from the
	 * current list. Here folder gets no trailing slash, so it must already end with "/" for the
	 * joined paths.
	 */
	private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory, Map<String, List<String>> filesByCategory, String folder) {
		String tmp;
		List<String> tpFiles;
		for (String category : KeyCategoryFilesCte) {
			switch (category) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":
				// Inside the switch, continue moves on to the next category of the for loop.
				if (previousFilesByCategory.get(category) == null)
					continue;
				if (previousFilesByCategory.get(category) != null && filesByCategory.get(category) == null) {
					tpFiles = previousFilesByCategory.get(category);
					for(String file : tpFiles) {
					    tmp = file;
						if (!isRelativePathShouldBeUsed()) {
							file = file.replace("../", "");
							tmp = folder+file;
						}
						tmp=tmp.replace("/", fileSeparator);
						if (!SourceFilesToRemove.contains(tmp)) {
							SourceFilesToRemove.add(tmp);
						}
					}
				}

				else if (filesByCategory.get(category) != null && previousFilesByCategory.get(category) != null) {
					List<String> previousTpFiles = previousFilesByCategory.get(category);
					List<String> tpFiles2 = filesByCategory.get(category);
					for (String file : previousTpFiles) {
						if (!tpFiles2.contains(file)) {
							tmp = file;
							if (!isRelativePathShouldBeUsed()) {
								file = file.replace("../", "");
								tmp = folder+file;
							}
							tmp=tmp.replace("/", fileSeparator);
							if (!SourceFilesToRemove.contains(tmp)) {
								SourceFilesToRemove.add(tmp);
							}
						}
					}
				}
				break;

			case "include":
				// Include paths are compared only when both generations have the category,
				// otherwise nothing is queued. Comparison is per whole ';'-joined entry: when an
				// entry is missing now, each of its paths is queued.
				if(previousFilesByCategory.get(category) != null && filesByCategory.get(category) != null) {
					List<String> previousIncludePath = previousFilesByCategory.get(category);
					List<String> includePath = filesByCategory.get(category);
					for (String file : previousIncludePath) {
						if (!includePath.contains(file)) {
							String[] paths = file.split(";"); 
							for(String path : paths) {
								if (!IncludePathsToRemove.contains(path)) {
									String tmp2 = path;
									if (!isRelativePathShouldBeUsed()) {
										path = path.replace("../", "");
										tmp2 = folder+path;
									}
									tmp2=tmp2.replace("/", fileSeparator);
									if (!IncludePathsToRemove.contains(tmp2)) {
										IncludePathsToRemove.add(tmp2);
									}
								}
							}
						}
					}
				}
				break;
			default:
			}
		}	
	}
	/**
	 * Builds the IDE groups from the used ST middlewares (third-party bundles are skipped), then
	 * the HAL and Utilities groups.
	 */
	private void prepareToolChainGroups() {

		String mxProjectPath = m_clProjectSettings.getProjectPath();

		/* add the used ST middlewares, third party bundles are skipped */
		List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
		if(!usedMiddelwares.isEmpty()) {
			for (Middleware clMiddleware : usedMiddelwares) {
				if(clMiddleware instanceof ThirdPartySw) {
					continue;
				} else //clMiddleware is an ST component
				if(!clMiddleware.isUsed()) {
					continue;
				}
				CodeGenerator.getIPCoreInitializer(clMiddleware);

				if(clMiddleware.getName().equals("GRAPHICS")) {
					String mwName = clMiddleware.getName();
					String grpName = clMiddleware.getName();
					List<String> mwFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						// Separators are normalised, then backslashes become '_', so the string
						// used as a regex carries no backslash escapes. Example with a backslash
						// separator: "C:/prj/Src/a.c" becomes "C:_prj_Src_a.c", and "C:/prj"
						// becomes "C:_prj", which matches ".*C:_prj.*".
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						// Files outside the project folder belong to the middleware group itself.
						if(!str.matches(".*"+projectpathFormated+".*")) {
							mwFiles.add(filename);
						}
					}	
					//1- get the graphics stack name

					if(MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK_M4")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK_M7")
							) {
						grpName = "STemWin";
						mwName = grpName;
					}
					// These checks run in order, so when several conditions hold, TouchGFX wins
					// over Embedded Wizard, which wins over STemWin.
					if(MxSystem.getMxMcu().getParser().checkCondition("USE_Embedded_Wizard_STACK")) {
						grpName = "ST-EmbeddedWizard";
						mwName = grpName;
					}

					if(MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M4")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M7")
							) {
						grpName = "TouchGFX";
						mwName = grpName;
					}
					List<String> targetFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = (mxProjectPath+"/"+mwName).replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						// After the '_' substitution, "<prj>/<mw>/App" reads "<prj>_<mw>_App".
						// Target therefore gets files under the middleware folder but not under
						// its App folder.
						String notInlist = projectpathFormated+"_App";
						if(str.matches(".*"+projectpathFormated+".*") &&
								!str.matches(".*"+notInlist+".*")) {
							targetFiles.add(filename);
						} 
					}	
					if(!targetFiles.isEmpty()) {
						// Only the plain USE_Touch_GFX_STACK condition gives lowercase "target";
						// the _M4 and _M7 variants get "Target".
						if(MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
							grpName = "target";
						}else {
							grpName = "Target";
						}
						applicationGroupList.add(new Group(mwName+"/"+grpName, targetFiles, true));
					}

					List<String> generatedFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = (mxProjectPath+"/"+mwName+"/App").replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						if(str.matches(".*"+projectpathFormated+".*")) {
							generatedFiles.add(filename);
						} 
					}	
					if(!generatedFiles.isEmpty()) {
						grpName = "App";
					}
					//2- group the files outside the project under the stack name
					clGroupList.add(new Group(mwName, mwFiles, true));

					{
						List<String> bspFiles = new ArrayList<String>();
						for(String filename : m_sHalSourceFilesNameList) {
							String str = filename.replace("/", fileSeparator)
									.replace("\\", fileSeparator);
							// Any file whose path contains "BSP" anywhere goes into
							// BSP/Components.
							if(str.matches(".*BSP.*")) {
								bspFiles.add(filename);
							} 
						}	
						if(!bspFiles.isEmpty()) {
							// bspComponentGroup is shared across middlewares and calls. Whichever
							// branch creates it first fixes the third constructor argument (true
							// here, false in the ST branch); later callers only append files.
							if(bspComponentGroup==null) {
								bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
								bspComponentGroup.addSubGroups("Components", "/", bspFiles);
							} else {
								bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspFiles);
							}
							if (!bspComponentGroupList.contains(bspComponentGroup)) { // avoid adding the same group twice
								log.debug("bspComponentGroupList size : "+bspComponentGroupList.size());
								bspComponentGroupList.add(bspComponentGroup);
							}

						}
					}

				}
				else {
					String mwName = clMiddleware.getName();
					String grpName = clMiddleware.getName();
					List<String> mwFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						if(!str.matches(".*"+projectpathFormated+".*")) {
							mwFiles.add(filename);
						}
					}	
					List<String> targetFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = (mxProjectPath+"/"+mwName).replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						String notInlist = projectpathFormated+"_App";
						if(str.matches(".*"+projectpathFormated+".*") &&
								!str.matches(".*"+notInlist+".*")) {
							targetFiles.add(filename);
						} 
					}	
					if(!targetFiles.isEmpty()) {
						if(MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK")) {
							grpName = "target";
						}else {
							grpName = "Target";
						}
						applicationGroupList.add(new Group(mwName+"/"+grpName, targetFiles, true));
					}

					List<String> generatedFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = (mxProjectPath+"/"+mwName+"/App").replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						if(str.matches(".*"+projectpathFormated+".*")) {
							generatedFiles.add(filename);
						} 
					}	
					if(!generatedFiles.isEmpty()) {
						grpName = "App";
					}
					if(clMiddleware.getName().equals("PDM2PCM"))
					{
						// The rename affects only the group name. The Target and App lookups above
						// already used the original name, so this must stay after them.
						mwName="PDMFilter";
					}

					if(clMiddleware.getName().equals("OPENAMP"))
					{
						mwName="OpenAMP";
					}

					clGroupList.add(new Group(mwName, m_sHalSourceFilesNameList, true));


					if(!clMiddleware.getBspComponentFiles().isEmpty()) {
						List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
						List<String> files = new ArrayList<String>();
						for(MwFile mwFile : bspcomponentFiles) {
							if(mwFile.getCategory().contentEquals("source")) {
								// Only "source" BSP files are added, each prefixed with the
								// firmware relative path.
								files.add(m_sFWRelativePath + mwFile.getFullName());
							}
						}
						if(bspComponentGroup==null) {
							bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
							bspComponentGroup.addSubGroups("Components", "/", files);
						} else {
							bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
						}
						if (!bspComponentGroupList.contains(bspComponentGroup)) { // avoid adding the same group twice
							log.debug("bspComponentGroupList size : "+bspComponentGroupList.size());
							bspComponentGroupList.add(bspComponentGroup);
						}
					}

				}
			}
		}


		/*HAL groups*/
		List<String> allsourcesFile=m_sHalSourceFilesNameList; 
		// Each project config's HAL sources are appended when present.
		for (ProjectConfig prjConfig :projectConfigs )
		{
			if(prjConfig.getM_sHalSourceFilesNameList() !=null)
			{
				allsourcesFile.addAll(prjConfig.getM_sHalSourceFilesNameList());
			}
		}
		allsourcesFile.addAll(allsourcesFile);

		m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver", allsourcesFile, true);


		m_clUtilitiesGroup = new Group("Utilities", allsourcesFile, true);


	}








	/**
	 * Places component files into groups named from "Class:Group[:Sub][:Variant]" keys. Example:
	 * "CMSIS:RTOS2:RTX5" gives group "CMSIS/RTOS2/RTX5". Keys with fewer than 2 or more than 4
	 * parts, after removePatchMicrium, leave group null, and their files are skipped.
	 */
	private void prepareToolChainGroups(String path, List<Group> groups, String folder, String name, Map<String, List<String>> componentByGroup,
			boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {

		String cClass = "", cGroup = "", cSubVariant = "", cSub ="", cVariant="";
		String groupName = "";

		if (!folder.endsWith("/"))
			folder = folder + "/";
		if (!path.endsWith("/"))
			path = path + "/";
		// All files are in project dir "./" path
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		}
		// All files are out of project dir
		else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}

		/* Add groups */
		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {
			String[] groupList;
			int length;
			List<String> files = componentByGroup.get(cmpByGroup);
			groupList = cmpByGroup.split(":");
			Group group = null;
			groupList = removePatchMicrium(groupList);
			length = groupList.length;
			switch (length) {
			case 2:
				cClass = groupList[0];
				cGroup = groupList[1];
				groupName = cClass + "/" + cGroup;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			case 3:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSubVariant = groupList[2];
				groupName = cClass + "/" + cGroup + "/" + cSubVariant;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			case 4:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSub = groupList[2];
				cVariant = groupList[3];
				groupName = cClass + "/" + cGroup + "/" + cSub+ "/" + cVariant;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			default:
				break;
			}
			if (group != null) {
				for (String fileName : files) {
					// Backslashes become '/' so the file joins cleanly with the '/'-terminated
					// path. Example: path "../", file "Src\a.c" gives "../Src/a.c".
					fileName = fileName.replace("\\", "/");
					if (useFolder) {
						// When updateSuffixFileName gives a name, the file goes under path +
						// folder; an empty result falls back to path + original name.
						String newFileName = updateSuffixFileName(folder, fileName);
						if (!newFileName.isEmpty())
							group.addSourceFileName(path + folder + newFileName);
						else
							group.addSourceFileName(path + fileName);
					} else
						group.addSourceFileName(path + fileName);
				}
			}
		}
	}


	/**
	 * Applies the same path rules, but every key's files go into the single shared BSP/Components
	 * subgroup, joined as path + file.
	 */
	private void prepareToolChainGroupsForBspComponent(String path,  String folder, Map<String, List<String>> componentByGroup,
			boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {

		if (!folder.endsWith("/"))
			folder = folder + "/";
		if (!path.endsWith("/"))
			path = path + "/";
		// All files are in project dir "./" path
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		}
		// All files are out of project dir
		else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}

		/* Add groups */
		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {
			List<String> files = componentByGroup.get(cmpByGroup);
			List<String> newFiles = new ArrayList<String>();
			for (String fileName : files) {
				fileName = fileName.replace("\\", "/");
				String newFileName = path +fileName;
				newFiles.add(newFileName);
			}
			if(bspComponentGroup==null) {
				bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
				bspComponentGroup.addSubGroups("Components", "/", newFiles);
			} else {
				bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(newFiles);
			}
		}
		// With an empty map and no earlier BSP group, bspComponentGroup is still null here.
		if (bspComponentGroup!=null && !bspComponentGroupList.contains(bspComponentGroup)) { // avoid adding the same group twice
			log.debug("bspComponentGroupList size : "+bspComponentGroupList.size());
			bspComponentGroupList.add(bspComponentGroup);
		}
	}


}
