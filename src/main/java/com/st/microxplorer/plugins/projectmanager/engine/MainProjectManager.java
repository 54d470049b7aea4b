/*
 * Drives the project-level settings, firmware checks and project generation for the current MCU
 * configuration. The constructor builds one ProjectSettings object, and the project builder, the
 * report builder, the settings dialog and panel, and every command registered with
 * CommandLineManager all share it. The Updater and ThirdParty plugin views are looked up lazily
 * from the main panel, then queried through getSpecificTask with integer task codes. verifyFamily
 * sets the flag that decides how startGenerateCode works: it either runs the firmware and pack
 * checks before createProject or goes straight to createOldProject. getLoadedFileDbVersion reads a
 * saved project file and decides, with the user, whether to continue, migrate or download before
 * the project is loaded.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Document;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/*
 * Main Class to manage the generation of the project and all its dependencies
 *
 */
public class MainProjectManager implements EngineConstants, GuiConstants
{
    /**
     * Log4j logger used by getLoadedFileDbVersion for load and version errors; the command
     * listeners and the other catch blocks log through java.util.logging instead.
     */
    static final Logger log = Logger.getLogger(MainProjectManager.class.getName());
    /**
     * Title shown on every message and option dialog this class opens.
     */
    private static String DialogBoxTitleCte = "Project Manager Settings";
    /**
     * The single settings model for the project. The constructor passes this same instance to both
     * builders, and the dialog, the panel and the command listeners all read and write it.
     */
    private ProjectSettings m_clProjectSettings;
    /**
     * Stays null until showProjectSettingPanel creates it. Most command listeners test for null
     * before refreshing it, so a command run without the panel only changes the model.
     */
    private ProjectSettingsPanel m_clProjectSettingsPanel;
    //Gui attribute
    private ProjectSettingsDialog m_clProjectSettingDialog;
    //Builder
    private ProjectBuilder m_clProjectBuilder;
    private ReportBuilder m_clReportBuilder;
    /**
     * Static, so all instances share it. It maps a toolchain name to its library copy type written
     * as decimal text: the constructor seeds it with the current toolchain, so a copy type of 2 is
     * stored as the string "2". setOldlibPath adds or replaces entries.
     */
    public static Map<String, String> oldlibPath = new HashMap<>();

    /**
     * Updater plugin view, fetched by name when first needed. It answers firmware, database and
     * connection queries through numbered getSpecificTask calls, and it stays null while the main
     * frame or main panel is not available.
     */
    private PluginView m_clUpdater;
    /**
     * ThirdParty plugin view, fetched the same way; startGenerateCode asks it for the names of
     * missing packs.
     */
    private PluginView m_clThirdParty;
    /**
     * True only after verifyFamily finds a HAL-supported MCU. It selects the full path in
     * startGenerateCode and startSettingForExternalTool, and it gates both the updater lookup in
     * startGenerateReport and the PDF report chapter.
     */
    private boolean m_bFamilyState = false;
    /**
     * Set by getLoadedFileDbVersion when the user keeps the project's older firmware. Cleared by
     * launchNewSave once the file manager has been asked to save.
     */
    private boolean m_bSaveisNeeded = false;
    /**
     * Static and shared by all instances. The "project generate" command clears it for a run
     * started without arguments and sets it back to true afterwards.
     */
    private static boolean useUI = true;

    public JPanel            settingsPanel;

    /**
     * The settings must exist before the two builders, which receive them as constructor
     * arguments. The commands are registered last, so their listeners only ever run against a
     * fully built object.
     */
    public MainProjectManager() throws Exception {
        m_clProjectSettings = new ProjectSettings();
        m_clProjectBuilder = new ProjectBuilder(m_clProjectSettings);
        m_clReportBuilder = new ReportBuilder(m_clProjectSettings);
        oldlibPath.put(m_clProjectSettings.getTargetToolchain(),(new Integer(m_clProjectSettings.getLibraryCopyType()).toString()));
        initCommands();
    }

    /**
     * Returns the same object as getProjectSettings.
     */
    public ProjectSettings getM_clProjectSettings() {
        return m_clProjectSettings;
    }

    public ProjectSettings getProjectSettings()
    {
        return this.m_clProjectSettings;
    }
    public ProjectSettingsPanel getProjectSettingsPanel() {
        return m_clProjectSettingsPanel;
    }

    /**
     * IDE mode turns the UI off whatever the static flag holds. Otherwise the flag decides, and it
     * reads false only while a no-argument "project generate" is running.
     */
    public static boolean useUI() {
        if (MainPanel.isIdeMode())
            return false;
        return useUI;
    }

    /**
     * Registers the project commands with the static CommandLineManager. Most listeners write one
     * value into m_clProjectSettings, refresh the settings panel when one exists so the GUI shows
     * the new value, and return true. The commands that differ are noted where they are
     * registered.
     */
    private void initCommands()
    {
        CommandLineManager.addCommand("project couplefilesbyip", "project couplefilesbyip <1/0>: Peripheral initialization done in main or in separate IPs files.", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Only the exact text "1" turns coupling on. "0", "true", any other text or a
                // missing argument leaves it false.
                boolean coupleFiles = false;
                
                // initAll runs first, so the plugins are looked up and, for an incomplete project,
                // the settings are loaded and the device id set. The value below is then written
                // on top of that state.
                initAll();
                if (args == null || args.length == 0)
                {
                    coupleFiles = false;
                }
                else
                {
                    if(args[0].equals("1"))
                    {
                        coupleFiles = true;
                    }
                }
                m_clProjectSettings.setCoupleFilesByIp(coupleFiles);
                try {
                    // The panel is built only by showProjectSettingPanel(). If it was never shown,
                    // there is no panel to update.
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    // Every failure while refreshing the panel is only logged. The value already
                    // stored in the model stays, and the command still returns true.
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                //To force GUI code to take into account this data.
                return true;
            }
        });

        CommandLineManager.addCommand("project generateunderroot", "project generateunderroot <1/0>: Project files generated under project root directory instead of specific subdir .", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Same parsing as couplefilesbyip: only "1" turns generation under the project
                // root on, and any other text or no argument turns it off.
                boolean underRoot = false;
                
                initAll();
                if (args == null || args.length == 0)
                {
                    underRoot = false;
                }
                else
                {
                    if(args[0].equals("1"))
                    {
                        underRoot = true;
                    }
                }
                m_clProjectSettings.setGeneratingUnderRoot(underRoot);
                try {
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                //To force GUI code to take into account this data.
                return true;
            }
        });

        CommandLineManager.addCommand("project generate", "project generate: generates full project", 0, new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                
                // Loads a default project first if needed, so a command-line generation has a
                // device id and settings to work from.
                initAll();
                // Without arguments the run is treated as headless: useUI is cleared for the
                // duration of startGenerateCode and restored after it.
                if (args == null || args.length == 0)
                {
                    useUI = false;
                }
                boolean bStatus = false;
                
                try
                {
                    // a generation that stops before the builder runs answers false, not the last one's status
                    m_clProjectBuilder.resetStatus();
                    startGenerateCode();
                    // Read only after startGenerateCode returns. Any exception skips this line, so
                    // the command answers false.
                    bStatus = m_clProjectBuilder.getStatus();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (XPathExpressionException e)
                {
                    e.printStackTrace();
                }
                catch (SAXException e)
                {
                    e.printStackTrace();
                }
                catch (ParserConfigurationException e)
                {
                    e.printStackTrace();
                }
                catch (URISyntaxException e)
                {
                    e.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Every exception is caught above, so this line runs after success and failure
                // alike, and the UI flag cannot stay off after a failed run.
                useUI = true;
                // The command reports the builder's status, or false when an exception was caught
                // above.
                return bStatus;
            }
        });

        CommandLineManager.addCommand("project toolchain", "project toolchain <toolchain>: set toolchain", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                initAll();
                // The match ignores case but stores the spelling from Supported_IDEListCte, so any
                // casing of a listed name yields the same stored value. The first match ends the
                // command with true.
                for (int i = 0; i < Supported_IDEListCte.length; i++)
                {
                    if (args[0].equalsIgnoreCase(Supported_IDEListCte[i]))
                    {
                        m_clProjectSettings.setTargetToolchain(Supported_IDEListCte[i]);
                        try {
                            if (getProjectSettingsPanel() != null)
                                getProjectSettingsPanel().UpdateDialog(true, true);
                        } catch (InstantiationException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (SecurityException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InvocationTargetException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IllegalArgumentException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IllegalAccessException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (ClassNotFoundException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (NoSuchMethodException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (SAXException ex) {
                            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        //To force GUI code to take into account this data.
                        return true;
                    }
                }

                // No listed name matched. The valid names are printed and the command answers
                // false without changing the settings.
                System.out.println("Invalid toolchain, please select one of:");
                for (int i = 0; i < Supported_IDEListCte.length; i++)
                {
                    System.out.println("  " + Supported_IDEListCte[i]);
                }
                return false;
            }
        });

        CommandLineManager.addCommand("project toolchainlocation", "project toolchainlocation <toolchain location>: set toolchainlocation", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                initAll();

                // Accepts an existing directory or creates it, missing parents included. If the
                // path names an existing file, mkdirs fails and nothing is stored, yet the command
                // still returns true.
                File f = new File(args[0]);
                if ((f.exists() && f.isDirectory()) || f.mkdirs())
                {
                    m_clProjectSettings.setToolChainLocation(args[0]);
                    try {
                        if (getProjectSettingsPanel() != null)
                            getProjectSettingsPanel().UpdateDialog(true, true);
                    } catch (InstantiationException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SecurityException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InvocationTargetException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalArgumentException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ClassNotFoundException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NoSuchMethodException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SAXException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    //To force GUI code to take into account this data.

                }
                return true;
            }
        });

        CommandLineManager.addCommand("project set heapsize", "project set heapsize <heapsize>: set minimum heap size", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Unlike most commands this one skips initAll and stores the text as given. This
                // code runs no number check, so any string reaches the settings.
                m_clProjectSettings.setHeapSize(args[0]);
                try {
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                //To force GUI code to take into account this data.
                return true;
            }
        });

        CommandLineManager.addCommand("project set stacksize", "project set stacksize <stacksize>: set minimum stack size", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Same handling as the heap size command, applied to the stack size.
                m_clProjectSettings.setStackSize(args[0]);
                try {
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                //To force GUI code to take into account this data.
                return true;
            }
        });

        CommandLineManager.addCommand("project get heapsize", "project get heapsize: get minimum heap size", 0, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Prints the stored value on standard output, without running initAll or touching
                // the panel.
                System.out.println(m_clProjectSettings.getHeapSize());
                return true;
            }
        });

        CommandLineManager.addCommand("project get stacksize", "project get stacksize: get minimum stack size", 0, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                System.out.println(m_clProjectSettings.getStackSize());
                return true;
            }
        });


        CommandLineManager.addCommand("project path", "project path <path>: set project path", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                initAll();

                // When a project name is already known, the path is extended so the project sits
                // in a folder named after it.
                String prjName = m_clProjectSettings.getProjectName();

                if (prjName != null && !prjName.isEmpty())
                {
                    // This is a plain suffix test. With the name "demo", both "/work" and "/work/"
                    // become "/work/demo", while "/work/demo" and "/work/mydemo" are kept
                    // unchanged. The array element is replaced in place, so the caller's array
                    // sees the new path.
                    if (!args[0].endsWith(prjName))
                    {
                        args[0] = args[0] + (args[0].endsWith(File.separator) ? "" : File.separator) + prjName;
                    }
                }

                File f = new File(args[0]);
                // The project directory must exist or be creatable; otherwise nothing is stored
                // and the command answers false.
                if ((f.exists() && f.isDirectory()) || f.mkdirs())
                {
                    m_clProjectSettings.setProjectPath(args[0]);
                    // The project path and the toolchain location both receive the same, possibly
                    // extended, directory.
                    m_clProjectSettings.setToolChainLocation(args[0]);
                    try {
                        if (getProjectSettingsPanel() != null)
                            getProjectSettingsPanel().UpdateDialog(true, true);
                    } catch (InstantiationException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SecurityException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InvocationTargetException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalArgumentException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (ClassNotFoundException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NoSuchMethodException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (SAXException ex) {
                        java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    // Saving is triggered only when a project name is known. Without a name the
                    // directory is recorded but nothing is saved here.
                    if (prjName != null && !prjName.isEmpty())
                    {
                        launchNewSave();
                    }

                    return true;
                }
                return false;
            }
        });

        CommandLineManager.addCommand("project name", "project name <name>: set project name", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                initAll();

                // Flags the settings as driven from the command line, then stores the name as
                // given, without any check on its characters.
                m_clProjectSettings.setUsedCommandLine(true);
                m_clProjectSettings.setProjectName(args[0]);
                
                try {
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                //To force GUI code to take into account this data.
                return true;
            }
        });

        CommandLineManager.addCommand("project import", "import project setting parameters", 0, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // importConfig runs initAll, imports the project and resets the board and firmware
                // location. The command reports true whatever happens there.
                importConfig();
                return true;
            }
        });

        CommandLineManager.addCommand("project save", "save project setting", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // The name is replaced by the fixed text "cft" before saving. saveConfig then
                // copies the panel's display state into the model and writes to the path given as
                // the argument, so the settings panel must already have been created.
                m_clProjectSettings.setProjectName("cft");
                saveConfig(args[0]);
                return true;
            }
        });
        
        CommandLineManager.addCommand("project setCustomFWPath", "project setCustomFWPath <CustomFwLocation>: Set the custome FW Location.", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                initAll();

                
                File f = new File(args[0]);
                // The custom firmware path is accepted only when it is a directory or can be
                // created, and only then is the default-location flag cleared. The panel is
                // refreshed either way, and every exception from the refresh is logged by a single
                // catch.
                if ((f.exists() && f.isDirectory()) || f.mkdirs())
                {
                    m_clProjectSettings.setDefaultFWLocation(false);
                    m_clProjectSettings.setM_sCustomerFirmwarePackage(args[0]);
                }
                try {
                    if (getProjectSettingsPanel() != null)
                        getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (Exception ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
                return true;
            }
        });
        
        CommandLineManager.addCommand("setDriver", "set Ip driver", 1, 
        new CommandLineListener()
        {

            @Override
            public boolean onCommandEntered(final String[] args)
            {
                // Reads two arguments: the IP name, then the driver type. Any type other than
                // exactly "LL" or "HAL" is ignored and the command still reports true. No initAll
                // runs for this command.
                if(!args[1].equals("LL") && !args[1].equals("HAL"))return true;
                String IPname = args[0];
                String driverType = args[1];
               
                // The driver choice goes to CodeGenerator's static addIPDriver rather than into
                // m_clProjectSettings.
                CodeGenerator.addIPDriver(IPname,driverType);
                
                try {
                    getProjectSettingsPanel().UpdateDialog(true, true);
                } catch (InstantiationException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SecurityException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InvocationTargetException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalArgumentException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchMethodException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
                }
               
                return true;
            }
        });
        
    }

    /**
     * Prepares the state the project commands rely on. It looks up any missing plugin view. When
     * the project is not complete, it marks the project for import through the updater, loads with
     * an empty path and sets the device id from the current MCU, so an MCU must be selected by
     * then.
     */
    private void initAll()
    {
        if(m_clUpdater == null)
        {
            getUpdaterPlugin();
        }
        if(m_clThirdParty == null)
        {
            getThirdPartyPlugin();
        }
        if (!m_clProjectSettings.isProjectComplete())
        {
            m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
            m_clProjectSettings.load("");
            m_clProjectSettings.setDeviceId(MxSystem.getMxMcu().getName());
        }
    }
    /**
     * Opens the settings dialog, creating it once with the main frame, the shared settings and the
     * updater, then reusing it. It is shown with false here, while saveAsConfig shows the same
     * dialog with true.
     */
    public void showProjectSetting() throws IOException, Exception
    {
        if(m_clUpdater == null)
        {
            getUpdaterPlugin();
        } 
        if(m_clThirdParty == null)
        {
            getThirdPartyPlugin();
        }
        if (m_clProjectSettingDialog == null)
        {
            m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
        }
        m_clProjectSettingDialog.showDialog(false);
    }
    
    /**
     * Creates the settings panel on the first call and reuses it afterwards; until this runs,
     * getProjectSettingsPanel returns null. Unlike showProjectSetting, it does not look up the
     * third-party plugin.
     */
    public void showProjectSettingPanel() throws IOException, Exception
    {
        if (m_clUpdater == null)
        {
            getUpdaterPlugin();
        }
        if (m_clProjectSettingsPanel == null)
        {
            m_clProjectSettingsPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
        }
        m_clProjectSettingsPanel.showDialog(false);
    }    

    /**
     * Loads settings from the given path, then refreshes the panel from the model, so the panel
     * must exist. The refresh passes false as its first argument, where the commands pass true.
     */
    public void loadConfig(String sPath) throws InstantiationException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, SecurityException, ClassNotFoundException, NoSuchMethodException, SAXException
    {
        m_clProjectSettings.load(sPath);
        m_clProjectSettingsPanel.UpdateDialog(false, true);
    }

    /**
     * Imports a project onto the current configuration. It then resets the board to the default
     * name and marks it unloaded, returns to the default firmware location and marks the main
     * panel as modified. A failed panel refresh is only logged.
     */
    public void importConfig()
    {
        initAll();

        m_clProjectSettings.importProject();
        
        MxSystem.getMxBoard().setBoardName(Default_BoardName_Cte);
        MxSystem.getMxBoard().setBoardLoaded(false);
        m_clProjectSettings.setDefaultFWLocation(true);
        
        MicroXplorer.getIMainFrame().getMainPanel().setModified();
        try {
            getProjectSettingsPanel().UpdateDialog(false, true);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(MainProjectManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean isSaveNeeded()
    {
        return m_bSaveisNeeded;
    }

    /**
     * Asks the file manager plugin, through task 5, to save the project, passing the short file
     * name and then the full file name. The save-needed flag is cleared only when the plugin was
     * found, so without it isSaveNeeded keeps reporting true.
     */
    public void launchNewSave()
    {
        PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
        if (clFileManager != null) {
            List<String> sParamList = new ArrayList<String>();
            sParamList.add(m_clProjectSettings.getProjectFileName());
            sParamList.add(m_clProjectSettings.getProjectFullFileName());
            clFileManager.getSpecificTask(5, sParamList);
            m_bSaveisNeeded = false;
        }
    }

    public  void saveConfig(String path)
    {
	// FilesChoiceDisplay need to get data from Gui to model
    getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
	getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
	getProjectSettingsPanel().getCodeGenSortingDisplay().save();

        // The file is written only after the three displays have pushed their state into the
        // model, so it reflects what the panel shows.
        m_clProjectSettings.save(path);
    }

    /**
     * Returns false and shows nothing when the project is incomplete. Otherwise the save-as flag
     * is set just for the showDialog(true) call and cleared as soon as that call returns; the
     * dialog is created lazily, as in showProjectSetting.
     */
    public boolean saveAsConfig() throws IOException, Exception
    {
        boolean bRet = m_clProjectSettings.isProjectComplete();
        if(bRet)
        {
            if(this.m_clUpdater == null)
            {
                getUpdaterPlugin();
            }
            m_clProjectSettings.setSaveAsAction(true);
            if (m_clProjectSettingDialog == null)
            {
                m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
            }
            m_clProjectSettingDialog.showDialog(true);
            m_clProjectSettings.setSaveAsAction(false);
        }
        return bRet;
    }
    
    /**
     * Resets the settings. For whichever of the dialog and panel exists, it clears the template
     * settings, the static CodeGenerator folders and template list, and re-selects the source and
     * destination check boxes. When both exist, the static resets simply run twice.
     */
    public  void resetConfig()
    {
        m_clProjectSettings.reset();
        if (m_clProjectSettingDialog != null)
        {
            m_clProjectSettingDialog.getCodeGenChoiceDisplay().setTemplateSettingDialog(null);
            CodeGenerator.setsExternalDestinationFolder(null);
            CodeGenerator.setsExternalTemplateFolder(null);
            CodeGenerator.setCustomerTemplatesList(null);
            TemplateSettingsDialog.setSourceCheckBoxSelected(true);
            TemplateSettingsDialog.setDestinationCheckBoxSelected(true);
        }
        
        if (m_clProjectSettingsPanel != null)
        {
            m_clProjectSettingsPanel.getCodeGenChoiceDisplay().setTemplateSettingPanel(null);
            CodeGenerator.setsExternalDestinationFolder(null);
            CodeGenerator.setsExternalTemplateFolder(null);
            CodeGenerator.setCustomerTemplatesList(null);
            TemplateSettingsPanel.setSourceCheckBoxSelected(true);
            TemplateSettingsPanel.setDestinationCheckBoxSelected(true);
        }

        // Then sends task 7 with three empty strings to the updater, the same request
        // getLoadedFileDbVersion makes before a migration. The request is skipped when no updater
        // can be found.
        if (m_clUpdater == null)
        {
            getUpdaterPlugin();
        }
        if (m_clUpdater != null)
        {
            final java.util.List<String> versionInfoList = new ArrayList<String>();
            versionInfoList.add("");
            versionInfoList.add("");
            versionInfoList.add("");
            m_clUpdater.getSpecificTask(7, versionInfoList);
        }
    }

    /**
     * Recomputes the family flag on each call: false when there is no MCU, otherwise the MCU's HAL
     * support. The generation and report methods read the stored flag, so this must run first for
     * them to take the full path.
     */
    public boolean verifyFamily()
    {
        m_bFamilyState = false;
        if (MxSystem.getMxMcu() != null)
        {
            m_bFamilyState = MxSystem.getMxMcu().isHALSupported();
        }
        return m_bFamilyState;
    }

    /**
     * Checks a saved project file against this tool before loading and returns whether loading
     * should go on. It reads the file as Java properties and refuses files from a newer tool
     * version. It then asks the updater, through task 7, about the file's firmware package and
     * database, and acts on the returned code: stop, migrate, download, or ask. An empty path
     * skips every check and returns true.
     */
    public  boolean getLoadedFileDbVersion(String sFilePathName)
    {
        final List<String> versionInfoList = new ArrayList<String>();
        String expectedDatabase = "";
        Properties clProperties = null;
        Object[] clFwMigOptions = {"Migrate", "Cancel"};
        Object[] clFwVerOptions = {"Continue", "Migrate", "Cancel"};
        Object[] clFwVerOptionsIDE = {"Migrate", "Cancel"};
        Object[] clFwLibOptions = {"Download", "Migrate", "Cancel"};
        Object[] clProxyOptions = {"Set Connection", "Migrate", "Cancel"};

        String mxLoadedDBVersion = "";
    	String sFirmwareName = "";
        String sFileVersion = "";
        boolean bContinue = true;
        boolean bAskForImport = true;
        boolean bMigrate=false;
        int iFileVersion = 0;
        int iSoftVersion = 0;
        String warningManifest = "";
        String manifestVersion = "";
        
        // Open Project file
        if (!sFilePathName.isEmpty()) {
            try (FileInputStream clFileLoadedStream = new FileInputStream(sFilePathName)) {
                clProperties = new Properties();
                clProperties.load(clFileLoadedStream);
                // Older files carry the version under "PCC.MXVersion". If neither key exists,
                // "0.0.0" converts to 0, which disables the version comparison below.
                sFileVersion = clProperties.getProperty(PropertyName_FileMxVersionCte, "0.0.0");
                if (sFileVersion.equals("0.0.0")) {
                    sFileVersion = clProperties.getProperty("PCC.MXVersion", "0.0.0");
                }
                iFileVersion = versionToInt(sFileVersion);
                // get FirmwarePackage name
                sFirmwareName = clProperties.getProperty(PropertyName_FirmwarePackageCte, "");
                // A file without the ask-for-migrate key is treated as asking.
                bAskForImport = new Boolean(clProperties.getProperty(PropertyName_AskForMigrateCte, String.valueOf(true)));
                clFileLoadedStream.close();
            } catch (Exception clException) {
                String sWarningMessage = sFilePathName + " does not seem to be a valid Project file";
                JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
                log.error("Program Manager : Load Project File Fail " + clException.getMessage());
                bContinue = false;
            }
        }
        
        // is version compatible
        if(bContinue && !sFirmwareName.isEmpty() && iFileVersion != 0)
        {
            iSoftVersion = versionToInt(About.getVersion());
            if(iSoftVersion != 0)
            {
                if(iSoftVersion < iFileVersion)
                {
                    String sWarningMessage;
                    if (MainPanel.isIdeMode())
                    {
                        sWarningMessage  = Warning_FileVersionTooHighLine1CteForIDE + sFileVersion + "\n\n";
                        sWarningMessage += Warning_FileVersionTooHighLine2CteForIDE + About.getVersion() + "\n\n";
                        sWarningMessage += Warning_FileVersionTooHighLine3CteForIDE;
                    }
                    else
                    {
                        sWarningMessage  = Warning_FileVersionTooHighLine1Cte + sFileVersion + "\n\n";
                        sWarningMessage += Warning_FileVersionTooHighLine2Cte + About.getVersion() + "\n\n";
                        sWarningMessage += Warning_FileVersionTooHighLine3Cte;
                    }

                    JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
                    log.error("Program Manager : The version of the current IOC is too high.\n");
                    bContinue = false;
                }
            }
        }

        // manage migrate firmware
        if(bContinue && !sFirmwareName.isEmpty())
        {
            // 9 is kept when the updater reply is malformed, and it falls into the default case,
            // which continues without prompting.
            int iRetUpdater = 9;
            if (m_clUpdater == null)
            {
                getUpdaterPlugin();
            }
            versionInfoList.add(sFirmwareName);
            mxLoadedDBVersion = clProperties.getProperty("MxDb.Version","");
            // get manifest version
            String mcuFamily = clProperties.getProperty("Mcu.Family","");
            // For MP families the first five characters are dropped before task 33, so "STM32MP15"
            // is sent as "MP15". A reply with code 1 and a text gives the manifest version, which
            // is then passed to task 35. That task's map of firmware to version is appended, one
            // line per entry, to the warning used in the dialogs below.
            if(mcuFamily.startsWith("STM32MP")){
            	final String shortFamily = mcuFamily.substring(5);
            	List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(33,shortFamily);
        		if((retList.size()>0) && (retList.get(0) instanceof Integer)){
        			int retCode = (Integer) retList.get(0);
        			if((retCode==1) && (retList.size()>1) && (retList.get(1) instanceof String)){
        				manifestVersion=(String)retList.get(1);
        			}
        		}
        		if(!manifestVersion.equals("")){
        			warningManifest="\nWarning: If you migrate you will have to switch to the following OpenSTLinux environment to be compatible:\n" +
        							"                                  Manifest version " + manifestVersion + "\n";
        			retList = (List<Object>) m_clUpdater.getSpecificTask(35,manifestVersion);
        			if((retList.size()>0) && (retList.get(0) instanceof Integer)){
            			int retCode = (Integer) retList.get(0);
            			if((retCode==1) && (retList.size()>1) && (retList.get(1) instanceof Map<?,?>)){
            				for(Map.Entry<String, String> entry : ((Map<String, String>)retList.get(1)).entrySet()){
            					warningManifest+="                                  Firmware " + entry.getKey()+ "   version " + entry.getValue()+"\n";
            				}
            			}
        			}
        		}
            }
            
            // The request list now holds the firmware name, the file's database version and the
            // file version. The reply gives the status code first and the expected database
            // second; both must have the right types, or the defaults stay.
            versionInfoList.add(mxLoadedDBVersion);
            versionInfoList.add(sFileVersion);
        	List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(7,versionInfoList);
            if (retList.size() > 1 && retList.get(0) instanceof Integer && retList.get(1) instanceof String) {
                iRetUpdater = (int) retList.get(0);
                expectedDatabase = (String) retList.get(1);
            }
            String sWarningMessage;
            int iRet;
            // Codes 7, 0 and 3, and any unlisted code, return from inside the switch. Only 4 and 8
            // reach the ask-for-import step after it, and 8 forces that step even when the file
            // turned it off.
            switch (iRetUpdater) {
                // When the file names a patched MCU, the unsupported error is skipped and loading
                // continues.
                case 7: // FwPackage not supported by the tool version
                    if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name")))
                        return true;
                    sWarningMessage = Warning_SelectedFirmwareCte + sFirmwareName + Warning_NotUsedbySoftwareCte
                                    + Warning_PleaseVerifySoftwareCte;
                    JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
                    bContinue = false;
                    return bContinue;
                case 4:
                    break;
                case 8:
                    bAskForImport=true;
                    break;
                case 0: // FwPackage or one of its dependencies not available in the repository
                    // Only the default firmware location leads to prompts. With a custom location
                    // bContinue stays true and bMigrate stays false, so the code goes straight to
                    // the database check and firmware download below.
                    if(m_clProjectSettings.isDefaultFWLocation())
                    {
                        // When task 8 reports false, the dialog offers Set Connection, Migrate or
                        // Cancel. Index 0 runs task 6 and re-checks task 8, index 1 migrates, and
                        // any other index stops.
                        if((Boolean) m_clUpdater.getSpecificTask(8, null)==false)
                        {
                            final String sProxyWarningMessage = Warning_SelectedFirmwareCte + sFirmwareName + Warning_NotRepositoryCte
                                    + "\n"
                                    + Warning_IsNeededSetAndMigrateCte
                                    + Warning_IsNeededSetAndMigrate2Cte
                                    + warningManifest + "\n"
                                    + Warning_SetProxyOrMigrateCte
                                    ;
                            iRet = MXGuiUtils.showOptionDialog(1006, MicroXplorer.getMainFrame(), sProxyWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clProxyOptions, clProxyOptions[0]);
                            if(iRet == 1)
                            {
                                bMigrate = true;
                            }
                            else if(iRet == 0)
                            {
                                m_clUpdater.getSpecificTask(6, null);
                                bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
                            }
                            else
                            {
                                bContinue = false;
                            }
                        }
                        else
                        {
                            // Otherwise the dialog offers Download, Migrate or Cancel. Index 0
                            // goes on to the download, 1 migrates, and any other index, a closed
                            // dialog included, stops.
                            final String sDownloadWarningMessage = Warning_SelectedFirmwareCte + sFirmwareName + Warning_NotRepositoryCte
                                    + "\n"
                                    + Warning_IsPossibleMigrateCte
                                    + Warning_IsPossibleMigrate2Cte
                                    + Warning_IsPossibleMigrate3Cte
                                    + warningManifest + "\n"
                                    + Warning_DownloadOrMigrateCte;
                            iRet = MXGuiUtils.showOptionDialog(10004, MicroXplorer.getMainFrame(), sDownloadWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwLibOptions, clFwLibOptions[0]);
                            if(iRet == 1)
                            {
                                bMigrate = true;
                            }
                            else if(iRet != 0)
                            {
                                bContinue = false;
                            }
                        }
                    }
                    if(!bContinue)
                        return bContinue;
                    // A migration sends task 7 with three empty strings, marks the settings for
                    // import through the updater and returns true.
                    if (bMigrate) {
                        versionInfoList.clear();
                        versionInfoList.add("");
                        versionInfoList.add("");
                        versionInfoList.add("");
                        m_clUpdater.getSpecificTask(7,versionInfoList);
                        m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
                        return bContinue;
                    }
                    //Check and delete DB then Download Firmware Package
                    bContinue = (Boolean) m_clUpdater.getSpecificTask(10, expectedDatabase);
                    if(bContinue == false)
                    {
                        return bContinue;
                    }
                    // delete OK
                    bContinue = (Boolean) m_clUpdater.getSpecificTask(5, sFirmwareName);
                    if(bContinue)
                    {
                        versionInfoList.clear();
                        versionInfoList.add(sFirmwareName);
                        versionInfoList.add(expectedDatabase);
                        versionInfoList.add(sFileVersion);
                        // The re-check puts the expected database in place of the file's own
                        // database version. A reply without an Integer status counts as the
                        // unknown code 9, which fails the 1-or-4 test.
                        retList = (List<Object>) m_clUpdater.getSpecificTask(7, versionInfoList);
                        if (retList.size() > 1 && retList.get(0) instanceof Integer) {
                            iRet = (int) retList.get(0);
                        } else {
                            iRet = 9; // default unknown error
                        }

                        if(iRet != 1 && iRet != 4)
                        {
                            log.error("Error after a good Download of DB/Firmware Package");
                            bContinue = false;
                        }
                    }
                    return bContinue;
                // The dialog here offers Migrate or Cancel, with Cancel preselected. Index 0
                // migrates and returns true; anything else returns false.
                case 3: // FwPackage no longer managed, migration required
                    if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name")))
                        return true;
                    sWarningMessage = Warning_SelectedFirmwareCte + sFirmwareName + Warning_ObsoleteNotManagedCte
                                    + "\n"
                                    + Warning_IsNeededMigrateCte
                                    + Warning_IsNeededMigrate2Cte
                                    + warningManifest;
                    iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage
                            , DialogBoxTitleCte, JOptionPane.YES_NO_OPTION
                            , JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[1]);
                    if(iRet == 0)
                    {
                        versionInfoList.clear();
                        versionInfoList.add("");
                        versionInfoList.add("");
                        versionInfoList.add("");
                        m_clUpdater.getSpecificTask(7,"");
                        m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
                        return bContinue;
                    }
                    else
                        bContinue = false;
                    return bContinue;
                // Covers codes such as 1 and the fallback 9; bContinue is still true at this
                // point.
                default:
                    // by default skip and continue
                    return bContinue;
            }
            // Reached only for codes 4 and 8. When the file turned the question off and the code
            // is 4, the method returns true without prompting.
            if(bAskForImport)
            {
                sWarningMessage  = Warning_CreationWithCubeCte + sFileVersion + "\n\n"
                                + Warning_SelectedFirmwareCte + sFirmwareName + Warning_NotUpToDateCte
                                + "\n"
                                + Warning_YouCanContinueCte
                                + Warning_IsPossibleMigrate2Cte
                                + Warning_IsPossibleMigrate3Cte
                                + warningManifest + "\n"
                                + Warning_ContinueOrMigrateCte;
                // One fixed case migrates without asking: an expected database of "DB.5.0.0" with
                // tool version 50001, which versionToInt produces from 5.0.1.
                if("DB.5.0.0".equals(expectedDatabase) && iSoftVersion == 50001){
                	iRet=1;
                	bMigrate = true;
                }
                else if(MainPanel.isIdeMode()){
                    // In IDE mode the choice is Migrate or Cancel: index 0 migrates, and anything
                    // else stops.
                    iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage
                            , DialogBoxTitleCte, JOptionPane.YES_NO_OPTION
                            , JOptionPane.WARNING_MESSAGE, null, clFwVerOptionsIDE, clFwVerOptionsIDE[0]);
                    if(iRet == 0)
                    {

                        bMigrate = true;
                    }
                    else
                    {
                        bContinue = false;
                    }
                }
                else {
                    // Outside IDE mode, index 0 continues with the file's firmware, 1 migrates,
                    // and any other index stops.
                    iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage
                            , DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION
                            , JOptionPane.WARNING_MESSAGE, null, clFwVerOptions, clFwVerOptions[0]);
                    if(iRet == 1)
                    {

                        bMigrate = true;
                    }
                    else if(iRet != 0)
                    {
                        bContinue = false;
                    }
                }
                if(bContinue) {
                    if(bMigrate) {
                        versionInfoList.clear();
                        versionInfoList.add("");
                        versionInfoList.add("");
                        versionInfoList.add("");
                        m_clUpdater.getSpecificTask(7,versionInfoList);
                        m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
                    } else {
                        // Continuing after code 8 refreshes the database with task 10, then
                        // re-checks with task 7; only 1 or 4 counts as success.
                        if (iRetUpdater == 8) {
                            bContinue = (Boolean)m_clUpdater.getSpecificTask(10, expectedDatabase);
                            if(bContinue) {
                                versionInfoList.clear();
                                versionInfoList.add(sFirmwareName);
                                versionInfoList.add(expectedDatabase);
                                versionInfoList.add(sFileVersion);
                                retList = (List<Object>)m_clUpdater.getSpecificTask(7,versionInfoList);
                                if (retList.size() > 1 && retList.get(0) instanceof Integer) {
                                    iRet = (int)retList.get(0);
                                } else {
                                    iRet = 9;
                                }
                            }
                            // If the database check above set bContinue to false, iRet still holds
                            // the dialog index. The !bContinue test makes this branch fail regardless
                            // of that value.
                            if(!bContinue || (iRet != 1 && iRet != 4)) {
                                log.error("Error after a good Download of DB/Firmware Package");
                                bContinue = false;
                            }
                        }
                        // A successful continue records that the migration question was answered
                        // and sets the save-needed flag, which launchNewSave later clears.
                        if(bContinue) {
                            m_clProjectSettings.setAskForMigrate(false);
                            m_bSaveisNeeded = true;
                        }
                    }
                }
                else // go back to the dashboard when the import is cancelled
                {
                    // Outside IDE mode, a cancelled import sends the main window back to the
                    // dashboard.
                    if(!MainPanel.isIdeMode()){
                        IMainframe mainFrame = (IMainframe) MicroXplorer.getMainFrame();
                        mainFrame.getMainPanel().goBackDashboard();
                    }
                }
            }
        }
        return bContinue;
    }
    

    public boolean isBusy()
    {
    	// Busy means only that the project builder is generating code.
    	return m_clProjectBuilder.isGeneratingCode();
	}

    public String getBusyText()
    {
        // Empty text when idle; otherwise the generating message followed by the finish-or-cancel
        // hint.
        String text="";
    	if (m_clProjectBuilder.isGeneratingCode())
        {
            text = code_isBeingGeneratedCte
            		+FinishOrCancelCurrentAction ;
        }
    	return text;
    }

    public Map<String, String> getOldlibPath() {
        // Returns the shared static map itself, so changes made through it affect every instance.
        return oldlibPath;
    }

    public void setOldlibPath(String ideName, String oldlibPath) {
        MainProjectManager.oldlibPath.put(ideName, oldlibPath);
    }

    /**
     * Generates the project. With the family flag set, it completes the settings, checks the
     * firmware package with updater task 4 and the missing third-party packs, then saves the other
     * panes and calls createProject. Without the flag it calls createOldProject directly. Any stop
     * or exception reports false to the IDE code-generation callback if one is set, and exceptions
     * are rethrown.
     */
    public void startGenerateCode() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, Exception
    {
        try {
        boolean bContinue = false;
        boolean bGenProject = true;
        boolean bDisplayWarning = false;
        Object[] clFwLibOptions = {"Download", "Continue", "Cancel"};
        Object[] clProxyOptions = {"Set Connection", "Continue", "Cancel"};

        // The flag comes from verifyFamily; while it is false, only the plain code generation at
        // the end runs.
        if(m_bFamilyState)
        {
            if(m_clUpdater == null)
            {
                getUpdaterPlugin();
            }
            if(m_clThirdParty == null)
            {
                getThirdPartyPlugin();
            }
            // An incomplete project opens the settings panel. The panel is not modal, so
            // completeness is checked again at once and a project still incomplete stops generation.
            if (!this.m_clProjectSettings.isProjectComplete())
            {
                showProjectSettingPanel();
            }
            bContinue = this.m_clProjectSettings.isProjectComplete();
            if (bContinue)
            {
                String sFwName = this.m_clProjectSettings.getFirmwarePackage();
                // Status 0 leads to prompts and an optional download, 2 and 5 show a message and
                // stop, and any other status goes on without a prompt.
                int iStatus = (Integer) m_clUpdater.getSpecificTask(4, sFwName);
                String sWarningMessage;
                switch (iStatus)
                {
                    case 0: // Firmware Package not available in the repository
                        // With the default location the user may set a connection, download the
                        // package or continue without it. With a custom location, the folder must
                        // contain the HAL driver and CMSIS directories checked by isAvailablleFW.
                        if(m_clProjectSettings.isDefaultFWLocation())
                        {
                            if((Boolean) m_clUpdater.getSpecificTask(8, null)==false)
                            {
                                final String sProxyWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                        + "\n"
                                        + Warning_IsNeededSetAndGenCte
                                        + Warning_IsNeededSetAndGen2Cte
                                        + "\n"
                                        + Warning_SetProxyOrGenCodeCte
                                        ;
                            	int iRet = MXGuiUtils.showOptionDialog(1018, MicroXplorer.getMainFrame(), sProxyWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clProxyOptions, clProxyOptions[0]);
                                // Index 1 (Continue) keeps generating with bGenProject false.
                                // Index 0 retries the connection outside IDE mode only; in IDE
                                // mode it leaves bContinue true, so the download below is
                                // attempted. Any other index stops.
                                if(iRet == 1)
                                {
                                    bGenProject = false;
                                }
                                else if(iRet == 0)
                                {
                                    if (!MainPanel.isIdeMode()) {
                                        m_clUpdater.getSpecificTask(6, null);
                                        bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
                                    }
                                }
                                else
                                {
                                    bContinue = false;
                                }
                            }
                            else
                            {
                                int iRet;
                                // IDE mode answers the download dialog with YES_OPTION, index 0,
                                // without showing it.
                                if (MainPanel.isIdeMode()) {
                                    iRet = JOptionPane.YES_OPTION;
                                } else {
                                    final String sDownloadWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                            + "\n"
                                            + Warning_IsNeededtoGenCodeCte
                                            + Warning_IsNeededtoGenCode2Cte
                                            + "\n"
                                            + Warning_DownloadOrGenCodeCte;
                                    iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sDownloadWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwLibOptions, clFwLibOptions[0]);
                                }

                                // Index 1 continues without the package and 2 cancels. Any other
                                // index keeps both flags, so the download below runs.
                                if(iRet == 1)
                                {
                                    bGenProject = false;
                                }
                                else if(iRet == 2)
                                {
                                    bContinue = false;
                                }
                            }
                        }
						//Work with provided Firmware Package
						else if(isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage()))
						{
							bGenProject= true;
						}
						else
						{
							bGenProject= false;
						}

                        // The package is downloaded with task 5 only for the default location, and
                        // its Boolean result decides whether generation goes on.
                        if (bContinue && bGenProject)
                        {
                        	if(m_clProjectSettings.isDefaultFWLocation())
                        		bContinue = (Boolean) m_clUpdater.getSpecificTask(5, sFwName);
                        }
                        break;
                    case 2:
                        sWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                + Warning_IsDowloadingCte
                                + Warning_IsDowloading2Cte;
                        JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
                        bContinue = false;
                        break;
                    case 5:
                        sWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                + Warning_IsStanAloneDowloadCte
                                + Warning_IsStanAloneDowload2Cte;
                        JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
                        bContinue = false;
                        break;
                }
            }
            if (bContinue)
            {
                // Task 5 of the third-party plugin returns the names of missing packs. The prompt
                // starts once a pack's IP has modes set, and the flag then stays true for the rest
                // of the loop.
                List<String> missedPack= (List<String>)m_clThirdParty.getSpecificTask(5,null);
                if(!missedPack.isEmpty())
                {
                    for (String s : missedPack)
                    {
                        // The pack name is looked up as an IP of the current MCU; a missing IP, or
                        // one with no modes set, does not by itself raise the prompt.
                        IP ip= MxSystem.getMxMcu().getIP(s);

                        if ( ip != null && !ip.getModesSet().isEmpty()){
                            bDisplayWarning=true;
                        }
                        if ( bDisplayWarning  )
                        {
                            int iRet;
                            if (MainPanel.isIdeMode())
                            {
                                iRet = JOptionPane.YES_OPTION;
                            }
                            else
                            {
                                String sWarningMessage = "Warning the ThirdParty Pack : "+ s +" is not present on the repository or user disk";
                                final Object[] options = {"Download now ", "Continue without downloading ", "Cancel "};
                                iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                            }
                            if(iRet == 1)
                            {
                                bGenProject = false;
                            }
                            else if(iRet == 2)
                            {
                                bContinue = false;
                            }
                            // Choosing download runs task 25 for that pack. Every branch of the
                            // switch on its status sets bContinue to false, so this generation
                            // stops after the request.
                            if (bContinue && bGenProject)
                            {
                                int status =(Integer) m_clUpdater.getSpecificTask(25,s);
                                switch (status)
                                {
                                    case 0:
                                        bContinue = false;
                                        break;
                                    case 2:
                                        bContinue = false;
                                        break;
                                    case 5:
                                        bContinue = false;
                                        break;
                                    default:
                                        bContinue = false;
                                        break;

                                }
                            }
                        }
                    }
                }
            }

            // The IP status event fires whether or not generation goes on.
            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
            if (bContinue)
            {
                // The other panes are saved through file manager task 4 before the builder runs,
                // and End_Generate_Project fires only after createProject returns.
                PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
                // Save all other Pane
                clFileManager.getSpecificTask(4, null);

                m_clProjectBuilder.createProject(m_clUpdater, bGenProject);
                MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
            }
            else if(this.m_clProjectSettings!=null)
            {
            	// A stopped generation reports false through the IDE callback when one is
            	// registered; a generation that reaches createProject does not call it here.
            	ICodeGenerationStatus callBackCubeIdeCheckCG =this.m_clProjectSettings.getCubeIdeCallack();
            	if(callBackCubeIdeCheckCG!= null)
            	{
            		callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);

            	}
            }

        }
        else //Just Generate Code
        {
            // Without HAL family support, no firmware or pack checks run.
            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
            m_clProjectBuilder.createOldProject();
            MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
        }
        } catch (Exception e) {
            // Any exception, including those from the dialogs or the builders, reports false to
            // the callback before it is passed on to the caller.
            if(this.m_clProjectSettings!=null)
            {
                ICodeGenerationStatus callBackCubeIdeCheckCG =this.m_clProjectSettings.getCubeIdeCallack();
                if(callBackCubeIdeCheckCG!= null)
                {
                    callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);
                }
            }
            throw e;
            }
    }

    public  void startGenerateReport()
    {
        // The updater is looked up only in the family case, and the report builder receives this
        // manager together with the flag.
        if (this.m_bFamilyState)
        {
            if (this.m_clUpdater == null)
            {
                getUpdaterPlugin();
            }
        }
        m_clReportBuilder.startGenerateReport(this, m_bFamilyState);
    }
    
    public int generatePdfReport(Document clDocument, int iChapterNb)
    {
        // Adds the project chapter only for a HAL family with a non-empty project name. Otherwise
        // the chapter number comes back unchanged; when the builder runs, its returned number is
        // passed on.
        if (m_bFamilyState && !this.m_clProjectSettings.getProjectName().isEmpty())
        {
            iChapterNb = m_clReportBuilder.generatePdfReport(clDocument, iChapterNb);
        }
        return iChapterNb;
    }
    public  boolean generateTextReport(PrintWriter clOut)
    {
        boolean bRet=true;
        // Returns true without writing anything when no project name is set; otherwise it returns
        // the builder's result.
        if (!this.m_clProjectSettings.getProjectName().isEmpty())
        {
        	bRet=this.m_clReportBuilder.generateTextReport(clOut);
        }
        return bRet;
    }

    
    public void getUpdaterPlugin()
    {
        // get updater to get repo path
        if (MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null)
        {
            m_clUpdater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
        }
    }

    private void getThirdPartyPlugin()
    {
    	// get third party plugin
    	if (MicroXplorer.getIMainFrame() != null && MicroXplorer.getIMainFrame().getMainPanel() != null)
    	{
    		m_clThirdParty = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
    	}
    }

	public Boolean setGenerationProgress(String IpName) {
        return m_clProjectBuilder.setGenerationProgress(IpName);
    }

    /**
     * Encodes major.minor.patch as major*10000 + minor*100 + patch. Dots and underscores are
     * treated alike, and any text after a '-' in the patch part is ignored. Example: "6.2.1-RC2"
     * splits into 6, 2 and "1-RC2" and gives 60201. "5.0" fails on the missing third part and
     * gives 0, as does any non-number; parts past the third are ignored. The order holds only
     * while minor and patch stay below 100.
     */
    private int versionToInt(String sVersion)
    {
        int iVersion = 0;
        String [] sVersionTab = sVersion.replace(".", "_").split("_");
        if(sVersionTab.length >= 2)
        {
            try
            {
                iVersion   = Integer.valueOf(sVersionTab[0]) * 10000;
                iVersion += Integer.valueOf(sVersionTab[1]) * 100;
                iVersion += Integer.valueOf(sVersionTab[2].split("-")[0]);
            }
            catch (Exception clException)
            {
                iVersion = 0;
            }
        }
        return iVersion;
    }

	public void installPatch(String path)
	{
		// Does nothing when the builder has no toolchain generator.
		ToolchainGenerator tool= m_clProjectBuilder.getToolchainGenerator();
		if (tool!=null)
		{
			tool.installPatch(path);
		}
	}

	/**
	 * A firmware folder counts as usable when it holds Drivers/<family>xx_HAL_Driver and
	 * Drivers/CMSIS as directories; with family STM32F4, the first is
	 * Drivers/STM32F4xx_HAL_Driver. The current MCU is read, so one must be selected.
	 */
	public boolean isAvailablleFW(String path)
	{
		File drivers=new File(path+fileSeparator+"Drivers"+fileSeparator+MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
		File cmsisDir=new File(path+fileSeparator+"Drivers"+fileSeparator+"CMSIS");
		if (drivers.exists() && drivers.isDirectory() &&
				cmsisDir.exists() && cmsisDir.isDirectory())
		{
			return true;
		}else
			return false;
	}


	/**
	 * Passes external tool lists to the project builder by key: "Includes" to the header folders,
	 * "Groups" to the groups and "Sources" to the source files; other keys are skipped. A null or
	 * empty map changes nothing. result starts true and is only ever set to true, so the method
	 * returns true in every case.
	 */
	public boolean setMXProjectSettings(Map<String,List> externalToolSettings)
	{
		boolean result = true;
		if (externalToolSettings!=null && !externalToolSettings.isEmpty())
		{
			for (String key : externalToolSettings.keySet())
			{
				switch (key)
				{
					// "Includes" and "Groups" go on to the next key, so each list is added to its
					// own list only.
					case "Includes":
					{
						m_clProjectBuilder.addtM_sExternalToolHeaderFolderNameList(externalToolSettings.get(key));
						result = true;
						continue;
					}
					case "Groups":
					{
						m_clProjectBuilder.addM_sExternalToolGroupList(externalToolSettings.get(key));
						result = true;
						continue;
					}
					// Breaking out of the switch, rather than continuing, is what lets "Sources"
					// reach the source-file call below.
					case "Sources":
						break;
					default:
						continue;
				}
				m_clProjectBuilder.addM_sExternalToolSourceFileNameList(externalToolSettings.get(key));
				result = true;
			}
		}
		return result;
	}

    /**
     * Runs the same completeness and firmware-package checks as startGenerateCode and returns
     * whether an external tool may go on. It skips the third-party pack check, the builder call
     * and the IDE callback. When the checks pass, the other panes are saved first through file
     * manager task 4.
     */
    public boolean startSettingForExternalTool() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, Exception
    {
        boolean bContinue = false;
        boolean bGenProject = true;
        Object[] clFwLibOptions = {"Download", "Continue", "Cancel"};
        Object[] clProxyOptions = {"Set Connection", "Continue", "Cancel"};
        if(m_bFamilyState)
        {
            if(m_clUpdater == null)
            {
                getUpdaterPlugin();
            }
            // An incomplete project opens the settings panel, and completeness is checked again
            // right after, as in startGenerateCode.
            if(!m_clProjectSettings.isProjectComplete())
            {
                showProjectSettingPanel();
            }
            bContinue = this.m_clProjectSettings.isProjectComplete();
            if (bContinue)
            {
                String sFwName = this.m_clProjectSettings.getFirmwarePackage();
                int iStatus = (Integer) m_clUpdater.getSpecificTask(4, sFwName);
                String sWarningMessage;
                switch (iStatus)
                {
                    case 0: // Firmware Package not available in the repository
                        if(m_clProjectSettings.isDefaultFWLocation())
                        {
                            if((Boolean) m_clUpdater.getSpecificTask(8, null)==false)
                            {
                                final String sProxyWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                        + "\n"
                                        + Warning_IsNeededSetAndGenCte
                                        + Warning_IsNeededSetAndGen2Cte
                                        + "\n"
                                        + Warning_SetProxyOrGenCodeCte
                                        ;
                                int iRet = MXGuiUtils.showOptionDialog(1018, MicroXplorer.getMainFrame(), sProxyWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clProxyOptions, clProxyOptions[0]);
                                if(iRet == 1)
                                {
                                    bGenProject = false;
                                }
                                else if(iRet == 0)
                                {
                                    if (!MainPanel.isIdeMode()) {
                                        m_clUpdater.getSpecificTask(6, null);
                                        bContinue = (Boolean) m_clUpdater.getSpecificTask(8, null);
                                    }
                                }
                                else
                                {
                                    bContinue = false;
                                }
                            }
                            else
                            {
                                int iRet;
                                if (MainPanel.isIdeMode()) {
                                    iRet = JOptionPane.YES_OPTION;
                                } else {
                                    final String sDownloadWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                            + "\n"
                                            + Warning_IsNeededtoGenCodeCte
                                            + Warning_IsNeededtoGenCode2Cte
                                            + "\n"
                                            + Warning_DownloadOrGenCodeCte;
                                    iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sDownloadWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwLibOptions, clFwLibOptions[0]);
                                }

                                if(iRet == 1)
                                {
                                    bGenProject = false;
                                }
                                else if(iRet == 2)
                                {
                                    bContinue = false;
                                }
                            }
                        }
						//Work with provided Firmware Package
						else if(isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage()))
						{
							bGenProject= true;
						}
						else
						{
							bGenProject= false;
						}

                        if (bContinue && bGenProject)
                        {
                            if(m_clProjectSettings.isDefaultFWLocation())
                                bContinue = (Boolean) m_clUpdater.getSpecificTask(5, sFwName);
                        }
                        break;
                    case 2:
                        sWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                + Warning_IsDowloadingCte
                                + Warning_IsDowloading2Cte;
                        JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
                        bContinue = false;
                        break;
                    case 5:
                        sWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte
                                + Warning_IsStanAloneDowloadCte
                                + Warning_IsStanAloneDowload2Cte;
                        JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
                        bContinue = false;
                        break;
                }
            }

            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
            if (bContinue)
            {
                PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
                // Save all other Pane
                clFileManager.getSpecificTask(4, null);
            }

        }
        else
        {
            // Without HAL family support, only the IP status event fires and the method returns
            // false.
            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
        }

        return bContinue;
    }
}
