package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import convertor.Convertor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import stm32Families.Families;

public class ProjectConfig {
    private String configName = "default"; //!< Config name
    private String context; //!< Context of the project

    private List<String> neededFileNameList; //!< Needed files path name
    private List<String> generatedFileNameList; //!< Generated files path
                                                //!< name
    private List<String> nodeleteFileNameList; //!< No delete files path name
    private List<String> libSourceFileNameList; //!< Source files path name used
                                                //!< and by the project
    private List<String> mxSourceFileNameList; //!< Source files path name under
                                               //!< project tree
    private List<String> m_sMxSourceFilesNameList; //!< Project source file name
    private List<String> libHeaderFolderNameList; //!< Headers folder name used
                                                  //!< by the project
    private List<String> mxHeaderFolderNameList; //!< Headers folder path name
                                                 //!< under project tree
    private List<String> m_sMxIncludePathNameList; //!< Project include path
                                                   //!< name
    private List<String> mxSourceFolderNameList; //!< Sources folder path name
                                                 //!< under project tree
    private List<String> mxHeaderFileNameList; //!< Headers file name under
                                               //!< project tree
    private List<String> externalHeaderFolderNameList;
    private List<String> externalSourceFileNameList;
    private List<String> externalDefineNameList;
    private List<Variable> cDefineNameList; //!< Defines name
    private List<String> m_sCdefinesList = new ArrayList<String>(); //!< C
                                                                    //!< Defines
                                                                    //!< name
    private List<String> m_sHalSourceFilesNameList; //!< HAL source file path
                                                    //!< name
    private List<String> m_sHalIncludePathList; //!< HAL include path name
    private List<String> m_sCmsisSourceFileNameList; //!< CMSIS source file
                                                     //!< path name
    private static String CMSISFolderPathCte = "Drivers/CMSIS"; //!< CMSIS
                                                                //!< folder
                                                                //!< relative
                                                                //!< path
    private static String DeviceSTFolderPathCte = "/Device/ST/"; //!< Device
                                                                 //!< ST folder
                                                                 //!< relative
                                                                 //!< path
    private String m_sSystemFilePath = ""; //!< System file path
    private String m_sStartupFilePath = ""; //!< Startup file path
    LinkedHashMap<String, Vector<String>> memory = new LinkedHashMap<String, Vector<String>>();
    private String bootMode = "";
    private Convertor projectGenerator;
    private List<String> m_sAdefinesList = new ArrayList<String>(); //!< assembler
                                                                    //!< Defines
    private List<String> m_sLdefinesList = new ArrayList<String>(); //!< linker
                                                                    //!< Defines
                                                                    //!< name
    private String m_sSpecificExtension = "";

    /**
     * Set the config name, context and create the different containers
     *
     * @param name
     *            //!< Config name
     * @param ctx
     *            //!< Context for the project config
     */
    public ProjectConfig(String name, String ctx) {
        configName = name;
        context = ctx;
        /* Create the different containers needed by the project */
        neededFileNameList = new ArrayList<String>();
        generatedFileNameList = new ArrayList<String>();
        nodeleteFileNameList = new ArrayList<String>();
        libSourceFileNameList = new ArrayList<String>();
        mxSourceFileNameList = new ArrayList<String>();
        libHeaderFolderNameList = new ArrayList<String>();
        mxHeaderFolderNameList = new ArrayList<String>();
        mxSourceFolderNameList = new ArrayList<String>();
        mxHeaderFileNameList = new ArrayList<String>();
        externalHeaderFolderNameList = new ArrayList<String>();
        externalSourceFileNameList = new ArrayList<String>();
        externalDefineNameList = new ArrayList<String>();
        cDefineNameList = new ArrayList<Variable>();

        /* A Dual core ? then make #define CORE_C=Core */
        // Applies the "ARM Cortex-" to "_C" rewrite only when the MCU reports more than one core,
        // and adds the define to both the Variable list and the plain string list so both outputs
        // carry it. For example, a config named "ARM Cortex-M4" yields "CORE_CM4". The "default"
        // config never gets a core define.
        if (!configName.equals("default")) {
            if (MxSystem.getMxMcu().getCores().size() > 1) { // dual core ?
                cDefineNameList.add(new Variable("CORE" + configName
                        .replace("ARM Cortex-", "_C"), "")); // #define
                                                             // CORE_C=Core

                m_sCdefinesList.add("CORE" + configName.replace("ARM Cortex-",
                        "_C")); // #define CORE_C=Core
            }

        }

    }

    public ProjectConfig(String name)
            throws SAXException, ParserConfigurationException, URISyntaxException, Exception {
        configName = name;
        /* Create the different containers needed by the project */

        neededFileNameList = new ArrayList<String>();
        generatedFileNameList = new ArrayList<String>();
        nodeleteFileNameList = new ArrayList<String>();
        libSourceFileNameList = new ArrayList<String>();
        mxSourceFileNameList = new ArrayList<String>();
        libHeaderFolderNameList = new ArrayList<String>();
        mxHeaderFolderNameList = new ArrayList<String>();
        mxSourceFolderNameList = new ArrayList<String>();
        mxHeaderFileNameList = new ArrayList<String>();
        externalHeaderFolderNameList = new ArrayList<String>();
        externalSourceFileNameList = new ArrayList<String>();
        externalDefineNameList = new ArrayList<String>();
        cDefineNameList = new ArrayList<Variable>();
        /* Not the default config ? then make #define CORE_C=Core */
        if (!configName.equals("default")) {
            // This constructor adds the core define whatever the core count, but only to
            // cDefineNameList; m_sCdefinesList stays empty here, and context stays null.
            cDefineNameList.add(new Variable("CORE" + configName
                    .replace("ARM Cortex-", "_C"), "")); // #define CORE_C=Core
        }

    }

    /**
     * Retrieve the config name of this project config
     *
     * @return the config name
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * retrieve the context of this project config
     *
     * @return the context
     */
    public String getContext() {
        return context;
    }

    /**
     * Set the config name of this project config
     *
     * @param configName
     *            string
     */
    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Retrieve the needed files name list of this project config
     *
     * @return the needed file path names
     */
    public List<String> getNeededFileNameList() {
        return neededFileNameList;
    }

    /**
     * Set the needed files name list for this config
     *
     * @param neededFileNameList
     *            the needed files path name to set
     */
    public void setNeededFileNameList(List<String> neededFileNameList) {
        this.neededFileNameList = neededFileNameList;
    }

    /**
     * Retrieve the generated files name list of this project config
     *
     * @return the generated file path names
     */
    public List<String> getGeneratedFileNameList() {
        return generatedFileNameList;
    }

    /**
     * Set the generated files name list for this config
     *
     * @param generatedFileNameList
     *            the generated files path name to set
     */
    public void setGeneratedFileNameList(List<String> generatedFileNameList) {
        this.generatedFileNameList = generatedFileNameList;
    }

    /**
     * Retrieve the no delete files name list of this project config
     *
     * @return the no delete file path names
     */
    public List<String> getNodeleteFileNameList() {
        return nodeleteFileNameList;
    }

    public void setNodeleteFileNameList(List<String> nodeleteFileNameList) {
        this.nodeleteFileNameList = nodeleteFileNameList;
    }

    public List<String> getLibSourceFileNameList() {
        return libSourceFileNameList;
    }

    public void setLibSourceFileNameList(List<String> libSourceFileNameList) {
        this.libSourceFileNameList = libSourceFileNameList;
    }

    public List<String> getMxSourceFileNameList() {
        return mxSourceFileNameList;
    }

    public void setMxSourceFileNameList(List<String> mxSourceFileNameList) {
        this.mxSourceFileNameList = mxSourceFileNameList;
    }

    public List<String> getLibHeaderFolderNameList() {
        return libHeaderFolderNameList;
    }

    public void setLibHeaderFolderNameList(List<String> libHeaderFolderNameList) {
        this.libHeaderFolderNameList = libHeaderFolderNameList;
    }

    public List<String> getMxHeaderFolderNameList() {
        return mxHeaderFolderNameList;
    }

    public void setMxHeaderFolderNameList(List<String> mxHeaderFolderNameList) {
        this.mxHeaderFolderNameList = mxHeaderFolderNameList;
    }

    public List<String> getMxSourceFolderNameList() {
        return mxSourceFolderNameList;
    }

    public void setMxSourceFolderNameList(List<String> mxSourceFolderNameList) {
        this.mxSourceFolderNameList = mxSourceFolderNameList;
    }

    public List<String> getMxHeaderFileNameList() {
        return mxHeaderFileNameList;
    }

    public void setMxHeaderFileNameList(List<String> mxHeaderFileNameList) {
        this.mxHeaderFileNameList = mxHeaderFileNameList;
    }

    public List<String> getExternalHeaderFolderNameList() {
        return externalHeaderFolderNameList;
    }

    public void setExternalHeaderFolderNameList(List<String> externalHeaderFolderNameList) {
        this.externalHeaderFolderNameList = externalHeaderFolderNameList;
    }

    public List<String> getExternalSourceFileNameList() {
        return externalSourceFileNameList;
    }

    public void setExternalSourceFileNameList(List<String> externalSourceFileNameList) {
        this.externalSourceFileNameList = externalSourceFileNameList;
    }

    public List<String> getExternalDefineNameList() {
        return externalDefineNameList;
    }

    public void setExternalDefineNameList(List<String> externalDefineNameList) {
        this.externalDefineNameList = externalDefineNameList;
    }

    public List<Variable> getcDefineNameList() {
        return cDefineNameList;
    }

    public void setcDefineNameList(List<Variable> cDefineNameList) {
        this.cDefineNameList = cDefineNameList;
    }

    public List<String> getM_sHalSourceFilesNameList() {
        return m_sHalSourceFilesNameList;
    }

    public void setM_sHalSourceFilesNameList(List<String> m_sHalSourceFilesNameList) {
        this.m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
    }

    public List<String> getM_sHalIncludePathList() {
        return m_sHalIncludePathList;
    }

    public void setM_sHalIncludePathList(List<String> m_sHalIncludePathList) {
        this.m_sHalIncludePathList = m_sHalIncludePathList;
    }

    public List<String> getM_sCmsisSourceFileNameList() {
        return m_sCmsisSourceFileNameList;
    }

    public void setM_sCmsisSourceFileNameList(List<String> m_sCmsisSourceFileNameList) {
        this.m_sCmsisSourceFileNameList = m_sCmsisSourceFileNameList;
    }

    public static String getCMSISFolderPathCte() {
        return CMSISFolderPathCte;
    }

    public static void setCMSISFolderPathCte(String CMSISFolderPathCte) {
        ProjectConfig.CMSISFolderPathCte = CMSISFolderPathCte;
    }

    public String getM_sSystemFilePath() {
        return m_sSystemFilePath;
    }

    public void setM_sSystemFilePath(String m_sSystemFilePath) {
        this.m_sSystemFilePath = m_sSystemFilePath;
    }

    public String getM_sStartupFilePath() {
        return m_sStartupFilePath;
    }

    public void setM_sStartupFilePath(String m_sStartupFilePath) {
        this.m_sStartupFilePath = m_sStartupFilePath;
    }

    /**
     * this function allows to set search all needed files and add them to the
     * right container:<br>
     * iterate through datafile-referenced-components and toolchain config MCU
     * every file in repository are filtered through are filtered (filterSearch)
     * and the needed files are given to ProjectConfig<br>
     * the list of file is parsed to associate them to the right variable
     *
     * @param m_sRepositoryFolder
     * @param filterSearchFiles
     * @param filterSearchFolders
     * @param _filterSearchSpecificFiles
     *            not used, the filter of this config is used instead
     * @throws XPathExpressionException
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws URISyntaxException
     */
    public void searchNeededFiles(String m_sRepositoryFolder,
            FileFilter filterSearchFiles, FileFilter filterSearchFolders,
            FileFilter _filterSearchSpecificFiles)
            throws XPathExpressionException, IOException, SAXException,
            ParserConfigurationException, URISyntaxException {

        int iIndex = 0;
        List<String> sAddedFileNameList = new ArrayList<String>();
        /* Get the needed files list */

        /*
         * for STM32H7 dual core, get the list of used component from own config
         * and the list of nodelete files from CodeGenerator class
         */
        Map<String, Map<String, List<String>>> tmp = CodeGenerator.getConfigs()
                .get("C" + configName.replace("ARM Cortex-", ""));
        if (!CodeGenerator.isMCUDualCore()) {
            tmp = CodeGenerator.getConfigs().get("default");
        }
        Map<String, List<String>> clUsedLibFilesMap = tmp
                .get("listOfRefComponent");
        // This replaces the list reference with the one CodeGenerator owns, so later changes made
        // through this config also change CodeGenerator's list.
        nodeleteFileNameList = CodeGenerator.getNodeleteFiles();
        if (clUsedLibFilesMap.containsKey("headers")) {
            neededFileNameList
                    .addAll(clUsedLibFilesMap.get("headers"));
        }
        if (clUsedLibFilesMap.containsKey("sources")) {
            neededFileNameList
                    .addAll(clUsedLibFilesMap.get("sources"));
        }
        if (clUsedLibFilesMap.containsKey("libraries")) {
            neededFileNameList
                    .addAll(clUsedLibFilesMap.get("libraries"));
        }
        /* add related CMSIS files */
        neededFileNameList.add("Drivers/CMSIS/Include/*.h"); // Core CMSIS
        // files

        String sFamilyName = MxSystem.getMxMcu().getFamily();
        String sMcuName = MxSystem.getMxMcu().getName();
        String sMcuDefine = "";
                try {
            // Keeps the last default define that starts with "STM32"; an earlier match is
            // overwritten. If none matches, no device-specific CMSIS files are added.
            Vector<String> defaultMcuDefines = Families
                    .getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
            for (int i = 0; i < defaultMcuDefines.size(); i++) {
                if (defaultMcuDefines.get(i).startsWith("STM32")) {
                    sMcuDefine = defaultMcuDefines.get(i);
                }
            }
            if (!sMcuDefine.isEmpty()) {
                // STM32MP families use a device header with a "_cm4" suffix. For example, define
                // "STM32X" gives "stm32x_cm4.h" instead of "stm32x.h".
                if(!MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/"
                            + sFamilyName + "xx/Include/"
                            + sMcuDefine.toLowerCase() + ".h");
                }else {
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/"
                            + sFamilyName + "xx/Include/"
                            + sMcuDefine.toLowerCase() + "_cm4.h");
                }
                neededFileNameList.add("Drivers/CMSIS/Device/ST/"
                        + sFamilyName + "xx/Include/" + sFamilyName.toLowerCase()
                        + "xx.h"); //< Device
                                   //header
                                   // file

                neededFileNameList.add("Drivers/CMSIS/Device/ST/"
                        + sFamilyName + "xx/Include/system_" + sFamilyName.toLowerCase() + "xx.h");
                // system file header
                neededFileNameList.add("Drivers/CMSIS/Device/ST/"
                        + sFamilyName + "xx/Source/Templates/system_" + sFamilyName.toLowerCase()
                        + "xx.c");
            }
        } catch (Exception e) {
            ProjectBuilder.log.warn("The " + sMcuName + " device is not yet supported");
        }

        /* Parse the needed files list */
        for (int iCount = 0; iCount < neededFileNameList.size(); iCount++) {
            String sNeededFileName = neededFileNameList.get(iCount);
            String sFileName = sNeededFileName
                    .substring(sNeededFileName.lastIndexOf("/") + 1);
            /* Needed folder or files extensions */
            if (sFileName.contains("*")) {
                String sFolderName = sNeededFileName.substring(0,
                        sNeededFileName.lastIndexOf("/"));
                File clFolder = new File(
                        m_sRepositoryFolder + "/" + sFolderName);
                File[] clFileList = null;
                /* Search the files depending of the expected extension */
                if (sFileName.equals("*")) { // all files
                    clFileList = clFolder.listFiles(filterSearchFiles);
                    if ((clFileList == null) || (clFileList.length == 0)) {
                        clFileList = clFolder.listFiles(filterSearchFolders);
                        if ((clFileList != null) && (clFileList.length != 0)) {
                            libHeaderFolderNameList.add(sFolderName); // folder
                                                                      // name
                            clFileList = null;
                        }
                    }
                } else if (sFileName.startsWith("*.")) {
                    // The extension is kept in a field because filterSearchSpecificFiles reads it
                    // when listFiles calls it. It must be set before that call. For example, "*.h"
                    // gives ".h". The filter passed in as a parameter is ignored.
                    m_sSpecificExtension = sFileName
                            .substring(sFileName.indexOf("."));
                    clFileList = clFolder.listFiles(filterSearchSpecificFiles);
                }

                // listFiles returns null when the folder is missing or unreadable; such entries
                // are dropped with nothing added.
                if (clFileList != null) {
                    for (File clFile : clFileList) {
                        sAddedFileNameList
                                .add(sFolderName + "/" + clFile.getName());
                    }
                }
                sNeededFileName = "ToRemove";
                neededFileNameList.set(iCount, sNeededFileName);
            }
        }
        // indexOf and remove are repeated until no marker is left, which covers any number of
        // wildcard entries.
        while (iIndex != -1) {
            iIndex = neededFileNameList.indexOf("ToRemove");
            if (iIndex != -1) {
                neededFileNameList.remove(iIndex);
            }
        }
        neededFileNameList.addAll(sAddedFileNameList);
    }

    /**
     * this filter return only file with expected extension
     */
    private FileFilter filterSearchFiles = new FileFilter() {
        @Override
        public boolean accept(File clFile) {
            String sFileName = clFile.getName();
            return (!clFile.isDirectory()
                    && ((sFileName.endsWith(".h")) || (sFileName.endsWith(".hpp"))
                            || (sFileName.endsWith(".c"))
                            || (sFileName.endsWith(".cpp"))
                            || (sFileName.endsWith(".a"))
                            || (sFileName.endsWith(".lib"))
                            || sFileName.endsWith(".s")
                            || sFileName.endsWith(".icf")));
        }
    };

    /**
     * search toolchain files and add them into the corresponding container:<br>
     * get files and folder for list of needed file<br>
     * add generated file<br>
     */
    public void searchToolChainFiles() {
        Map<String, List<String>> clGeneratedFilesMap;

        Map<String, Map<String, List<String>>> tmp = CodeGenerator.getConfigs()
                .get("C" + configName.replace("ARM Cortex-", ""));

        /*
         * for STM32H7 dual core, get the list of generated files from own
         * config
         */
        if (!CodeGenerator.isMCUDualCore()) {
            tmp = CodeGenerator.getConfigs().get("default");
        }

        clGeneratedFilesMap = tmp.get("listOfGeneratedFiles");

        if (clGeneratedFilesMap.containsKey("headers")) {
            generatedFileNameList
                    .addAll(clGeneratedFilesMap.get("headers"));
        }
        if (clGeneratedFilesMap.containsKey("sources")) {
            generatedFileNameList
                    .addAll(clGeneratedFilesMap.get("sources"));
        }

        // Sorts needed files by extension: sources and libraries go to libSourceFileNameList, and
        // headers register their folder once. Other extensions, such as ".icf", are ignored. A
        // header path with no "/" would make substring(0, -1) throw.
        for (String sNeededFileName : neededFileNameList) {
            String sFileName = sNeededFileName
                    .substring(sNeededFileName.lastIndexOf("/") + 1);
            if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp")
                    || sFileName.endsWith(".lib") || sFileName.endsWith(".a")
                    || sFileName.endsWith(".s")) {
                libSourceFileNameList.add(sNeededFileName);
            } else if (sFileName.endsWith(".h") || sFileName.endsWith(".hpp")) {
                String sFolderName = sNeededFileName.substring(0,
                        sNeededFileName.lastIndexOf("/"));
                if (!libHeaderFolderNameList.contains(sFolderName)) {
                    libHeaderFolderNameList.add(sFolderName);
                }
            }
        }

        // Generated paths with no "/" are skipped entirely, unlike the needed-file loop above.
        for (String sNeededFileName : generatedFileNameList) {
            int iIndex = sNeededFileName.lastIndexOf("/");
            if (iIndex != -1) {
                String sFileName = sNeededFileName.substring(iIndex + 1);
                String sFolderName = sNeededFileName.substring(0, iIndex);
                if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp")
                        || sFileName.endsWith(".lib") || sFileName.endsWith(".a")
                        || sFileName.endsWith(".s")) {
                    mxSourceFileNameList.add(sNeededFileName);
                    if (!mxSourceFolderNameList.contains(sFolderName)) {
                        mxSourceFolderNameList.add(sFolderName);
                    }
                } else if (sFileName.endsWith(".h") || sFileName.endsWith(".hpp")) {
                    mxHeaderFileNameList.add(sNeededFileName);
                    if (!mxHeaderFolderNameList.contains(sFolderName)) {
                        mxHeaderFolderNameList.add(sFolderName);
                    }
                }
            }
        }
    }

    /**
     * Set the project source file name of this config
     *
     * @param projectPath
     *            //!< String project path name
     * @param relativePath
     *            //!< String relative path name
     */
    public void setMxSourceFilesNameList(String projectPath,
            String relativePath) {
        String sSourceLocation;

        m_sMxSourceFilesNameList = new ArrayList<String>();
        /* Parse the source file name container */
        if (mxSourceFileNameList != null) {
            for (String sSourceFileName : mxSourceFileNameList) {
                String[] sSourceTab = sSourceFileName.split("/");
                sSourceLocation = relativePath
                        .replace("/", EngineConstants.fileSeparator)
                        + sSourceFileName
                                .replace("/", EngineConstants.fileSeparator)
                                .replace(projectPath
                                        + EngineConstants.fileSeparator, "");
                sSourceLocation = sSourceLocation
                        .replace(
                                EngineConstants.fileSeparator
                                        + EngineConstants.fileSeparator,
                                EngineConstants.fileSeparator);
                // Any file whose name contains "main" is moved to the front. With several such
                // files, the last one processed ends up first.
                if (sSourceTab[sSourceTab.length - 1].contains("main")) {
                    m_sMxSourceFilesNameList.add(0, sSourceLocation);
                } else {
                    m_sMxSourceFilesNameList.add(sSourceLocation);
                }
            }
        }
    }

    /**
     * This Function allows to set the global project include path
     *
     * @param projectPath
     *            //!< String project path name
     * @param relativePath
     *            //!< String relative path name
     */
    public void setMxIncludePath(String projectPath, String relativePath) {
        m_sMxIncludePathNameList = new ArrayList<String>();
        if (mxHeaderFolderNameList != null) {
            for (String sHeaderPathName : mxHeaderFolderNameList) {
                m_sMxIncludePathNameList.add(
                        relativePath.replace("/", EngineConstants.fileSeparator)
                                .replace("\\", EngineConstants.fileSeparator)
                                + sHeaderPathName
                                        .replace("/",
                                                EngineConstants.fileSeparator)
                                        .replace("\\",
                                                EngineConstants.fileSeparator)
                                        .replace(
                                                projectPath
                                                        + EngineConstants.fileSeparator,
                                                ""));
            }
        }
    }

    /**
     * Retrieve the project source file name list of this project config
     *
     * @return the project source file name
     */
    public List<String> getM_sMxSourceFilesNameList() {
        return m_sMxSourceFilesNameList;
    }

    /**
     * Set the project source file name list for this config
     *
     * @param m_sMxSourceFilesNameList
     *            the project source files name to set
     */
    public void setM_sMxSourceFilesNameList(
            List<String> m_sMxSourceFilesNameList) {
        this.m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
    }

    /**
     * Retrieve the project include path name list of this project config
     *
     * @return the project include path name list
     */
    public List<String> getM_sMxIncludePathNameList() {
        // The external folders are appended to a copy, so repeated calls don't grow the stored
        // list. With no external folders, the stored list itself is returned.
        if(externalHeaderFolderNameList.isEmpty()) {
            return m_sMxIncludePathNameList;
        }
        // need to copy the list before modify it
        ArrayList<String> ret = new ArrayList<String>(m_sMxIncludePathNameList);
        ret.addAll(externalHeaderFolderNameList);
        return ret;
    }

    /**
     * Set the project include path name list for this config
     *
     * @param m_sMxIncludePathNameList
     *            the project include path names to set
     */
    public void setM_sMxIncludePathNameList(
            List<String> m_sMxIncludePathNameList) {
        this.m_sMxIncludePathNameList = m_sMxIncludePathNameList;
    }

    /**
     * this function allows to set all HAL include paths
     *
     * @param m_clProjectSettings
     *            //!< Project settings to use
     * @param fwIncRelativePath
     *            relative path of the firmware package
     * @param ideIndex
     *            index of the toolchain
     */
    public void setHalIncludePath(ProjectSettings m_clProjectSettings,
            String fwIncRelativePath, int ideIndex) {
        String sPath = "";
        String path = "";
        String repoPath = "";
        // init the repository
        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }
        m_sHalIncludePathList = new ArrayList<String>();
        if (libHeaderFolderNameList != null) {
            for (String sHeadersPath : libHeaderFolderNameList) {
                File headerPath = new File(path + sHeadersPath);
                if (!headerPath.exists()) {
                    repoPath = "../";
                    headerPath = new File(repoPath, sHeadersPath);
                    sPath = headerPath.getPath()
                            .replace("/", EngineConstants.fileSeparator);
                    if(sPath.contains(" ")) {
                        if(ideIndex == 2 || ideIndex == 3 || ideIndex == 6) {
                            sPath = "\""+sPath+"\"";
                        }
                    }
                } else {
                    sPath = (fwIncRelativePath + sHeadersPath).replace("/",
                            EngineConstants.fileSeparator);
                    if(sPath.contains(" ")) {
                        if(ideIndex == 2 || ideIndex == 3 || ideIndex == 6) {
                            sPath = "\""+sPath+"\"";
                        }
                    }
                }
                m_sHalIncludePathList.add(sPath);
            }
        }
    }

    /**
     * this function allows to set all HAL source files, the system file and
     * the startup file
     *
     * @param relativePath
     * @param m_clProjectSettings
     *            //!< Project settings to use
     * @param m_sFWRelativePath
     *            relative path of the firmware package
     * @param startup
     *            File from myMCU
     */
    public void setHalSourceFilesNameList(String relativePath,
            ProjectSettings m_clProjectSettings, String m_sFWRelativePath,
            String startup) {
        m_sHalSourceFilesNameList = new ArrayList<String>();
        m_sCmsisSourceFileNameList = new ArrayList<String>();
        String path = "";
        // init the repository
        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }
        if (libSourceFileNameList != null) {
            for (String sSourceFileName : libSourceFileNameList) {
                // Any source whose path contains "system_" becomes the single system file; the
                // last one wins, and it is kept out of the HAL source list. The startup path is
                // set only when libSourceFileNameList is non-null.
                if (!sSourceFileName.contains("system_")) {
                    File srcFile = new File(path + sSourceFileName);
                    // Both branches produce the relative path. The missing-file branch goes
                    // through File.getPath, which normalises the separators.
                    if (!srcFile.exists()) {
                        srcFile = new File(m_sFWRelativePath + sSourceFileName);
                        m_sHalSourceFilesNameList.add(srcFile.getPath());
                    } else {
                        m_sHalSourceFilesNameList
                                .add(m_sFWRelativePath + sSourceFileName);
                    }
                } else {
                    m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
                }
            }
            m_sStartupFilePath = startup;
        }
    }

    /**
     * this function allows to copy the system file in project path
     *
     * @param m_clProjectSettings
     * @return the copied system file, or the HAL config template in repository
     *         for a static library
     */
    private File copySystemFile(ProjectSettings m_clProjectSettings) {
        String mxFamily = MxSystem.getMxMcu().getFamily();
        String systemFile = m_clProjectSettings.getRepositoryFolder() + "/"
                + CMSISFolderPathCte + DeviceSTFolderPathCte
                + mxFamily + "xx" + "/Source/Templates/system_"
                + mxFamily.toLowerCase() + "xx.c";
        // H7 dual core picks its system template by boot mode: boot0, then boot2 or boot4, then
        // any other mode, each with its own file.
        if (CodeGenerator.isMCUDualCore()) {
            if (mxFamily.startsWith("STM32H7")) {
                if (CodeGenerator.getBootMode().equals("boot0")) {
                    systemFile = m_clProjectSettings.getRepositoryFolder()
                            + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
                            + mxFamily + "xx"
                            + "/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
                } else if (CodeGenerator.getBootMode()
                        .equals("boot2")
                        || CodeGenerator.getBootMode()
                                .equals("boot4")) {
                    systemFile = m_clProjectSettings.getRepositoryFolder()
                            + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
                            + mxFamily + "xx"
                            + "/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
                } else {
                    systemFile = m_clProjectSettings.getRepositoryFolder()
                            + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte
                            + mxFamily + "xx"
                            + "/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
                }
            }
        }
        /* Get the system's file from the repository */
        File clSourceFile = new File(systemFile);
        String halconfTemplate = "";
        // For a static library, the HAL conf template is copied instead of the system file, and
        // "_template" is stripped from the target name.
        if (CodeGenerator.isStaticLibrary()){
            halconfTemplate = m_clProjectSettings.getRepositoryFolder()
                    + "/Drivers/" + mxFamily + "xx_HAL_Driver" + EngineConstants.fileSeparator
                    + "Inc" + EngineConstants.fileSeparator + mxFamily.toLowerCase() + "xx_hal_conf_template.h";
            clSourceFile = new File(halconfTemplate);
        }

        /* Get the target system's file path and copy the system's file */
        String TargetFile = "";
        List<String> coreList =  MxSystem.getMxMcu().getCores();
        // Multi-core parts other than STM32MP share one copy under Common. Otherwise the file goes
        // under Src, inside the core folder when one is set.
        if(coreList.size() > 1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
            TargetFile = m_clProjectSettings.getProjectPath()
                    + EngineConstants.fileSeparator +"Common/Src/" 
                    + clSourceFile.getName();
        } else {
        if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
            TargetFile = m_clProjectSettings.getProjectPath()
                    + EngineConstants.fileSeparator + "Src/"
                    + clSourceFile.getName();
        } else {
            TargetFile = m_clProjectSettings.getProjectPath()
                    + EngineConstants.fileSeparator
                    + m_clProjectSettings.getM_sCoreFolder()
                    + EngineConstants.fileSeparator + "Src/"
                    + clSourceFile.getName();
        }
        }
        if (CodeGenerator.isStaticLibrary()){
            if(coreList.size() > 1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
                TargetFile = m_clProjectSettings.getProjectPath()
                    + EngineConstants.fileSeparator + "Common/Inc/"
                    + clSourceFile.getName().replace("_template","");
            } else {
                TargetFile = m_clProjectSettings.getProjectPath()
                        + EngineConstants.fileSeparator + "Inc/"
                        + clSourceFile.getName().replace("_template","");
            }
        }
        File clTargetFile = new File(TargetFile);
        // An existing target is never overwritten, so user edits survive regeneration. A copy
        // failure is only printed.
        if (!clTargetFile.exists()) {
            Path input = FileSystems.getDefault()
                    .getPath(clSourceFile.getPath());
            Path output = FileSystems.getDefault().getPath(TargetFile);
            try {
                File systemDir = new File(output.getParent().toString());
                if(!systemDir.exists()) {
                    systemDir.mkdirs();
                }
                Files.copy(input, output);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The static-library case returns the repository template, not the copy.
        if (CodeGenerator.isStaticLibrary()){
            return clSourceFile;
        }
        return clTargetFile;
    }

    /**
     * this function allows to get the memory list from the MCU
     *
     * @param m_clProjectSettings
     *            //!< Project settings to use
     * @param projectGenerator
     *            provides the device database
     * @return the list of all memories
     * @throws XPathExpressionException
     * @throws IOException
     */
    public List<String> GetMemoryList(ProjectSettings m_clProjectSettings,
            Convertor projectGenerator)
            throws XPathExpressionException, IOException {
        List<String> Listmemories = new ArrayList<String>();
        // The previous regions are cleared first. If the lookup fails, memory stays empty and an
        // empty list is returned.
        memory.clear();
        String s = projectGenerator.getDeviceDataBase();
        String sToolchain = m_clProjectSettings.getTargetToolchain();
        String sMcu = MxSystem.getMxMcu().getName();
        System.out.println("configName =="+ configName);

        if (!CodeGenerator.isMCUDualCore()) {
            try {
                
                memory = Families.getMemRegions(sMcu, sToolchain, s);
            }catch (Exception ex) {
                ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
            }
        } else {
            try {
            // Dual core uses the per-core key, the same "C" plus the stripped name used elsewhere.
            memory = Families.getMemRegions(sMcu,
                    "C" + configName.replace("ARM Cortex-", ""), sToolchain, s);
            }catch (Exception ex) {
                ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
            }
        }

        Set set = memory.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            // Each value prints as a list such as "[rx, 0x08000000, 0x100000]". After splitting
            // and trimming it becomes name="Flash" access="rx" start="0x08000000" size="0x100000".
            // Fewer than three elements would throw.
            String[] info_mem = me.getValue().toString().split(",");
            // name="Flash" access="rx" start="0x08000000" size="0x100000"
            String tmp_mem = "name=\"" + me.getKey().toString() + "\" "
                    + "access=\"" + info_mem[0].replace("[", "") + "\" "
                    + "start=\"" + info_mem[1].replace(" ", "") + "\" "
                    + "size=\"" + info_mem[2].replace("]", "").replace(" ", "")
                    + "\"";
            System.out.println("memory ==" + tmp_mem);
            Listmemories.add(tmp_mem);
        }

        return Listmemories;
    }

    /**
     * this function allows to set all needed defines
     *
     * @param sDefinesList
     *            //!< C Defines Name list
     * @param m_clProjectSettings
     *            //!< Project settings to use
     */
    public void setDefines(List<String> sDefinesList,
            ProjectSettings m_clProjectSettings) {

        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                // skip a define already in the list
                if (!m_sCdefinesList.contains(sDefine)) {
                    m_sCdefinesList.add(sDefine);
                }
            }
        }

        if (CodeGenerator.isLLUsed()) {
            m_sCdefinesList.add("USE_FULL_LL_DRIVER");
        }

        if (CodeGenerator.isHALUsed()) {
            m_sCdefinesList.add("USE_HAL_DRIVER");
        }


        
        if (m_clProjectSettings.isHalFullAssert() && CodeGenerator.isLLUsed()
                && !CodeGenerator.isHALUsed()) {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }


        // Clock and cache defines are emitted only for LL-only projects. Values are parsed as
        // doubles and truncated to int, for example "8000000.0" gives "HSE_VALUE=8000000". Values
        // above the int range overflow, and non-numeric values throw, except for the timeouts and
        // VDD.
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
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";
                String hseval = rccService.getParameterValue("HSE_VALUE", null);
                double currentVDoubleValue = 0;
                if (hseval != null) {
                    currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue = (new Integer(BigDecimal
                            .valueOf(currentVDoubleValue).intValue()))
                                    .toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                }

                String hse_TimeoutVal = rccService
                        .getParameterValue("HSE_Timout", null);
                // Timeouts use long and fall back to the raw text when it isn't a number, since it
                // may name a symbol.
                if (hse_TimeoutVal != null) {
                    try {
                        currentVDoubleValue = Double
                                .parseDouble(hse_TimeoutVal);
                        hse_TimeoutCurrentValue = (new Long(BigDecimal
                                .valueOf(currentVDoubleValue).longValue()))
                                        .toString();
                    } catch (NumberFormatException e) {
                        // not a value, maybe a variable name
                        hse_TimeoutCurrentValue = hse_TimeoutVal;
                    }
                    m_sCdefinesList.add(
                            "HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                }

                String lse_TimeoutVal = rccService
                        .getParameterValue("LSE_Timout", null);
                if (lse_TimeoutVal != null) {
                    try {
                        currentVDoubleValue = Double
                                .parseDouble(lse_TimeoutVal);
                        lse_TimeoutCurrentValue = (new Long(BigDecimal
                                .valueOf(currentVDoubleValue).longValue()))
                                        .toString();
                    } catch (NumberFormatException e) {
                        // not a value, maybe a variable name
                        lse_TimeoutCurrentValue = lse_TimeoutVal;
                    }
                    m_sCdefinesList.add(
                            "LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                }

                String lseval = rccService.getParameterValue("LSE_VALUE", null);
                if (lseval != null) {
                    double currentVDoubleValueLSE = Double
                            .parseDouble(lseval);
                    lseCurrentValue = (new Integer(BigDecimal
                            .valueOf(currentVDoubleValueLSE).intValue()))
                                    .toString();
                    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                }
                
                String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
                if(externalClockVal != null) {
                    double currentexternalClockValue = Double
                            .parseDouble(externalClockVal);
                    externalClockValue = (new Integer(BigDecimal
                            .valueOf(currentexternalClockValue).intValue()))
                            .toString();
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                }

                String msiValue = rccService.getParameterValue("MSI_VALUE", null);
                if(msiValue!= null) {
                    double currentMsiDoubleValue = Double
                            .parseDouble(msiValue);
                    msiCurrentValue = (new Integer(BigDecimal
                            .valueOf(currentMsiDoubleValue).intValue()))
                            .toString();
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                }
                
                String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
                if(sai1Value!= null) {
                    double currentSai1DoubleValue = Double
                            .parseDouble(sai1Value);
                    sai1CurrentValue = (new Integer(BigDecimal
                            .valueOf(currentSai1DoubleValue).intValue()))
                            .toString();
                    m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE="
                            + sai1CurrentValue);
                }
                
                String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
                if(sai2Value!= null) {
                    double currentSai2DoubleValue = Double
                            .parseDouble(sai2Value);
                    sai2CurrentValue = (new Integer(BigDecimal
                            .valueOf(currentSai2DoubleValue).intValue()))
                            .toString();
                    m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE="
                            + sai2CurrentValue);
                }


                String hsival = rccService.getParameterValue("HSI_VALUE", null);
                if (hsival != null) {
                    m_sCdefinesList.add("HSI_VALUE="+(new Integer(BigDecimal
                                    .valueOf(Double.parseDouble(hsival)).intValue()))
                                            .toString());
                }
                String lsival = rccService.getParameterValue("LSI_VALUE", null);
                if (lsival != null) {
                    m_sCdefinesList.add("LSI_VALUE="+(new Integer(BigDecimal
                                    .valueOf(Double.parseDouble(lsival)).intValue()))
                                            .toString());
                }

                String vddval = rccService.getParameterValue("VDD_VALUE", null);
                if (vddval != null) {
                    try {
                        // VDD is given in volts and is emitted in millivolts: "3.3" becomes
                        // VDD_VALUE=3300. A non-numeric value emits nothing.
                        double currentVDDValue = Double.parseDouble(vddval) * 1000;
                        m_sCdefinesList.add("VDD_VALUE="+(new Integer(BigDecimal
                                .valueOf(currentVDDValue).intValue()))
                                        .toString());
                    } catch(NumberFormatException e) {
                        //not a value, maybe a variable name
                    }
                }

                String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
                if (prefetchVal != null) {
                    m_sCdefinesList.add("PREFETCH_ENABLE="+(new Integer(BigDecimal
                            .valueOf(Double.parseDouble(prefetchVal)).intValue()))
                            .toString());
                } else {
                    // When RCC has no value, the CORTEX_M7 IP value is used as is, without numeric
                    // conversion.
                    IP cortex = mcu.getIP("CORTEX_M7");
                    if(cortex != null) {
                        prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal != null) {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal);
                        }
                    }
                }
                
                String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
                if (instCahceVal != null) {
                    m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE="+(new Integer(BigDecimal
                            .valueOf(Double.parseDouble(instCahceVal)).intValue()))
                            .toString());
                }
                String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
                if (dataCahceVal != null) {
                    m_sCdefinesList.add("DATA_CACHE_ENABLE="+(new Integer(BigDecimal
                            .valueOf(Double.parseDouble(dataCahceVal)).intValue()))
                            .toString());
                }
                String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
                if (artVal != null) {
                    m_sCdefinesList.add("ART_ACCLERATOR_ENABLE="+(new Integer(BigDecimal
                            .valueOf(Double.parseDouble(artVal)).intValue()))
                            .toString());
                }else {
                    IP cortex = mcu.getIP("CORTEX_M7");
                    if(cortex != null) {
                        artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
                        if(artVal != null) {
                            m_sCdefinesList.add("ART_ACCLERATOR_ENABLE="+artVal);
                        }
                    }
                }
            }
        }
        
        MxSystem.getMxMcu().getFamily();

        /* Define the mbed config file (for mbedtls) depending on the toolchain: **/
        if (isMbedTLSUsed() == true) {
            if (m_clProjectSettings.getTargetToolchain().startsWith("MDK-ARM")) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            } else if (m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO")) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            } else if (m_clProjectSettings.getTargetToolchain().equals("Makefile")) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            } else {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""); 
            }
        }
    }

    /**
     * this function allows to set all needed Assembler Defines
     *
     * @param sDefinesList
     *            //!<A Defines Name list
     */
    public void setADefines(List<String> sDefinesList) {

        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sAdefinesList.add(sDefine);
            }
        }
    }

    /**
     * this function allows to set all needed Linker Defines
     *
     * @param sDefinesList
     *            //!< L Defines Name list
     */
    public void setLDefines(List<String> sDefinesList) {

        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sLdefinesList.add(sDefine);
            }
        }
    }

    /**
     * this function allows to clear C Defines
     */
    public void clearCDefines() {
        m_sCdefinesList.clear();
    }

    /**
     * this function allows to clear Assembler Defines
     */
    public void clearADefines() {
        m_sAdefinesList.clear();
    }

    /**
     * this function allows to clear Linker Defines
     */
    public void clearLDefines() {
        m_sLdefinesList.clear();
    }

    /**
     * Retrieve the C Define list name of this project config
     *
     * @return the C defines name
     */
    public List<String> getM_sCdefinesList() {
        return m_sCdefinesList;
    }

    /**
     * this function return the boot mode for stm32 dual core FLASH: set the
     * boot0 | boot1 | boot2 SRAM: set the boot3 | boot4
     *
     * @return the boot mode
     */
    public String GetBootMode() {
        if (MxSystem.getMxMcu().getCores().size() > 1) { // dual core ?
            if(!MxSystem.getMxMcu().getFamily().equals("STM32MP1")) {
                bootMode = "FALSH"; // default;
                if (CodeGenerator.getBootMode().equals("boot0")
                        || CodeGenerator.getBootMode()
                                .equals("boot1")
                        || CodeGenerator.getBootMode()
                                .equals("boot2")) {
                    bootMode = "FALSH";
                } else if (CodeGenerator.getBootMode()
                        .equals("boot3")) {
                    if (configName.contains("M4")) {
                        bootMode = "SRAM";
                    } else {
                        bootMode = "FALSH";
                    }
                } else if (CodeGenerator.getBootMode()
                        .equals("boot4")) {
                    if (configName.contains("M7")) {
                        bootMode = "SRAM";
                    } else {
                        bootMode = "FALSH";
                    }
                } else {
                    bootMode = "FALSH";
                }
            }
        }
        return bootMode;
    }

    /**
     * this function knows if the mbedTLS middleware is used and initialized
     * by this configuration
     *
     * @return true if used
     */
    private boolean isMbedTLSUsed()
    {
        boolean bRet = false;
        IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
        if (mbedTLS != null) {
            // Counts as true only when MBEDTLS is used and this config is its initialising core.
            if ((mbedTLS.isUsed())&& CodeGenerator.getIPCoreInitializer(mbedTLS).equals(getConfigName()))
             {
                bRet = true;
            }
        }
        return bRet;
    }


    /**
     * Depends on m_sSpecificExtension being set just before listFiles is called.
     */
    private FileFilter filterSearchSpecificFiles = new FileFilter() {
        @Override
        public boolean accept(File clFile) {
            return (!clFile.isDirectory()
                    && (clFile.getName().endsWith(m_sSpecificExtension)));
        }
    };

}
