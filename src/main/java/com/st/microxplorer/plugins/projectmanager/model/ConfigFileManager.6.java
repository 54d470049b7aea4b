package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigFileManager implements EngineConstants {

  final static Logger log = Logger.getLogger(ConfigFileManager.class.getName());

  private List<Group> clGroupList;

  private List<String> m_sThirdPartyIncludePathList;

  private ProjectSettings m_clProjectSettings;

  private List<Group> bspComponentGroupList;

  private Group bspComponentGroup;

  private Group utilitiesGroup;

  private String m_sFWIncRelativePath = "";

  private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles =
      new HashMap<String, Map<String, List<String>>>();

  private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();

  private boolean prepareToolChainGroupsForBspBoard(String repositoryPath, String folder,
      String myBoardName, Map<String, List<String>> files, boolean isCmsisPack,
      boolean isFwBundle, boolean sorted) {
    boolean result = true;

    List<String> bspComponentFiles = new ArrayList<String>();
    HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>>();

    if (!folder.endsWith("/"))
      folder = folder + "/";
    if (!repositoryPath.endsWith("/"))
      repositoryPath = repositoryPath + "/";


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
        // Must be tested before the general "Drivers/BSP/" branch, because every component path
        // also contains "Drivers/BSP/".
        if (fileName.contains("Drivers/BSP/Components/")) {
          bspComponentFiles.add(repositoryPath + fileName);
        } else if (fileName.contains("Drivers/BSP/")) {
          String tmp = new String(fileName);
          tmp = tmp.replace("Drivers/BSP/", "");
          int index = tmp.indexOf("/");
          // The board name is the first segment left after removing "Drivers/BSP/", so paths are
          // expected to start with it and to have a folder below it. With no "/" left, indexOf
          // gives -1 and substring throws.
          boardName = tmp.substring(0, index);
          // A file for another board only clears the result. It is still added under its own board
          // subgroup.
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
      // One BSP group is shared across groups and calls, and the contains check adds it to
      // bspComponentGroupList only once.
      if (bspComponentGroup == null)
        bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);

      if (!bspComponentFiles.isEmpty())
        bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);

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

    // Unless the folder is exactly "Utilities/" in any case, the path is rebuilt from
    // getRelativePath(), and the CMSIS pack flags are ignored.
    if (!folder.equalsIgnoreCase("Utilities/")) {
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
        // Paths that don't already name "Utilities/" get it inserted, so "x/y.c" becomes
        // repositoryPath + "Utilities/x/y.c".
        if (!fileName.contains("Utilities/"))
          utitilitiesFiles.add(repositoryPath + "Utilities/" + fileName);
        else
          utitilitiesFiles.add(repositoryPath + fileName);
      }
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

    String repositoryFolder_ = folder;
    if (!folder.endsWith("/"))
      folder = folder + "\\";
    if (!repositoryFolder.endsWith("/"))
      repositoryFolder = repositoryFolder + "\\";

    if (!repositoryFolder_.endsWith("/"))
      repositoryFolder_ = repositoryFolder_ + "\\";

    if (isCmsisPack && isFwBundle)
      repositoryFolder = "";
    else if (isCmsisPack && !isFwBundle)
      folder = "";

    if ((files != null) && (!files.isEmpty())) {
      Group group = null;
      List<String> files_ = null;
      String fileName = "";
      String groupName = "Documentation";

      Set<String> file_ = files.keySet();
      for (String key : file_) {
        files_ = files.get(key);
        for (String sSourceFileName : files_) {
          // Any name containing ".txt" qualifies, not only names ending with it.
          if (sSourceFileName.contains(".txt")) {

            // The parent is looked up in clGroupList by name, but a newly created parent is
            // appended to groupList. Each ".txt" file lands in the parent's "Documentation"
            // subgroup.
            group = getGroup(groupList, repositoryFolder, repositoryFolder_, name, groupName);

            if (isCmsisPack) {
              sFolder = folder;
              fileName = repositoryFolder + folder + sSourceFileName;
            } else {
              fileName = sSourceFileName;
              fileName = fileName.replace("\\", "/");
              if (sorted) {
                // An empty result means the file sits no deeper than the folder, so the unstripped
                // name is used.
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
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    if ((cClass.contentEquals("Device") || cClass.contentEquals("Board Component")
        || cClass.contentEquals("Board Part")) && vendor.contentEquals("STMicroelectronics"))
      result = true;

    return result;
  }

  boolean isBoardComponent(String key) {
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    if ((cClass.contentEquals("Board Support") || cClass.contentEquals("Board")
        || cClass.contentEquals("Extension Board") || (cClass.contentEquals("Board Extension")))
        && vendor.contentEquals("STMicroelectronics"))
      result = true;

    return result;
  }

  boolean isUtilitiesComponent(String key) {
    boolean result = false;
    String vendor = getCmsisPackVendor(key);
    String cClass = getCmsisPackClass(key);

    // "Utilities" must come from STMicroelectronics, "Utility" is accepted from any vendor
    if (cClass.contentEquals("Utilities") && vendor.contentEquals("STMicroelectronics"))
      result = true;
    else if (cClass.contentEquals("Utility"))
      result = true;

    return result;
  }

  public String getCmsisPackVendor(String key) {
    String vendor = "";

    if (key.contains("Cc")) {
      // Keys are "vendorCcbundleCcclass", split on every "Cc". A vendor or bundle that itself
      // contains "Cc" shifts the fields.
      String[] tmp = key.split("Cc");
      // Yields a vendor only when the key has at least two fields.
      if (tmp.length > 1)
        vendor = tmp[0];
    }
    return vendor;
  }

  public String getCmsisPackBundle(String key) {
    String cBundle = "";

    if (key.contains("Cc")) {
      String[] tmp = key.split("Cc");
      if (tmp.length > 1)
        cBundle = tmp[1];
    }
    return cBundle;
  }

  public String getCmsisPackClass(String key) {
    String cClass = "";

    if (key.contains("Cc")) {
      String[] tmp = key.split("Cc");
      // Yields a class only when the key has a third field. Otherwise "" is passed to
      // unnormalizePdscString.
      if (tmp.length > 2)
        cClass = tmp[2];
    }

    cClass = ThirdPartySw.unnormalizePdscString(cClass);
    return cClass;
  }

  private String[] removePatchMicrium(String[] keyWords) {

    // Returns a new array of the same length. Each keyword is mapped through
    // unnormalizePdscString, and the argument is left unchanged.
    String[] newKeywords = new String[keyWords.length];
    for (int i = 0; i < keyWords.length; i++) {

      newKeywords[i] = ThirdPartySw.unnormalizePdscString(keyWords[i]);
    }

    return newKeywords;
  }

  private Group getGroup(List<Group> groupList, String repositoryFolder, String folder,
      String groupName, String mainGroup) {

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

    // Subgroup names join the CMSIS attributes with "//", for example "Device//Startup". A lookup
    // matches only the exact joined name.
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

  /**
   * Returns the first group in clGroupList whose name matches exactly. Returns null when the list
   * is null, empty or has no match.
   */
  private Group getGroup(String groupName) {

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


    // Base path by mode. Non-CMSIS sorted uses the repository plus the project, and unsorted uses
    // the repository alone. A CMSIS pack uses the project for a firmware bundle, otherwise the
    // repository.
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

      // In sorted mode the base path above is not used. The leading segments of each entry are
      // replaced by the project segments instead.
      if (sorted) {
        String tmp = updateSuffixPathName(string, project);
        includePath = repositoryFolder + tmp;
      } else {
        includePath = new String(path);
        includePath = includePath + string;
      }


      // Results are stored with backslashes, and m_sThirdPartyIncludePathList must be non-null
      // before this runs.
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


    String path = "";
    if (checkFileSuffix(oldPath)) {
      // The first newPath-depth segments of oldPath are replaced by newPath. For example, old
      // "Middlewares/ST/lib/Inc" with new "Lib/X" gives "Lib/X/lib/Inc". A trailing "/" on newPath
      // adds no segment, since split drops trailing empty strings.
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
    boolean result = false;
    // Only "/Drivers" is matched with a leading slash. Any other "Drivers/" path matches only
    // through "Drivers/BSP/".
    if ((filePath.startsWith("Middlewares/ST/")) || (filePath.startsWith("Middlewares/Third_Party/"))
        || (filePath.startsWith("Drivers/BSP/")) || (filePath.startsWith("/Drivers")))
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

    String currentFileName = "";
    if (checkFileSuffix(fileName)) {
      String[] paths = folder.split("/");
      String[] fileNames = fileName.split("/");
      int length = paths.length;
      int length2 = fileNames.length;

      // Drops as many leading segments as the folder has. For example, folder "Middlewares/ST/"
      // and "Middlewares/ST/lib/readme.txt" give "lib/readme.txt". A file no deeper than the
      // folder gives "", and the documentation caller then falls back to the full name.
      for (int i = length; i < length2; i++) {
        currentFileName += fileNames[i];
        if (i < (length2 - 1))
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
    this.projectConfigs = projectConfigs;
  }

  public void addProjectConfig(ProjectConfig projectConfig) {
    projectConfigs.add(projectConfig);
  }

  /**
   * Maps each "vendor.pack.version" name to a grouping key. A pack name seen only once maps to
   * itself. Several vendors of one pack map to "vendor.pack". Several versions of one vendor's
   * pack keep the full name. For example, {"A.X.1.0", "B.X.2.0"} gives "A.X" and "B.X".
   */
  private Map<String, String> sortedByGroupName(Set<String> thirdPartyNames) {
    Map<String, String> group = new HashMap<String, String>();

    for (String thirdPartyName : thirdPartyNames) {
      String packName = getPackName(thirdPartyName);
      String vendor = getVendor(thirdPartyName);
      int nbOfPackName = 0;
      int nbOfVersion = 0;
      for (String key : thirdPartyNames) {
        // This is a substring match, so a pack name inside another name also counts. A name with
        // fewer than three parts gets pack name "", which matches every key.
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

    for (String category : categorys) {
      if (isAnApplicativeCategory(category)) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          // The same group name from several applicative categories is merged into one list, with
          // "/" turned into "\\".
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

    for (String category : categorys) {
      List<String> keepFiles = new ArrayList<String>();
      Map<String, List<String>> filesByCategoryAndGroup = listOfFiles.get(category);
      Set<String> groups = filesByCategoryAndGroup.keySet();
      for (String group : groups) {
        for (String sSourceFileName : filesByCategoryAndGroup.get(group)) {
          // Flattens all groups of a category into one list. Duplicates are dropped and first-seen
          // order is kept.
          if (!keepFiles.contains(sSourceFileName)) {
            keepFiles.add(sSourceFileName);
          }
        }
      }

      keepFilesByCategory.put(category, keepFiles);
    }

    // Replaces any earlier entry for this name rather than merging into it.
    m_sListOfThirdPartyFiles.put(thirdPartyName, keepFilesByCategory);
  }

  private List<String> getIncludePath(Map<String, Map<String, List<String>>> listOfFiles) {

    Map<String, List<String>> filesByGroup = new HashMap<String, List<String>>();
    Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
    List<String> listOfIncludes = new ArrayList<String>();

    Set<String> categorys = listOfFiles.keySet();
    for (String category : categorys) {
      if (category.contentEquals("include")) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          // "include" entries are kept as given. Duplicates are not removed from the result.
          listOfIncludes.addAll(filesByCategory.get(group));
        }

      } else if (category.contentEquals("header")) {
        filesByCategory = listOfFiles.get(category);
        Set<String> groups = filesByCategory.keySet();
        for (String group : groups) {
          List<String> files = filesByCategory.get(group);
          for (String sSourceFileName : files) {
            // A header path becomes its directory, so "Inc/foo.h" gives "Inc". A header with no
            // "/" gives -1 here, and substring then throws.
            int index = sSourceFileName.length();
            int lastIndex = sSourceFileName.lastIndexOf("/");
            if (lastIndex < index)
              index = lastIndex;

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
    // Collapses any run of "/" to the platform separator and strips the project path. For example,
    // project "/home/p" and toolchain path "/home/p//EWARM" give "/EWARM".
    if (fileSeparator.equals("/")) {
      toolChainLocation =
          getToolChainProjectPath().replaceAll("//*", "/")
          .replace(m_clProjectSettings.getProjectPath(), "");
    } else {
      toolChainLocation =
          getToolChainProjectPath().replaceAll("//*", "\\\\")
          .replace(m_clProjectSettings.getProjectPath().replaceAll("//*", "\\\\"), "");
    }

    String dir[];
    if (fileSeparator.contains("\\"))
      dir = toolChainLocation.split("\\\\");
    else
      dir = toolChainLocation.split(fileSeparator);

    // Starts at 1 because the text left after stripping begins with a separator, so split yields a
    // leading empty element. "/EWARM" splits into ["", "EWARM"], which gives one "../".
    for (int i = 1; i < dir.length; i++)
      relativePath = relativePath + "../";

    return relativePath;
  }
}
