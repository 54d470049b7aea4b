package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes the relative paths to the project root, reads the previously saved
 * project configuration and builds the include path and source file lists of
 * the project.
 */
public class ConfigFileManager implements EngineConstants {

  // HAL files
  private List<String> m_sHalIncludePathList;
  private List<String> m_sHalSourceFilesNameList;
  private List<String> m_sCmsisSourceFileNameList;

  // MX generated files
  private List<String> m_sMxIncludePathNameList;
  private List<String> m_sMxSourceFilesNameList;

  // External files
  private List<String> m_sExternalIncludePathList;
  private List<String> m_sExternalSourceFileNameList;

  // previously used files and defines
  private List<String>       m_sPreviousSourceFiles;
  private List<String>       m_sPreviousIncludePaths;
  private List<String>       m_sPreviousCDefines;
  private List<String>       m_sPreviousADefines;
  private List<String>       m_sPreviousLDefines;
  private ProjectSettings    m_clProjectSettings;
  private ToolchainGenerator m_clToolchainGenerator;

  private String             m_sIdeSectionName             = "";

  private String             m_sRelativePathToProjectRoot  = "";
  private String             m_sOldRelativePathToProjectRoot  = "";
  private String             m_sRelativePathToThirdParty  = ".." ;
  private String             m_sFWRelativePath             = "";
  private String             m_sFWIncRelativePath          = "";

  // system file path
  private String             m_sSystemFilePath             = "";

  // startup file path
  private String             m_sStartupFilePath            = "";

  // IDE index, used to choose when paths containing spaces are quoted
  private int                m_iIdeIndex;

  // previous ThirdParty files, per IP name and per file category
  private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<>();

    /**
     * Recomputes the prefix that generated file paths use to reach the project root or firmware.
     * The previous value is kept in m_sOldRelativePathToProjectRoot before it is replaced.
     */
    private void setRelativePathToProjectRoot()
    {
      String sProjectPath;
      m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot ;

      if (isRelativePathShouldBeUsed())
      {
        m_sRelativePathToProjectRoot = getRelativePath();

        m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot ;
      }
      else
      {
        String sRepositoryFolder =  m_clProjectSettings.getRepositoryFolder() + "/";
        // Turns every separator into fileSeparator and collapses doubled separators. This also
        // collapses the leading pair of a network share path.
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);

        // hack required on Windows 
        if (m_clProjectSettings.getPackRepositoryFolder().startsWith("//")  &&  (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
          // Puts back the second leading separator that the collapse above removed, so a path
          // starting with "//" on Windows still names a network share.
          sRepositoryFolder = fileSeparator + sRepositoryFolder;
        }
        if (!m_clProjectSettings.isDefaultFWLocation())
        {
        sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
        Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
        Path clPathBase = Paths.get(sProjectPath);
        Path clPathRelative;

        // The relative form is only computed when both paths share a root. Paths on different
        // roots, such as different Windows drives, keep the absolute firmware path.
        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
        {
          clPathRelative = clPathBase.relativize(clPathAbsolute);

          // The shorter form wins. For example, base C:\a\b\c\d and target C:\x give
          // "..\..\..\..\x" (14 chars), so "C:\x" (4 chars) is kept.
          if (clPathRelative.toString().length() > clPathAbsolute.toString().length())
          {
            clPathRelative = clPathAbsolute;
          }

          m_sRelativePathToProjectRoot = clPathRelative.toString();

          // A trailing separator is guaranteed so callers can append file names directly.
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

        // In the default firmware location the absolute repository folder is used, so the relative
        // value computed above is not what gets stored.
        m_sRelativePathToProjectRoot = clPathRelative.toString() + fileSeparator ;

        }
      }
    }
    
    /**
     * Computes two prefixes. The returned one is also stored in m_sFWRelativePath and used for HAL
     * source files. m_sFWIncRelativePath is used for HAL include paths. This must run before
     * setHalIncludePath and setHalSourceFilesNameList, which read those fields.
     */
    public String getFWRelativePathToProjectRoot()
    {
      String sProjectPath;
      String relativePathToProjectRoot = "";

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

          // The relative form is kept only when the project lies inside the firmware folder at
          // least three levels down. Relativizing to an ancestor yields only ".." elements, so
          // fewer than three means the absolute firmware path is used instead.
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
            // When generating under the root, the source prefix drops its first two ".." elements
            // while the include prefix keeps all of them. For example, project
            // C:\fw\Projects\Board\App with firmware C:\fw gives include prefix "..\..\..\" and
            // source prefix "..\".
            if (clPathRelative.getNameCount() > 2)
            {
              Path clPathRelative1 = clPathRelative.subpath(2, clPathRelative.getNameCount());
              relativePathToProjectRoot = clPathRelative1.toString();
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

      // Callers that read m_sFWRelativePath see the value from the last call of this method.
      m_sFWRelativePath = relativePathToProjectRoot;

      return m_sFWRelativePath;
    }
    
  /**
   * Values are ';'-separated. An empty or missing key leaves the list empty, and split drops
   * trailing empty entries.
   */
  private void readPreviousUsedFiles(ParameterSetting clParameterSetting) {
    String sSectionKeyContents;

    m_sPreviousSourceFiles.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "SourceFiles", "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousSourceFiles.add(sFilePathName);
      }
    }

    m_sPreviousIncludePaths.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "HeaderPath", "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sIncludePathName : sFilesList) {
        m_sPreviousIncludePaths.add(sIncludePathName);
      }
    }
  }

  /**
   * Defines are stored with ':' between name and value. Every ':' becomes '=', so "FOO:1" is read
   * as "FOO=1".
   */
  private void readPreviousUsedDefines(ParameterSetting clParameterSetting) {
    String sSectionKeyContents;

    m_sPreviousCDefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "CDefines", "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousCDefines.add(sFilePathName.replace(":", "="));
      }
    }

    m_sPreviousADefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "ADefines", "");
    if (!sSectionKeyContents.isEmpty()) {
      String[] sFilesList = sSectionKeyContents.split(";");
      for (String sFilePathName : sFilesList) {
        m_sPreviousADefines.add(sFilePathName.replace(":", "="));
      }
    }

    m_sPreviousLDefines.clear();
    sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "LDefines", "");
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
    // A non-numeric count makes Integer.valueOf throw NumberFormatException.
    String numberOfIp = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpNumber");

    if (!numberOfIp.isEmpty()) {
      int n = Integer.valueOf(numberOfIp);

      // The previous table is cleared only when the count is positive. With an empty or zero count
      // it keeps whatever an earlier read left in it.
      if (n > 0) {
        // First pass: extract all existing IPs previously saved
        for (int i = 0; i < n; i++) {
          String name = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpName#" + Integer.toString(i));
          if ((name != null) && (!name.isEmpty())) {
            ipNames.add(name);
          }
        }

        // Second pass: extract category files
        m_sListOfPreviousThirdPartyFiles.clear();

        // If an IP name appears twice, the later entry replaces the earlier one. Categories with
        // an empty value are left out of the inner map rather than stored as empty lists.
        for (String name : ipNames) {
          //Map internal table
          Map<String, List<String>> sPreviousCategory = new HashMap<String, List<String>>();

          // Extract
          for (String category : KeyCategoryFilesCte) {
            String sSectionKeyContents = clParameterSetting.getProperty("PreviousThirdPartyFiles#" + name, category, "");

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

  /**
   * Existence is checked against the absolute firmware folder. When a header folder is missing
   * there, "../" is used as its prefix instead of m_sFWIncRelativePath.
   */
  private void setHalIncludePath(List<String> includePathsList) {
    String sPath = "";
    String path = "";
    String repoPath = "";

    if (m_clProjectSettings.isDefaultFWLocation()) {
      path = m_clProjectSettings.getRepositoryFolder() + "/";
    } else {
      path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
    }
    m_sHalIncludePathList.clear();
    if (includePathsList != null) {
      for (String sHeadersPath : includePathsList) {
        File headerPath = new File(path + sHeadersPath);

        if (!headerPath.exists()) {
          repoPath = "../";

          headerPath = new File(repoPath, sHeadersPath);
          sPath = headerPath.getPath().replace("/", fileSeparator);
          // Paths containing spaces are quoted only for these IDE indexes. External paths use a
          // wider set.
          if (sPath.contains(" ") && ((m_iIdeIndex == 2) || (m_iIdeIndex == 3) || (m_iIdeIndex == 6))) {
            sPath = "\"" + sPath + "\"";
          }
        } else {
          sPath = (m_sFWIncRelativePath + sHeadersPath).replace("/", fileSeparator);
          if (sPath.contains(" ") && ((m_iIdeIndex == 2) || (m_iIdeIndex == 3) || (m_iIdeIndex == 6))) {
            sPath = "\"" + sPath + "\"";
          }
        }
        m_sHalIncludePathList.add(sPath);
      }
    }

  }

  /**
   * Builds the HAL and CMSIS source lists. The system file is appended last even when the input
   * list is null. m_sFWRelativePath must already be set by getFWRelativePathToProjectRoot.
   */
  private void setHalSourceFilesNameList(List<String> neededFileNameList) {
    String sSourceLocation;

    m_sHalSourceFilesNameList.clear();
    m_sCmsisSourceFileNameList.clear();

    String coreFolder_path = getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
    String systemSrcFolder = "Src/";

    // multi-core MCUs outside the STM32MP family use the Common folder
    List<String> coreList = MxSystem.getMxMcu().getCores() ;
    // Multi-core parts outside the STM32MP family keep their system source under Common/Src at the
    // project root. Other parts use Src under the core folder.
    if ( coreList.size() > 1 && !(MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))) {
      coreFolder_path = getRelativePath() ;
      systemSrcFolder = "Common/Src/";
      
    } else {
      systemSrcFolder = "Src/";
    }
    // system_xxx.c file
    String sSystemFile;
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

    // A null list leaves m_sStartupFilePath and m_sSystemFilePath unchanged.
    if (neededFileNameList != null) {
      for (String sSourceFileName : neededFileNameList) {
        // Any name containing "system_" stays out of the HAL list and only sets m_sSystemFilePath,
        // so the last such name wins.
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

  /**
   * Each include path is made relative to the toolchain project path when they share a root, and
   * otherwise stays absolute. Separators are converted here, but not for external source files.
   */
  private void setExternalIncludePathList(List<String> includePathsList) {
    String sHeadersPath;
    String sProjectPath;
    Path clPathBase;
    Path clPathRelative;
    m_sExternalIncludePathList.clear();
    boolean bSpaceFilter = false;

    if (includePathsList != null) {
      // Quoting applies to more IDE indexes here than for HAL include paths.
      if ((m_iIdeIndex == 2) || (m_iIdeIndex == 3) || (m_iIdeIndex == 6) || (m_iIdeIndex == 5) || (m_iIdeIndex == 7)) {
        bSpaceFilter = true;
      }

      // Extract project path link to the toolchain
      sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
      clPathBase = Paths.get(sProjectPath);

      //Prepare relative path and fill m_sExternalIncludePathList list
      for (String sHeadersPath0 : includePathsList) {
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
      if ((m_iIdeIndex == 2) || (m_iIdeIndex == 3) || (m_iIdeIndex == 6) || (m_iIdeIndex == 5) || (m_iIdeIndex == 7)) {
        bSpaceFilter = true;
      }

      // Extract project path link to the toolchain
      sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
      clPathBase = Paths.get(sProjectPath);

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

  /**
   * The project path prefix is stripped from each entry, which only matches once separators are
   * converted. The common relative prefix is then prepended.
   */
  private void setMxIncludePath(List<String> neededHeaderPathNameList) {
    m_sMxIncludePathNameList.clear();
    if (neededHeaderPathNameList != null) {
      for (String sHeaderPathName : neededHeaderPathNameList) {
        m_sMxIncludePathNameList.add(
            getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator)
                + sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator)
                .replace(m_clProjectSettings.getProjectPath() + fileSeparator, ""));
      }
    }
  }

  /**
   * Builds MX source paths relative to the project, collapsing doubled separators.
   */
  private void setMxSourceFilesNameList(List<String> neededFileNameList) {
    m_sMxSourceFilesNameList.clear();
    if (neededFileNameList != null) {
      for (String sSourceFileName : neededFileNameList) {
        String[] sSourceTab = sSourceFileName.split("/");
        m_clProjectSettings.getProjectPath();
        String sSourceLocation = (getRelativePath().replace("/", fileSeparator)
            + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath() + fileSeparator, ""))
                .replace(fileSeparator + fileSeparator, fileSeparator);
        // Any file whose name contains "main" is inserted at the front. With several matches, the
        // last one processed ends up first.
        if (sSourceTab[sSourceTab.length - 1].contains("main")) {
          m_sMxSourceFilesNameList.add(0, sSourceLocation);
        } else {
          m_sMxSourceFilesNameList.add(sSourceLocation);
        }
      }
    }
  }

 }
