package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;

import convertor.Convertor;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Collects source files, include paths, defines and file groups for generating a toolchain
 * project, including what an earlier generation used.
 */
public class ConfigFileManager implements EngineConstants
{
  
    static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

    /** Folder for IDE configuration files, e.g. template files */
    public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins"+ fileSeparator + "projectmanager";
    
    private static String CMSISFolderPathCte = "Drivers/CMSIS";
    private static String DeviceSTFolderPathCte = "/Device/ST/";
   
    private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/"; 
    
    public String startup =""; 
    public String UC_cpucore ="";
    private Convertor projectGenerator;

    private List<String> m_sHalIncludePathList; 
    private List<String> m_sHalSourceFilesNameList;
    
    private List<String> sTargetForderNameList;
    private List<String> m_sCmsisSourceFileNameList;  
    private List<String> memoriesList;  

    private List<String> m_sMxIncludePathNameList;
    private List<String> m_sMxSourceFilesNameList;  
    
    private List<String> m_sExternalIncludePathList;
    private List<String> m_sExternalSourceFileNameList;
    
    private List<String> m_sPreviousSourceFiles;    
    private List<String> m_sPreviousIncludePaths;    
    private List<String> m_sPreviousCDefines;    
    private List<String> IncludePathsToRemove;
    private List<String> m_sPreviousADefines;  
    private List<String> m_sPreviousLDefines;
    
    private List<String> SourceFilesToRemove;
    private List<String> cDefineToRemove;
    private List<String> aDefineToRemove;
    private List<String> lDefineToRemove;
   
    private List<String> m_sPreviousTpFiles;  
    private List<String> m_sPreviousTpIncludePaths;  
        
    
    private List<String> m_sCdefinesList;
    private List<String> m_sAdefinesList;
    private List<String> m_sLdefinesList;
    
    private List<Group> clGroupList;
    private List<Group> applicationGroupList;
    
    private List<String> m_sThirdPartyIncludePathList;
    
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
    private String  m_sIdeName; 
    private String  m_sIdeVersion = "0"; 
    private String  m_sMcuFamily = "";
    private String  sTmpPathFileName;
    private String m_sProjectName;
    private String m_sProjectPath;
    private String m_sIdeSectionName = ""; 
    private String m_sRelativePathToProjectRoot = "";
    private String m_sOldRelativePathToProjectRoot = "";
    private String m_sRelativePathToThirdParty = ".." ;
    private String m_sFWRelativePath = "";
    private String m_sFWIncRelativePath = "";
    private String m_sSystemFilePath = "";
    private String m_sStartupFilePath = "";
    private String m_sTemplateFile =  devWorkspaceDir + "fileConfig.ftl";
    
    private Map<String,String>    startupFilesForIde =  new HashMap<String,String>();
    private Vector <String> defaultMcuDefines = null;
    
    
    private boolean m_bTmpFileExist;
    private int m_iIdeIndex ;
    private String bootmode;
    ImportToolchain TC_info;
    
    private HashMap<String, Map<String,String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String,String>>();
    private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
    private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
     
    private Families F = new Families();
    private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
    private HashMap<String, List<String>     > m_sConfigFiles = new HashMap<String, List<String>     >();
     
    // Constructor
    public ConfigFileManager (ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator) throws IOException, Exception
    {
        m_clProjectSettings = clProjectSettings; 
        m_clToolchainGenerator = clToolchainGenerator;
        
        // Every list starts empty so later add, addAll and clear calls never meet null.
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
        
        m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);    
        
        projectGenerator = new Convertor(); 
    }
  
  
    /**
     * Reads the IDE, project paths and the files, defines and third-party files of the previous
     * generation, then resets the group state for a new run.
     */
    public void startTmpFile(ParameterSetting clParameterSetting)
    {
        updateIDE();
        
        updateProjectNameAndPath();
        
        setRelativePathToProjectRoot();
        getFWRelativePathToProjectRoot();
        
        readPreviousUsedFiles(clParameterSetting);
        
        readPreviousUsedDefines(clParameterSetting);  
        
        readPreviousThirdPartyFiles(clParameterSetting);
         
        m_sMcuFamily = MxSystem.getMxMcu().getFamily();
        // MP1 parts use the first eight characters of the device id as the family, so the id must
        // be at least eight characters long. Every other family gets "xx" appended, e.g. "STM32F4"
        // becomes "STM32F4xx".
        if (m_sMcuFamily.contains("MP1")) 
        	m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0,8)+ "xx";
        else
        m_sMcuFamily = m_sMcuFamily + "xx";
       
        // Group lists are emptied at every start so a new generation does not keep the previous
        // run's groups. The BSP group is reset to null for the same reason.
        clGroupList.clear(); 
        applicationGroupList.clear(); 
        bspComponentGroupList.clear(); 
        clExternalGroupList.clear();
        bspComponentGroup  = null; 
    }
 
    public void setLibrariesFiles(List<String> sLibSourceFileNameList, List<String> sLibHeaderFolderNameList, boolean prepareGroup)
    {
         setHalSourceFilesNameList(sLibSourceFileNameList);      
         
         // The HAL source list is always replaced. Include paths and HAL groups are only set up
         // when prepareGroup is true.
         if (prepareGroup) {
        	 setHalIncludePath(sLibHeaderFolderNameList);     
             prepareToolChainGroups(); //create GROUPS for HAL       	 
         }
         
    }

     
    /**
     * The map is keyed by third-party name, then vendor and bundle, then category, then group,
     * down to file lists.
     */
    public void setThirdPartyFiles(Map<String, Map <String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles)
    {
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
          
          // Both collections are rebuilt on each call, so files and includes from an earlier call
          // do not carry over.
          m_sThirdPartyIncludePathList.clear() ;
          m_sListOfThirdPartyFiles.clear();
          
          // Set third party components settings (folders)
          if (isRelativePathShouldBeUsed())
          {
            // We are using the same repository for Third-party and the project
            m_sRelativePathToProjectRoot = getRelativePath();
            m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
          }
          else 
          {
            // 3rd party files will be copied into specific repository under each component name
            // let's calculate this path relative to the current folder
            isLibraryCopyReference = true;
            useFolder = false;
            
            if (!m_clProjectSettings.isDefaultFWLocation())
            {
              isDefaultFwLocation = false;
              sRepositoryFolder = computeRelativePath();
            }
            else
            {
              sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + '/'; 
            }
            
            // Separators are normalized to the platform one, and doubled separators are collapsed,
            // before the path is used as the third-party prefix.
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
          groupNames = sortedByOutPutName(sThirdPartyNames,".");
          for (String name : sThirdPartyNames)
          {
            // Set current third-party name
            folderByBundle = m_sThirdPartyProjectFolders.get(name);
            componentByVendorBundle = sThirdPartyFiles.get(name);
            Set<String> keyVendorBundle = componentByVendorBundle.keySet();
            for(String vendorBundle : keyVendorBundle)
            {
              docFiles.clear();
              // Each bundle starts from the branch's folder choice. BSP, board and utilities
              // components always build their include paths without the component folder.
              boolean useBspFolder = useFolder;
              
              // Set current vendor + bundle name
              bundle = getCmsisPackBundle(vendorBundle);
              folder = folderByBundle.get(bundle);
              
              componentByCategory = componentByVendorBundle.get(vendorBundle);
              includePath = getIncludePath(componentByCategory);
              
              if ( ((isBspComponent(vendorBundle)) || ((isBoardComponent(vendorBundle))) || (isUtilitiesComponent(vendorBundle))))
              {            	  
                useBspFolder = false;
              }
             
              prepareToolChainInclude(m_sRelativePathToThirdParty,folder,includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);  
              
              
              String groupName = groupNames.get(name);
              groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
              componentByGroup = sortedFilesByGroup(componentByCategory);                
              // The tests run in order (BSP, then board, then utilities), so a bundle matching
              // more than one kind is handled only as the first. Anything else is grouped into
              // clGroupList under its sorted output name.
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
              
              // Doc groups are added only when the component has a non-empty "doc" category.
              if (componentByCategory.containsKey("doc"))
                docFiles=componentByCategory.get("doc");
              
              if((docFiles!=null)&&(!docFiles.isEmpty()))
              {
                String projectPath = m_clProjectSettings.getProjectPath();
                prepareToolChainGroupsForDoc(m_sRelativePathToThirdParty,clGroupList, projectPath,folder,groupName,docFiles, isLibraryCopyReference, isDefaultFwLocation, useFolder);
              }
                            
              keepThirdPartyFile(name,componentByCategory);
              
            }
          }
          
          // Complete toolchain includes
          for (String thirdPartyIncludePath : m_sThirdPartyIncludePathList)
          {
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
 
/**
 * Gives the path from the toolchain project folder to the custom firmware package, or "" when the
 * rule below is not met.
 */
private String computeRelativePath()
{   
  String relativePathToProjectRoot = "";
  String sProjectPath = "";
  
  sProjectPath = getToolChainProjectPath().replace("/", fileSeparator); // project path should be based on toolchain

  Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
  Path clPathBase     = Paths.get(sProjectPath);
  
  // getRoot() is null for a relative path, so both paths must be absolute here. Paths on different
  // roots, such as two Windows drives, cannot be relativized and give the empty result.
  if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
  {
      Path clPathRelative = clPathBase.relativize(clPathAbsolute);
      // A path is returned only when the project sits inside the firmware package at least three
      // levels down. With firmware /a/fw and project /a/fw/x/y/z the result is "../../.." (3
      // names). /a/fw/x/y gives "../.." (2 names) and so the empty string.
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
    	m_sThirdPartyProjectFolders=thirdPartyProjectFolders;
    }
    
    
    
    
 
    public void setMxSourceFiles(List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList)
    {
        setMxSourceFilesNameList(sMxSourceFileNameList);
        setMxIncludePath(sMxHeaderFolderNameList);

    }
    
    
    public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList)
    {
        setExternalSourceFilesNameList(sExternalSourceFileNameList);
        setExternalIncludePathList(sExternalHeaderFolderNameList);

        
        // A group is built only for a non-empty name with at least one source file. sGroupName
        // must not be null.
        if (!sGroupName.isEmpty() && (null != sExternalSourceFileNameList) && !sExternalSourceFileNameList.isEmpty() )
        {
          // The first segment names the parent group and the rest form the sub-group path, e.g.
          // "Ext/A/B" gives parent "Ext" and sub-group "A/B".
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
          Group parentGroup = new Group(externalGroups[0], new ArrayList<Group>(), false);
          // With a single segment the files go straight into the parent group.
          if (externalGroups.length > 1)
          {
              parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
          }
          else
          {
              parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
          }
          clExternalGroupList.add(parentGroup);
          // Source files are added with no duplicate check, so calling again with the same files
          // lists them twice.
          m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);

        }

        // External include paths are added whether or not a group was built.
        if (null != m_sExternalIncludePathList)
        {
              m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
        }
        
        
    }
    
    public void setExternalGroups(Group sGroup)
    {
        sGroup.getName();
        
        // Groups are appended without checking for an existing group of the same name.
        clExternalGroupList.add(sGroup);

    }
    
    /**
     * Reuses the external source files and include paths stored by the other overload and appends
     * them again. Repeated calls therefore duplicate entries.
     */
    public void setExternalLibFiles(List<Group> groups)
    {
        if (!groups.isEmpty())
        {
            clExternalGroupList.addAll(groups);
        }

        m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
        m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
    }

}
