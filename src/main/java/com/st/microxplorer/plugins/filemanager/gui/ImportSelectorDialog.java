/*
 * Runs a modal dialog that lets the user pick a project (.ioc) file, analyses it, previews its
 * import onto the current MCU and then applies it or rolls it back. Picking a file runs the
 * analysis inside MyJFileChooser and writes the path into the text field. That text change calls
 * UpdateDialog, which calls fillPeripheralsList to rebuild the peripheral table and decide whether
 * Try Import and OK are enabled. Try Import and OK both restore the initial configuration first
 * and then run a test or a real import plus a separate clock import. Cancel and window closing
 * restore and clean up. While the dialog is open, MxSystem output goes to the status pane, and OK
 * or Cancel puts the previous output back.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/*
 *
 * purpose:             Import settings selection.
 *
 */
public class ImportSelectorDialog extends JDialog implements EngineConstants, PluginViewConstants, GuiChangeEvents, MxSystemChangeEvents
{


    /**
     * Path preselected in the file chooser each time the browse button opens it; picking a file
     * does not change it.
     */
    private String m_sCurrentPathFileName;

    /**
     * Supplies the root frame used as dialog owner, as parent for message boxes and as icon
     * source, and the main panel whose plugin views the view combo switches.
     */
    private IMainframe m_clMainFrame;

    /**
     * Holds the path being imported; every edit, typed or set by the chooser, reaches UpdateDialog
     * through the document listener.
     */
    private JTextField m_clImportedFileTextField;

    /**
     * Per-peripheral options from the latest analysis or import. fillPeripheralsList, Try Import
     * and OK refill it, clean empties it, and the same list object is handed to ImportIPTable.
     */
    private List<ImportIPSettingOption> listofImportedIPs = new ArrayList<>();

    /**
     * MCU name read from the analysed project, passed to the table next to the current MCU name.
     */
    private String iocMcuName;

    /**
     * Shows either the warning label or the table header and table of the analysed project;
     * fillPeripheralsList empties it on every call.
     */
    private JPanel periphsPanel;

    /**
     * Null until the first successful analysis, then replaced on each one; the mode listeners and
     * Try Import check for null before using it.
     */
    private ImportIPTable iPTable;

    /**
     * Shown in place of the peripheral table when the path is not a usable project; the
     * constructor resizes its font once.
     */
    final private JLabel selectImportedProject = new JLabel("A valid Imported Project must be selected", IconsList.PeriphWarning.getIcon(16, 16), SwingConstants.CENTER);

    /**
     * Output sink active before the dialog opened, saved before createComponents rebinds MxSystem
     * output to the status pane; OK and cancel put it back.
     */
    private IOutputUI currentOutputUI = null;

    /**
     * Left indent in pixels for the panels under the import-mode radio buttons.
     */
    final private int MANUAL_IMPORT_INDENT = 20;

    // Import Option
    private List<ImportSettingOption> pccList;
    /**
     * Option lists from the PCC and project manager plugins; only element 0 of each is used, and
     * it is read again after each file choice to refresh its checkbox.
     */
    private List<ImportSettingOption> projectList;

    /**
     * File chooser that keeps itself open unless the chosen entry is an existing .ioc file and
     * analysis of it succeeds, so the dialog only ever receives an analysed path from it.
     */
    public class MyJFileChooser extends JFileChooser {

        @Override
        public void approveSelection() {
            File clFile = getSelectedFile();

            // Case-insensitive check, so "Board.IOC" passes; on failure it returns without calling
            // super.approveSelection, so the chooser stays open for another pick.
            if (!clFile.isFile() || !clFile.getName().toLowerCase()
                    .endsWith(".ioc")) {
                // Show error message in a dialog
                GuiUtils.showOptionDialog(this,
                                          clFile.getName() + " does not seem to be a valid project file" ,
                                          "Import Error",
                                          JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.ERROR_MESSAGE,m_clMainFrame.getRootFrame().getIconImage());
                return;
            }

            // Analysis can take a while, so the chooser shows a wait cursor; both branches below
            // fall through to the reset at the end.
            Component root = SwingUtilities.getRootPane(this);
            if (root != null) {
                root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            // The project is analysed when it is chosen, so an unreadable project is rejected
            // while the chooser is still open. analysisDone and the analysed file's name then tell
            // fillPeripheralsList it can skip a second analysis of that file.
            if ( MxSystem.getMxSystem().analyseImportConfig( clFile.getPath(), false)) {
                analysisDone = true;
                m_sAnalysedFileName = clFile.getPath();
                super.approveSelection(); // From Parent
            }
            else {
                // Error text comes from MxSystem after the failed analysis; clearing analysisDone
                // makes fillPeripheralsList run a fresh analysis of whatever path the field holds.
                String error = MxSystem.getMxSystem().getError();
                GuiUtils.showOptionDialog(this, error, "Import Error",
                                                                  JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,m_clMainFrame.getRootFrame().getIconImage());
                analysisDone = false;
            }
            if (root != null) {
                root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Lists directories, so the user can navigate, and .ioc files in any letter case; a typed name
     * can bypass the filter, which is why approveSelection checks again.
     */
    private FileFilter clIocFileFilter = new FileFilter() {
        public boolean accept(File clFile) {
            return clFile.isDirectory()
                    || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"));
        }

        public String getDescription() {
            return "STM32CubeMX project Files (.ioc)";
        }
    };

    /**
     * Mutually exclusive import modes; both stay disabled until UpdateDialog sees a valid project.
     */
    private JRadioButton m_clAutomaticImport, manualImport;


    /**
     * Enabled only while fillPeripheralsList reports a valid, analysed project; OK follows the
     * same rule.
     */
    private JButton m_cltryImport;

    // Import Option
    private JCheckBox pccCheckImport; // NOSONAR

    /**
     * Holds one CheckImportOption per general import option; they are editable only in manual
     * mode.
     */
    private JPanel importPeriphGPSettings;
    /**
     * Configuration snapshot from storeConfiguration, taken once while the dialog is being built.
     */
    private Object initialConfig;

    private JButton m_clOKButton;

    /**
     * Set only by cancel, so a caller reading cancelled after OK gets false.
     */
    private boolean m_bCancelled = false;

    /**
     * Together with m_sAnalysedFileName it tells which path the current analysis belongs to;
     * cancel also uses it to decide whether cleanUpImportConfig is needed.
     */
    private boolean analysisDone = false;
    private String m_sAnalysedFileName;
    /**
     * Wrapped in CheckImportOption, so ticking it writes straight into the project manager setting
     * object.
     */
    private CheckImportOption prjCheckImport;
    /**
     * View switcher; Try Import sets it back to "Pinout" before testing.
     */
    private JComboBox cbPluginView;
    private PluginView pl_pinoutandconfiguration;

    /**
     * <p> Constructor. </p>
     *
     * @param parentFrame : main frame owning the dialog
     * @param sCurrentPathFileName : file initially selected in the file chooser
     *
     */


    public ImportSelectorDialog(IMainframe parentFrame, String sCurrentPathFileName) {
        // Modal, so input to the main frame is blocked while the dialog is shown.
        super(parentFrame.getRootFrame(), Title_ImportConfigCte, true);

        // Must be read before createComponents, which rebinds MxSystem output to the status pane;
        // reading it afterwards would save the pane itself.
        currentOutputUI = MxSystem.output();

        m_sCurrentPathFileName = sCurrentPathFileName;

        m_clMainFrame = parentFrame;

        // Builds every field that UpdateDialog and adjustLabelFont use, and ends with pack, which
        // gives the label the size adjustLabelFont reads.
        createComponents();

        // Dynamically update the font size of the selectImportedProject label
        adjustLabelFont(selectImportedProject);

        // The text field starts empty, so fillPeripheralsList returns false here and Try Import
        // and OK start disabled.
        UpdateDialog();

        // Closing from the title bar goes through cancel, so it restores the configuration and
        // output just like the Cancel button.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });


        initialConfig = MxSystem.getMxMcu().storeConfiguration();

        // Called with false here; cancel and OK make the same call with true when the dialog ends.
        PluginView clPinout = PluginManage.getPlugin( "Pinout" );
        clPinout.getSpecificTask(1, false);

        setLocationRelativeTo(m_clMainFrame.getRootFrame());

        // On a modal dialog this call blocks until dispose, so the constructor returns only after
        // the dialog has closed, and callers then read cancelled, getPath and isPCCImported.
        setVisible(true);


    }

    /**
     * Order matters: output goes back to the saved sink first so later messages land there, then
     * the pinout and clock are reset, import data is cleaned up, and only then is the dialog
     * disposed.
     */
    private void cancel(){

        MxSystem.setOutput(currentOutputUI);

        backToInitialConfig();

        // Import config cleanup runs only if the last analysis succeeded, while the MPU cleanup
        // below runs every time.
        if (analysisDone)
            MxSystem.getMxSystem().cleanUpImportConfig();

        MxSystem.getMxSystem().cleanUpImportConfigMPU(false);

        m_bCancelled = true;

        clean();

        dispose();

        PluginView clPinout = PluginManage.getPlugin( "Pinout" );
        clPinout.getSpecificTask(1, true);
    }


    /**
     * Empties only the shared peripheral option list; widgets and the table are left as they are.
     */
    private void clean()
    {
        listofImportedIPs.clear();

    }

    /**
     * <p> Create components. </p>
     *
     */

    private void createComponents() {

        // Layout: file browser at the top, settings in the centre (MX settings above peripheral
        // import), OK and Cancel at the bottom.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 5));

        JPanel browserPanel = new JPanel();
        browserPanel.setLayout(new BorderLayout(5, 2));
        browserPanel.setBorder(BorderFactory.createTitledBorder("Imported Project"));

        m_clImportedFileTextField = new JTextField();
        browserPanel.add(m_clImportedFileTextField, BorderLayout.CENTER);

        JButton browse = new JButton("...");
        browse.setToolTipText("Select an import project");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new chooser is built per click, starting on m_sCurrentPathFileName and
                // filtered to .ioc files.
                MyJFileChooser clFileChooser = new MyJFileChooser();
                clFileChooser.setFileView(new STFileView());
                clFileChooser.setDialogTitle(Title_ImportConfigCte);
                clFileChooser.setFileFilter(clIocFileFilter);

                File clFile = new File(m_sCurrentPathFileName);
                clFileChooser.setSelectedFile(clFile);

                // APPROVE_OPTION comes back only after approveSelection accepted the file, which
                // means the analysis succeeded.
                int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());

                if (iRet == JFileChooser.APPROVE_OPTION) {
                    clFile = clFileChooser.getSelectedFile();

                    // Setting the text fires the document listener; since analysisDone and
                    // m_sAnalysedFileName now match this path, fillPeripheralsList reuses the
                    // analysis instead of repeating it. Replacing non-empty text first fires
                    // removeUpdate with an empty field, then insertUpdate with the new path.
                    m_clImportedFileTextField.setText(clFile.getPath());


                    PluginView pccPlugin = PluginManage.getPlugin("PCC");
                    // The plugin gets the new path, then element 0 is read again so the checkbox's
                    // enabled state and tooltip follow it.
                    pccPlugin.getSpecificTask(2, clFile.getPath());
                    ImportSettingOption setting = pccList.get(0);
                    pccCheckImport.setEnabled(setting.isAvailable());
                    pccCheckImport.setToolTipText(setting.getDiagnosticString());

                    PluginView projectPlugin = PluginManage.getPlugin("Project Manager");
                    // Same refresh for the project manager option, using that plugin's own task
                    // code.
                    projectPlugin.getSpecificTask(5, clFile.getPath());
                    setting = projectList.get(0);
                    prjCheckImport.setEnabled(setting.isAvailable());
                    prjCheckImport.setToolTipText(setting.getDiagnosticString());

                }
                else {
                    // A rejected pick inside the chooser has cleared analysisDone, so this refresh
                    // re-analyses the path still in the field.
                    UpdateDialog();
                }
            }
        });

        // Each keystroke triggers a refresh; partial paths such as "a.io" stop at the file check,
        // and analysis runs once the text names an existing .ioc file other than the one already
        // analysed.
        m_clImportedFileTextField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {

                UpdateDialog();

            }

            @Override
            public void removeUpdate(DocumentEvent e) {

                UpdateDialog();

            }

            @Override
            public void changedUpdate(DocumentEvent e) {

                // Fires for attribute changes, which a plain text field's document does not
                // normally produce, and is handled the same way.
                UpdateDialog();

            }
        });
        browserPanel.add(browse, BorderLayout.EAST);

        mainPanel.add(browserPanel, BorderLayout.NORTH);

        // begin centerlayout
        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new BorderLayout(0, 5));

        // MX import options
        JPanel importMxSettings = new JPanel();
        importMxSettings.setLayout(new BoxLayout(importMxSettings, BoxLayout.Y_AXIS));
        importMxSettings.setBorder(BorderFactory.createTitledBorder("Import MX Settings"));


        PluginView pccPlugin = PluginManage.getPlugin("PCC");
        // Option items are created by the plugin; only the first is shown, and it starts unticked.
        pccList = (List<ImportSettingOption>) pccPlugin.getSpecificTask(1, true); //create option item
        ImportSettingOption setting = pccList.get(0);
        setting.setChecked(false);
        // A plain JCheckBox rather than CheckImportOption, so its tick is not copied into the
        // setting object; isPCCImported reads the box itself.
        pccCheckImport = new JCheckBox(setting.getName());
        importMxSettings.add(pccCheckImport);
        // Stays disabled until a chosen file makes the option available.
        pccCheckImport.setEnabled(setting.isAvailable()); // disable if not available
        // Project Manager import plugin
        PluginView projectPlugin = PluginManage.getPlugin("Project Manager");
        projectList = (List<ImportSettingOption>) projectPlugin.getSpecificTask(4, null); //create option item
        setting = projectList.get(0);
        setting.setChecked(false);
        // Starts unticked like the PCC option; unlike it, ticks are written back to the setting.
        prjCheckImport = new CheckImportOption(setting);
        prjCheckImport.setToolTipText("Project manager settings as Target Toolchain, FW package, ProjectFileName ...");
        importMxSettings.add(prjCheckImport);

        settingsPanel.add(importMxSettings, BorderLayout.NORTH);
        // end of MX settings

        // begin Peripheral settings
        JPanel importPeripheralSettings = new JPanel();
        importPeripheralSettings.setBorder(
                                           BorderFactory.createTitledBorder("Import Pinout/Clock Configuration/Configuration Settings"));
        importPeripheralSettings.setLayout(new BorderLayout());

        // two mode: automatic import or manual import
        JPanel importStyle = new JPanel();
        importStyle.setLayout(new BoxLayout(importStyle, BoxLayout.Y_AXIS));
        // Automatic mode is preselected, but both buttons stay disabled until a valid project is
        // loaded.
        m_clAutomaticImport = new JRadioButton("Automatic Import", true);
        manualImport = new JRadioButton("Manual Import", false);
        importStyle.add(m_clAutomaticImport);
        importStyle.add(manualImport);
        m_clAutomaticImport.setEnabled(false);
        manualImport.setEnabled(false);

        ButtonGroup buttonsGroup = new ButtonGroup();
        buttonsGroup.add(m_clAutomaticImport);
        buttonsGroup.add(manualImport);

        importPeripheralSettings.add(importStyle, BorderLayout.NORTH);

        // Dynamically enables or disables the import options panel
        m_clAutomaticImport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Automatic mode locks the general options and ticks every available one, and
                // tells the table manual editing is off.
                enableImportSettings(false);
                if (iPTable != null)
                    iPTable.setManualImpot(false);
            }
        });
        manualImport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Manual mode unlocks the available general options without changing their ticks.
                enableImportSettings(true);
                if (iPTable != null)
                    iPTable.setManualImpot(true);
            }
        });


        importPeriphGPSettings = new JPanel();
        importPeriphGPSettings.setLayout(new BoxLayout(importPeriphGPSettings, BoxLayout.Y_AXIS));
        // Each general option becomes a CheckImportOption, so later ticks flow back into
        // MxSystem's option objects.
        List<ImportSettingOption> gpOptions = MxSystem.getMxSystem().getImportGPSettingOptions();
        for (ImportSettingOption opt : gpOptions) {
            importPeriphGPSettings.add(new CheckImportOption(opt));
        }
        // Starts in automatic state, ticking every available option.
        enableImportSettings(false); //when start up, management of IP import is disabled (Auto import mode check box)

        STScrollPane scrolp = new STScrollPane(importPeriphGPSettings);
        // Both scrollbars are off, so the pane only wraps the options and takes the empty border.
        scrolp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrolp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        LookAndFeel.installBorder(scrolp, BorderFactory.createEmptyBorder().toString());


        JPanel dummy = new JPanel();
        dummy.setLayout(new BoxLayout(dummy, BoxLayout.Y_AXIS));
        List<Component> comps = new ArrayList<>();
        comps.add(scrolp);
        // Indents the general options under the radio buttons by MANUAL_IMPORT_INDENT with a
        // 10-pixel gap after.
        dummy.add(createIndentPanel(MANUAL_IMPORT_INDENT, 10, comps));

        JPanel importPanel = new JPanel();
        importPanel.setLayout(new BorderLayout(0, 5));
        importPanel.add(dummy, BorderLayout.NORTH);




        // Peripheral list
        periphsPanel = new JPanel();
        // Initially holds only the warning label.
        periphsPanel.setLayout(new BoxLayout(periphsPanel, BoxLayout.Y_AXIS));
        periphsPanel.add(selectImportedProject);

        STScrollPane scrollpane = new STScrollPane(periphsPanel);

        scrollpane.setBorder(BorderFactory.createTitledBorder("Peripheral List"));
        // Small preferred size; pack in fillPeripheralsList grows the dialog when a table is
        // added.
        scrollpane.setPreferredSize(new Dimension(100, 60));

        JPanel resizablePanel = new JPanel();
        resizablePanel.setLayout(new BoxLayout(resizablePanel, BoxLayout.Y_AXIS));

        comps = new ArrayList<>();
        comps.add(scrollpane);
        resizablePanel.add(createIndentPanel(MANUAL_IMPORT_INDENT, 10, comps));

        resizablePanel.add(Box.createVerticalStrut(10));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        m_cltryImport = new JButton("Try Import");
        m_cltryImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Wait cursor for the whole test import, reset before completeImportConfig.
                Component root = SwingUtilities.getRootPane(m_cltryImport);
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                // Captured before the test import so DMA requests are later cleared on this MCU.
                Mcu clCurrentMcu = MxSystem.getMxMcu();
                //May happen that Try Import button is used without having restored the initial configuration
                backToInitialConfig();

                // Shows the Pinout view so the user watches the test result there, then the test
                // import runs.
                cbPluginView.setSelectedItem("Pinout");
                MxSystem.getMxSystem().testImportConfig();

                // Check if clock import should be completed depending on the user clock import choice
                String message = "";
                // Clock import is skipped only if an entry named "RCC" exists and is unticked; a
                // project with no RCC entry still attempts it.
                boolean clkImportFlag = true;
                clean();
                listofImportedIPs.addAll(MxSystem.getMxSystem().getImportIPOptions());
                for (int i = 0; i < listofImportedIPs.size(); i++)
                {
                    if ((listofImportedIPs.get(i).getName().equals("RCC")) && (!listofImportedIPs.get(i).isChecked()))
                    {
                        clkImportFlag = false;
                    }
                }
                if (clkImportFlag)
                {
                    boolean clkImportStatus = false;
                    PluginView clockPlugin = PluginManage.getPlugin( "Clock Configuration" );
                    // Try to import the clock
                    Mcu importSrcMcu = MxSystem.getMxSystem().getImportSrcMcu();
                    // A missing source MCU leaves the status false, which is reported as a failed
                    // RCC import.
                    if(importSrcMcu != null) {
                        clkImportStatus = (boolean) clockPlugin.getSpecificTask( 1, importSrcMcu.getRCCService() );
                    }

                    if(!clkImportStatus) {
                        message = " Import RCC : FAILED;";
                        message += " Set "+MxSystem.getMxMcu().getName()+" clock tree as 'DEFAULT'.";
                        Object[] options = { "Close" };
                        // During the dialog, output is the status pane, so the failure shows both
                        // in a message box and in that pane.
                        MXGuiUtils.showOptionDialog( message, Title_ImportConfigCte,
                                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, options, options[ 0 ] );
                        MxSystem.output().printError(message);
                    } else {
                        message = " Import RCC : PASS;";
                    }
                }
                else {
                    message = " Import RCC : SKIPPED (by user);";
                    message += " Set "+MxSystem.getMxMcu().getName()+" clock tree as 'DEFAULT'.";
                    MxSystem.output().printWarning(message);
                }


                /*MaxDma request need To be cleared before updating the table*/
                clCurrentMcu.clearDmaRequests();

                // Refreshes availability, enabled state and failure colouring of any option boxes
                // in the peripheral panel after the test.
                updateOptionsPanel(periphsPanel);

                // Table rows are redrawn from the list just refilled from MxSystem.
                if (iPTable != null)
                    iPTable.updateTable();

                // Reset cursor to the default value
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                // Finishes the test import after the cursor is reset; OK makes the same call after
                // its real import.
                MxSystem.getMxSystem().completeImportConfig();
            }
        });

        panel.add(m_cltryImport);
        panel.add(Box.createHorizontalStrut(30));


        panel.add(new JLabel("Show View"));
        String[] items = {"Pinout", "System", "Clock Configuration"};
        panel.add(Box.createHorizontalStrut(8));
        cbPluginView = new JComboBox(items);
        // Pinout is preselected, matching the view Try Import forces.
        cbPluginView.setSelectedIndex(0);
        cbPluginView.setVisible(true);
        cbPluginView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Retrieve the selected item from the combo box
                String viewName = (String) ((JComboBox)e.getSource()).getSelectedItem();
                ((IPluginMainPanel)m_clMainFrame.getMainPanel()).showPluginView(viewName);
                // Pinout and System both open the combined pinout and configuration view and
                // differ only by the task code sent to its plugin; Clock Configuration is shown by
                // name alone.
                if (viewName.equals("Pinout")) {
                    ((IPluginMainPanel)m_clMainFrame.getMainPanel()).showPluginView("Pinout & Configuration");
                    PluginView pinoutandconfigurationPlugin = PluginManage.getPlugin( "Pinout & Configuration" );
                    pinoutandconfigurationPlugin.getSpecificTask( 1, null );
                } else if (viewName.equals("System")) {
                    ((IPluginMainPanel)m_clMainFrame.getMainPanel()).showPluginView("Pinout & Configuration");
                    PluginView pinoutandconfigurationPlugin = PluginManage.getPlugin( "Pinout & Configuration" );
                    pinoutandconfigurationPlugin.getSpecificTask( 2, null );
                }
            }
        });
        panel.add(cbPluginView);

        // Caps the row at its preferred size so the vertical BoxLayout does not stretch the button
        // and combo.
        panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, panel.getPreferredSize().height));

        resizablePanel.add(panel);



        // MxSystem output is bound to this pane on the next line, so import messages appear here
        // until OK or cancel restores the saved sink.
        ImportTextPane importResultTextArea = new ImportTextPane(m_clMainFrame.getRootFrame()); //reuse the feature of normal textpane
        //Log messages will be outputed in this pane.
        MxSystem.setOutput(importResultTextArea);//bind the simple output to textPane


        resizablePanel.add(Box.createVerticalStrut(10));

        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(importResultTextArea, BorderLayout.CENTER);

        STScrollPane resultScrollPane = new STScrollPane(resultPanel);
        // Default size of the status area before pack.
        resultScrollPane.setPreferredSize(new Dimension(400, 100));
        resultScrollPane.setBorder(BorderFactory.createTitledBorder("Import Status"));
        resultScrollPane.setBackground(STGraphicChart.WhiteBG.getColor());

        comps = new ArrayList<>();
        comps.add(resultScrollPane);
        // No indent for the status area, unlike the panels above it.
        resizablePanel.add(createIndentPanel(0, 10, comps));


        importPanel.add(resizablePanel, BorderLayout.CENTER);

        importPeripheralSettings.add(importPanel, BorderLayout.CENTER);

        settingsPanel.add(importPeripheralSettings, BorderLayout.CENTER);

        mainPanel.add(settingsPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel();
        m_clOKButton = new JButton("OK");
        m_clOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                boolean status;
                // The Try Import button is used only to reach the dialog's root pane.
                Component root = SwingUtilities.getRootPane(m_cltryImport);
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }

                //OK button is used, so log messages have to be redirected to the OutputPanel to out for the out when closing
                MxSystem.setOutput(currentOutputUI);

                // Clears anything left by a test import so the real import starts from a reset
                // pinout and default clock.
                backToInitialConfig();

                PluginView clPinout = PluginManage.getPlugin( "Pinout" );
                // Same call with true that cancel makes, done here before the real import.
                clPinout.getSpecificTask(1, true);

                // False here leads to the "only compatible part" message whatever the clock
                // result.
                status = MxSystem.getMxSystem().doImportConfig();
                clean();

                // Check if clock import should be completed depending on the user clock import choice
                boolean clkImportFlag = true;
                // Same RCC rule as Try Import: skipped only when an "RCC" entry exists and is
                // unticked.
                listofImportedIPs.addAll(MxSystem.getMxSystem().getImportIPOptions());
                for (int i = 0; i < listofImportedIPs.size(); i++)
                {
                    if ((listofImportedIPs.get(i).getName().equals("RCC")) && (!listofImportedIPs.get(i).isChecked()))
                    {
                        clkImportFlag = false;
                    }
                }


                String message = "";
                String messageClk = "";
                // Stays false unless the clock plugin reports success or the user skipped the
                // clock.
                boolean clkImportStatus = false;
                if (clkImportFlag)
                {

                    PluginView clockPlugin = PluginManage.getPlugin( "Clock Configuration" );
                    // Try to import the clock
                    Mcu importSrcMcu = MxSystem.getMxSystem().getImportSrcMcu();
                    if(importSrcMcu != null) {
                        clkImportStatus = (boolean) clockPlugin.getSpecificTask( 1, importSrcMcu.getRCCService() );
                    }

                    if(!clkImportStatus) {
                        messageClk = " Import RCC : FAILED;";
                        messageClk += " Set "+MxSystem.getMxMcu().getName()+" clock tree as 'DEFAULT'.";
                    } else {
                        messageClk = " Import RCC : PASS;";
                    }

                }
                else {
                    // A user skip counts as success for the final message, so the import can still
                    // be reported as successful.
                    clkImportStatus = true;
                    messageClk = " Import RCC : SKIPPED (by user);";
                    messageClk += " Set "+MxSystem.getMxMcu().getName()+" clock tree as 'DEFAULT'.";
                    MxSystem.output().printWarning(messageClk);
                }

                MxSystem.getMxSystem().completeImportConfig();

                // Show the import result
                Object[] options = { "Close" };
                // Example outcomes: import true and clock true gives the success message; import
                // true and clock false shows only the clock message as a warning; import false
                // gives the partial-import warning with the clock message appended.
                if (status && clkImportStatus)
                {
                    message = "Project is successfully imported." + messageClk;
                    MXGuiUtils.showOptionDialog( message, Title_ImportConfigCte,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, options, options[ 0 ] );
                    // Output has already been restored to the saved sink, so the result is logged
                    // there rather than in the closing dialog.
                    MxSystem.output().printMessage(message);
                }
                else if (status && !clkImportStatus){
                    MXGuiUtils.showOptionDialog( messageClk, Title_ImportConfigCte,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, options, options[ 0 ] );
                    MxSystem.output().printError(messageClk);
                }
                else{
                    message = " Only compatible part of project is imported. \n" + messageClk;
                    MXGuiUtils.showOptionDialog( message, Title_ImportConfigCte,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, options, options[ 0 ] );
                    MxSystem.output().printError(message);
                }


                // Reset cursor to the default value
                if (root != null) {
                    root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                // Disposing also ends the modal wait, so the constructor returns with m_bCancelled
                // still false.
                clean();


                dispose();

                // send info for analytics
                PluginView analytics = PluginManage.getPlugin( "AnalyticsPlugin" );
                // The analytics plugin may be absent, so it is null-checked before being told
                // about the import.
                if(analytics!=null)
                    analytics.getSpecificTask(0, "importProject");
            }
        });
        buttonsPanel.add(m_clOKButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same path as closing the window.
                cancel();

            }
        });
        buttonsPanel.add(cancelButton);

        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

        add(mainPanel);
        // Sizing here lets adjustLabelFont, called next in the constructor, read real label
        // dimensions.
        pack();

    }
    /**
     * Shared reset used by Try Import, OK and cancel: clears the current pinout, then fires a
     * property change asking for the clock tree to be reset.
     */
    private void backToInitialConfig()
    {
        MxSystem.getMxMcu().clearPinout();

        // reset clock tree to default
        MxSystem.MxFirePropertyChange("EventGuiResetRCC", "RCC", "Never Mind");
    }


    /**
     * <p> Update the dialog for enabled state. </p>
     *
     */

    private void UpdateDialog()
    {
        // Only the two action buttons are turned off on failure; the radio buttons keep whatever
        // enabled state they had.
        if (!fillPeripheralsList()) {
            m_cltryImport.setEnabled(false);
            m_clOKButton.setEnabled(false);

        }
        else {
            m_cltryImport.setEnabled(true);
            m_clOKButton.setEnabled(true);
            m_clAutomaticImport.setEnabled(true);
            manualImport.setEnabled(true);
        }


        // Every refresh forces automatic mode. doClick does nothing on a disabled button, so
        // manual choices are reset on a path change only once a valid project enabled the buttons.
        m_clAutomaticImport.doClick();
        // Runs after the mode reset so the general options reflect availability and failure for
        // the new project.
        updateOptionsPanel(importPeriphGPSettings);
    }

    /**
     * Copies each box's tick into its setting; every child of the panel must be a
     * CheckImportOption, since each one is cast without a check.
     */
    private void restoreOptionSettings(JPanel panel) {
        Component[] comps = panel.getComponents();
        for (Component comp : comps) {
            ((CheckImportOption)comp).update();
        }
    }
    /**
     * Rules per option: unavailable ones are unticked and disabled; available ones are editable
     * only in manual mode; failed ones turn fuchsia with their diagnostic as tooltip, others go
     * black with no tooltip. Children of other types are skipped.
     */
    private void updateOptionsPanel(JPanel panel) {
        Component[] comps = panel.getComponents();
        for (Component comp : comps) {
            if (comp instanceof CheckImportOption) {
                if (!((CheckImportOption)comp).isAVailable()) {
                    ((CheckImportOption)comp).setSelected(false);
                    comp.setEnabled(false);
                }
                else {
                    if (m_clAutomaticImport.isSelected())
                        comp.setEnabled(false);
                    else
                        comp.setEnabled(true);
                }


                if(((CheckImportOption)comp).hasFailed()) {
                    comp.setForeground(STGraphicChart.Fuchsia.getColor());
                    ((CheckImportOption)comp).setToolTipText(((CheckImportOption)comp).getDiagnostic());
                }
                else {
                    comp.setForeground(STGraphicChart.BlackFG.getColor());
                    ((CheckImportOption)comp).setToolTipText(null);
                }
            }
        }

    }

    /**
     * <p> Adjusts the font size of a JLabel component to fit its width </p>
     *
     * @param label the JLabel componenet
     *
     */
    private void adjustLabelFont(JLabel label) {
        // Get the current font and text
        Font labelFont = label.getFont();
        String labelText = label.getText();

        // Get the width of the text at the current font size
        int stringWidth = label.getFontMetrics(labelFont).stringWidth(labelText);
        // This runs from the constructor after createComponents has called pack(), so the label
        // already has its laid-out width and height. Example: size 12, text 200 px wide, label
        // 300 px wide and 16 px tall gives 12 × 1.5 = 18, capped at 16.
        int componentWidth = label.getWidth();

        // Find out how much the font can grow in width.
        double widthRatio = (double) componentWidth / (double) stringWidth;

        // Scales the size by the free width, truncated toward zero; the next steps cap it at the
        // label height.
        int newFontSize = (int) (labelFont.getSize() * widthRatio);
        int componentHeight = label.getHeight();

        // Pick a new font size so it will not be larger than the height of label.
        int fontSizeToUse = Math.min(newFontSize, componentHeight);

        // Set the label's font size to the newly determined size.
        label.setFont(new Font(labelFont.getName(), Font.BOLD, fontSizeToUse));
    }

    /**
     * <p> Refills peripheral in import list according to imported project </p>
     *
     * @return true if the selected file is a valid, analysed project
     *
     */
    private boolean fillPeripheralsList() {

        // Returns false for an empty path or one that is not an existing .ioc file, or when
        // analysis fails; only a successful analysis returns true.
        String fileName = m_clImportedFileTextField.getText();
        File clFile = new File(fileName);

        // Cleared first so each call leaves the panel with either the warning label or a fresh
        // table.
        periphsPanel.removeAll();

        // An empty path returns right after the clear, without adding the warning label or
        // clearing the option list.
        if (fileName.isEmpty())
            return false;
        // Check if the ioc import file is passed
        if (!clFile.isFile()
                || !fileName.toLowerCase().endsWith(".ioc"))
        {
            // Any stale options from an earlier project are dropped so Try Import or OK do not see
            // them.
            periphsPanel.add(selectImportedProject);

            if(!listofImportedIPs.isEmpty())
                listofImportedIPs.clear();

            pack();
            return false;
        }
        boolean isValidICOFile = true;

        // Refilled below only when analysis succeeds.
        listofImportedIPs.clear();


        // The analysis is reused when it already ran on this file; another path is analysed.
        if (!analysisDone || !fileName.equals(m_sAnalysedFileName)) {
            analysisDone = MxSystem.getMxSystem().analyseImportConfig(fileName, false);
            m_sAnalysedFileName = fileName;
        }

        if (analysisDone) {
            listofImportedIPs.addAll(MxSystem.getMxSystem().getImportIPOptions());
            iocMcuName = MxSystem.getMxSystem().getImportIocMcuName();


            // A new table per successful call, comparing the project's MCU name with the current
            // MCU's.
            iPTable = new ImportIPTable(listofImportedIPs, iocMcuName, MxSystem.getMxMcu().getName());
            periphsPanel.add(iPTable.getTable().getTableHeader(), BorderLayout.NORTH);
            periphsPanel.add(iPTable.getTable());
        }
        else {
            isValidICOFile = false;
            periphsPanel.add(selectImportedProject);
            // Failure text is read from the current MCU here, while the chooser reads it from
            // MxSystem.
            String error = MxSystem.getMxMcu().getError();
            GuiUtils.showOptionDialog(this, error, "Import Error",
                                      JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,m_clMainFrame.getRootFrame().getIconImage());

        }


        // Resizes the dialog to fit whichever content was added.
        pack();
        return isValidICOFile;
    }

    /**
     * True means manual mode, with available options editable; false means automatic mode, with
     * available options ticked and locked. Unavailable options are always unticked, disabled and
     * given their diagnostic tooltip.
     */
    private void enableImportSettings(boolean enable) {
        Component[] comps = importPeriphGPSettings.getComponents();
        for (Component comp : comps) {
                if (comp instanceof CheckImportOption) {
                    if (!((CheckImportOption)comp).isAVailable()) {
                        ((CheckImportOption)comp).setSelected(false);
                        ((CheckImportOption)comp).setToolTipText(((CheckImportOption)comp).getDiagnostic());
                        comp.setEnabled(false);
                    }
                    else
                    {
                        // Switching to automatic mode ticks every available option that is still
                        // unticked. doClick is used so the action listener copies the new state
                        // into the setting object; it does nothing on a disabled box, so the box
                        // is enabled first.
                        comp.setEnabled(true);
                        if (!enable && !((CheckImportOption)comp).isSelected())
                            ((JCheckBox)comp).doClick();
                        ((CheckImportOption)comp).setToolTipText(null);
                        // Final state after the optional tick: editable only in manual mode.
                        comp.setEnabled(enable);
                    }
                }
           }
    }



    /**
     * Lays out, left to right, an indent strut then each component followed by an hgap strut; for
     * indent 20, hgap 10 and one component that is 20 px, the component, then 10 px.
     */
    private JPanel createIndentPanel(int indent, int hgap, List<Component> comps) {
        JPanel indentPanel = new JPanel();
        indentPanel.setLayout(new BoxLayout(indentPanel, BoxLayout.X_AXIS));
        indentPanel.add(Box.createHorizontalStrut(indent));
        for (Component comp : comps) {
            indentPanel.add(comp);
            indentPanel.add(Box.createHorizontalStrut(hgap));
        }
        return indentPanel;
    }

    /**
     * Meaningful once the constructor has returned, after the modal dialog closed.
     */
    public boolean cancelled()
    {
        return m_bCancelled;
    }

    /**
     * <p> Get the selected file name. </p>
     *
     * @return : path of the imported project
     *
     */

    public String getPath() {

        // Raw field text, which may be empty or a path that never passed analysis if the dialog
        // was cancelled.
        return m_clImportedFileTextField.getText();
    }

    public boolean isPCCImported()
    {
        // Reads the checkbox directly, since that box has no listener copying its state into the
        // PCC setting.
        return pccCheckImport.isSelected();
    }

    /**
     * check box option used for import
     */
    public class CheckImportOption extends JCheckBox {

        /**
         * The option this box edits; its availability, diagnostic and failure state are all read
         * from it.
         */
        private ImportSettingOption m_clsettingsOpt;

        public CheckImportOption(ImportSettingOption settingsOption) {
            super(settingsOption.getName());
            m_clsettingsOpt = settingsOption;
            // Fires on user clicks and doClick, not on setSelected, so programmatic setSelected
            // calls leave the setting unchanged.
            this.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    //update setting object when the check is done
                    JCheckBox clCurrentCheckBox = (JCheckBox) e.getSource();
                    m_clsettingsOpt.setChecked(clCurrentCheckBox.isSelected());
                }
            });
        }

        public boolean isAVailable() {
            return m_clsettingsOpt.isAvailable();
        }

        public String getDiagnostic() {
            // Wraps the diagnostic in HTML so line breaks show in a tooltip; "a\nb" becomes
            // "<html>a<br>b</html>".
            return "<html>" + m_clsettingsOpt.getDiagnosticString().replaceAll("\n", "<br>") + "</html>";
        }

      public void update() {
        // Pushes the current tick into the setting for cases where setSelected changed it without
        // firing the listener.
        m_clsettingsOpt.setChecked(isSelected());
      }

      /**
       * Failure state comes from the setting; updateOptionsPanel uses it to pick colour and
       * tooltip.
       */
      private boolean hasFailed() {
        return m_clsettingsOpt.hasFailed();
      }
    }
}
