/*
 * Gathers the source files, include paths, C, assembler and linker defines and IDE file groups of
 * one toolchain project, and renders them with MCU and project flags into a scratch project
 * description through a FreeMarker template. startTmpFile must come first: it resolves the IDE,
 * the paths to the firmware and what the last generation saved. The file and define setters then
 * fill shared lists. createTmpFile compares those lists with the saved ones to build remove lists
 * before it writes the file, and writeUsedFiles stores the current lists for the next run.
 * Third-party pack components are routed by a "Cc"-separated key into BSP, board, utilities,
 * documentation or generic groups.
 */
package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;

import convertor.Convertor;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Collects source files, include paths, defines and file groups for generating a toolchain
 * project, including what an earlier generation used.
 *
 * Builds the mx.scratch project description by filling a FreeMarker data model and rendering
 * fileConfig.ftl from devWorkspaceDir.
 *
 * Computes the relative paths to the project root, reads the previously saved
 * project configuration and builds the include path and source file lists of
 * the project.
 */
public class ConfigFileManager implements EngineConstants
{
  
    static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

    /**
     * Folder for IDE configuration files, e.g. template files.
     * Evaluated once at class load from the database installation path.
     */
    public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins"+ fileSeparator + "projectmanager";
    
    /**
     * Relative CMSIS folder. updateCMSIS prefixes it with the firmware relative path.
     * copySystemFile joins it with DeviceSTFolderPathCte and the family to find the system
     * template, e.g. "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c" under
     * the repository.
     */
    private static String CMSISFolderPathCte = "Drivers/CMSIS";
    private static String DeviceSTFolderPathCte = "/Device/ST/";
   
    /**
     * getIcfFiles builds the linker folder as CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily +
     * this value, so the family "STM32F4xx" gives CMSISPath +
     * "/Device/ST/STM32F4xx/Source/Templates/iar/linker/".
     */
    private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/"; 
    
    /**
     * Absolute path of the first startup file found for the MCU, set by createTmpFile and passed
     * to the template. It keeps its last value when the lookup fails or returns nothing.
     */
    public String startup =""; 
    /**
     * Name of the last entry of projectConfigs after createTmpFile's define loop; passed to the
     * template as cpucore.
     */
    public String UC_cpucore ="";
    /**
     * Supplies the device database path and is passed to each ProjectConfig when its memory list
     * is built.
     */
    private Convertor projectGenerator;

    // HAL files
    private List<String> m_sHalIncludePathList; 
    /**
     * HAL source paths from setHalSourceFilesNameList, followed by the system file and, when
     * external groups are set, the external sources. Several groups and getNeededFileNameList hand
     * out this same list object.
     */
    private List<String> m_sHalSourceFilesNameList;
    
    private List<String> sTargetForderNameList;
    /**
     * Holds only the system file path, rebuilt by setHalSourceFilesNameList.
     */
    private List<String> m_sCmsisSourceFileNameList;  
    /**
     * Replaced by each ProjectConfig's memory list in createTmpFile and prepareConfigData, so
     * after createTmpFile it holds the last configuration's list.
     */
    private List<String> memoriesList;  

    // MX generated files
    private List<String> m_sMxIncludePathNameList;
    /**
     * MX sources relative to the toolchain project; any file whose name contains "main" is moved
     * to the front.
     */
    private List<String> m_sMxSourceFilesNameList;  
    
    // External files
    private List<String> m_sExternalIncludePathList;
    /**
     * External sources relativized to the toolchain project path and quoted for some IDE indexes
     * when they contain spaces. Cleared on each setExternalLibFiles call that takes a group name.
     */
    private List<String> m_sExternalSourceFileNameList;
    
    // previously used files and defines
    private List<String> m_sPreviousSourceFiles;    
    private List<String> m_sPreviousIncludePaths;    
    /**
     * Previous C defines come back with every ":" turned into "=", the reverse of how
     * writeUsedFiles stores them.
     */
    private List<String> m_sPreviousCDefines;    
    /**
     * Filled by CalculateIncludeToRemove and then by the third-party removal pass. createTmpFile
     * drops entries still in the MX include list before handing the list to the template, and
     * resets it for static library projects.
     */
    private List<String> IncludePathsToRemove;
    private List<String> m_sPreviousADefines;  
    private List<String> m_sPreviousLDefines;
    
    /**
     * Source paths the IDE project should drop: previous files no longer used, an older startup
     * file for the Keil toolchain, and third-party files no longer listed.
     */
    private List<String> SourceFilesToRemove;
    /**
     * C defines to drop. prepareConfigData removes from this shared list the defines that a
     * configuration still uses.
     */
    private List<String> cDefineToRemove;
    private List<String> aDefineToRemove;
    private List<String> lDefineToRemove;
   
    private List<String> m_sPreviousTpFiles;  
    private List<String> m_sPreviousTpIncludePaths;  
        
    
    private List<String> m_sCdefinesList;	// defines applied in the IDE project descriptor
    private List<String> m_sAdefinesList;
    private List<String> m_sLdefinesList;
    
    /**
     * Middleware and third-party parent groups; getGroup(String) looks parents up here by name.
     */
    private List<Group> clGroupList;
    /**
     * Application groups. createTmpFile adds folder-based groups here and then merges entries that
     * have the same name.
     */
    private List<Group> applicationGroupList;
    
    /**
     * Third-party include paths with "/" turned into "\\", filled by prepareToolChainInclude and
     * merged into the HAL include list at the end of setThirdPartyFiles.
     */
    private List<String> m_sThirdPartyIncludePathList;
    
    /**
     * Groups of external libraries, passed to the template as externalGroups.
     */
    private List<Group> clExternalGroupList;
    
    /**
     * Set only by setExternalLinerExtraLib; when never set, the template's linkerExtraLibList is
     * null.
     */
    private List<String> clLinkerExtraLibList;    
 
    private ProjectSettings m_clProjectSettings;
    /**
     * Replaced in the constructor by a new generator built from the settings.
     */
    private ToolchainGenerator m_clToolchainGenerator;
      
    /**
     * Built by the no-argument prepareToolChainGroups from the HAL source list; null until that
     * method runs.
     */
    private Group m_clHalGroup;
    private Group m_clUtilitiesGroup;
    private List<Group> bspComponentGroupList;
    /**
     * Single BSP parent group shared by middleware, BSP component, board and MX board files. It is
     * added to bspComponentGroupList once and reset to null by startTmpFile.
     */
    private Group bspComponentGroup;
        
    /**
     * Collects pack utilities files; createTmpFile merges its files into m_clUtilitiesGroup.
     */
    private Group utilitiesGroup;
    
    /**
     * Toolchain location followed by "\\" and the project name.
     */
    private String m_sProjectNameAndPath;
    /**
     * Derived by updateCMSIS from m_sFWRelativePath and the library copy type.
     */
    private String CMSISPath;
    /**
     * First word of the target toolchain string, set by updateIDE; also the key of
     * startupFilesForIde.
     */
    private String  m_sIdeName; 
    private String  m_sIdeVersion = "0"; 
    /**
     * MCU family with "xx" appended by startTmpFile, e.g. "STM32F4" becomes "STM32F4xx". An empty
     * value makes getIcfFiles use no path prefix.
     */
    private String  m_sMcuFamily = "";
    /**
     * Output path of the scratch file, set by createTmpFile. removeTmpFile deletes the file at
     * this path, so it must run after createTmpFile.
     */
    private String  sTmpPathFileName;
    private String m_sProjectName;
    private String m_sProjectPath;
    /**
     * ParameterSetting section that holds this IDE's previous files and defines, chosen by
     * updateIDE. It stays "" for a toolchain that updateIDE does not match.
     */
    private String m_sIdeSectionName = ""; 
    /**
     * Relative path to the project root when libraries are copied. In reference mode it is a
     * relative or absolute path to the firmware, ending with a separator.
     */
    private String m_sRelativePathToProjectRoot = "";
    /**
     * Value held before the last setRelativePathToProjectRoot call.
     */
    private String m_sOldRelativePathToProjectRoot = "";
    /**
     * Prefix of third-party component paths; replaced by setThirdPartyFiles and
     * setRelativePathToProjectRoot.
     */
    private String m_sRelativePathToThirdParty = ".." ;
    /**
     * Prefix for firmware source paths, with m_sFWIncRelativePath as the prefix for include paths.
     * Both are set by getFWRelativePathToProjectRoot, and they differ only when generating under
     * root in reference mode.
     */
    private String m_sFWRelativePath = "";
    private String m_sFWIncRelativePath = "";
    // system file path
    private String m_sSystemFilePath = "";
    // startup file path
    private String m_sStartupFilePath = "";
    private String m_sTemplateFile =  devWorkspaceDir + templateName;
    
    /**
     * Maps an IDE name to the startup path last recorded by writeUsedFiles; CalculateFileToRemove
     * uses it to keep that startup file.
     */
    private Map<String,String>    startupFilesForIde =  new HashMap<String,String>();
    /**
     * Default MCU defines, loaded in createTmpFile after CalculateDefineToRemove has run. That
     * method therefore protects the defaults loaded by the previous createTmpFile call on this
     * object, and none on the first call.
     */
    private Vector <String> defaultMcuDefines = null;
    
    
    private boolean m_bTmpFileExist;
    // IDE index, used to choose when paths containing spaces are quoted
    private int m_iIdeIndex ;
    /**
     * Boot mode string for the template. prepareConfigData overwrites it with each configuration's
     * boot mode.
     */
    private String bootmode;
    ImportToolchain TC_info;
    
    /**
     * Maps a third-party name to a bundle name to a project folder. setThirdPartyFiles expects an
     * entry for every name it receives and for every bundle of that name.
     */
    private HashMap<String, Map<String,String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String,String>>();
    /**
     * Maps a third-party name to a category to the files of the current generation, without
     * duplicates; filled by keepThirdPartyFile.
     */
    private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
    // previous ThirdParty files, per IP name and per file category
    private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
     
    private Families F = new Families();
    /**
     * One entry per core configuration. More than one entry switches createTmpFile to
     * per-configuration data and grouping.
     */
    private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
    /**
     * Maps a configuration name to file paths, for the template's ConfigsAndFiles.
     */
    private HashMap<String, List<String>     > m_sConfigFiles = new HashMap<String, List<String>     >();
     
    // Constructor
    public ConfigFileManager (ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator) throws IOException, Exception
    {
        // Every list field is created here so later setters can append without null checks. The
        // Group fields and clLinkerExtraLibList stay null until something sets them.
        m_clProjectSettings = clProjectSettings; 
        m_clToolchainGenerator = clToolchainGenerator;
        
        m_sMxIncludePathNameList = new ArrayList<String>();
        m_sMxSourceFilesNameList = new ArrayList<String>();
        m_sCmsisSourceFileNameList= new ArrayList<String>();
        sTargetForderNameList= new ArrayList<String>();
        m_sHalIncludePathList = new ArrayList<String>();
        m_sHalSourceFilesNameList = new ArrayList<String>();
        m_sExternalSourceFileNameList= new ArrayList<String>();
        m_sExternalIncludePathList = new ArrayList<String>();
        memoriesList = new ArrayList<String>();
        m_sCdefinesList = new ArrayList<String> (); 
        m_sAdefinesList = new ArrayList<String> (); 
        m_sLdefinesList = new ArrayList<String> (); 
        clGroupList  = new ArrayList<Group>();
        applicationGroupList  = new ArrayList<Group>();
        clExternalGroupList = new  ArrayList<Group>();
        bspComponentGroupList  = new ArrayList<Group>();
        
        m_sPreviousSourceFiles = new ArrayList<String>();
        m_sPreviousIncludePaths= new ArrayList<String>();
        m_sPreviousCDefines= new ArrayList<String>(); 
        IncludePathsToRemove = new ArrayList<String> ();
        m_sPreviousADefines= new ArrayList<String>(); 
        m_sPreviousLDefines= new ArrayList<String>(); 
       
        SourceFilesToRemove = new ArrayList<String> ();
        IncludePathsToRemove = new ArrayList<String> ();
        cDefineToRemove = new ArrayList<String> ();
        aDefineToRemove = new ArrayList<String> ();
        lDefineToRemove = new ArrayList<String> ();     
        
        m_sThirdPartyIncludePathList = new ArrayList<String>();
        
        // The generator stored above is replaced by a new one built from the same settings.
        // getIcfFiles, the startup path in setHalSourceFilesNameList and the startup lookup in
        // createTmpFile all use this new instance.
        m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);    
        
        // The Convertor gives the device database path and is passed to
        // ProjectConfig.GetMemoryList.
        projectGenerator = new Convertor(); 
    }
  
  
    public void startTmpFile(ParameterSetting clParameterSetting)
    {
        // updateIDE must come first, because it sets the IDE index and the ParameterSetting
        // section that the read steps below use.
        updateIDE();
        
        updateProjectNameAndPath();
        
        // Both relative path steps must run before the file setters, which prefix paths with
        // m_sFWRelativePath and m_sFWIncRelativePath.
        setRelativePathToProjectRoot();
        getFWRelativePathToProjectRoot();
        
        // The previous files, defines and third-party files read here are what createTmpFile later
        // compares the current lists against.
        readPreviousUsedFiles(clParameterSetting);
        
        readPreviousUsedDefines(clParameterSetting);  
        
        readPreviousThirdPartyFiles(clParameterSetting);
         
        m_sMcuFamily = MxSystem.getMxMcu().getFamily();
        // For STM32MP1 the family comes from the first eight characters of the device id plus
        // "xx". Other families get "xx" appended, e.g. "STM32L4" becomes "STM32L4xx".
        if (m_sMcuFamily.contains("MP1")) 
        	m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0,8)+ "xx";
        else
        m_sMcuFamily = m_sMcuFamily + "xx";
       
        // Groups are reset so a repeated generation does not keep the groups of the last one.
        // m_clHalGroup and m_clUtilitiesGroup are rebuilt by prepareToolChainGroups instead.
        clGroupList.clear(); 
        applicationGroupList.clear(); 
        bspComponentGroupList.clear(); 
        clExternalGroupList.clear();
        bspComponentGroup  = null; 
    }
 
    public void setLibrariesFiles(List<String> sLibSourceFileNameList, List<String> sLibHeaderFolderNameList, boolean prepareGroup)
    {
         // Sources are always replaced. Include paths and the HAL, Utilities and middleware groups
         // are rebuilt only when prepareGroup is true.
         setHalSourceFilesNameList(sLibSourceFileNameList);      
         
         if (prepareGroup) {
        	 setHalIncludePath(sLibHeaderFolderNameList);     
             // Relies on the HAL source list set just above, since it groups those files.
             prepareToolChainGroups(); //create GROUPS for HAL       	 
         }
         
    }

     
    public void setThirdPartyFiles(Map<String, Map <String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles)
    {
          // The input goes third-party name, then vendor/bundle/class key, then file category,
          // then group, then file list.
          Map<String, Map<String, Map<String, List<String>>>> componentByVendorBundle = null;
          Map <String, Map<String, List<String>>> componentByCategory = null;
          Map <String, List<String>> componentByGroup = null;
          Map<String,List<String>> docFiles=new HashMap<String,List<String>>();
          Map<String,String> folderByBundle; 
          Map<String,String> groupNames; 
          List<String> includePath=new ArrayList<String>();
          String folder="";
          String bundle="";
          String sRepositoryFolder = "";
         
          boolean isLibraryCopyReference = false;
          boolean isDefaultFwLocation = true;
          boolean useFolder = true;
          
          // Third-party include paths and kept files from an earlier call are dropped before the
          // new ones are built.
          m_sThirdPartyIncludePathList.clear() ;
          m_sListOfThirdPartyFiles.clear();
          
          // Set third party components settings (folders)
          if (isRelativePathShouldBeUsed())
          {
            // We are using the same repository for Third-party and the project
            m_sRelativePathToProjectRoot = getRelativePath();
            // With copied libraries, third-party paths use the same "../" prefix as the project
            // sources.
            m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
          }
          else 
          {
            // 3rd party files will be copied into specific repository under each component name
            // let's calculate this path relative to the current folder
            isLibraryCopyReference = true;
            // In reference mode the group builders below do not prefix files with the component
            // folder.
            useFolder = false;
            
            if (!m_clProjectSettings.isDefaultFWLocation())
            {
              isDefaultFwLocation = false;
              // For a custom firmware location the prefix is the relative path from
              // computeRelativePath, which may be "".
              sRepositoryFolder = computeRelativePath();
            }
            else
            {
              sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + '/'; 
            }
            
            // Separators are normalized to fileSeparator and doubled ones are collapsed.
            sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
            if ( (m_clProjectSettings.getPackRepositoryFolder().startsWith("//")) && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) )
            {
              // Specific win case is supposed to deal with Windows Universal Naming Convention (UNC) path like //myhost
              // for which we need a prefix of three file separators
              sRepositoryFolder = fileSeparator + sRepositoryFolder;
            }
            
            m_sRelativePathToThirdParty = sRepositoryFolder;
            
          }
                    
          // Pre-process third-party files
          Set<String> sThirdPartyNames = sThirdPartyFiles.keySet();
          // Maps each third-party name to the middleware name of its IP; that name is used as the
          // generic group name.
          groupNames = sortedByOutPutName(sThirdPartyNames,".");
          for (String name : sThirdPartyNames)
          {
            // Set current third-party name
            folderByBundle = m_sThirdPartyProjectFolders.get(name);
            componentByVendorBundle = sThirdPartyFiles.get(name);
            Set<String> keyVendorBundle = componentByVendorBundle.keySet();
            for(String vendorBundle : keyVendorBundle)
            {
              docFiles = new HashMap<String,List<String>>();
              // BSP, board and utilities components, checked below, never take the component
              // folder in their include paths.
              boolean useBspFolder = useFolder;
              
              // Set current vendor + bundle name
              bundle = getCmsisPackBundle(vendorBundle);
              // folderByBundle must contain the bundle. A missing name or bundle leaves the map or
              // folder null, and the include step below then throws.
              folder = folderByBundle.get(bundle);
              
              componentByCategory = componentByVendorBundle.get(vendorBundle);
              // Include paths of this component: its include-path entries plus the directory of
              // each of its headers.
              includePath = getIncludePath(componentByCategory);
              
              if ( ((isBspComponent(vendorBundle)) || ((isBoardComponent(vendorBundle))) || (isUtilitiesComponent(vendorBundle))))
              {            	  
                useBspFolder = false;
              }
             
              // Adds the component's include paths to m_sThirdPartyIncludePathList.
              prepareToolChainInclude(m_sRelativePathToThirdParty,folder,includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);  
              
              
              String groupName = groupNames.get(name);
              // Group name separators are normalized the same way as the repository folder.
              groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
              // Files of the applicative categories merged by group, with "/" turned into "\\".
              componentByGroup = sortedFilesByGroup(componentByCategory);                
              // Routing order is BSP components, then boards, then utilities; anything else goes
              // into a generic group under groupName.
              if (isBspComponent(vendorBundle))
              {
                // this is BSP component
                prepareToolChainGroupsForBspComponent(m_sRelativePathToThirdParty,folder,componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
              }
              else
              {
                if (isBoardComponent(vendorBundle))
                {
                  // this is BSP board component
                  String boardName=getCmsisPackBundle(vendorBundle);
                  prepareToolChainGroupsForBspBoard(m_sRelativePathToThirdParty,folder,boardName,componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
                }
                else
                {
                	if (isUtilitiesComponent(vendorBundle))
                  {
                   
                      // this is Utilities component  BSP
                        getCmsisPackBundle(vendorBundle);
                        prepareToolChainGroupsForUtilities(m_sRelativePathToThirdParty,folder,componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
                    }
                    else 
                      // This is some other component that we get at least in the same vendor folder
                      prepareToolChainGroups(m_sRelativePathToThirdParty,clGroupList, folder, groupName, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);     
                 }
              }
              
              // Documentation files also get a group when the component has any.
              if (componentByCategory.containsKey(Key_DocFileCte))
                docFiles=componentByCategory.get(Key_DocFileCte);
              
              if((docFiles!=null)&&(!docFiles.isEmpty()))
              {
                String projectPath = m_clProjectSettings.getProjectPath();
                prepareToolChainGroupsForDoc(m_sRelativePathToThirdParty,clGroupList, projectPath,folder,groupName,docFiles, isLibraryCopyReference, isDefaultFwLocation, useFolder);
              }
                            
              // Remembers this component's files so the next generation can drop the ones that are
              // no longer used.
              keepThirdPartyFile(name,componentByCategory);
              
            }
          }
          
          // Complete toolchain includes
          for (String thirdPartyIncludePath : m_sThirdPartyIncludePathList)
          {
            // Merged into the HAL include list, skipping paths that are already present.
            if(!m_sHalIncludePathList.contains(thirdPartyIncludePath))
              m_sHalIncludePathList.add(thirdPartyIncludePath);
          } 
    }
  
  
  public String getFwRelativePath()
  {
    return m_sFWRelativePath;
  }
  
  public String getFwIncRelativePath()
  {
    return m_sFWIncRelativePath;
  }
 
private String computeRelativePath()
{   
  // Returns a relative path from the toolchain project to the custom firmware package only when
  // the project lies inside the package and the relative form is shorter than the absolute one
  // with more than two names; otherwise it returns "". Example: package "C:\work\firmware" and
  // project "C:\work\firmware\a\prj\EWARM" give "..\..\..", which has three names and 8 characters
  // against 16.
  String relativePathToProjectRoot = "";
  String sProjectPath = "";
  
  sProjectPath = getToolChainProjectPath().replace("/", fileSeparator); // project path should be based on toolchain

  Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
  Path clPathBase     = Paths.get(sProjectPath);
  
  // Paths with different roots, such as different drives, cannot be relativized and give "".
  if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
  {
      Path clPathRelative = clPathBase.relativize(clPathAbsolute);
      if ((clPathBase.startsWith(clPathAbsolute))&&
          (clPathRelative.toString().length() < clPathAbsolute.toString().length()) && 
          (clPathRelative.getNameCount() > 2))
      {
          relativePathToProjectRoot = clPathRelative.toString();
      }
  }
    
  return relativePathToProjectRoot;
  
 }
    
               
    public void setThirdPartyFolder(HashMap<String, Map<String,String>>thirdPartyProjectFolders)
    {
    	// Keeps the caller's map object, so later changes made by the caller are seen here.
    	m_sThirdPartyProjectFolders=thirdPartyProjectFolders;
    }
    
    
    
    
 
    public void setMxSourceFiles(List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList)
    {
        // Both lists are replaced, not appended to.
        setMxSourceFilesNameList(sMxSourceFileNameList);
        setMxIncludePath(sMxHeaderFolderNameList);

    }
    
    
    public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList)
    {
        // Both external lists are rebuilt from the arguments, relative to the toolchain project
        // path.
        setExternalSourceFilesNameList(sExternalSourceFileNameList);
        setExternalIncludePathList(sExternalHeaderFolderNameList);

        
        // A group is built only for a non-empty group name and a non-empty source list; include
        // paths are merged either way.
        if (!sGroupName.isEmpty() && (null != sExternalSourceFileNameList) && !sExternalSourceFileNameList.isEmpty() )
        {
          // The first "/" segment names the parent group and the remaining segments form a
          // subgroup path. For example, "Ext/libA/src" gives parent "Ext" with subgroup path
          // "libA/src", while a name without "/" puts the files straight into the parent.
          String [] externalGroups = sGroupName.split("/");
          String subGrpName = "";
          
          for (int i =1; i < externalGroups.length; i++)
          {
              if (!subGrpName.isEmpty())
              {
                  subGrpName += "/" + externalGroups[i];
              }
              else
              {
                  subGrpName = externalGroups[i];
              }
          }
          Group parentGroup = new Group(externalGroups[0], new ArrayList<>(), false);
          if (externalGroups.length > 1)
          {
              parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
          }
          else
          {
              parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
          }
          clExternalGroupList.add(parentGroup);
          // External sources join the HAL source list only here. As a result, writeUsedFiles also
          // saves them and CalculateFileToRemove keeps them.
          m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);

        }

        if (null != m_sExternalIncludePathList)
        {
              // Include paths are appended without a duplicate check, so repeated calls add them
              // again.
              m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
        }
        
        
    }
    
    public void setExternalGroups(Group clGroup)
    {
        clGroup.getName();
        
        // The group is appended as given, with no check against groups already listed.
        clExternalGroupList.add(clGroup);

    }
    
    public void setExternalLibFiles(List<Group> groups)
    {
        if (!groups.isEmpty())
        {
            clExternalGroupList.addAll(groups);
        }

        // The external lists hold what the last setExternalLibFiles call with a group name built,
        // or are empty. They are appended here even when groups is empty.
        m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
        m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
    }


  public void setDefines(List<String> sDefinesList)
  {

    // Defines are appended, so callers clear the list with clearCDefines before a fresh set. A
    // null list adds only the computed defines below.
    if (sDefinesList != null) {
      for (String sDefine : sDefinesList)
      {
        m_sCdefinesList.add(sDefine);
      }
    }

    if (CodeGenerator.isLLUsed()){
      m_sCdefinesList.add("USE_FULL_LL_DRIVER");
    }

    // USE_FULL_ASSERT=1U is added only for LL-only projects with full assert on.
    // CalculateDefineToRemove drops it for HAL-only projects without full assert.
    if (m_clProjectSettings.isHalFullAssert()) {  
       
      if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed()) {  
         m_sCdefinesList.add("USE_FULL_ASSERT=1U");
      }
    }


    if (MxSystem.getMxMcu().getFamily().equals("STM32MP1")){  
      m_sCdefinesList.add("CORE_CM4");
    }

    // Clock and cache defines are taken from the RCC parameters only when LL is used without HAL;
    // a missing RCC service adds none.
    if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed()) {
     Mcu mcu = MxSystem.getMxMcu();
      RCCService rccService = mcu.getRCCService();

      if (rccService != null) {	     

        String hseCurrentValue = "";
        String hse_TimeoutCurrentValue = "";
        String lseCurrentValue = "";
        String lse_TimeoutCurrentValue = "";
        String lsiCurrentValue = "";
        String hsiCurrentValue = "";
        String msiCurrentValue = "";
        String sai1CurrentValue = "" ;
        String sai2CurrentValue = "" ;
        String externalClockValue = "" ;


        // Values are parsed as doubles and truncated through BigDecimal, so "8000000.0" gives
        // HSE_VALUE=8000000. A value that is not a number throws NumberFormatException out of
        // setDefines.
        String hseval = rccService.getParameterValue("HSE_VALUE", null);
        if(hseval != null)
        {
          double currentVDoubleValue  = Double.parseDouble(hseval);
          hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
          m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
        }

        String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
        if(hse_TimeoutVal != null)
        {
          // Timeouts are truncated to long. A value that is not a number, such as a symbolic name,
          // is passed on unchanged.
          try { double currentVDoubleValue  = Double.parseDouble(hse_TimeoutVal);
          hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
          }
          catch (NumberFormatException ex)
          {
            hse_TimeoutCurrentValue = hse_TimeoutVal ;
          }
          m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
        }

        String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
        if(lse_TimeoutVal != null)
        {
          try { double currentVDoubleValue  = Double.parseDouble(lse_TimeoutVal);
          lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
          }
          catch (NumberFormatException ex)
          {
            lse_TimeoutCurrentValue = lse_TimeoutVal ;
          }

          m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
        }

        String lseval = rccService.getParameterValue("LSE_VALUE", null);
        if(lseval != null)
        {
          double currentVDoubleValueLSE  = Double.parseDouble(lseval);
          lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
          m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue );
        }


        String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
        if(externalClockVal != null)
        {
          double currentexternalClockValue = Double.parseDouble(externalClockVal);
          externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);     	
        }

        String msiValue = rccService.getParameterValue("MSI_VALUE", null);
        if (msiValue != null) {
          double currentMsiDoubleValue = Double.parseDouble(msiValue);
          msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();

          m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);     	
        }

        String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
        if(sai1Value != null)
        {
          double currentSai1DoubleValue = Double.parseDouble(sai1Value);
          sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);     	
        }

        String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
        if(sai2Value != null)
        {
          double currentSai2DoubleValue = Double.parseDouble(sai2Value);
          sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();

          m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);     	
        }

        String hsival = rccService.getParameterValue("HSI_VALUE", null);
        if(hsival != null)
        {
          m_sCdefinesList.add("HSI_VALUE=" +
          new Integer(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString());
        }
        String lsival = rccService.getParameterValue("LSI_VALUE", null);
        if(lsival != null)
        { 
          m_sCdefinesList.add("LSI_VALUE=" +
          new Integer(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString());     	
        }

        // VDD is scaled by 1000 and truncated, so "3.0" gives VDD_VALUE=3000. A value that does
        // not parse is skipped and adds no define.
        String vddval = rccService.getParameterValue("VDD_VALUE", null);
        if(vddval != null)
        { 
          try{
          double currentVDDValue = Double.parseDouble(vddval) * 1000;
          m_sCdefinesList.add("VDD_VALUE=" +
          new Integer(BigDecimal.valueOf(currentVDDValue).intValue()).toString());     	
          }
          catch (NumberFormatException ex){}
        }

        // When RCC has no PREFETCH_ENABLE, the CORTEX_M7 IP's value is used as it stands, without
        // numeric conversion. ART_ACCLERATOR_ENABLE below follows the same rule.
        String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
        if(prefetchVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString();     	
        m_sCdefinesList.add("PREFETCH_ENABLE=" + str);
        }
        else
        {
          IP cortex = mcu.getIP("CORTEX_M7");
          if (cortex != null) {
            prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
            if(prefetchVal != null)
            {
              m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);	
            }
          }

        }
        String instCahceVal =  rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
        if(instCahceVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString();     	
        m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" + str);
        }


        String dataCahceVal =  rccService.getParameterValue("DATA_CACHE_ENABLE", null);
        if(dataCahceVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString();     	
        m_sCdefinesList.add("DATA_CACHE_ENABLE=" + str);
        }
        String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
        if(artVal != null)
        { String str = new Integer(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString();     	
        m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + str);
        }
        else
        {
          IP cortex = mcu.getIP("CORTEX_M7");
          if (cortex != null) {
            artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
            if(artVal != null)
            {
              m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);	
            }
          }
        }
      }
    }
   
    // quoting of the config file name depends on the target IDE
    if (isMbedTLSUsed()) {
      // IDEIndex_KeilCte takes angle brackets, IDEIndex_TrueStudioCte single-quoted double quotes,
      // IDEIndex_MakefileCte escaped quotes, and every other index plain double quotes.
      // CalculateDefineToRemove and prepareConfigData match only the angle-bracket and plain
      // forms.
      if (m_iIdeIndex == IDEIndex_KeilCte)
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"); }                                      
      else if (m_iIdeIndex == IDEIndex_TrueStudioCte) 
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'"); }
      else if (m_iIdeIndex == IDEIndex_MakefileCte) 
      { m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\""); }
      else {
        m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
      }
    }
  
    MxSystem.getMxMcu().getFamily();
    
    // __weak and __packed are mapped to __attribute__ forms for the TrueStudio, SW4STM32 and Ride
    // indexes.
    if  (m_iIdeIndex == IDEIndex_TrueStudioCte || m_iIdeIndex == IDEIndex_SW4STM32Cte || m_iIdeIndex == IDEIndex_RideCte )
    {
      if (OSValidator.isWindows())
      {
        m_sCdefinesList.add("__weak=__attribute__((weak))");
        m_sCdefinesList.add("__packed=__attribute__((__packed__))");
      }
      else
      {
        // outside Windows the attribute values are quoted
        m_sCdefinesList.add("__weak=\"__attribute__((weak))\"");
        m_sCdefinesList.add("__packed=\"__attribute__((__packed__))\"");
      }
    }

  }


  public void  setADefines(List<String> sDefinesList)
  {

    // Appended like the C defines; a null list adds nothing.
    if (sDefinesList != null) {      
      for (String sDefine : sDefinesList)
      {
        m_sAdefinesList.add(sDefine);
      }
    }

  }

  public void setLDefines(List<String> sDefinesList)
  {
    if (sDefinesList != null) {     
      for (String sDefine : sDefinesList)
      {
        m_sLdefinesList.add(sDefine);
      }
    }
  }

  public void clearCDefines()
  {
    // Needed before setDefines when regenerating, since setDefines only appends.
    m_sCdefinesList.clear();
  }

  public void clearADefines()
  {
    m_sAdefinesList.clear();
  }

  public void clearLDefines()
  {
    m_sLdefinesList.clear();
  }

   /**
    * Method that create tmp file (mx.scratch) from the fileConfig.ftl template
    *
    * @param boolean update
    * @exception XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException
    * @return void.
    */
	  public void createTmpFile(boolean update) throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		CodeGenerator.getConfigs();
		String sDeviceDataBase = projectGenerator.getDeviceDataBase();
		String sMcu = MxSystem.getMxMcu().getName();
		// In IDE mode, unless it is IDE-agnostic, the scratch file goes into the folder above the
		// project IDE path; e.g. "/ws/prj" gives "/ws/" + tmpFileName. A path with no separator
		// makes substring throw. In other modes the file goes into the project path.
		if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
			String pathIDE = m_clProjectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
			int index = pathIDE.lastIndexOf(fileSeparator);
			String IDEworkspace = pathIDE.substring(0, index);
			sTmpPathFileName = IDEworkspace + fileSeparator + tmpFileName;
		} else
			sTmpPathFileName = m_clProjectSettings.getProjectPath() + fileSeparator + tmpFileName;

		// CMSISPath and the three remove lists are computed before anything else is added. The
		// defines built from each configuration's variables and the default MCU defines, both
		// appended further down, are not yet in m_sCdefinesList when CalculateDefineToRemove
		// compares against it.
		updateCMSIS();
		CalculateFileToRemove();
		CalculateIncludeToRemove();
		CalculateDefineToRemove();
		// FreeMarker loads templateName from devWorkspaceDir and wraps the root map with
		// DefaultObjectWrapper.
		Configuration clConfiguration = new Configuration();
		try {
			/* Set template directory */
			clConfiguration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));

			/* Set wrapper */
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper());

			/* Get template */
			Template clTemplate = clConfiguration.getTemplate(templateName);

			/* Create data model */
			Map<String, Object> clRootMap = new HashMap<String, Object>();
			Map<String, Object> configsMap = new HashMap<String, Object>();

			/* Fill data model */

			clRootMap.put("FileVersion", FileVersion);
			// The startup lookup uses the SW4STM32 toolchain entry of the device database and
			// keeps the first result. On failure the vector stays empty and startup keeps its
			// earlier value.
			Vector<String> startups = new Vector<>();

			try {
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "SW4STM32", m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			if (startups.size() > 0) {
				startup = startups.get(0);

				/* Replace separators by fileSeparator */
				if (startup != null) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					// Prefixes the startup entry with the two Updater plugin results, CMSISPath
					// and separators, then collapses doubled backslashes.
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
				// fpu stays "" when the device lookup fails.
				fpu = F.getFPU(sMcu, sDeviceDataBase);
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			clRootMap.put("fpu", fpu);

			// Flags are passed to the template as the strings "true" and "false".
			if (CodeGenerator.isHALUsed())
				clRootMap.put("isHALUsed", "true");
			else
				clRootMap.put("isHALUsed", "false");
			if (CodeGenerator.isLLUsed())
				clRootMap.put("isLLUsed", "true");
			else
				clRootMap.put("isLLUsed", "false");

			// The DEBUG IP replaces SYS when the MCU has one. DebugMode is set from its JTAG or
			// SWD condition, and only when one of the two IPs exists.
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

			// For a dual-core STM32H7, each core's FreeRTOS gets its own flag. ipFreeRTOS ends as
			// FREERTOS_M7, so usedfreeRTOS below follows that instance.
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
            if ((ipResMng != null) && (ipResMng.isUsed())) {
                 clRootMap.put("ResMgr_Utility", "true");
            }
            
            /* Open Amp */
            IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
            if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
                 clRootMap.put("Open_Amp", "true");
            }

			// Toolversion is "8" for IDEName_IARV8Cte, otherwise "7" for the dies DIE450 to
			// DIE452, otherwise "0". A toolchain containing IDEName_Keilv4Cte, IDEMdkArm_4_73Cte
			// or IDEName_Keilv5Cte then overrides it with "4" or "5".
			String sToolchain = m_clProjectSettings.getTargetToolchain();
			String sMcuDie = MxSystem.getMxMcu().getDie();
			log.info("The Die is : " + sMcuDie);
			if (sToolchain.contains(IDEName_IARV8Cte))
				clRootMap.put("Toolversion", "8");
			else if (sMcuDie.contains("DIE450") || sMcuDie.contains("DIE451") || sMcuDie.contains("DIE452"))
				clRootMap.put("Toolversion", "7");
			else
				clRootMap.put("Toolversion", "0");

			if (sToolchain.contains(IDEName_Keilv4Cte) || sToolchain.contains(IDEMdkArm_4_73Cte))
				clRootMap.put("Toolversion", "4");
			if (sToolchain.contains(IDEName_Keilv5Cte))
				clRootMap.put("Toolversion", "5");

			// On multi-core MCUs, each core gets the names of the middlewares whose instances that
			// core uses, plus the root folder of each such middleware.
			Map<String, List<String>> usedMiddlewarePerCore = new HashMap<>();
			Map<String, String> usedMiddlewareRootFolder = new HashMap<>();
			List<String> mwUsed = new ArrayList<String>();
			List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();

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
			// boardName is the loaded board's name, or Default_BoardName_Cte when a name is set
			// but no board is loaded. With no name, the key is absent.
			if (sBoardName != null && !sBoardName.isEmpty()) {
				if (MxSystem.getMxBoard().isBoardLoaded())
					clRootMap.put("boardName", sBoardName);
				else
					clRootMap.put("boardName", Default_BoardName_Cte);
			}

			// The value is "2" when CORTEX_M7 exists and uses the TCM flash interface, "0" when
			// there is no CORTEX_M7 on an update, and "1" otherwise.
			String icfLoc_ = "";
			IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
			if (cortexM7 != null && cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed"))
				icfLoc_ = "2";
			else if (cortexM7 == null && update)
				icfLoc_ = "0";
			else
				icfLoc_ = "1";

			// On update, an unchanged value is sent as "" so the template leaves it alone; e.g.
			// stored "1" and computed "1" give "". A changed value, and any value on first
			// generation, is stored in the settings.
			if (update) {
				if (m_clProjectSettings.getIcfLoc().equals(icfLoc_))
					icfLoc_ = "";
				else
					m_clProjectSettings.setIcfLoc(icfLoc_);
			} else {
				m_clProjectSettings.setIcfLoc(icfLoc_);
			}

			clRootMap.put("icfloc", icfLoc_);

			// For the IDEName_KeilCte and IDEName_IARCte toolchains, cpuclock is the AHB bus
			// frequency divided by 1E06, e.g. 168000000 gives 168.0. STM32H7 uses AHB12 instead.
			if (sToolchain.contains(IDEName_KeilCte) || sToolchain.contains(IDEName_IARCte)) {
				double cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB") / 1E06;
				if (MxSystem.getMxMcu().getFamily().equals("STM32H7"))
					cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12") / 1E06;
				clRootMap.put("cpuclock", cpuClock);
			}
			// Multi-core MCUs other than STM32MP1 are flagged as multi-configuration projects.
			if (MxSystem.getMxMcu().getCores().size() > 1 && !MxSystem.getMxMcu().getFamily().equals("STM32MP1")) {
				clRootMap.put("multiConfigurationProject", "true");
				bootmode = "FALSH";
				if (CodeGenerator.getBootMode().equals("boot0"))
					bootmode = "FALSH";
				clRootMap.put("bootmode", bootmode);
			}
			// With more than one configuration, each one gets its own data map keyed by its name
			// with "ARM Cortex-" replaced by "Config", e.g. "ARM Cortex-M7" gives "ConfigM7".
			// These calls also trim cDefineToRemove before it is put into the root map below.
			if (projectConfigs != null && projectConfigs.size() > 1) {
				for (ProjectConfig prjConfig : projectConfigs) {
					configsMap.put(prjConfig.getConfigName().replace("ARM Cortex-", "Config"), prepareConfigData(prjConfig));
				}
			} else {
				clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			}

			/**
			 * This part is for adding external configuration files
			 **/
			if (projectConfigs != null && projectConfigs.size() == 1) {
				// With exactly one configuration, its external headers, defines and sources join
				// the MX lists without groups. They are added after the remove lists were
				// computed, and the filters below keep still-listed sources and includes out of
				// those lists.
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

			// Dual-core projects get the bare relative path; others add the core folder, e.g.
			// "../" and "Core" give "../Core/" with the platform separator.
			if (CodeGenerator.isMCUDualCore()) {
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			} else
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator) + m_clProjectSettings.getM_sCoreFolder() + fileSeparator);

			// Every string the template writes is passed through xmlEscapeText.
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

			// Static library projects add the project "Inc" folder and the HAL Inc and Inc/Legacy
			// folders, taken from the repository in reference mode or as relative paths otherwise.
			// They remove no include paths.
			if (CodeGenerator.isStaticLibrary()) {

				clRootMap.put("staticLibraryProject", "true");
				m_sHalIncludePathList.add("Inc");
				if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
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

				IncludePathsToRemove = new ArrayList<String>();
			}

			clRootMap.put("ProjectPath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
			clRootMap.put("halIncludePaths", makeInputsXmlCompliant(m_sHalIncludePathList));
			// Sources and includes that are still in the MX lists are kept out of the remove
			// lists.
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

			// An empty optimization value means the default optimization is used.
			if (m_clProjectSettings.getCompilerOptimization() == m_clProjectSettings.getDefaultCompilerOptimization()) 
				clRootMap.put("optimization", "");
			else
				clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());

			// Any TouchGFX stack condition makes a C++ project. Otherwise IDE mode takes the code
			// generator's source nature, and every other mode gets a C project.
			if (!MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK") && !MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M4")
					&& !MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK_M7")) {
				if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode())
					clRootMap.put("ProjectNature", CodeGenerator.getSourceNature());
				else
					clRootMap.put("ProjectNature", CProject);
			} else clRootMap.put("ProjectNature", CppProject);

			// Under-root generation passes the folder layout. With a core folder, inc is that
			// folder and src is "Common" on dual core or "Core" otherwise. Without a core folder,
			// they are plain "Inc" and "Src".
			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				clRootMap.put("underRoot", "true");
				if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte)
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

				// When several graphics conditions hold, the last check wins.
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_Touch_GFX_STACK"))
					clRootMap.put("GFXSource", "TouchGFX");
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK"))
					clRootMap.put("GFXSource", "STemWin");
				if (MxSystem.getMxMcu().getParser().checkCondition("USE_Embedded_Wizard_STACK"))
					clRootMap.put("GFXSource", "ST-EmbeddedWizard");

				List<String> MiddlewareList = new ArrayList<>();
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
					for (Middleware clMiddleware : usedMiddelwares) {
						// Third-party packs, unused middlewares and FreeRTOS (any case) are left out
						// of MiddlewareList.
						if (!(clMiddleware instanceof ThirdPartySw) && clMiddleware.isUsed() && !clMiddleware.getName().toUpperCase().equals("FREERTOS")) {

							String mwName = clMiddleware.getName();
							MiddlewareList.add(mwName);
						}
					}
				}
				clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));

				// Third-party packs in use are listed by middleware name, each followed by the
				// board name when the pack has BSP common driver input.
				List<String> thirdPartySourceEntries = new ArrayList<>();
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
					for (Middleware clMiddleware : usedMiddelwares) {
						if (clMiddleware instanceof ThirdPartySw) {
							String thirdPartyName = ((ThirdPartySw) clMiddleware).getMwName();
							thirdPartySourceEntries.add(thirdPartyName);
							if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty())
								thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
						}
					}
				}
				clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));

				clRootMap.put("HALDriver", "Drivers");

			} else
				clRootMap.put("underRoot", "false");

			// Empty heap and stack sizes fall back to "0x200" and "0x400".
			if (!m_clProjectSettings.getHeapSize().isEmpty())
				clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
			else
				clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));
			if (!m_clProjectSettings.getStackSize().isEmpty())
				clRootMap.put("StackSize", makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
			else
				clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));

			// HAL_Driver is the firmware folder built from the Updater plugin in IDE mode, and the
			// settings' absolute HAL driver path otherwise.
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

			// Each MX source path must have at least two "/" segments after "../" is stripped,
			// since fileNames[1] is read.
			for (String srcFile : m_sMxSourceFilesNameList) {
				srcFile = srcFile.replaceAll("\\\\", "/");
				String[] fileNames = srcFile.replace("../", "").split("/");
				boolean advancedModeCase2 = ((!"Core".equals(fileNames[1])) && (!"Src".equals(fileNames[1])));

				// With several configurations, sources under a second-level Core or Src folder are
				// grouped by their folder. For example, "../CM7/Core/Src/main.c" becomes the key
				// CM7, Core, Src joined with fileSeparator.
				if (projectConfigs.size() > 1 && ("Core".equals(fileNames[1]) || "Src".equals(fileNames[1]))) {
					String grp = fileNames[0];
					int index = 1;
					if (advancedModeCase2) {
						grp = fileNames[1];
						index = 2;
					}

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
				// With one config, sources other than .cpp outside a top-level Core or Src folder and
				// outside any BSP folder are grouped by their folder path. For example,
				// "Middlewares/Third_Party/FatFs/src/ff.c" goes under the key Middlewares,
				// Third_Party, FatFs, src.
				boolean advancedModeCase1 = projectConfigs.size() == 1 && (!"Core".equals(fileNames[0])) && (!"Src".equals(fileNames[0])) && (!(srcFile.matches(".*/BSP/.*")))
						&& !(srcFile.endsWith(".cpp"));

				// With several configurations, sources outside the second-level Core or Src folder
				// get a key made of the first two segments plus the rest of the folder, e.g.
				// "CM4/Middlewares/X/a.c" gives CM4, Middlewares, X.
				boolean advancedModeCase2 = projectConfigs.size() > 1 && (!"Core".equals(fileNames[1])) && (!"Src".equals(fileNames[1])) && (!(srcFile.matches(".*/BSP/.*")))
						&& !(srcFile.endsWith(".cpp"));

				if (advancedModeCase1 || advancedModeCase2) {
					String grp = fileNames[0];
					int index = 1;
					if (advancedModeCase2) {
						grp = fileNames[0] + fileSeparator + fileNames[1];
						index = 2;
					}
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

			// Each key becomes one application group holding its files.
			if (!appGroups.isEmpty()) {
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
				// The first group with a given name stays in its place and takes the subgroups of
				// later groups with that name; the later groups are dropped.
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

			// Any MX source whose path contains "BSP" goes into the shared BSP group, under a
			// subgroup named after the board's BSP folder that is created or extended.
			List<String> boardFiles = new ArrayList<>();
			String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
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

			// atLeastOneCmsisPackIsUsed follows the third-party files kept by setThirdPartyFiles.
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
			// m_clUtilitiesGroup stays null when no HAL groups were prepared and utilitiesGroup
			// has no files.
			if (m_clUtilitiesGroup != null && !m_clUtilitiesGroup.getSourceFilesNameList().isEmpty())
				clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);

			clRootMap.put("family", m_sMcuFamily);

			// Each configuration's variables become "NAME=VALUE", or "NAME" when the value is
			// empty, and are appended together with its plain defines. m_sCdefinesList is never
			// cleared here, so a second createTmpFile call without clearCDefines appends them
			// again.
			for (ProjectConfig prjConfig : projectConfigs) {
				memoriesList = prjConfig.GetMemoryList(m_clProjectSettings, projectGenerator);
				UC_cpucore = prjConfig.getConfigName();

				List<String> defines = new ArrayList<>();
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

			// The MCU's default defines are appended after the config defines. A failure while
			// reading them is logged as a warning, and the list keeps whatever was added before it.
			try {
				defaultMcuDefines = F.getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
				for (int i = 0; i < defaultMcuDefines.size(); i++) {
					m_sCdefinesList.add(defaultMcuDefines.get(i));
				}
			} catch (ParserConfigurationException ex) {
				log.warn("No default defines for " + sMcuName + ": " + ex);
			} catch (URISyntaxException ex) {
				log.warn("No default defines for " + sMcuName + ": " + ex);
			} catch (Exception ex) {
				log.warn("No default defines for " + sMcuName + ": " + ex);
			}

			/* Fill data model */
			clRootMap.put("cpucore", UC_cpucore);
			clRootMap.put("memoriesList", memoriesList);
			clRootMap.put("CdefinesList", makeInputsXmlCompliant(m_sCdefinesList));
			clRootMap.put("AdefinesList", makeInputsXmlCompliant(m_sAdefinesList));
			clRootMap.put("LdefinesList", makeInputsXmlCompliant(m_sLdefinesList));

			/* Create file */
			File clOutputFile = new File(sTmpPathFileName);
			// try-with-resources closes the writer before deleteEmptyLine reads the file back.
			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				/* Process template, then close the file */
				clTemplate.process(clRootMap, clFileWriter);
			}
			if (clOutputFile.isFile()) {

				deleteEmptyLine(clOutputFile); /* delete the empty lines */
			}
		} catch (IOException e) {
			// I/O and template errors are printed, not thrown, so the caller cannot tell that the
			// file is missing or partial.
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}
	}

    /**
     * Collects inputs (files and directories) and defines from user inputs and code generation
     * into the data map used to write the configuration file.
     * 
     * @param config  configuration of the core being generated
     *
     * */
	private Map<String, Object> prepareConfigData(ProjectConfig config)
			throws XPathExpressionException, IOException {
		// Fills a separate map for each configuration. "Configuration" is the project name plus
		// the configuration name with "ARM Cortex-" replaced by "_", so "prj" and "ARM Cortex-M4"
		// give "prj_M4".
		Map<String, Object> clRootMap = new HashMap<>();
		clRootMap.put("Configuration", makeInputsXmlCompliant(
				m_clProjectSettings.getProjectName() + config.getConfigName().replace("ARM Cortex-", "_")));
		clRootMap.put("mxSourceFilesNameList",
				makeInputsXmlCompliant(config.getMxSourceFileNameList()));
		/* MX source and include dir*/
		String prjRootFolder = "";
		// On dual-core MCUs, MX folders sit under a per-core folder; "ARM Cortex-M4" gives "CM4".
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
		String prjCoreFolder = config.getConfigName().replace("ARM Cortex-", "C");

		// Both branches set the same inc, src and common values; only AdvancedStructure differs.
		if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
			clRootMap.put("AdvancedStructure", true);
			clRootMap.put("inc",prjCoreFolder);
			clRootMap.put("src", prjCoreFolder);
			clRootMap.put("common", "Common");
		} else {
			clRootMap.put("AdvancedStructure", false);
			clRootMap.put("inc",prjCoreFolder);
			clRootMap.put("src", prjCoreFolder);
			clRootMap.put("common", "Common");
		}

		// CMSIS source files
		clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
		HashSet<String> includes = new HashSet<>();
		includes.addAll(m_sHalIncludePathList);
		// get include paths
	    clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(config.getM_sMxIncludePathNameList()));
	    clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
		// Include and HAL paths come from the configuration, while the CMSIS data and the remove
		// lists are shared.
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
			if ((var.getValue() != null) && (!var.getValue().isEmpty()))
				defines.add(var.getName() + "=" + var.getValue());
			else
				defines.add(var.getName());
		}
		// defines that are still used must not be removed
		defines.addAll(config.getM_sCdefinesList());
		// A copy is iterated because matches are removed from cDefineToRemove itself. The removal
		// also affects later configurations and the root map's entry.
		List<String> newDefineToremove = new ArrayList<>();
		newDefineToremove.addAll(cDefineToRemove);
		for (String def : newDefineToremove) {
			if (defines.contains(def))
				cDefineToRemove.remove(def);
		}
		// When this core does not initialize MBEDTLS, the angle-bracket or plain form of
		// MBEDTLS_CONFIG_FILE is taken out of cDefineToRemove; other quoted forms are left in
		// place.
		if(!isMbedTLSUsed(config.getConfigName())) {
			if(m_iIdeIndex == IDEIndex_KeilCte) {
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
		// MiddlewareList names the used middlewares that this configuration's core initializes.
		// The key is absent when the MCU has no middlewares.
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
	


	private List<String> makeInputsXmlCompliant(List<String> InputsList) {

		// Returns a new list and leaves the input unchanged.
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
			// Before createTmpFile has set sTmpPathFileName, creating the File throws, and the
			// outer catch prints the error.
			File clOutputFile = new File(sTmpPathFileName);

			try {
				// A failed delete only logs an error.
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
		// Returns the live list, so callers both see and cause later changes.
		return m_sHalSourceFilesNameList;
	}

	

	public List<String> getIcfFiles() throws IOException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException {

		List<String> sIcfFilesList = null;
		String sLinkerFilesPath = "";
		// A list from the toolchain generator wins; otherwise the file names are derived from the
		// device id.
		List<String> icfList = m_clToolchainGenerator.getIcfFiles();
		if (icfList != null) {
			return icfList;
		}
		// With no family the path prefix is "". With family "STM32F4xx" it is CMSISPath +
		// "/Device/ST/STM32F4xx/Source/Templates/iar/linker/".
		if (!m_sMcuFamily.isEmpty()) {
			sLinkerFilesPath = CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte;
		}

		String sDeviceID = m_clProjectSettings.getDeviceId();
		// The first nine characters select the case, e.g. "STM32F407VGTx" gives "STM32F407" and
		// the file "stm32f407xx_flash.icf". A device id shorter than 9 characters throws.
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
			// The character at index 10 picks the file, e.g. "STM32F303VCTx" gives "C" and
			// "stm32f303xc_flash.icf". Any other character leaves the result null.
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("8")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList
						.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() 
								+ "_flash.icf");
			}
			break;

		case "STM32F401":
			// Names keep their case here and include an SRAM variant, e.g. "STM32F401RETx" gives
			// "STM32F401xE_flash.icf" and "STM32F401xE_sram.icf".
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("E")) {
				sIcfFilesList = new ArrayList<>();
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
			// The accepted index-10 characters are B, 8 and 6, e.g. "STM32F030C8Tx" gives
			// "stm32f030x8_flash.icf".
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("B") || sExtendedRef.equals("8") || sExtendedRef.equals("6")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList
						.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase()
								+ "_flash.icf");
			}
			break;
		// Any other reference returns null.
		default:
			break;
		}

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
		if (CMSISPath != null)
			CMSISPath = cMSISPath;
		// updateCMSIS recomputes CMSISPath from m_sFWRelativePath and the copy type, replacing the
		// value just set.
		updateCMSIS();
	}

	public void writeUsedFiles(ParameterSetting clParameterSetting) {
		// Serializes the current lists into the IDE's ParameterSetting section, with each entry
		// ended by ";". readPreviousUsedFiles and readPreviousUsedDefines read them back on the
		// next generation.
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
		// The startup path is recorded per IDE before saving, so CalculateFileToRemove can keep it
		// later. The system and startup paths are added even when empty, which gives ";;".
		startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
		sPathNameFiles = sPathNameFiles + m_sSystemFilePath + ";" + m_sStartupFilePath + ";";

		// Sources of the middleware and third-party parent groups are saved too.
		if (!(clGroupList.isEmpty())) {
			for (Group clGroup : clGroupList) {
				if (!(clGroup.getSourceFilesNameList().isEmpty())) {
					for (String sFileName : clGroup.getSourceFilesNameList()) {
						sPathNameFiles = sPathNameFiles + sFileName + ";";
					}
				}
			}
		}

		// Include paths combine the HAL list, which also holds third-party and external paths, and
		// the MX list.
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

		// "=" is stored as ":" and turned back on reading, e.g. "HSE_VALUE=8000000" is saved as
		// "HSE_VALUE:8000000;". A define that itself contains ":" comes back with "=" in that
		// place.
		if (!(m_sCdefinesList.isEmpty())) {
			for (String sFileName : m_sCdefinesList) {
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


		clParameterSetting.setProperty(m_sIdeSectionName, Key_PreviousSourceFilesCte, sPathNameFiles);
		clParameterSetting.setProperty(m_sIdeSectionName, Key_PreviousHeaderPathCte, sIncludePaths);
		clParameterSetting.setProperty(m_sIdeSectionName, Key_PreviousDefineCte, sCDefines);
		clParameterSetting.setProperty(m_sIdeSectionName, Key_PreviousADefineCte, sADefines);
		clParameterSetting.setProperty(m_sIdeSectionName, Key_PreviousLDefineCte, sLDefines);

	}
	
	public static String getThirdPartyPath(String ipName) {
		// Turns a dotted name into vendor/pack/version, e.g. "Vendor.Pack.1.2.0" gives
		// "Vendor/Pack/1.2.0". A name with fewer than three parts gives "".
		String thirdPartyPath = "";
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
			// The map goes from each third-party name to the middleware name reported by its IP,
			// "" for a name with no such IP.
			MwName = "";
			// The cast throws for an IP of that name that is not a ThirdPartySw. The concat
			// argument is not used.
			ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(thirdPartyName);
			if (sw != null) {
				MwName = sw.getMwName();
			}
			group.put(thirdPartyName, MwName);
		}
		return group;
	}
	
	private boolean removestartup() {
		// True when the library copy type differs from the one stored for this IDE in
		// MainProjectManager.oldlibPath, and either the new type is reference copy or the stored
		// type is "2". With nothing stored, the result is false.
		boolean bRes = false;
		String copyType = new Integer(m_clProjectSettings.getLibraryCopyType()).toString();
		String oldCopyType = MainProjectManager.oldlibPath.get(m_sIdeName);
		if (oldCopyType!= null && !copyType.equals(oldCopyType)) {
			if(m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte ||oldCopyType.equals("2")) {
				bRes = true;
			}
		}
		
		return bRes;
	}

	private void CalculateFileToRemove() {
		SourceFilesToRemove.clear();
		try {
			// For the IDEName_KeilCte toolchain, when the MCU has exactly two default defines, the
			// startup file named after the second define in the arm templates folder is removed,
			// e.g. "STM32F407xx" gives ".../Source/Templates/arm/startup_stm32f407xx.s".
			if (m_clProjectSettings.getTargetToolchain().contains(IDEName_KeilCte)) {
				Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(),
						m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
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
			// A failed lookup is only logged.
			log.warn("No default defines for " + MxSystem.getMxMcu().getName() + ": " + ex);
		}catch(XPathExpressionException e) {
			log.warn("No default defines for " + MxSystem.getMxMcu().getName() + ": " + e);
		}

		// Previous sources that are no longer in the HAL or MX lists and are not the system file
		// are candidates for removal.
		for (String file : m_sPreviousSourceFiles) {
			String previous_startupFile = startupFilesForIde.get(m_sIdeName);
			// For a project not loaded from disk that has a recorded startup file for this IDE,
			// every candidate except that startup file is removed.
			if (!m_clProjectSettings.isProjectLoaded() && previous_startupFile != null&& !previous_startupFile.isEmpty()) {
				if (!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file)
						&& !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file)) {
					
					SourceFilesToRemove.add(file.replace("/", fileSeparator));
				}
			} else {
				// Otherwise, files with "startup" in their path are kept unless removestartup
				// reports a change of copy type.
				if (!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file)
						&& !m_sSystemFilePath.equals(file) ) {
							
					if(!file.contains("startup") || removestartup()) {
						SourceFilesToRemove.add(file.replace("/", fileSeparator));
					}
					
				}
			}
		}
		// Third-party files come last and are added only when not already listed.
		calculateThirdPartyFileToRemove();
	}

	private void CalculateIncludeToRemove() {
		IncludePathsToRemove.clear();
		// Keeps each previous include path that is missing from both current lists, listed once.
		for (String incPath : m_sPreviousIncludePaths) {
			if (!IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath)
					&& !m_sMxIncludePathNameList.contains(incPath)) {
				IncludePathsToRemove.add(incPath);
			}
		}
	}

	private void CalculateDefineToRemove() {
		cDefineToRemove.clear();
		aDefineToRemove.clear();
		lDefineToRemove.clear();
		// The current defines here are the C list plus each configuration's external and plain
		// define lists.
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
		

		// Previous C, assembler and linker defines that are missing now are listed once each.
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

		// Default MCU defines from the previous createTmpFile call are never removed.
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
			// Only the angle-bracket and plain forms are listed, matching what setDefines adds for
			// IDEIndex_KeilCte and the remaining indexes.
			if (m_iIdeIndex == IDEIndex_KeilCte) {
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
	
	private void calculateThirdPartyFileToRemove() {
		Map<String, List<String>> sPreviousFilesByCategory = new HashMap<String, List<String>>();
		Map<String, List<String>> sFilesByCategory = new HashMap<String, List<String>>();

		// Each third-party name saved last time that still has folders is handled per bundle
		// folder. All previous files are removed when the name is gone or libraries are copied as
		// references; otherwise only the files missing now are removed.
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
	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		String tmp;
		List<String> tpFiles;

		// Every previous file of the file categories goes into SourceFilesToRemove, once.
		for (String category : KeyCategoryFilesCte) {
			switch (category) {
			case Key_SourceFileCte:
			case Key_DocFileCte:
			case Key_LibraryFileCte:
			case Key_ObjectFileCte:
			case Key_SourceCFileCte:
			case Key_SourceCppFileCte:
			case KeySourceAsmFileCte:
			case KeyLinkerScriptCte:
			case KeyUtilityFileCte:
			case KeyImageFileCte:
			case KeyOtherFileCte:
			case Key_HeaderFileCte:
				if (previousFilesByCategory.containsKey(category)) {
					tpFiles = previousFilesByCategory.get(category);
					for (String file : tpFiles) {
						tmp = file;
						// In reference mode, "../" is stripped and the component folder is
						// prefixed, e.g. folder "Pack" and "../Src/a.c" give "Pack/Src/a.c".
						// Separators are converted afterwards.
						if (!isRelativePathShouldBeUsed()) {
							file = file.replace("../", "");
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

			// Include path entries may hold several ";"-separated paths, and each one is handled
			// like a file.
			case Key_IncludePathCte:
				if (previousFilesByCategory.get(category) != null)
					{
					List<String> includePaths = previousFilesByCategory.get(category);
					for(String includePath : includePaths) {
						String[] paths = includePath.split(";");
						for(String path : paths) {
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

	private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory, Map<String, List<String>> filesByCategory, String folder) {
		String tmp;
		List<String> tpFiles;
		for (String category : KeyCategoryFilesCte) {
			switch (category) {
			case Key_SourceFileCte:
			case Key_DocFileCte:
			case Key_LibraryFileCte:
			case Key_ObjectFileCte:
			case Key_SourceCFileCte:
			case Key_SourceCppFileCte:
			case KeySourceAsmFileCte:
			case KeyLinkerScriptCte:
			case KeyUtilityFileCte:
			case KeyImageFileCte:
			case KeyOtherFileCte:
			case Key_HeaderFileCte:
				// A category absent last time is skipped. A category absent now has all its
				// previous files removed. A category present in both generations loses only the
				// files no longer listed.
				if (previousFilesByCategory.get(category) == null)
					continue;
				if (previousFilesByCategory.get(category) != null && filesByCategory.get(category) == null) {
					tpFiles = previousFilesByCategory.get(category);
					for(String file : tpFiles) {
					    tmp = file;
						if (!isRelativePathShouldBeUsed()) {
							file = file.replace("../", "");
							// In reference mode, the folder is joined in front of the file after
							// "../" is stripped.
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
					List<String> currentTpFiles = filesByCategory.get(category);
					for (String file : previousTpFiles) {
						if (!currentTpFiles.contains(file)) {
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

			case Key_IncludePathCte:
				// Include paths are compared only when both generations have them, and each
				// missing entry is split on ";".
				if(previousFilesByCategory.get(category) != null && filesByCategory.get(category) != null) {
					List<String> previousIncludePath = previousFilesByCategory.get(category);
					List<String> includePath = filesByCategory.get(category);
					for (String file : previousIncludePath) {
						if (!includePath.contains(file)) {
							String[] paths = file.split(";"); 
							for(String path : paths) {
								if (!IncludePathsToRemove.contains(path)) {
									String includeToRemove = path;
									if (!isRelativePathShouldBeUsed()) {
										path = path.replace("../", "");
										includeToRemove = folder+path;
									}
									includeToRemove=includeToRemove.replace("/", fileSeparator);
									if (!IncludePathsToRemove.contains(includeToRemove)) {
										IncludePathsToRemove.add(includeToRemove);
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
	private void prepareToolChainGroups() {

		String mxProjectPath = m_clProjectSettings.getProjectPath();

		/* add the used ST middlewares, third party bundles are skipped */
		List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
		// Only ST middlewares that are in use get groups; ThirdPartySw entries are handled by
		// setThirdPartyFiles.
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
					// mwFiles collects every HAL source whose path does not contain the project
					// path.
					List<String> mwFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						// Separators are normalised, then backslashes become '_' in both strings.
						// Example with a backslash separator: "C:/prj/Src/a.c" becomes
						// "C:_prj_Src_a.c", and "C:/prj" becomes "C:_prj", which it contains.
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						if(!str.contains(projectpathFormated)) {
							mwFiles.add(filename);
						}
					}	
					//1- get the graphics stack name

					if(MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK_M4")
							|| MxSystem.getMxMcu().getParser().checkCondition("USE_STemWin_STACK_M7")
							) {
						// The stack name replaces GRAPHICS. When several conditions hold,
						// TouchGFX, checked last, wins.
						grpName = "STemWin";
						mwName = grpName;
					}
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
					// Target files lie under project/<stack> but not under project/<stack>/App.
					// They form the application group "<stack>/target" for TouchGFX and
					// "<stack>/Target" otherwise.
					List<String> targetFiles = new ArrayList<String>();
					for(String filename : m_sHalSourceFilesNameList) {
						String str = filename.replace("/", fileSeparator)
								.replace("\\", "_");
						String projectpathFormated = (mxProjectPath+"/"+mwName).replace("/", fileSeparator)
								.replace("\\", fileSeparator)
								.replace("\\", "_");
						String notInlist = projectpathFormated+"_App";
						if(str.contains(projectpathFormated) &&
								!str.contains(notInlist)) {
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
						if(str.contains(projectpathFormated)) {
							generatedFiles.add(filename);
						} 
					}	
					if(!generatedFiles.isEmpty()) {
						grpName = "App";
					}
					//2- group the files outside the project under the stack name
					clGroupList.add(new Group(mwName, mwFiles, true));

					{
						// Any HAL source with "BSP" in its path joins the Components subgroup of
						// the shared BSP group, which is added to bspComponentGroupList once.
						List<String> bspFiles = new ArrayList<String>();
						for(String filename : m_sHalSourceFilesNameList) {
							String str = filename.replace("/", fileSeparator)
									.replace("\\", fileSeparator);
							if(str.matches(".*BSP.*")) {
								bspFiles.add(filename);
							} 
						}	
						if(!bspFiles.isEmpty()) {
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
						if(!str.contains(projectpathFormated)) {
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
						if(str.contains(projectpathFormated) &&
								!str.contains(notInlist)) {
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
						if(str.contains(projectpathFormated)) {
							generatedFiles.add(filename);
						} 
					}	
					if(!generatedFiles.isEmpty()) {
						grpName = "App";
					}
					// The renames apply only to the parent group added next; the target group
					// above already used the original name.
					if(clMiddleware.getName().equals("PDM2PCM"))
					{
						mwName="PDMFilter";
					}

					if(clMiddleware.getName().equals("OPENAMP"))
					{
						mwName="OpenAMP";
					}

					clGroupList.add(new Group(mwName, mwFiles, true));


					// Source-category BSP component files of the middleware, prefixed with
					// m_sFWRelativePath, go into the Components subgroup of the shared BSP group.
					if(!clMiddleware.getBspComponentFiles().isEmpty()) {
						List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
						List<String> files = new ArrayList<String>();
						for(MwFile mwFile : bspcomponentFiles) {
							if(mwFile.getCategory().contentEquals("source")) {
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
		// allsourcesFile is m_sHalSourceFilesNameList itself, so each configuration's HAL sources
		// are appended to that field too. The HAL and Utilities groups are built on that same
		// list.
		for (ProjectConfig prjConfig :projectConfigs )
		{
			if(prjConfig.getM_sHalSourceFilesNameList() !=null)
			{
				allsourcesFile.addAll(prjConfig.getM_sHalSourceFilesNameList());
			}
		}

		// Named after the family, e.g. "STM32F4xx_HAL_Driver".
		m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver", allsourcesFile, true);


		m_clUtilitiesGroup = new Group("Utilities", allsourcesFile, true);


	}








	private void prepareToolChainGroups(String path, List<Group> groups, String folder, String name, Map<String, List<String>> componentByGroup,
			boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {

		String cClass = "", cGroup = "", cSubVariant = "", cSub ="", cVariant="";
		String groupName = "";

		// A trailing "/" is ensured on folder and path before the copy-mode rules. With reference
		// copy and the default location, files sit under the component folder; with reference copy
		// and a custom location, they sit under path alone.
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
			// Keys are "Class:Group", "Class:Group:Sub" or "Class:Group:Sub:Variant". They are
			// un-normalized and joined with "/" to name a subgroup under the parent called name,
			// e.g. "Device:Startup" gives "Device/Startup". Keys with other part counts are
			// skipped along with their files.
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
					fileName = fileName.replace("\\", "/");
					// With useFolder, a file with a known prefix is cut below the folder depth and
					// placed under path + folder. Other files go straight under path.
					if (useFolder) {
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
		// Every group's files, prefixed with path only, go into the Components subgroup of the
		// shared BSP group.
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
		if (bspComponentGroup!=null && !bspComponentGroupList.contains(bspComponentGroup)) { // avoid adding the same group twice
			log.debug("bspComponentGroupList size : "+bspComponentGroupList.size());
			bspComponentGroupList.add(bspComponentGroup);
		}
	}

  private boolean prepareToolChainGroupsForBspBoard(String repositoryPath, String folder,
      String myBoardName, Map<String, List<String>> files, boolean isCmsisPack,
      boolean isFwBundle, boolean sorted) {
    // Returns false when any board file names a board other than myBoardName; setThirdPartyFiles
    // ignores the result.
    boolean result = true;

    List<String> bspComponentFiles = new ArrayList<String>();
    HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>>();

    if (!folder.endsWith("/"))
      folder = folder + "/";
    if (!repositoryPath.endsWith("/"))
      repositoryPath = repositoryPath + "/";


    // The flags follow the same copy-mode rules as prepareToolChainGroups; sorted is not used.
    if (isCmsisPack && isFwBundle)
      repositoryPath = folder;
    else if (isCmsisPack && !isFwBundle)
      folder = "";

    for (String cmpByGroup : files.keySet()) {
      List<String> sources = files.get(cmpByGroup);
      String boardName = null;
      String fileName = null;
      List<String> boardFiles = null;

      for (String sSourceFileName : sources) {
        fileName = new String(sSourceFileName);
        fileName = fileName.replace("\\", "/");
        // Files under SubFolder_BspComponentCte go to Components. Files under SubFolder_BSPCte go
        // to a subgroup named by the next folder after that prefix. Other files are ignored, and a
        // BSP file with no "/" after the prefix makes substring throw.
        if (fileName.contains(SubFolder_BspComponentCte)) {
          bspComponentFiles.add(repositoryPath + fileName);
        } else if (fileName.contains(SubFolder_BSPCte)) {
          String tmp = new String(fileName);
          tmp = tmp.replace(SubFolder_BSPCte, "");
          int index = tmp.indexOf("/");
          boardName = tmp.substring(0, index);
          if (!boardName.contentEquals(myBoardName))
            result = false;

          if (bspBoardFiles.containsKey(boardName)) {
            bspBoardFiles.get(boardName).add(repositoryPath + fileName);

          } else {
            boardFiles = new ArrayList<String>();
            boardFiles.add(repositoryPath + fileName);
            bspBoardFiles.put(boardName, boardFiles);

          }
        }
      }
      if (bspComponentGroup == null)
        bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);

      if (!bspComponentFiles.isEmpty())
        bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);

      // Each board folder becomes its own subgroup of the shared BSP group.
      if (!bspBoardFiles.isEmpty()) {
        Set<String> keys = bspBoardFiles.keySet();
        for (String key : keys) {
          bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
        }
      }

    }
    if ((bspComponentGroup != null) && (!bspComponentGroupList.contains(bspComponentGroup))) {
      log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
      bspComponentGroupList.add(bspComponentGroup);
    }

    return result;
  }

  private boolean prepareToolChainGroupsForUtilities(String repositoryPath, String folder,
      Map<String, List<String>> files, boolean isCmsisPack, boolean isFwBundle, boolean sorted) {
    boolean result = true;

    List<String> utitilitiesFiles = new ArrayList<String>();
    Map<String, List<String>> newlibToItsSource = new HashMap<String, List<String>>();

    if (!folder.endsWith("/"))
      folder = folder + "/";
    if (!repositoryPath.endsWith("/"))
      repositoryPath = repositoryPath + "/";

    // A folder other than SubFolder_UtilitiesCte, compared ignoring case, is reached through
    // getRelativePath. Only the utilities folder itself follows the copy-mode rules.
    if (!folder.equalsIgnoreCase(SubFolder_UtilitiesCte)) {
      repositoryPath = getRelativePath() + folder;
    } else if (isCmsisPack && isFwBundle)
      repositoryPath = folder;
    else if (isCmsisPack && !isFwBundle)
      folder = "";

    String fileName = null;
    for (String cmpByGroup : files.keySet()) {
      List<String> sources = files.get(cmpByGroup);

      for (String sSourceFileName : sources) {
        fileName = new String(sSourceFileName);
        fileName = fileName.replace("\\", "/");
        // Files that lack the utilities folder get it inserted after the prefix.
        if (!fileName.contains(SubFolder_UtilitiesCte))
          utitilitiesFiles.add(repositoryPath + SubFolder_UtilitiesCte + fileName);
        else
          utitilitiesFiles.add(repositoryPath + fileName);
      }
      // Files are collected in utilitiesGroup, which createTmpFile merges into the Utilities
      // group.
      if (utilitiesGroup == null)
        utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);

      if (!utitilitiesFiles.isEmpty())
        utilitiesGroup.addSourceFilesNameList(utitilitiesFiles);

    }
    return result;
  }

  /**
   * Prepare the documentation group of the toolchain from the ".txt" files.
   */
  private void prepareToolChainGroupsForDoc(String repositoryFolder,
      List<Group> groupList, String projectFolder, String folder, String name,
      Map<String, List<String>> files, boolean isCmsisPack, boolean isFwBundle, boolean sorted) {

    String sFolder = null;

    // A missing trailing separator is added here as a backslash. groupFolder keeps the folder from
    // before the copy-mode rules.
    String groupFolder = folder;
    if (!folder.endsWith("/"))
      folder = folder + "\\";
    if (!repositoryFolder.endsWith("/"))
      repositoryFolder = repositoryFolder + "\\";

    if (!groupFolder.endsWith("/"))
      groupFolder = groupFolder + "\\";

    if (isCmsisPack && isFwBundle)
      repositoryFolder = "";
    else if (isCmsisPack && !isFwBundle)
      folder = "";

    if ((files != null) && (!files.isEmpty())) {
      Group group = null;
      List<String> groupFiles = null;
      String fileName = "";
      String groupName = IdeGroupName_DocCte;

      Set<String> keys = files.keySet();
      for (String key : keys) {
        groupFiles = files.get(key);
        for (String sSourceFileName : groupFiles) {
          // Only names containing ".txt" are added, to the IdeGroupName_DocCte subgroup of the
          // parent called name.
          if (sSourceFileName.contains(".txt")) {

            group = getGroup(groupList, repositoryFolder, groupFolder, name, groupName);

            // In reference mode the file is joined as repositoryFolder + folder + name. Otherwise
            // the sorted flag decides whether the suffix logic of updateSuffixFileName applies.
            if (isCmsisPack) {
              sFolder = folder;
              fileName = repositoryFolder + folder + sSourceFileName;
              group.addSourceFileName(fileName);
            } else {
              fileName = sSourceFileName;
              fileName = fileName.replace("\\", "/");
              if (sorted) {
                String newName = updateSuffixFileName(folder, fileName);
                if (!newName.isEmpty()) {

                  group.addSourceFileName(repositoryFolder + folder + newName);
                } else {
                  group.addSourceFileName(repositoryFolder + fileName);
                }

              } else {
                group.addSourceFileName(repositoryFolder + fileName);
              }
            }

          }
        }
      }

    }
  }

  boolean isBspComponent(String key) {
    // True for the classes Pdsc_DeviceCte, Pdsc_Board_ComponentCte and Pdsc_Board_PartCte from the
    // vendor ST_MICRO_VENDOR_NAME.
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    if ((cClass.contentEquals(Pdsc_DeviceCte) || cClass.contentEquals(Pdsc_Board_ComponentCte)
        || cClass.contentEquals(Pdsc_Board_PartCte)) && vendor.contentEquals(ST_MICRO_VENDOR_NAME))
      result = true;

    return result;
  }

  boolean isBoardComponent(String key) {
    // True for the board support, board and board extension classes from the vendor
    // ST_MICRO_VENDOR_NAME.
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    if ((cClass.contentEquals(Pdsc_Board_SupportCte) || cClass.contentEquals(Pdsc_BoardCte)
        || cClass.contentEquals(Pdsc_Extension_BoardCte) || (cClass.contentEquals(Pdsc_Board_ExtensionCte)))
        && vendor.contentEquals(ST_MICRO_VENDOR_NAME))
      result = true;

    return result;
  }

  boolean isUtilitiesComponent(String key) {
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    // "Utilities" must come from STMicroelectronics, "Utility" is accepted from any vendor
    if (cClass.contentEquals(Pdsc_UitilitiesCte) && vendor.contentEquals(ST_MICRO_VENDOR_NAME))
      result = true;
    else if (cClass.contentEquals(Pdsc_UitilityCte))
      result = true;

    return result;
  }

  public String getCmsisPackVendor(String key) {
    // Keys read vendor, "Cc", bundle, "Cc", class, so "VendorCcBundleCcClass" gives vendor
    // "Vendor", bundle "Bundle" and class "Class" before unnormalizePdscString. A key without "Cc"
    // gives "" for all three.
    String vendor = "";

    if (key.contains("Cc")) {
      String[] tmp = key.split("Cc");
      if (tmp.length > 1)
        vendor = tmp[0];
    }
    return vendor;
  }

  public String getCmsisPackBundle(String key) {
    // Needs at least two parts and returns the second.
    String cBundle = "";

    if (key.contains("Cc")) {
      String[] tmp = key.split("Cc");
      if (tmp.length > 1)
        cBundle = tmp[1];
    }
    return cBundle;
  }

  public String getCmsisPackClass(String key) {
    // Needs three parts, otherwise the class is "". Either way the result passes through
    // unnormalizePdscString.
    String cClass = "";

    if (key.contains("Cc")) {
      String[] tmp = key.split("Cc");
      if (tmp.length > 2)
        cClass = tmp[2];
    }

    cClass = ThirdPartySw.unnormalizePdscString(cClass);
    return cClass;
  }

  private String[] removePatchMicrium(String[] keyWords) {

    // Returns a new array with each keyword passed through ThirdPartySw.unnormalizePdscString.
    String[] newKeywords = new String[keyWords.length];
    for (int i = 0; i < keyWords.length; i++) {

      newKeywords[i] = ThirdPartySw.unnormalizePdscString(keyWords[i]);
    }

    return newKeywords;
  }

  private Group getGroup(List<Group> groupList, String repositoryFolder, String folder,
      String groupName, String mainGroup) {

    // The parent called groupName is searched for in clGroupList, not in groupList. When it is
    // missing, a parent and its mainGroup subgroup are created and the parent is appended to
    // groupList. Subgroups are reused by name, so repeated calls with the same names return the
    // same group.
    Group groupFather = null;
    Group group = null;
    List<String> listOfFiles = new ArrayList<String>();
    groupFather = getGroup(groupName);
    if (groupFather != null) {
      group = groupFather.getSubGroup(mainGroup);
      if (group == null) {
        group = new Group(repositoryFolder, folder, mainGroup, listOfFiles);
        groupFather.addSubGroups(group);
      }

    } else {
      groupFather = new Group(repositoryFolder, folder, groupName, listOfFiles);
      group = new Group(repositoryFolder, folder, mainGroup, listOfFiles);
      groupFather.addSubGroups(group);
      groupList.add(groupFather);
    }

    return group;
  }

  private Group getGroup(List<Group> groupList, String repositoryFolder, String folder,
      String name, String cClass, String cGroup) {
    Group groupByGroup = null;
    Group groupFather = null;
    List<String> listOfFiles = new ArrayList<String>();
    groupFather = getGroup(name);

    // Same lookup as the overload above, with the subgroup name joined by "//", e.g.
    // "Class//Group".
    String groupName = cClass + "//" + cGroup;
    if (groupFather != null) {
      groupByGroup = groupFather.getSubGroup(groupName);
      if (groupByGroup == null) {
        groupByGroup = new Group(repositoryFolder, folder, groupName, listOfFiles);
        groupFather.addSubGroups(groupByGroup);
      }

    } else {
      groupFather = new Group(repositoryFolder, folder, name, listOfFiles);
      groupByGroup = new Group(repositoryFolder, folder, groupName, listOfFiles);
      groupFather.addSubGroups(groupByGroup);
      groupList.add(groupFather);

    }

    return groupByGroup;
  }

  private Group getGroup(List<Group> groupList, String repositoryFolder, String folder,
      String name, String cClass, String cGroup, String cSub_Variant) {
    Group groupBySubVariant = null;
    List<String> listOfFiles = new ArrayList<String>();
    Group groupFather = null;


    groupFather = getGroup(name);
    String groupName = cClass + "//" + cGroup + "//" + cSub_Variant;

    if (groupFather != null) {
      groupBySubVariant = groupFather.getSubGroup(groupName);
      if (groupBySubVariant == null) {
        groupBySubVariant = new Group(repositoryFolder, folder, groupName, listOfFiles);
        groupFather.addSubGroups(groupBySubVariant);
      }

    } else {
      groupFather = new Group(repositoryFolder, folder, name, listOfFiles);
      groupBySubVariant = new Group(repositoryFolder, folder, groupName, listOfFiles);
      groupFather.addSubGroups(groupBySubVariant);
      groupList.add(groupFather);
    }

    return groupBySubVariant;
  }

  private Group getGroup(List<Group> groupList, String repositoryFolder, String folder,
      String name, String cClass, String cGroup, String cSub, String cVariant) {
    Group groupBySubVariant = null;
    List<String> listOfFiles = new ArrayList<String>();
    Group groupFather = null;


    groupFather = getGroup(name);
    String groupName = cClass + "//" + cGroup + "//" + cSub + "//" + cVariant;

    if (groupFather != null) {
      groupBySubVariant = groupFather.getSubGroup(groupName);
      if (groupBySubVariant == null) {
        groupBySubVariant = new Group(repositoryFolder, folder, groupName, listOfFiles);
        groupFather.addSubGroups(groupBySubVariant);
      }

    } else {
      groupFather = new Group(repositoryFolder, folder, name, listOfFiles);
      groupBySubVariant = new Group(repositoryFolder, folder, groupName, listOfFiles);
      groupFather.addSubGroups(groupBySubVariant);
      groupList.add(groupFather);
    }

    return groupBySubVariant;
  }

  private Group getGroup(String groupName) {

    // Returns the first group in clGroupList whose name equals groupName, or null.
    if (clGroupList == null)
      return null;

    if (clGroupList.isEmpty())
      return null;

    for (Group grp : clGroupList) {
      if (grp.getM_sName().equals(groupName))
        return grp;
    }

    return null;

  }

  private void prepareToolChainInclude(String repositoryFolder, String project,
      List<String> includePathList, boolean isCmsisPack, boolean isFwBundle, boolean sorted) {
    String path = "";
    String includePath = null;
    String includePathFormated = null;

    if (!project.endsWith("/"))
      project = project + "/";
    if (!repositoryFolder.endsWith("/"))
      repositoryFolder = repositoryFolder + "/";


    // Prefix rules: copied and sorted use repository + project folder; copied and unsorted use the
    // repository; reference copy with the default location uses the project folder; reference copy
    // with a custom location uses the repository.
    if (!isCmsisPack && sorted) {
      path = repositoryFolder + project;
    } else if (!isCmsisPack && !sorted) {
      path = repositoryFolder;
    } else if (isCmsisPack && isFwBundle) {
      path = project;
    } else if (isCmsisPack && !isFwBundle) {
      path = repositoryFolder;

    }

    if (!path.endsWith("/"))
      path = path + "/";

    for (String string : includePathList) {

      // Sorted paths go through updateSuffixPathName against the project folder and then get the
      // repository prefix.
      if (sorted) {
        String tmp = updateSuffixPathName(string, project);
        includePath = repositoryFolder + tmp;
      } else {
        includePath = new String(path);
        includePath = includePath + string;
      }


      // Every path is stored with "\\" separators, whatever fileSeparator is.
      includePathFormated = includePath.replace("/", "\\");
      m_sThirdPartyIncludePathList.add(includePathFormated);
    }

  }

  /**
   * Compare old path and new path, then return the new path followed by the remaining segments of
   * the old path when the old path has a known prefix, otherwise the new path followed by the old
   * path
   * 
   * @param oldPath
   * @param newPath
   * @return the resulting path
   */
  public String updateSuffixPathName(String oldPath, String newPath) {


    // Example: oldPath "A/B/C" with a known prefix and newPath "Pack/", which splits into one
    // segment, give "Pack" followed by "/B/C", that is "Pack/B/C". Old segments at positions
    // covered by newPath are replaced.
    String path = "";
    if (checkFileSuffix(oldPath)) {
      String[] oldPaths = oldPath.split("/");
      String[] newPaths = newPath.split("/");
      int length = newPaths.length;
      int oldLenght = oldPaths.length;

      for (int i = 0; i < length; i++) {
        path += newPaths[i];
        if (i < (length - 1))
          path += "/";
      }
      for (int i = length; i < oldLenght; i++) {
        path += "/" + oldPaths[i];
      }

    } else

      path = newPath + "/" + oldPath;


    return path;
  }

  /**
   * Check if file path has a known prefix and return a boolean result
   * 
   * @param filePath - Contain path and file name
   * @return true if the path starts with one of the known prefixes
   */
  public boolean checkFileSuffix(String filePath) {
    // Prefixes are compared with startsWith, so case and separators must match exactly.
    boolean result = false;
    if ((filePath.startsWith(SubFolder_MiddlewaresStCte)) || (filePath.startsWith(SubFloder_MiddlewaresThird_PartyCte))
        || (filePath.startsWith(SubFolder_BSPCte)) || (filePath.startsWith(SubFolder_DriverCte)))
      result = true;

    return result;
  }

  /**
   * Compare folder and file name, then return the part of the file name located below the folder
   * depth when the file name has a known prefix, otherwise the file name unchanged
   * 
   * @param folder - Folder path
   * @param fileName - Contain path and file name
   * @return file
   */
  public String updateSuffixFileName(String folder, String fileName) {

    // Example: folder "Pack/" has one segment, so a known-prefix file "A/B/c.c" drops its first
    // segment and gives "B/c.c". A file with no more segments than the folder gives "".
    String currentFileName = "";
    if (checkFileSuffix(fileName)) {
      String[] paths = folder.split("/");
      String[] fileNames = fileName.split("/");
      int length = paths.length;
      int fileNamesLength = fileNames.length;

      for (int i = length; i < fileNamesLength; i++) {
        currentFileName += fileNames[i];
        if (i < (fileNamesLength - 1))
          currentFileName += "/";
      }


    } else
      currentFileName = fileName;

    return currentFileName;
  }

  public List<ProjectConfig> getProjectConfigs() {
    return projectConfigs;
  }

  public void setProjectConfigs(List<ProjectConfig> projectConfigs) {
    // Replaces the list with the caller's list; addProjectConfig then appends to that list.
    this.projectConfigs = projectConfigs;
  }

  public void addProjectConfig(ProjectConfig projectConfig) {
    projectConfigs.add(projectConfig);
  }

  private Map<String, String> sortedByGroupName(Set<String> thirdPartyNames) {
    // Maps each name to its pack name when only one key contains that pack name. When several keys
    // hold the pack but only one holds vendor.pack, it maps to "vendor.pack"; otherwise it maps to
    // the full name. Matches use contains, so a pack name inside another name also counts.
    Map<String, String> group = new HashMap<String, String>();

    for (String thirdPartyName : thirdPartyNames) {
      String packName = getPackName(thirdPartyName);
      String vendor = getVendor(thirdPartyName);
      int nbOfPackName = 0;
      int nbOfVersion = 0;
      for (String key : thirdPartyNames) {
        if (key.contains(packName))
          nbOfPackName++;
      }

      if (nbOfPackName > 1) {
        for (String key : thirdPartyNames) {
          if (key.contains(vendor + "." + packName))
            nbOfVersion++;
        }
        if (nbOfVersion > 1)
          group.put(thirdPartyName, thirdPartyName);
        else {
          group.put(thirdPartyName, vendor + "." + packName);
        }

      } else {
        group.put(thirdPartyName, packName);
      }
    }

    return group;
  }

  private String getPackName(String thirdPartyName) {
    String packName = "";
    // Returns the second dotted part when there are at least three parts, else "".
    String[] sourceFiles = thirdPartyName.split("\\.");
    if (sourceFiles.length >= 3)
      packName = sourceFiles[1];
    return packName;
  }

  private String getVendor(String thirdPartyName) {
    String vendor = "";
    String[] sourceFiles = thirdPartyName.split("\\.");
    if (sourceFiles.length >= 3)
      vendor = sourceFiles[0];
    return vendor;
  }

  private String getVersion(String thirdPartyName) {
    String version = "";
    // Joins the parts from the third one on with ".", e.g. "V.P.1.2.0" gives "1.2.0".
    String[] sourceFiles = thirdPartyName.split("\\.");
    if (sourceFiles.length >= 3)

      for (int i = 2; i < sourceFiles.length; i++) {
        version += sourceFiles[i];
        if (i != (sourceFiles.length - 1))
          version += ".";
      }

    return version;
  }

  public String getM_sFWIncRelativePath() {
    return m_sFWIncRelativePath;
  }

  public void setM_sFWIncRelativePath(String m_sFWIncRelativePath) {
    this.m_sFWIncRelativePath = m_sFWIncRelativePath;
  }

  private Map<String, List<String>> sortedFilesByGroup(Map<String, Map<String, List<String>>> listOfFiles) {

    Map<String, List<String>> filesByGroup = new HashMap<String, List<String>>();
    Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();

    Set<String> categorys = listOfFiles.keySet();

    String sourceName = null;
    String convertedName = null;

    // Only applicative categories are merged. Files of the same group from different categories
    // end up in one list, with "/" turned into "\\".
    for (String category : categorys) {
      if (isAnApplicativeCategory(category)) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          if (filesByGroup.containsKey(group)) {

            for (String sSourceFileName : filesByCategory.get(group)) {
              sourceName = new String(sSourceFileName);
              convertedName = sourceName.replace("/", "\\");

              filesByGroup.get(group).add(convertedName);
            }
          } else {
            List<String> listOfiles = new ArrayList<String>();
            for (String sSourceFileName : filesByCategory.get(group)) {
              sourceName = new String(sSourceFileName);
              convertedName = sourceName.replace("/", "\\");
              listOfiles.add(convertedName);
            }

            filesByGroup.put(group, listOfiles);
          }

        }
      }
    }
    return filesByGroup;
  }

  private void keepThirdPartyFile(String thirdPartyName, Map<String, Map<String, List<String>>> listOfFiles) {
    Map<String, List<String>> keepFilesByCategory = new HashMap<String, List<String>>();

    Set<String> categorys = listOfFiles.keySet();

    // For each category, the files of all groups are merged without duplicates; the entry for
    // thirdPartyName is replaced.
    for (String category : categorys) {
      List<String> keepFiles = new ArrayList<String>();
      Map<String, List<String>> filesByCategoryAndGroup = listOfFiles.get(category);
      Set<String> groups = filesByCategoryAndGroup.keySet();
      for (String group : groups) {
        for (String sSourceFileName : filesByCategoryAndGroup.get(group)) {
          if (!keepFiles.contains(sSourceFileName)) {
            keepFiles.add(sSourceFileName);
          }
        }
      }

      keepFilesByCategory.put(category, keepFiles);
    }

    m_sListOfThirdPartyFiles.put(thirdPartyName, keepFilesByCategory);
  }

  private List<String> getIncludePath(Map<String, Map<String, List<String>>> listOfFiles) {

    Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
    List<String> listOfIncludes = new ArrayList<String>();

    Set<String> categorys = listOfFiles.keySet();
    // Include-path entries are taken as they are and headers add their directory, so duplicates
    // are possible.
    for (String category : categorys) {
      if (category.contentEquals(Key_IncludePathCte)) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          listOfIncludes.addAll(filesByCategory.get(group));
        }

      } else if (category.contentEquals(Key_HeaderFileCte)) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          List<String> files = filesByCategory.get(group);
          for (String sSourceFileName : files) {
            // A header path becomes its directory, so "Inc/foo.h" gives "Inc". A header with no
            // "/" gives "", the component folder itself.
            int index = sSourceFileName.length();
            int lastIndex = sSourceFileName.lastIndexOf("/");
            if (lastIndex < index)
              index = Math.max(lastIndex, 0);

            String include = sSourceFileName.substring(0, index);
            listOfIncludes.add(include);
          }
        }
      }
    }
    return listOfIncludes;
  }

  @Deprecated
  void updateTmpFile() {}

  public String getRelativePath() {
    /**
     * Builds one "../" per directory level of the toolchain project location below the project
     * path.
     */
    String relativePath = "";

    /**
     * Normalize the separators for both "/" and "\\" file separators
     */
    String toolChainLocation;
    // Example: project "/home/p" and toolchain path "/home/p/EWARM" leave "/EWARM", which splits
    // into "" and "EWARM", giving one "../". A toolchain path equal to the project path gives "".
    if (fileSeparator.equals("/")) {
      toolChainLocation =
          getToolChainProjectPath().replaceAll("//*", "/")
          .replace(m_clProjectSettings.getProjectPath(), "");
    } else {
      // When the separator is a backslash, runs of "/" in both paths become one backslash before
      // the project path is removed.
      toolChainLocation =
          getToolChainProjectPath().replaceAll("//*", "\\\\")
          .replace(m_clProjectSettings.getProjectPath().replaceAll("//*", "\\\\"), "");
    }

    String dir[];
    if (fileSeparator.contains("\\"))
      dir = toolChainLocation.split("\\\\");
    else
      dir = toolChainLocation.split(fileSeparator);

    for (int i = 1; i < dir.length; i++)
      relativePath = relativePath + "../";

    return relativePath;
  }

    private void setRelativePathToProjectRoot()
    {
      String sProjectPath;
      m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot ;

      // Copied libraries use the "../" path to the project root for both sources and third-party
      // files.
      if (isRelativePathShouldBeUsed())
      {
        m_sRelativePathToProjectRoot = getRelativePath();

        m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot ;
      }
      else
      {
        String sRepositoryFolder =  m_clProjectSettings.getRepositoryFolder() + "/";
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);

        // hack required on Windows 
        if (m_clProjectSettings.getPackRepositoryFolder().startsWith("//")  &&  (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
          sRepositoryFolder = fileSeparator + sRepositoryFolder;
        }
        // A custom firmware location is reached relatively when it shares the root and the
        // relative form is not longer; otherwise it is reached absolutely. Either way the path
        // ends with a separator.
        if (!m_clProjectSettings.isDefaultFWLocation())
        {
        sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
        Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
        Path clPathBase = Paths.get(sProjectPath);
        Path clPathRelative;

        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
        {
          clPathRelative = clPathBase.relativize(clPathAbsolute);

          if (clPathRelative.toString().length() > clPathAbsolute.toString().length())
          {
            clPathRelative = clPathAbsolute;
          }

          m_sRelativePathToProjectRoot = clPathRelative.toString();

          if ( !(m_sRelativePathToProjectRoot.endsWith(fileSeparator)) )
          {
            m_sRelativePathToProjectRoot =  m_sRelativePathToProjectRoot + fileSeparator;
          }
        }
        else
        {
          m_sRelativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();

          if ( !(m_sRelativePathToProjectRoot.endsWith(fileSeparator)) )
          {
            m_sRelativePathToProjectRoot =  m_sRelativePathToProjectRoot + fileSeparator;
          }

        }
      }
        else
        {
        sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);

        sRepositoryFolder =  m_clProjectSettings.getRepositoryFolder() + "/";
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator);

        // hack required on Windows 
        if (m_clProjectSettings.getRepositoryFolder().startsWith("//")  &&  (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
          sRepositoryFolder = fileSeparator + sRepositoryFolder;
        }

        Path clPathAbsolute = Paths.get(sRepositoryFolder);
        Path clPathBase = Paths.get(sProjectPath);
        Path clPathRelative;

        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
        {
          clPathRelative = clPathBase.relativize(clPathAbsolute);

          if (clPathRelative.toString().length() > clPathAbsolute.toString().length())
          {
            clPathRelative = clPathAbsolute;
          }
        }
        else
        {
          clPathRelative = clPathAbsolute;
        }

        // the absolute repository path is always used here
        clPathRelative = clPathAbsolute;

        m_sRelativePathToProjectRoot = clPathRelative.toString() + fileSeparator ;

        }
      }
    }
    
    public String getFWRelativePathToProjectRoot()
    {
      String sProjectPath;
      String relativePathToProjectRoot = "";

      // With copied libraries, sources and includes both use getRelativePath.
      if (isRelativePathShouldBeUsed())
      {
        relativePathToProjectRoot = getRelativePath();
        m_sFWIncRelativePath = relativePathToProjectRoot;
      }
      else
      {
        String sRepositoryFolder =  m_clProjectSettings.getRepositoryFolder() + "/";
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);

        // hack required on Windows 
        if (m_clProjectSettings.getRepositoryFolder().startsWith("//")  &&  (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
          sRepositoryFolder = fileSeparator + sRepositoryFolder;
        }

        sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);

        Path clPathAbsolute;
        // The target is the custom firmware package or the repository folder.
        if (!m_clProjectSettings.isDefaultFWLocation())
        {
          clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
        }
        else
        {
          clPathAbsolute = Paths.get(sRepositoryFolder);
        }

        Path clPathBase = Paths.get(sProjectPath);
        Path clPathRelative;

        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
        {
          clPathRelative = clPathBase.relativize(clPathAbsolute);

          // Unless the project lies inside the firmware folder more than two levels down with a
          // shorter relative form, the absolute firmware path is used for both sources and
          // includes.
          if ( !clPathBase.startsWith(clPathAbsolute) 
                || (clPathRelative.toString().length() >= clPathAbsolute.toString().length())
                || (clPathRelative.getNameCount() <= 2)
                )
          {


            if (!m_clProjectSettings.isDefaultFWLocation())
            {
              relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();          
            }
            else
            {
              relativePathToProjectRoot = sRepositoryFolder;
            }

            m_sFWIncRelativePath =  relativePathToProjectRoot ;

            if ( !(relativePathToProjectRoot.endsWith(fileSeparator)) )
            {
              relativePathToProjectRoot =  relativePathToProjectRoot + fileSeparator;
              m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
            }
          }
          else if ((clPathRelative.toString().length() > clPathAbsolute.toString().length()) && (!m_clProjectSettings.isGeneratingUnderRoot()))
          {
            // This case can not happen
            clPathRelative = clPathAbsolute;

            relativePathToProjectRoot = clPathRelative.toString();
            m_sFWIncRelativePath = clPathRelative.toString();
          }
          else if (m_clProjectSettings.isGeneratingUnderRoot())
          {
            // Under root, sources drop the first two ".." levels while includes keep all of them,
            // e.g. "..\..\.." gives "..\" for sources and "..\..\..\" for includes.
            if (clPathRelative.getNameCount() > 2)
            {
              Path clPathRelativeSource = clPathRelative.subpath(2, clPathRelative.getNameCount());
              relativePathToProjectRoot = clPathRelativeSource.toString();
            }
            m_sFWIncRelativePath = clPathRelative.toString();
          }
          else
          {
            relativePathToProjectRoot = clPathRelative.toString();
            m_sFWIncRelativePath = clPathRelative.toString();
          }


          if ( !(relativePathToProjectRoot.endsWith(fileSeparator)) )
          {
            relativePathToProjectRoot =  relativePathToProjectRoot + fileSeparator;
            m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
          }

        }
        else
        {

          if (!m_clProjectSettings.isDefaultFWLocation())
          {
            relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();          
          }
          else
          {
            relativePathToProjectRoot = sRepositoryFolder;
          }

          m_sFWIncRelativePath =  relativePathToProjectRoot ;

          if ( !(relativePathToProjectRoot.endsWith(fileSeparator)) )
          {
            relativePathToProjectRoot =  relativePathToProjectRoot + fileSeparator;
            m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
          }

        }
      }

      // Both getters return these fields, and m_sFWRelativePath is also the return value.
      m_sFWRelativePath = relativePathToProjectRoot;

      return m_sFWRelativePath;
    }
    
  /** True when the .mxproject read by startTmpFile lists files of this IDE: its project was generated. */
  public boolean isIdeProjectGenerated() {
    return !m_sPreviousSourceFiles.isEmpty();
  }

  private void readPreviousUsedFiles(ParameterSetting clParameterSetting) {
    String sSectionKeyContents;

    // Entries are split on ";"; a missing key gives an empty list.
    m_sPreviousSourceFiles.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, Key_PreviousSourceFilesCte, "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousSourceFiles.add(sFilePathName);
      }
    }

    m_sPreviousIncludePaths.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, Key_PreviousHeaderPathCte, "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sIncludePathName : sFilesList) {
        m_sPreviousIncludePaths.add(sIncludePathName);
      }
    }
  }

  private void readPreviousUsedDefines(ParameterSetting clParameterSetting) {
    String sSectionKeyContents;

    m_sPreviousCDefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, Key_PreviousDefineCte, "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousCDefines.add(sFilePathName.replace(":", "="));
      }
    }

    m_sPreviousADefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, Key_PreviousADefineCte, "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousADefines.add(sFilePathName.replace(":", "="));
      }
    }

    m_sPreviousLDefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, Key_PreviousLDefineCte, "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousLDefines.add(sFilePathName.replace(":", "="));
      }
    }
  }

  // Read previous ThirdPartyFiles from the project parameters.
  // Files are stored in the PreviousThirdPartyFiles#<IPName> section, one key per
  // file category.
  private void readPreviousThirdPartyFiles(ParameterSetting clParameterSetting) {
    List<String> ipNames = new ArrayList<String>();
    // The count is parsed with Integer.valueOf, so a non-numeric value throws. With a count of 0
    // or an empty value, the earlier previous map is kept.
    String numberOfIp = clParameterSetting.getProperty(Section_ThirdPartyIpCte, Key_ThirdPartyIpNumberCte);

    if (!numberOfIp.isEmpty()) {
      int n = Integer.valueOf(numberOfIp);

      if (n > 0) {
        // First pass: extract all existing IPs previously saved
        for (int i = 0; i < n; i++) {
          // Empty or missing names are skipped.
          String name = clParameterSetting.getProperty(Section_ThirdPartyIpCte, Key_ThirdPartyIpNameCte + "#" + Integer.toString(i));
          if ((name != null) && (!name.isEmpty())) {
            ipNames.add(name);
          }
        }

        // Second pass: extract category files
        m_sListOfPreviousThirdPartyFiles.clear();

        for (String name : ipNames) {
          //Map internal table
          Map<String, List<String>> sPreviousCategory = new HashMap<String, List<String>>();

          // Extract
          for (String category : KeyCategoryFilesCte) {
            String sSectionKeyContents = clParameterSetting.getProperty(Section_PreviousThirdPartyFilesCte + "#" + name, category, "");

            if (!sSectionKeyContents.isEmpty()) {
              List<String> sPreviousFiles = new ArrayList<String>();
              String[] sFilesList = sSectionKeyContents.split(";");
              for (String sFilePathName : sFilesList) {
                sPreviousFiles.add(sFilePathName);
              }
              // Associate list
              sPreviousCategory.put(category, sPreviousFiles);
            }
          }

          // Update output table
          m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
        }
      }

    }

  }

  private void setHalIncludePath(List<String> includePathsList) {
    String sPath = "";
    String path = "";
    String repoPath = "";

    // A header folder found under the firmware location is prefixed with m_sFWIncRelativePath.
    // Otherwise it becomes "../" + folder through File.
    if (m_clProjectSettings.isDefaultFWLocation()) {
      path = m_clProjectSettings.getRepositoryFolder() + "/";
    } else {
      path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
    }
    // The list is cleared here, so this must run before third-party and external paths are merged
    // into it.
    m_sHalIncludePathList.clear();
    if (includePathsList != null) {
      for (String sHeadersPath : includePathsList) {
        File headerPath = new File(path + sHeadersPath);

        if (!headerPath.exists()) {
          repoPath = "../";

          headerPath = new File(repoPath, sHeadersPath);
          sPath = headerPath.getPath().replace("/", fileSeparator);
          // Paths with spaces are double-quoted for the IDEIndex_KeilCte, IDEIndex_Keilv5Cte and
          // IDEIndex_TrueStudioCte indexes.
          if (sPath.contains(" ") && ((m_iIdeIndex == IDEIndex_KeilCte) || (m_iIdeIndex == IDEIndex_Keilv5Cte) || (m_iIdeIndex == IDEIndex_TrueStudioCte))) {
            sPath = "\"" + sPath + "\"";
          }
        } else {
          sPath = (m_sFWIncRelativePath + sHeadersPath).replace("/", fileSeparator);
          if (sPath.contains(" ") && ((m_iIdeIndex == IDEIndex_KeilCte) || (m_iIdeIndex == IDEIndex_Keilv5Cte) || (m_iIdeIndex == IDEIndex_TrueStudioCte))) {
            sPath = "\"" + sPath + "\"";
          }
        }
        m_sHalIncludePathList.add(sPath);
      }
    }

  }

  private void setHalSourceFilesNameList(List<String> neededFileNameList) {
    String sSourceLocation;

    m_sHalSourceFilesNameList.clear();
    m_sCmsisSourceFileNameList.clear();

    // The system file normally sits in the core folder's Src. Multi-core MCUs outside STM32MP use
    // Common/Src.
    String coreFolder_path = getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
    String systemSrcFolder = "Src/";

    // multi-core MCUs outside the STM32MP family use the Common folder
    List<String> coreList = MxSystem.getMxMcu().getCores() ;
    if ( coreList.size() > 1 && !(MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))) {
      coreFolder_path = getRelativePath() ;
      systemSrcFolder = "Common/Src/";
      
    } else {
      systemSrcFolder = "Src/";
    }
    // system_xxx.c file
    String sSystemFile;
    // copySystemFile copies the template into the project when it is missing. The listed path is
    // relative, e.g. "../", "Core" and a separator give "../Core/Src/system_stm32f4xx.c".
    if(coreFolder_path.isEmpty() || coreFolder_path.equals("") || CodeGenerator.isMCUDualCore()){
    	sSystemFile =  getRelativePath() + systemSrcFolder + copySystemFile().getName();
    }
    else{
    	sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile().getName();
    }

    String path = "";
    if (m_clProjectSettings.isDefaultFWLocation())
      path = m_clProjectSettings.getRepositoryFolder() + "/";
    else
      path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";

    if (neededFileNameList != null) {
      for (String sSourceFileName : neededFileNameList) {
        // Sources containing "system_" only set m_sSystemFilePath. Others are prefixed with
        // m_sFWRelativePath, and a file missing under the firmware location goes through File,
        // which applies the platform separator.
        if (!sSourceFileName.contains("system_")) {
          File srcFile = new File(path + sSourceFileName);

          if (!srcFile.exists()) {
            srcFile = new File(m_sFWRelativePath + sSourceFileName);
            m_sHalSourceFilesNameList.add(srcFile.getPath());
          } else {
            sSourceLocation = m_sFWRelativePath + sSourceFileName;
            m_sHalSourceFilesNameList.add(sSourceLocation);
          }

        } else {
          // system file is updated
          m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
        }
      }

      // startup file path
      m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
    }

    // system_xxx file added

    m_sHalSourceFilesNameList.add(sSystemFile);
    
    // system file is also listed as a CMSIS source file
    m_sCmsisSourceFileNameList.add(sSystemFile.replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
  }

  private void setExternalIncludePathList(List<String> includePathsList) {
    String sHeadersPath;
    String sProjectPath;
    Path clPathBase;
    Path clPathRelative;
    m_sExternalIncludePathList.clear();
    boolean bSpaceFilter = false;

    if (includePathsList != null) {
      // Paths with spaces are quoted for the Keil, Keil v5, TrueStudio, SW4STM32 and Makefile
      // indexes.
      if ((m_iIdeIndex == IDEIndex_KeilCte) || (m_iIdeIndex == IDEIndex_Keilv5Cte) || (m_iIdeIndex == IDEIndex_TrueStudioCte) || (m_iIdeIndex == IDEIndex_SW4STM32Cte) || (m_iIdeIndex == IDEIndex_MakefileCte)) {
        bSpaceFilter = true;
      }

      // Extract project path link to the toolchain
      sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
      clPathBase = Paths.get(sProjectPath);

      //Prepare relative path and fill m_sExternalIncludePathList list
      for (String sHeadersPath0 : includePathsList) {
        // Each path is made relative to the toolchain project when it shares the root, e.g.
        // project "C:\p\EWARM" and "C:\libs\inc" give "..\..\libs\inc". Otherwise it stays
        // absolute.
        Path clPathAbsolute = Paths.get(sHeadersPath0);

        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
          clPathRelative = clPathBase.relativize(clPathAbsolute);
        } else {
          clPathRelative = clPathAbsolute;
        }

        sHeadersPath = clPathRelative.toString().replace("/", fileSeparator);
        if (bSpaceFilter) {
          if (sHeadersPath.contains(" ")) {
            sHeadersPath = "\"" + sHeadersPath + "\"";
          }
        }
        m_sExternalIncludePathList.add(sHeadersPath);
      }
    }
  }

  private void setExternalSourceFilesNameList(List<String> neededFileNameList) {
    boolean bSpaceFilter = false;
    String sSourceFileName;
    String sProjectPath;
    Path clPathBase;
    m_sExternalSourceFileNameList.clear();
    if (neededFileNameList != null) {
      if ((m_iIdeIndex == IDEIndex_KeilCte) || (m_iIdeIndex == IDEIndex_Keilv5Cte) || (m_iIdeIndex == IDEIndex_TrueStudioCte) || (m_iIdeIndex == IDEIndex_SW4STM32Cte) || (m_iIdeIndex == IDEIndex_MakefileCte)) {
        bSpaceFilter = true;
      }

      // Extract project path link to the toolchain
      sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
      clPathBase = Paths.get(sProjectPath);

      // Same relativizing and quoting as for the include paths, without separator conversion.
      for (String sSourceFileName0 : neededFileNameList) {
        Path clPathAbsolute = Paths.get(sSourceFileName0);
        Path clPathRelative;

        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
          clPathRelative = clPathBase.relativize(clPathAbsolute);
        } else {
          clPathRelative = clPathAbsolute;
        }

        sSourceFileName = clPathRelative.toString();
        if (bSpaceFilter) {
          if (sSourceFileName.contains(" ")) {
            sSourceFileName = "\"" + sSourceFileName + "\"";
          }
        }
        m_sExternalSourceFileNameList.add(sSourceFileName);
      }
    }
  }

  private void setMxIncludePath(List<String> neededHeaderPathNameList) {
    m_sMxIncludePathNameList.clear();
    if (neededHeaderPathNameList != null) {
      for (String sHeaderPathName : neededHeaderPathNameList) {
        // Each header folder loses the project path prefix and gets the relative root path, e.g.
        // "/home/p/Core/Inc" with project "/home/p" and "../" gives "../Core/Inc".
        m_sMxIncludePathNameList.add(
            getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator)
                + sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator)
                .replace(m_clProjectSettings.getProjectPath() + fileSeparator, ""));
      }
    }
  }

  private void setMxSourceFilesNameList(List<String> neededFileNameList) {
    m_sMxSourceFilesNameList.clear();
    if (neededFileNameList != null) {
      for (String sSourceFileName : neededFileNameList) {
        String[] sSourceTab = sSourceFileName.split("/");
        m_clProjectSettings.getProjectPath();
        // Same prefix swap as for the include paths, followed by one collapse of doubled
        // separators.
        String sSourceLocation = (getRelativePath().replace("/", fileSeparator)
            + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath() + fileSeparator, ""))
                .replace(fileSeparator + fileSeparator, fileSeparator);
        // Files whose last segment contains "main" are inserted at index 0, so with several such
        // files the last one ends up first.
        if (sSourceTab[sSourceTab.length - 1].contains("main")) {
          m_sMxSourceFilesNameList.add(0, sSourceLocation);
        } else {
          m_sMxSourceFilesNameList.add(sSourceLocation);
        }
      }
    }
  }
	
	private File copySystemFile() {

		// Template path in the repository, e.g. family "STM32F4" gives
		// ".../Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c".
		String sMCUFamily = MxSystem.getMxMcu().getFamily();
		String sFilePath = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
				+ sMCUFamily + "xx" + "/Source/Templates/system_" + sMCUFamily.toLowerCase() + "xx" + ".c";
		// A dual-core STM32H7 picks one of three system templates by boot mode: boot0, boot2 or
		// boot4, or any other mode.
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
		// Static library projects use the HAL configuration template instead, copied into Inc
		// without "_template" in its name.
		if (CodeGenerator.isStaticLibrary()) {
			halconfTemplate = m_clProjectSettings.getRepositoryFolder()  + "/Drivers/" + sMCUFamily + "xx_HAL_Driver"
					+ fileSeparator + "Inc" + fileSeparator + sMCUFamily.toLowerCase() + "xx_hal_conf_template.h";
			sSourceFile = new File(halconfTemplate);
		}
		String TargetFile = "";
		List<String> coreList = MxSystem.getMxMcu().getCores();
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
		
		// An existing target is never overwritten. A failed copy is printed, and the target is
		// still returned.
		if (!sTargetFile.exists()) {
			Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
			Path output = FileSystems.getDefault().getPath(TargetFile);
			try {
				File systemDir = new File(output.getParent().toString());
				if (!systemDir.exists()) {
					systemDir.mkdirs();
				}
				Files.copy(input, output);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Static library projects return the repository template; others return the project copy.
		if (CodeGenerator.isStaticLibrary()) {
			return sSourceFile;
		}else
		{
		    return sTargetFile;
		}
	}

	public boolean copySystemFileForGPDSC() {
		// True when the returned file exists after the copy attempt.
		File system = copySystemFile();
		return system.exists();
	}

	private boolean isAnApplicativeCategory(String _category) {
		boolean bRes = false;
		switch (_category) {
		case Key_SourceFileCte:
		case Key_ObjectFileCte:
		case Key_SourceCFileCte:
		case Key_SourceCppFileCte:
		case KeySourceAsmFileCte:
		case Key_LibraryFileCte:
		case Key_HeaderFileCte:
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
		case Key_DocFileCte:
			bRes = true;
			break;
		default:
			break;
		}
		return bRes;
	}

	private void updateCMSIS() {

		// Example: m_sFWRelativePath "../" gives "../Drivers/CMSIS" with separators converted. In
		// reference mode the value is just "Drivers/CMSIS", whatever the IDE mode.
		CMSISPath = m_sFWRelativePath + CMSISFolderPathCte;

		// Update the path
		String tmp = CMSISPath;
		CMSISPath = CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		if(MainPanel.isIdeMode() && m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
			CMSISPath = CMSISFolderPathCte;
			CMSISPath = CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
			CMSISPath = CMSISFolderPathCte;
			CMSISPath = CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		
		// A path starting with "//" on Windows gets one more separator in front.
		if (tmp.startsWith("//")
				&& System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
			CMSISPath = fileSeparator + CMSISPath;
		}
	}

	private void updateIDE() {

		// Only the text before the first space of the target toolchain is matched. An unknown name
		// leaves the index and the section unchanged.
		m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];

		switch (m_sIdeName) {
		// All three IAR names share IDEIndex_IARCte and one section.
		case IDEName_IARCte:
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = Section_PreviousUsedIarFilesCte;
			break;
			
		case IDEName_IARV8Cte:
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = Section_PreviousUsedIarFilesCte;
			break;
			
		case IDEName_IARV7Cte:
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = Section_PreviousUsedIarFilesCte;
			break;

		case IDEName_KeilCte:
			m_iIdeIndex = IDEIndex_KeilCte;
			m_sIdeSectionName = Section_PreviousUsedKeilFilesCte;
			break;

		case IDEName_TrueStudioCte:
			m_iIdeIndex = IDEIndex_TrueStudioCte;
			m_sIdeSectionName = Section_PreviousUsedTStudioFilesCte;
			break;
			
		case IDEName_SW4STM32Cte:
			m_iIdeIndex = IDEIndex_SW4STM32Cte;
			m_sIdeSectionName = Section_PreviousUsedSW4STM32FilesCte;
			break;
			
		case IDEName_MakefileCte:
			m_iIdeIndex = IDEIndex_MakefileCte;
			m_sIdeSectionName = Section_PreviousUsedMakefileFilesCte;
			break;
			
			
		case IDEName_RideCte:
			m_iIdeIndex = IDEIndex_RideCte;
			m_sIdeSectionName = Section_PreviousUsedRideFilesCte;
			break;

		case IDEName_CUBEIDECte:
			m_iIdeIndex = IDEIndex_CUBEIDECte;
			m_sIdeSectionName = Section_PreviousUsedCubeIDEFilesCte;
			break;	
			
		default:
			break;
		}
        m_sIdeName = m_sIdeName.split(" ")[0];
	}

	private void updateProjectNameAndPath() {

		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
		// The name is joined with a backslash and only "/" is converted, so on "/" systems the
		// backslash stays. m_sProjectPath is the toolchain location alone.
		m_sProjectNameAndPath = stoolChainLocation + "\\" + m_clProjectSettings.getProjectName();
		m_sProjectNameAndPath = m_sProjectNameAndPath.replace("/", fileSeparator);

		m_sProjectName = m_clProjectSettings.getProjectName();

		m_sProjectPath = stoolChainLocation ;
	}

	private String getToolChainProjectPath() {
		String sProjectPath = "";
		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();

		// One trailing backslash is removed.
		if (stoolChainLocation.endsWith("\\")) {
			int index = stoolChainLocation.lastIndexOf("\\");
			stoolChainLocation = stoolChainLocation.substring(0, index);
		}
		sProjectPath = stoolChainLocation;
		String targetToolChain = m_clProjectSettings.getTargetToolchain();

		// The full toolchain string is matched, not just its first word. Matched toolchains append
		// their subfolder constant; others use the location itself.
		switch (targetToolChain) {
		case IDEName_Keilv4Cte:
			sProjectPath = stoolChainLocation + SubFolder_KeilToolChainCte;
			break;

		case IDEName_Keilv5Cte:
			sProjectPath = stoolChainLocation + SubFolder_KeilToolChainCte;
			break;

		case IDEName_IARCte:
			sProjectPath = stoolChainLocation + SubFolder_EWARMToolChainCte;
			break;
		case IDEName_IARV8Cte:
			sProjectPath = stoolChainLocation + SubFolder_EWARMToolChainCte;
			break;
			
		case IDEName_IARV7Cte:
			sProjectPath = stoolChainLocation + SubFolder_EWARMToolChainCte;
			break;

		case IDEName_TrueStudioCte:
			sProjectPath = stoolChainLocation + SubFolder_TrueSTUDIOToolChainCte;
			break;

		case IDEName_SW4STM32Cte:
			sProjectPath = stoolChainLocation + SubFolder_SW4STM32ToolChainCte;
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
	
	private boolean isRelativePathShouldBeUsed() {
		// False only for reference library copy, where paths point into the repository or the
		// custom package rather than being "../" paths.
		boolean result=true;
		if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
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
	private boolean  isMbedTLSUsed(String core) {
		boolean bRet = false;
		
		// Also requires MBEDTLS to be initialized by the given core.
		IP  mbedTLS = MxSystem.getMxMcu().getIP ("MBEDTLS");
		
		if (mbedTLS != null && mbedTLS.isUsed() && 
				CodeGenerator.getIPCoreInitializer(mbedTLS).equals(core)) {
			bRet = true;
		}
		return bRet;
	}
	
	 
	private boolean  isLwipFreeRtosUsed() {
		boolean bRet = false;
		IP  freeRTOS = MxSystem.getMxMcu().getIP ("FREERTOS");
		IP  lwip = MxSystem.getMxMcu().getIP ("LWIP");
		// True when FreeRTOS and LWIP are both used, LWIP_SOCKET is "1", and the compiler folder
		// name for the IDE index contains "GCC".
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

	public void prepareToolChainGroups(ProjectConfig prjConfig) {
		String mwName;
		String grpName;
		List<String> targetFiles;
		String mxProjectPath = m_clProjectSettings.getProjectPath();
			
		// Per-configuration form of prepareToolChainGroups. It takes only used middlewares
		// initialized by this configuration's core, reads the configuration's own HAL source list
		// and tags its groups with the configuration name. ThirdPartySw entries are not skipped,
		// and only the plain stack conditions are checked.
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
							// Backslashes become "_" in both the file and the project path, which is
							// looked for as plain text.
							String str = filename.replace("/", fileSeparator).replace("\\", "_");
							String projectpathFormated = mxProjectPath.replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							if (!str.contains(projectpathFormated)) {
								mwFiles.add(filename);
							}
						
						}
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

							String notInlist = projectpathFormated + "_App";
							if (str.contains(projectpathFormated) && !str.contains(notInlist)) {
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
							String projectpathFormated = (mxProjectPath + "/" + mwName + "/App").replace("/", fileSeparator)
									.replace("\\", fileSeparator).replace("\\", "_");

							if (str.contains(projectpathFormated) ) {
								generatedFiles.add(filename);
							}
						
						}
						
						if (!generatedFiles.isEmpty()) {
							grpName = "App";
						}
						
						// The parent group receives every configuration HAL source whose path is
						// outside the project path.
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
							if (bspComponentGroup == null) {
								bspComponentGroup = new Group("BSP", new ArrayList<>(), true, prjConfig.getConfigName());
								bspComponentGroup.addSubGroups("Components", "/", bspFiles);
							} else {
								bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspFiles);
							}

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

							if (!str.contains(projectpathFormated) ) {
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

							if (str.contains(projectpathFormated) && !str.contains(notInlist)) {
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

							if (str.contains(projectpathFormated) ) {
								generatedFiles.add(filename);
							}
						
						}
						
						if (!generatedFiles.isEmpty()) {
							grpName = "App";
						}
						
						if (clMiddleware.getName().equals("PDM2PCM")) {
							mwName = "PDMFilter";
						}
						if (clMiddleware.getName().equals("OPENAMP")) {
							mwName = "OpenAMP";
						}

						// This group receives the configuration's files outside the project folder.
						clGroupList.add(new Group(mwName, mwFiles, true, prjConfig.getConfigName()));

						/* Retrieve if an IP has BSP Component to be added*/
						if (!clMiddleware.getBspComponentFiles().isEmpty()) {
							List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
							List<String> files = new ArrayList<>();
							for (MwFile mwFile : bspcomponentFiles) {
								if (mwFile.getCategory().contentEquals("source")) {
									files.add(m_sFWRelativePath + mwFile.getFullName());
								}
							}
							/* Store bsp component list */
							if (bspComponentGroup == null) {
								bspComponentGroup = new Group("BSP", new ArrayList<>(), false, prjConfig.getConfigName());
								// A new BSP group takes the name of the first configuration that
								// creates it.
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

	private void deleteEmptyLine(File code) throws IOException {
		// Writes a "tmp" sibling file, then deletes the original and renames the copy over it.
		File tmpFile = new File(code.getParent() + "/tmp");

		BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl;
		inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String nextLine;
		while ((line = inFtl.readLine()) != null) {

			// Non-empty lines are kept, even if they hold only spaces. After an empty line,
			// following lines are skipped until one has text; for example, "a", "", "", "  ", "b"
			// gives "a", "", "b". Every line ends with "\r\n" on every platform.
			if (line.length() > 0) {
				writer.write(line + "\r\n");
				continue;
			}

			writer.write("\r\n");
			while ((nextLine = inFtl.readLine()) != null) {
				if (nextLine.trim().replaceAll("\t", "").length() != 0) {
					
					writer.write(nextLine + "\r\n");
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



	public void setExternalLinerExtraLib(	List<String> _linkerExtraLibList) {

		// Keeps the caller's list object.
		clLinkerExtraLibList = _linkerExtraLibList;

	}

	public HashMap<String, List<String>> getM_sConfigFiles() {
		// Returns the live map.
		return m_sConfigFiles;
	}

	public void setM_sConfigFiles(HashMap<String, List<String>> m_sConfigFiles) {
		this.m_sConfigFiles = m_sConfigFiles;
	}

	/**
	 * Entries are prefixed with the firmware relative path, e.g. "../" and "Src/main.c" give
	 * "../Src/main.c", with the platform separator.
	 */
	public void addM_sConfigFiles(String config, List<String> _m_sConfigFiles) {
		
		// A configuration seen for the first time gets a new list, and later calls append to it
		// without duplicate checks.
		if (m_sConfigFiles.get(config) == null) {
			List<String> sConfigFiles = new ArrayList<String>();
			for (String fileN: _m_sConfigFiles) {
				sConfigFiles.add((m_sFWRelativePath + fileN).
						replace("/", fileSeparator));
			}
			m_sConfigFiles.put(config,sConfigFiles);
		} else {
			for (String fileN: _m_sConfigFiles) {
				m_sConfigFiles.get(config).add((m_sFWRelativePath + fileN).
						replace("/", fileSeparator));
			}
		}

		
	}

	public void addM_sConfigFiles(String config, String _m_sConfigFiles) {
		// Adds the path as given, without the firmware prefix or separator conversion, creating
		// the list on first use.
		List<String> filesList = new ArrayList<>();
		filesList.add(_m_sConfigFiles);
		
		if (m_sConfigFiles.get(config) == null) {
			m_sConfigFiles.put(config,filesList);
		} else {
			m_sConfigFiles.get(config).add(_m_sConfigFiles);
		}
	}

}
