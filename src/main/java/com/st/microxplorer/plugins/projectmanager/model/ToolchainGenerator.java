/*
 * Routes project generation, update and query calls either to one shared Convertor instance or to
 * a third-party toolchain class, chosen on each call by comparing the toolchain name with the
 * built-in toolchain constants. The two CallMethod overloads hold the routing. Built-in names
 * reach the projectGenerator field. Other names reach a class taken from the IDE plug-in settings
 * in IDE mode, or loaded from the jar that SearchJar finds in the third_parties_plugins folder
 * otherwise. Most public operations only pick a method name and an argument and pass them through
 * CallMethod, so that routing decides where each lands. installPatch merges device database files
 * into a new stm32boards.db and points the Convertor at it, as the constructor does when such a
 * file already exists in the patch directory.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import convertor.Convertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.EntityRef;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * This class handle the generation of the project thanks to the project
 * generator of the CubeMX It act like a dispatcher who call the correct javalib
 * of the project generator or the project generator
 *
 */
public class ToolchainGenerator implements EngineConstants {

    /**
     * Class-wide logger; generate and update report failures here at info level, xCopy at error
     * level.
     */
    static final Logger log = Logger.getLogger(ToolchainGenerator.class
            .getName());
    /**
     * Read on every call to pick the toolchain name, the plug-in and the project paths; only the
     * reference is stored, so later changes to the settings object are seen.
     */
    private ProjectSettings projectSettings;

    private ThirdPartyIdePlugin thirdPartyIdePlugIn;

    /**
     * Message of the last exception caught by generate; a later success does not clear it, and it
     * can be null when the caught exception carried no message.
     */
    String ErrorMessage = "";

    public String getErrorMessage()
    {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage)
    {
        this.ErrorMessage = ErrorMessage;
    }

    /**
     * Folder of the project-manager plug-in under the database installation path, with backslashes
     * turned into slashes; setDllDataPath passes it to the Convertor as the data path.
     */
    private String devWorkspaceDir;

    /**
     * Third-party plug-in folder, a sibling of the database installation folder; the constructor
     * resolves it into IdePluginWorkspaceDir.
     */
    File idePluginFolder = null;

    /**
     * The directory path contain all the version of the IDE plug in
     */
    private String IdePluginWorkspaceDir;
    /**
     * Opened by CallMethod only to read the PlugIn.properties entry of the chosen jar, and closed
     * again before the plug-in class is loaded.
     */
    private JarFile jarfile;

    /**
     * Array who contain the name of all jar file
     */
    private String[] arrayOfJar = null;

    /**
     * Object who generate the project
     */
    private Convertor projectGenerator;

    /**
     * Plug-in class name read from the Class key of PlugIn.properties; it keeps its value across
     * calls, so a jar without that entry reuses whatever an earlier call stored.
     */
    public String classToolchain = null;

    /**
     * Connector object handling the request for the project generation.
     *
     * @wbp.parser.constructor
     *
     * @param projectSettings
     *            Project settings required for generation
     * @throws Exception
     */
    public ToolchainGenerator(ProjectSettings projectSettings) throws Exception {
        this.projectSettings = projectSettings;
        devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins"
                + fileSeparator + "projectmanager";
        idePluginFolder = new File( //
                MicroXplorer
                        .getDataBaseInstallationPath()
                        .replace("\\\\", fileSeparator)
                        .replace("//", fileSeparator)
                        + ".." + fileSeparator
                        // IDE plugin directory
                        + "third_parties_plugins" + fileSeparator);
        IdePluginWorkspaceDir = idePluginFolder.getCanonicalPath() + fileSeparator;
        devWorkspaceDir = devWorkspaceDir.replace("\\", "/");
        // The Convertor is created before the patch lookup because its version names the patch
        // subfolder: setDeviceDataBase is called only when getPatchDir()/<version>/stm32boards.db
        // exists.
        projectGenerator = new Convertor();
        String patchDir = ApplicationProperties.getPatchDir() + "/"
                + projectGenerator.getVersion();
        File db = new File(patchDir + "/stm32boards.db");
        if (db.exists()) {
            projectGenerator.setDeviceDataBase(patchDir);
        }
    }

    /**
     * This method call the method specified in param of the connector object
     * and return the resulting object.
     *
     * @param nameMethod
     * @return The result of the method with the given name
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws ClassNotFoundException
     * @throws MalformedURLException
     */
    public Object CallMethod(String nameMethod) throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException,
            MalformedURLException {
        // Resolves a target object and invokes the public no-argument method named nameMethod on
        // it, returning its result, which is null for a void method. In IDE mode, unless
        // IDE-agnostic, the name tested is the plug-in display name; otherwise it is the target
        // toolchain.
        String sIdeName=null;

        String nameToolchain=null;

        Class<?> myClass = null;
        Object myObj = null;

        Class classtool = null;

        String nameFile = null;
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            /* IDE mode: name file is pointing to 3rd party IDE plug-in display name */
            nameFile = projectSettings.getThirdPartyIdePlugin().getDisplayName();

        } else {
            /* Stand-alone mode */
            nameFile = new String(projectSettings.getTargetToolchain());
        }
        // The built-in toolchains are served by the projectGenerator field, so settings applied
        // to it, such as the data path, are seen by this call.
        if (nameFile.startsWith(IDEName_IARCte) || //
                nameFile.equals(IDEName_Keilv4Cte) || //
                nameFile.equals(IDEName_Keilv5Cte) || //
                nameFile.equals(IDEName_SW4STM32Cte) || //
                nameFile.equals(IDEName_MakefileCte) || //
                nameFile.equals(IDEName_TrueStudioCte) ||//
                nameFile.equals(null)//
        ) {
            // The first constant is matched as a prefix and the others exactly, so any name
            // starting with the first one also reaches the Convertor.
            myClass = Class.forName("convertor.Convertor");
            myObj = projectGenerator;
        } else {
            // Depending on the usecase, we won't execute the same code.
            if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
                // IDE mode, get the IDE plug-in class...
                sIdeName = projectSettings.getThirdPartyIdePlugin().getDisplayName();
                nameToolchain = projectSettings.getThirdPartyIdePlugin().getDisplayName();
                // The plug-in class comes straight from the settings and must not be null, since
                // classtool.toString below and newInstance further down dereference it.
                classtool = projectSettings.getThirdPartyIdePlugin().getIDEClass();
                Logger.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
                Logger.getRootLogger().debug(String.format("\tKey name = %s",sIdeName));
                Logger.getRootLogger().debug(String.format("\tDisplay name = %s",nameToolchain));
                Logger.getRootLogger().debug(String.format("\tClass = %s",classtool.toString()));
            } else {
            // Stand-alone plug-in: the jar is the one SearchJar returns, and its PlugIn.properties
            // entry supplies the display name and the class to load.
            String SearchJar = SearchJar();
                if (SearchJar != "") {
                    sIdeName = SearchJar;


                    if (sIdeName.endsWith(".jar")) {
                        String path = IdePluginWorkspaceDir + sIdeName;
                        System.out.println("searchjar path = " + path);
                        // The jar is read here only for its properties; the class itself is loaded
                        // later through a separate URLClassLoader over the same file.
                        jarfile = new JarFile(path);
                        JarEntry propertiesEntry = jarfile.getJarEntry("PlugIn.properties");
                        if (propertiesEntry != null) {
                            InputStream is = jarfile.getInputStream(propertiesEntry);
                            Properties properties = new Properties();
                            properties.load(is);
                            is.close();
                            nameToolchain = properties
                                    .getProperty("ListOfDisplayName");
                            classToolchain = properties.getProperty("Class");
                            System.out.println("searchjar class = " + classToolchain);
                        }
                        jarfile.close();

                    } else {
                        nameToolchain = "inconnu";
                    }
                }
            }

            // IDE mode returns from inside this branch, invoking on a fresh instance from
            // newInstance, which needs an accessible no-argument constructor on the plug-in class.
            if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
                myObj = classtool.newInstance();
                System.out.println("method name===============" + nameMethod);
                Method myMethod = classtool.getMethod(nameMethod);
                return myMethod.invoke(myObj);
            } else {
                // Each call builds a new URLClassLoader over the jar and a new instance of the
                // named class, so nothing set on the plug-in object survives to the next call.
                final String filePath = IdePluginWorkspaceDir + sIdeName;
                final URL myJarFile = new File(filePath).toURI().toURL();
                final URLClassLoader cl = URLClassLoader
                        .newInstance(new URL[] { myJarFile });
                myClass = cl.loadClass(classToolchain);
                myObj = myClass.newInstance();
            }
        }
        // getMethod finds public methods only, inherited ones included, such as the getClass that
        // installPatch asks for; setAccessible does not widen that lookup.
        final Method myMethod = myClass.getMethod(nameMethod);
        myMethod.setAccessible(true);
        return myMethod.invoke(myObj);
    }

    /**
     * This method call the method specified in param and the parameter of the
     * connector object and return the resulting object.
     *
     * @param nameMethod
     * @param para
     * @return The result of the method with the given name
     * @throws IOException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws ClassNotFoundException
     * @throws MalformedURLException
     */
    public Object CallMethod(String nameMethod, String para) throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException,
            MalformedURLException, SAXException {
        // Same routing as the no-argument overload, but the method is looked up with one String
        // parameter and called with para; in IDE mode para is replaced by a path derived from the
        // IDE project path.
        Class paramTypes[] = new Class[1];

        paramTypes[0] = String.class;

        String nameFile = null;
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            /* IDE mode: name file is pointing to 3rd party IDE plug-in display name */
            nameFile = projectSettings.getThirdPartyIdePlugin().getDisplayName();

        } else {
            /* Stand-alone mode */
            nameFile = new String(projectSettings.getTargetToolchain());
        }
             String sIdeName=null;

             String nameToolchain=null;

        Class<?> myClass = null;
        Object myObj = null;

             Class classtool = null;

        System.out.println("namefile= " + nameFile);
        // The name test compares references; isTargetSupported passes the same interned literal,
        // so that call always takes the plug-in route, even when the toolchain name is a built-in
        // one.
        if (nameMethod != "isTargetSupported" && (nameFile.startsWith(IDEName_IARCte) || //
                nameFile.equals(IDEName_Keilv4Cte) || //
                nameFile.equals(IDEName_Keilv5Cte) || //
                nameFile.equals(IDEName_SW4STM32Cte) || //
                nameFile.equals(IDEName_MakefileCte) || //
                nameFile.equals(IDEName_TrueStudioCte) ||//
                nameFile.equals(null)//
        )) {
            myClass = Class.forName("convertor.Convertor");
            myObj = projectGenerator;
            // getDeclaredMethod requires Convertor itself to declare a one-String method of that
            // name and throws NoSuchMethodException otherwise; the method actually invoked is
            // looked up again after the branch.
            final Method myMethod = myClass.getDeclaredMethod(nameMethod,
                    paramTypes);
            myMethod.setAccessible(true);
            System.out.println("this is project Generator");
        } else {
            // Depending on the usecase, we won't execute the same code.
            if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
                // IDE mode, get the IDE plug-in class...
                sIdeName = projectSettings.getThirdPartyIdePlugin().getDisplayName();
                nameToolchain = projectSettings.getThirdPartyIdePlugin().getDisplayName();
                classtool = projectSettings.getThirdPartyIdePlugin().getIDEClass();
                Logger.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
                Logger.getRootLogger().debug(String.format("\tKey name = %s",sIdeName));
                Logger.getRootLogger().debug(String.format("\tDisplay name = %s",nameToolchain));
                Logger.getRootLogger().debug(String.format("\tClass = %s",classtool.toString()));
            } else {
            String SearchJar = SearchJar();
                if (SearchJar != "") {
                    sIdeName = SearchJar;

                    if (sIdeName.endsWith(".jar")) {
                            String path = IdePluginWorkspaceDir + sIdeName;
                        System.out.println("searchjar path = " + path);
                        jarfile = new JarFile(path);
                        JarEntry propertiesEntry = jarfile.getJarEntry("PlugIn.properties");
                        if (propertiesEntry != null) {
                            InputStream is = jarfile.getInputStream(propertiesEntry);
                            Properties properties = new Properties();
                            properties.load(is);
                            is.close();
                                nameToolchain = properties
                                    .getProperty("ListOfDisplayName");
                                classToolchain = properties.getProperty("Class");
                            System.out.println("searchjar class = " + classToolchain);
                        }
                        jarfile.close();
                    } else {
                            nameToolchain = "inconnu";
                    }
                }
            }

            if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
                myObj = classtool.newInstance();
                System.out.println("method name===============" + nameMethod);

                final Method myMethod = classtool.getMethod(
                        nameMethod, String.class);
                // The plug-in receives the IDE workspace instead of para: the IDE project path cut
                // at its last separator, plus tmpFileName. For example, with '/' as separator,
                // '/ws/app/app.ioc' gives '/ws/app' + '/' + tmpFileName. Backslashes are converted
                // first so either separator style is found.
                String pathIDE = projectSettings.getM_sProjectIDEPath()
                        .replace("\\", fileSeparator);
                int index = pathIDE.lastIndexOf(fileSeparator);
                String IDEworkspace = projectSettings.getM_sProjectIDEPath()
                        .substring(0, index)
                        + fileSeparator + tmpFileName;
                return myMethod.invoke(myObj, IDEworkspace);
            } else {
                // Stand-alone plug-in: the class is loaded as in the no-argument overload and then
                // invoked below with para as its argument.
                final String filePath = IdePluginWorkspaceDir + sIdeName;
                final URL myJarFile = new File(filePath).toURI().toURL();
                final URLClassLoader cl = URLClassLoader
                        .newInstance(new URL[] { myJarFile });
                myClass = cl.loadClass(classToolchain);
                myObj = myClass.newInstance();
            }
        }
        final Method myMethod = myClass.getMethod(nameMethod,
                paramTypes);
        myMethod.setAccessible(true);
        return myMethod.invoke(myObj, para);
    }

    /**
     * Copies the given path into the directory of the IDE project.
     *
     * @param path
     */
    public void xCopy(String path) {
        // The IDE project path is split at its last separator, a backslash or a slash.
        int index = projectSettings.getM_sProjectIDEPath().replace("/", "\\").lastIndexOf("\\");
        // If the path holds neither separator, index is -1 and substring throws
        // StringIndexOutOfBoundsException, which nothing here catches. Example:
        // 'C:/ws/app/app.ioc' is searched as 'C:\ws\app\app.ioc', and UserLib becomes 'C:/ws/app'.
        String UserLib = projectSettings.getM_sProjectIDEPath().substring(0,
                index);

        System.out.println(UserLib);

        // Runs the Windows XCOPY command with the source and the project folder as its two
        // arguments, each wrapped in double quotes.
        StringBuffer command = new StringBuffer(
                "XCOPY \"" + path + "\"" + " " + "\"" + UserLib + "\"");
        try {
            // The copy runs as an external process that is not waited for. A launch failure is
            // logged.
            Runtime.getRuntime().exec(command.toString());
        } catch (IOException e) {
            log.error("[Project Generator] Problem in the copy: " + e.getMessage());
        }
    }

    public String getIdePluginWorkspaceDir() {
        return IdePluginWorkspaceDir;
    }

    /**
     * Changing this folder changes where SearchJar looks and where CallMethod loads plug-in jars
     * from; idePluginFolder is not updated with it.
     */
    public void setIdePluginWorkspaceDir(String idePluginWorkspaceDir) {
        IdePluginWorkspaceDir = idePluginWorkspaceDir;
    }

    /**
     * @return the projectGenerator
     */
    public Convertor getProjectGenerator() {
        return projectGenerator;
    }

    /**
     * Asks the shared Convertor directly, whatever toolchain is selected.
     */
    public String getVersion()
            throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException,
            MalformedURLException, IOException {
        return projectGenerator.getVersion();
    }

    /**
     * The cast is unchecked: a result that is not a Vector throws ClassCastException here, while
     * wrong element types only surface when an element is read.
     */
    @SuppressWarnings("unchecked")
    public Vector<String> getIcfFiles() throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException {
        return (Vector<String>) CallMethod("getIcf");
    }

    /**
     * For built-in names in stand-alone mode the toolchain argument reaches the Convertor; in IDE
     * mode the plug-in is called with the IDE workspace path instead.
     */
    public String getToolChainVersions(String toolchain) throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException,
            SAXException {
        return (String) CallMethod("getToolChainVersions", toolchain);
    }

    /**
     * Call the project generator matching the selected toolchain.
     *
     * @return true when the generation succeeded
     */
    public boolean generate()  {

        // Unlike CallMethod, the branch is chosen from the target toolchain even in IDE mode; the
        // | operators evaluate every comparison, and a null toolchain name throws
        // NullPointerException, which the last catch turns into false.
        String nameFile = projectSettings.getTargetToolchain();

        try {
            if (nameFile.startsWith(IDEName_IARCte) | nameFile.equals(IDEName_Keilv4Cte)
                    | nameFile.equals(IDEName_Keilv5Cte)
                    | nameFile.equals(IDEName_SW4STM32Cte)
                    | nameFile.equals(IDEName_MakefileCte)
                    | nameFile.equals(IDEName_TrueStudioCte)) {
                System.out.println("generation project path = "
                        + projectSettings.getProjectPath());
                try {
                    // Built-in toolchains call the Convertor directly with the project folder plus
                    // tmpFileName, e.g. '/ws/app' + '/' + tmpFileName with '/' as separator.
                    projectGenerator
                            .generate(projectSettings.getProjectPath()
                                    + fileSeparator + tmpFileName);
                    return true;
                } catch (Exception e) {
                    log.info(
                            "[Project Generator] Problem in the project generation");
                    e.printStackTrace();
                    ErrorMessage = e.getMessage();
                    return false;
                }
            } else {
                // Other toolchains go through CallMethod, where in IDE mode the plug-in gets the
                // workspace path instead of this argument; the plug-in's return value is ignored,
                // so only an exception counts as failure.
                CallMethod("generate",
                        projectSettings.getProjectPath() + fileSeparator
                                + tmpFileName);
                return true;
            }

        } catch (IOException e1) {

            // Every checked failure below is handled the same way: logged at info level, printed,
            // stored in ErrorMessage and reported as false.
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e1.getMessage()));

            ErrorMessage = e1.getMessage();

            e1.printStackTrace();
            return false;
        } catch (InstantiationException e2) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e2.getMessage()));
            e2.printStackTrace();
            ErrorMessage = e2.getMessage();
            return false;
        } catch (IllegalAccessException e3) {

            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e3.getMessage()));
            e3.printStackTrace();

            ErrorMessage = e3.getMessage();

            return false;
        } catch (IllegalArgumentException e4) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e4.getMessage()));

            e4.printStackTrace();
            ErrorMessage = e4.getMessage();
            return false;
        } catch (InvocationTargetException e5) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e5.getMessage()));

            e5.printStackTrace();

            // Method.invoke wraps an exception thrown by the plug-in, and the wrapper's own
            // message may be null, which then becomes ErrorMessage.
            ErrorMessage = e5.getMessage();

            return false;
        } catch (NoSuchMethodException e6) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e6.getMessage()));

            e6.printStackTrace();
            ErrorMessage = e6.getMessage();
            return false;
        } catch (SecurityException e7) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e7.getMessage()));
            e7.printStackTrace();
            ErrorMessage = e7.getMessage();
            return false;
        } catch (ClassNotFoundException e8) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e8.getMessage()));
            e8.printStackTrace();
            ErrorMessage = e8.getMessage();
            return false;
        } catch (SAXException e9) {
            log.info(
                    String.format(
                            "[Project Generator] Problem in the project generation: %s",
                            e9.getMessage()));
            e9.printStackTrace();
            ErrorMessage = e9.getMessage();
            return false;
        } catch (Exception e) {

            // Catches unchecked exceptions from the paths above, such as NullPointerException or
            // ClassCastException.
            log.info(
                    "[Project Generator] Problem in the project generation");
            e.printStackTrace();

            ErrorMessage = e.getMessage();

            return false;
        }
    }

    /**
     * Call the project updator
     */
    public boolean update()  {

        // Built-in toolchains call updateProject and others call update, both through CallMethod
        // with the project folder plus tmpFileName; any exception gives false with the stack trace
        // logged, and ErrorMessage is left unchanged.
        String nameFile = projectSettings.getTargetToolchain();

        try {
            if (nameFile.startsWith(IDEName_IARCte) | nameFile.equals(IDEName_Keilv4Cte)
                    | nameFile.equals(IDEName_Keilv5Cte)
                    | nameFile.equals(IDEName_SW4STM32Cte) | nameFile.equals(IDEName_MakefileCte)
                    | nameFile.equals(IDEName_TrueStudioCte)) {
                CallMethod("updateProject", projectSettings.getProjectPath()
                        + fileSeparator + tmpFileName);

            } else {
                CallMethod("update", projectSettings.getProjectPath()
                        + fileSeparator + tmpFileName);
            }
            return true;
        } catch (Exception e) {
            final StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            log.info("stack trace : " + sw.toString());
            log.info(
                    "[Project Generator] Problem in the update of the project");
        }
        return false;
    }

    /**
     * Any exception from the Convertor becomes an empty string, so callers cannot tell a failure
     * from an empty start-up value.
     */
    public String getStartUp() {
        try {
            return projectGenerator.getStartUp();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isRootSelectionSupported() throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException {

        // Built-in toolchains and names containing IDEGPDSCCte answer false without any call.
        // Other names ask the plug-in, whose method must return a Boolean, because the cast
        // unboxes it and a null result throws NullPointerException.
        boolean isRootSelectionSupported = false;
        String nameFile = projectSettings.getTargetToolchain();

        if (nameFile.startsWith(IDEName_IARCte) | nameFile.equals(IDEName_Keilv4Cte)
                | nameFile.equals(IDEName_Keilv5Cte) | nameFile.equals(IDEName_SW4STM32Cte)
                | nameFile.equals(IDEName_MakefileCte) | nameFile.equals(IDEName_TrueStudioCte)
                | nameFile.contains(IDEGPDSCCte)) {
            isRootSelectionSupported = false;

        } else {
            isRootSelectionSupported = (boolean) CallMethod(
                    "isRootSelectionSupported");
        }
        return isRootSelectionSupported;

    }

    public boolean isUnderRootDefaultMode() throws IOException,
            IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException {

        // Same rule as isRootSelectionSupported: a fixed false for built-in and IDEGPDSCCte names,
        // otherwise the plug-in's Boolean answer.
        String nameFile = projectSettings.getTargetToolchain();

        boolean isUnderRootDefaultMode = false;
        if (nameFile.startsWith(IDEName_IARCte) | nameFile.equals(IDEName_Keilv4Cte)
                | nameFile.equals(IDEName_Keilv5Cte) | nameFile.equals(IDEName_SW4STM32Cte)
                | nameFile.equals(IDEName_MakefileCte) | nameFile.equals(IDEName_TrueStudioCte)
                | nameFile.contains(IDEGPDSCCte)) {
            isUnderRootDefaultMode = false;

        } else {
            isUnderRootDefaultMode = (boolean) CallMethod(
                    "isUnderRootDefaultMode");
        }

        return isUnderRootDefaultMode;

    }

    public boolean isTargetSupported(String TargetName) throws IOException,
            InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException,
            MalformedURLException, SAXException {
        projectSettings.getTargetToolchain();
        boolean isTargetSupported = false;
        // Always answered by a plug-in class, never by the Convertor, because the two-argument
        // CallMethod keeps this method name off the Convertor route; in IDE mode the plug-in gets
        // the workspace path instead of TargetName.
        isTargetSupported = (boolean) CallMethod("isTargetSupported",
                TargetName);

        return isTargetSupported;
    }

    /* Returns the name of the last jar file found in the IDE plug-in
     * directory, or an empty string if there is none.
     */
    public String SearchJar() {

        String path = IdePluginWorkspaceDir;

        File pluginFolder = new File(path);
        // list() runs before the existence check and returns null for a missing folder; the loop
        // reads the array only after that check passes.
        String[] array = pluginFolder.list();
        String Jar = "";
        if (pluginFolder.exists() && pluginFolder.isDirectory()) {

            // File.list promises no order, so with several jars the one returned depends on how
            // the platform lists the folder.
            for (String fileName : array) {

                if (fileName.endsWith(".jar")) {

                    Jar = fileName;

                }

            }

        }
        return Jar;
    }

    /**
     * to set the path of MMX device .db to the ProjectGenerator
     */
    public void setDllDataPath()
            throws IOException, InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, ClassNotFoundException, SAXException {

        String sSpaceDir = devWorkspaceDir;

        String nameFile = projectSettings.getTargetToolchain();

        /* in debug mode, strip the leading "///" from the data path */

        if (MicroXplorer.isDebugMode()) {
            // replace removes every '///' in the path, not only a leading one; e.g.
            // '///opt/db/plugins/projectmanager' becomes 'opt/db/plugins/projectmanager', a
            // relative path.
            if (sSpaceDir.startsWith("///")) {
                sSpaceDir = sSpaceDir.replace("///", "");
            }
        }

        // Only built-in toolchains receive the data path. Both calls go through CallMethod and
        // reach the shared Convertor when its own name check also sees a built-in name. The device
        // database is set only when stm32boards.db is a regular file in that folder.
        if (nameFile.startsWith(IDEName_IARCte) | nameFile.equals(IDEName_Keilv4Cte)
                | nameFile.equals(IDEName_Keilv5Cte) | nameFile.equals(IDEName_SW4STM32Cte)
                | nameFile.equals(IDEName_MakefileCte) | nameFile.equals(IDEName_TrueStudioCte)) {
            CallMethod("setDataPath", sSpaceDir);

            final File devicedb = new File(
                    sSpaceDir + fileSeparator + "stm32boards.db");
            if (devicedb.isFile()) {
                CallMethod("setDeviceDataBase", sSpaceDir);
            }
        }

    }

    /**
     * Merges the given family into the list of families to keep.
     *
     * @param root
     *            : root element giving the namespace
     * @param family
     *            : family to merge
     * @param familyToKeep
     *            : families merged so far
     */
    private void decodeFamily(Element root, Element family,
            ArrayList<Element> familyToKeep) {
        // Families are matched by their name attribute: the first kept family with the same name
        // absorbs the new one, otherwise a clone is appended. Example: kept F4 with subFamily
        // A{d1}, incoming F4 with A{d2} and B{d3}, gives F4 with A{d1,d2} and B{d3}.
        Element curFamily = null;
        String name = family.getAttributeValue("name");
        for (Element newFamily : familyToKeep) {
            if (newFamily.getAttributeValue("name").equals(name)) {
                curFamily = newFamily;
                break;
            }
        }
        if (curFamily == null) {
            familyToKeep.add((Element) family.clone());
        } else {
            for (Element subFamily : (List<Element>) family.getChildren("subFamily",
                    root.getNamespace())) {
                String subFamilyName = subFamily.getAttributeValue("name");
                boolean found = false;
                for (Element cursubFamily : (List<Element>) curFamily.getChildren("subFamily",
                        root.getNamespace())) {
                    if (cursubFamily.getAttributeValue("name")
                            .equals(subFamilyName)) {
                        found = true;
                        // Devices are appended without a name check, so a device present in both
                        // inputs appears twice, and every kept subFamily with the matching name
                        // receives its own copies.
                        for (Element device : (List<Element>) subFamily.getChildren("device",
                                root.getNamespace())) {
                            cursubFamily.addContent((Element) device.clone());
                        }
                    }
                }
                if (!found) {
                    curFamily.addContent((Element) subFamily.clone());
                }
            }
        }
    }

    /**
     * Install the patch for the current ProjectGenerator version.
     *
     * @param path
     *            : point to the patch directory
     */
    public void installPatch(String path) {
        ArrayList<InputStream> inList = new ArrayList<>();
        ArrayList<Element> familyToKeep = new ArrayList<>();
        Element root = null;
        OutputStream out = null;
        try {
            // getClass is invoked through the routing, so resources below are read from the
            // Convertor's class for built-in names, or from the plug-in class otherwise; in the
            // stand-alone plug-in case that class comes from a new class loader over the jar.
            Class<?> projectGeneratorClass = (Class<?>) CallMethod(
                    "getClass");
            // Without a patch database at <path>/db/plugins/projectmanager/stm32boards.db the
            // method returns and nothing is changed.
            final File patchdbFile = new File(
                    path + "/db/plugins/projectmanager/stm32boards.db");
            if (!patchdbFile.exists()) {
                return;
            }
            // rechercher le fichier db initial
            path = new File(path).getParent();
            // After path is moved to its parent, a merged database already written under <version>
            // is the base input; otherwise the bundled database is assembled from class resources.
            final File dbFile = new File(path + "/"
                    + projectGenerator.getVersion() + "/stm32boards.db");
            if (dbFile.exists()) {
                inList.add(new FileInputStream(dbFile));
            } else {

                InputStream inb = projectGeneratorClass
                        .getResourceAsStream("/devices/stm32boards.db");

                SAXBuilder jdomBuilder = new SAXBuilder();
                // Entities stay unexpanded, so each included device file shows up in the root
                // content as an EntityRef rather than as inlined elements.
                jdomBuilder.setExpandEntities(false);
                Document jdomDocument = jdomBuilder.build(inb);
                root = jdomDocument.getRootElement();
                // The document's first content must be its DocType, and every internal-subset line
                // must contain a double quote; otherwise the cast or the [1] index throws and the
                // whole install ends in the catch below.
                HashMap<String, String> fileMap = new HashMap<>();
                // Parse internal subset...
                for (String entity : ((DocType) jdomDocument.getContent().get(0))
                        .getInternalSubset().split("\n")) {
                    // The text between the first pair of quotes, stripped of directories by the
                    // greedy regex, is the file name, and the token after the one containing
                    // ENTITY is the key; e.g. <!ENTITY f4 SYSTEM "inc/f4.xml"> maps f4 to f4.xml.
                    String filename = entity.split("\"")[1]
                            .replaceFirst(".*[/\\\\]", "");
                    boolean foundEntity = false;
                    for (String key : entity.split(" ")) {
                        if (foundEntity) {
                            fileMap.put(key, filename);
                            break;
                        }
                        if (key.contains("ENTITY")) {
                            foundEntity = true;
                        }
                    }
                }
                // Only entity references whose name is in the map become inputs, in their order in
                // the bundled file, each read from the /devices/ resource folder.
                for (Object content : root.getContent()) {
                    if (content instanceof EntityRef) {
                        EntityRef ref = (EntityRef) content;
                        String prefix = ref.getName();
                        prefix = fileMap.get(prefix);
                        if (prefix != null) {
                            inList.add(projectGeneratorClass
                                    .getResourceAsStream("/devices/" + prefix));
                        }
                    }
                }
            }
            // The patch is added last, so its families and devices are merged into those already
            // collected from the base files.
            inList.add(new FileInputStream(patchdbFile));
            for (InputStream in : inList) {
                SAXBuilder jdomBuilder = new SAXBuilder();
                Document jdomDocument = jdomBuilder.build(in);
                root = jdomDocument.getRootElement();
                // A file whose root has no family children is treated as one family itself, keyed
                // by the root's name attribute.
                if (root.getChildren("family", root.getNamespace()).isEmpty()) {
                    this.decodeFamily(root, root, familyToKeep);
                } else {
                    for (Element family : (List<Element>) root.getChildren("family",
                            root.getNamespace())) {
                        this.decodeFamily(root, family, familyToKeep);
                    }
                }
                in.close();
            }
            // The output is opened only after every input has been read and closed, so dbFile can
            // be both the base input and the target; root is now the patch's root, whose namespace
            // the new project element takes.
            if ((root != null) && !familyToKeep.isEmpty()) {
                // creer le fichier db dans le repertoire principal
                dbFile.getParentFile().mkdirs();
                out = new FileOutputStream(dbFile);
                Element project = new Element("project");
                project.setNamespace(root.getNamespace());
                Document projectgenerator = new org.jdom.Document(project);
                for (Element family : familyToKeep) {
                    // Kept families are clones with no parent, which lets JDOM attach them to the
                    // new project element; setNamespace changes only the family element itself,
                    // not its children.
                    family.setNamespace(project.getNamespace());
                    project.addContent(family);
                }
                XMLOutputter xmlOutput = new XMLOutputter();
                xmlOutput.setFormat(Format.getPrettyFormat());
                xmlOutput.output(projectgenerator, out);
                out.close();
                // The shared Convertor is then pointed at the folder holding the merged file, so
                // later built-in calls read it.
                projectGenerator.setDeviceDataBase(
                        path + "/" + projectGenerator.getVersion());
            }
        } catch (Exception e) {
            // Any failure is printed and ignored; the finally block closes every input and the
            // output quietly, including streams already closed.
            e.printStackTrace();
        } finally {
            for (InputStream in : inList) {
                IOUtils.closeQuietly(in);
            }
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Replaces the Convertor used by built-in toolchain calls, getVersion, getStartUp and
     * installPatch; the patch database chosen in the constructor is not applied to the new
     * instance.
     */
    public void setProjectGenerator(Convertor projectGenerator) {
        this.projectGenerator = projectGenerator;
    }

}
