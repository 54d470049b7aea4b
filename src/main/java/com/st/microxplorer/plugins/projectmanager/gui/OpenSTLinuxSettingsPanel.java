/*
 * Shows and edits a project's DeviceTree folder and displays the OpenSTLinux manifest version and
 * firmware list, in a panel whose children are placed by hand. updateSettings reads the
 * ProjectSettings, fills the DeviceTree field and queries the Updater plugin for the manifest
 * data. resize then stacks the rows, sizing the firmware area from the entry count that
 * updateSettings stored. The flag dtDefaultPath is kept by the key listener and the browse action,
 * and decides whether updateProjectName and updateProjectLocation may rewrite the field with the
 * default path built from location, name and a DeviceTree folder.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Only the browse button is registered with this listener, so every action event reaching
 * actionPerformed is a browse request.
 */
public class OpenSTLinuxSettingsPanel extends JPanel implements GuiConstants,
        EngineConstants, ActionListener {

    private JLabel deviceTreeLocationLabel;
    private JLabel manifestVersionLabel;
    private JLabel manifestContentLabel;
    private JLabel manifestFirmwaresInfoLabel;
    private JTextField deviceTreeLocationText;
    private JTextField manifestVersionText;
    private JButton devicetreeBrowserButton;
    private JTextArea manifestFirmwaresInfoText;
    /**
     * True while the DeviceTree field equals the default path
     * <location><name><sep>DeviceTree<sep>. It starts true so that a new project follows name and
     * location edits until the user types or browses to something else.
     */
    private boolean dtDefaultPath = true;
    private String separator;
    /**
     * Held with a trailing separator once updateSettings or updateProjectLocation has run; the key
     * listener and the browse action concatenate it directly, so one of those must have been
     * called first.
     */
    private String projectLocation;
    private String projectName;
    private PluginView updaterPlugin;
    /**
     * Multiplies the field height in resize; updateSettings replaces the initial value with the
     * number of firmware entries, so an empty map gives the area zero height.
     */
    private int textAreaHeight = STGuiConst.resizeInt(6);
    /**
     * When true, the DeviceTree field is read-only, and resize hides the browse button and widens
     * the field to the whole row.
     */
    private boolean projectLoaded = false;


    /**
     * With a null layout no component has a size until resize assigns bounds; the manifest fields
     * are read-only because their content comes from the Updater plugin.
     */
    public OpenSTLinuxSettingsPanel() {

        updaterPlugin = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");

        separator = System.getProperty("file.separator");
        setLayout(null);
        setBorder(BorderFactory.createTitledBorder(Label_OpenSTLinuxPanelCte));

        deviceTreeLocationLabel = new JLabel(Label_SettingDeviceTreeLocation);
        add(deviceTreeLocationLabel);

        deviceTreeLocationText = new JTextField();
        deviceTreeLocationText.setName(Label_SettingDeviceTreeLocation);
        deviceTreeLocationText.addKeyListener(deviceTreeLocationKeyListener);
        add(deviceTreeLocationText);

        devicetreeBrowserButton = new JButton();
        devicetreeBrowserButton
                .setText(Button_BrowseDTCte);
        devicetreeBrowserButton.addActionListener(this);
        add(devicetreeBrowserButton);

        manifestVersionLabel = new JLabel(Label_Manifest_Version);
        add(manifestVersionLabel);

        manifestVersionText = new JTextField();
        manifestVersionText.setName(Label_Manifest_Version);
        manifestVersionText.setFont(new Font("Courier", Font.PLAIN,
                STGuiConst.resizeInt(14)));
        manifestVersionText.setEditable(false);
        add(manifestVersionText);

        manifestContentLabel = new JLabel(Label_Manifest_Content);
        add(manifestContentLabel);

        manifestFirmwaresInfoLabel = new JLabel(
                Label_Manisfest_Firmwares_Info);
        add(manifestFirmwaresInfoLabel);

        manifestFirmwaresInfoText = new JTextArea();
        manifestFirmwaresInfoText.setName(Label_Manifest_Content);
        manifestFirmwaresInfoText.setFont(new Font("Courier", Font.PLAIN,
                STGuiConst.resizeInt(14)));
        manifestFirmwaresInfoText.setEditable(false);
        add(manifestFirmwaresInfoText);
    }

    /**
     * Recomputes the flag after each key release by comparing the whole text with the default
     * path. Example with location /work/, name Demo and separator /: the flag stays true only
     * while the text is exactly /work/Demo/DeviceTree/.
     */
    private final KeyListener deviceTreeLocationKeyListener = new KeyListener() {

        public void keyReleased(KeyEvent clKeyEvent) {

            if (deviceTreeLocationText.getText().equals(
                    (projectLocation.trim() + projectName.trim() + separator
                            + "DeviceTree" + separator))) {
                dtDefaultPath = true;
            } else {
                dtDefaultPath = false;
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
        }

    };

    /**
     * Opens a directory-only chooser preselected at the current text, and cancelling changes
     * nothing. An approved choice replaces the field and recomputes dtDefaultPath, so picking the
     * default folder by hand re-enables automatic updates.
     */
    public void actionPerformed(ActionEvent clActionEvent) {
        final JFileChooser clFileChooser = new JFileChooser();

        clFileChooser.setFileView(new STFileView());
        clFileChooser.setDialogTitle("Choose DeviceTree Root Folder");
        clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        clFileChooser.setSelectedFile(new File(deviceTreeLocationText.getText()));

        final int ret = clFileChooser.showOpenDialog(this);

        if (ret == JFileChooser.APPROVE_OPTION) {
            String name = clFileChooser.getSelectedFile().getPath();
            // File.getPath normally has no trailing separator while the default path ends with
            // one, so without this step choosing the default folder would never match.
            if (!name.endsWith(separator)) {
                name += separator;
            }
            deviceTreeLocationText.setText(name);

            if (name.equals((projectLocation.trim() + projectName.trim()
                    + separator + "DeviceTree" + separator))) {
                dtDefaultPath = true;
            } else {
                dtDefaultPath = false;
            }
        }
    }

    /**
     * Stacks the rows from a running y position, starting at twice the vertical border margin,
     * then sizes the panel to fit them. Every row uses the panel's x position as its left edge.
     * Run it after updateSettings so the firmware area matches the current entry count.
     */
    public void resize(int xPanelPos, int yPanelPos, int width) {
        final int xPos;
        final int yPos;
        final int fieldHeigth = Field_HeightCte;
        final int heigth;
        int frameFirmwaresRowPosY;
        xPos = xPanelPos;
        yPos = Border_VMarginCte * 2;
        final int rowWidth = width - Border_HMarginCte * 2;

        // leave room for the browse button on the DeviceTree row
        final int deviceTreeRootHorizSize = rowWidth - Button_WidthCte;

        deviceTreeLocationLabel.setBounds(xPos, yPos, deviceTreeRootHorizSize,
                Field_HeightCte);
        deviceTreeLocationLabel.setVisible(true);

        if(!projectLoaded){
            frameFirmwaresRowPosY = yPos + Field_HeightCte ;
            deviceTreeLocationText.setBounds(xPos, frameFirmwaresRowPosY, deviceTreeRootHorizSize, fieldHeigth);
            deviceTreeLocationText.setVisible(true);
            devicetreeBrowserButton.setVisible(true);
            final int frameFirmwaresRowPosXVal = xPos + deviceTreeRootHorizSize;
            // Centres the taller button vertically on the field; for instance, a button 6 px
            // taller than the field is shifted up by 3 px.
            final int frameFirmwaresRowPosYVal = frameFirmwaresRowPosY
                    - (Button_HeightCte-fieldHeigth)/2;
            devicetreeBrowserButton.setBounds(frameFirmwaresRowPosXVal,
                    frameFirmwaresRowPosYVal, Button_WidthCte, Button_HeightCte);
            devicetreeBrowserButton.setVisible(true);
        }else {
            frameFirmwaresRowPosY =  yPos + Field_HeightCte;
            deviceTreeLocationText.setBounds(xPos, frameFirmwaresRowPosY, rowWidth, fieldHeigth);
            deviceTreeLocationText.setVisible(true);
            devicetreeBrowserButton.setVisible(false);
        }
        // The panel's x position is also added as the vertical gap before the manifest block, and
        // the same gap appears again before the content label.
        frameFirmwaresRowPosY += Field_HeightCte + xPos;

        manifestVersionLabel.setBounds(xPos, frameFirmwaresRowPosY, rowWidth,
                Field_HeightCte);

        manifestVersionLabel.setVisible(true);

        frameFirmwaresRowPosY += Field_HeightCte;

        manifestVersionText.setBounds(xPos, frameFirmwaresRowPosY, rowWidth,
                fieldHeigth);
        manifestVersionText.setVisible(true);

        frameFirmwaresRowPosY += Field_HeightCte + xPos;

        manifestContentLabel.setBounds(xPos, frameFirmwaresRowPosY, rowWidth,
                Field_HeightCte);

        manifestContentLabel.setVisible(true);

        frameFirmwaresRowPosY += Field_HeightCte;
        manifestFirmwaresInfoLabel.setBounds(xPos, frameFirmwaresRowPosY,
                rowWidth, Field_HeightCte);

        manifestFirmwaresInfoLabel.setVisible(true);

        frameFirmwaresRowPosY += Field_HeightCte ;

        manifestFirmwaresInfoText.setBounds(xPos, frameFirmwaresRowPosY, rowWidth,
                fieldHeigth * textAreaHeight);
        manifestFirmwaresInfoText.setVisible(true);

        frameFirmwaresRowPosY += (Field_HeightCte * textAreaHeight);

        // Below the firmware area, adds padding equal to the larger of a field height and a combo
        // height.
        heigth = frameFirmwaresRowPosY + Math.max(fieldHeigth, Combo_HeightCte);

        setBounds(xPanelPos, yPanelPos, width, heigth);
        setVisible(true);
    }

    /**
     * The location is trimmed and forced to end with a separator before any default path is built;
     * the project name is stored untrimmed.
     */
    public void updateSettings(ProjectSettings projectSettings,
                               String projectName) {

        String manifestVersion = "";

        projectLocation = projectSettings.getProjectLocation().trim();
        if(!projectLocation.endsWith(separator)){
            projectLocation += separator;
        }
        this.projectName = projectName;
        String deviceTreeLocation = projectSettings.getDeviceTreeLocation()
                .trim();
        // For a loaded project, an empty stored DeviceTree location gets the default path; a
        // stored one is shown as it is.
        projectLoaded = projectSettings.isProjectLoaded();

        if(projectLoaded){
            deviceTreeLocationText.setEditable(false);
            if(deviceTreeLocation.isEmpty()){
                projectSettings.setDeviceTreeLocation(projectLocation + projectName + separator
                        + "DeviceTree" + separator);
                deviceTreeLocation = projectSettings.getDeviceTreeLocation();
                deviceTreeLocationText.setText(deviceTreeLocation);
            } else {
                deviceTreeLocationText.setText(deviceTreeLocation);
            }

        } else {
            // An unloaded project's field stays editable. An empty name forces the flag on. While
            // the flag is set and the name is non-empty, the stored location is overwritten with
            // the default even if a custom one was saved.
            deviceTreeLocationText.setEditable(true);
            if(deviceTreeLocation.isEmpty()){
                projectSettings.setDeviceTreeLocation(projectLocation + projectName + separator
                        + "DeviceTree" + separator);
                deviceTreeLocation = projectSettings.getDeviceTreeLocation();
                deviceTreeLocationText.setText(deviceTreeLocation);
            }
            if(projectName.isEmpty()){
                dtDefaultPath = true;
            }
            if (dtDefaultPath && (!projectName.isEmpty())) {
                projectSettings.setDeviceTreeLocation(projectLocation + projectName + separator
                        + "DeviceTree" + separator);
                deviceTreeLocation = projectSettings.getDeviceTreeLocation();
                deviceTreeLocationText.setText(deviceTreeLocation);
            }
        }

        // Drops the first five characters of the family string before the query; a family shorter
        // than five characters makes substring throw.
        final String mcuFamily = MxSystem.getMxMcu().getFamily().substring(5);
        // Get the OpenSTLinux manifest version compatible with selected MCU Family
        List<Object> retList = (List<Object>) (updaterPlugin.getSpecificTask(33, mcuFamily));

        // The result is read as an Integer status at index 0, where 1 means success, with the
        // payload at index 1. Any other shape leaves manifestVersion empty and leads to Not
        // available.
        if (retList.size() > 0 && retList.get(0) instanceof Integer) {
            int retCode = (Integer) retList.get(0);
            if (retCode == 1) {
                if (retList.size() > 1 && retList.get(1) instanceof String)
                    manifestVersion = (String) retList.get(1);
            }
        }

        if (!manifestVersion.equals("")){
            manifestVersionText.setText(manifestVersion);
            // Get the details of the OpenSTLinux firmwares content in the manifest
            retList = (List<Object>) (updaterPlugin.getSpecificTask(35, manifestVersion));

            if (retList.size() > 0 && retList.get(0) instanceof Integer) {
                int retCode = (Integer) retList.get(0);
                if (retCode == 1) {
                    // If this query fails or returns no map, the area keeps whatever text it had
                    // before.
                    if (retList.size() > 1 && retList.get(1) instanceof Map<?, ?>) {
                        manifestFirmwaresInfoText.setText("");
                        textAreaHeight = ((Map<?, ?>) retList.get(1)).size();
                        for (Map.Entry<String,String> entry : ((Map<String,String>) retList.get(1)).entrySet()) {
                            // Each entry becomes one line with the key left-aligned in 22
                            // characters; for example, key abc and value 1.0 give abc, 19 spaces,
                            // then 1.0. Lines follow the map's iteration order.
                            manifestFirmwaresInfoText.append(String.format("%-22s%s\n", entry.getKey(), entry.getValue()));
                        }
                    }
                }
            }
        } else {
            manifestVersionText.setText("Not available");
            manifestFirmwaresInfoText.setText("");
        }
    }

    public String getDeviceTreeLocationText() {
        return deviceTreeLocationText.getText();
    }

    /**
     * Rewrites the field only while dtDefaultPath holds, so a user-chosen path survives name
     * edits. With location /work/, an empty name yields /work/DeviceTree/ and the name Demo yields
     * /work/Demo/DeviceTree/. The location stored in ProjectSettings is not changed here.
     */
    public void updateProjectName(String projectName) {
        this.projectName = projectName;
        if (dtDefaultPath) {
            if (projectName.isEmpty()) {
                deviceTreeLocationText.setText(projectLocation.trim() + "DeviceTree"
                        + separator);
            } else {
                deviceTreeLocationText.setText(projectLocation.trim() + projectName.trim()
                        + separator + "DeviceTree" + separator);
            }
        }
    }

    /**
     * Applies the same default-path rule as updateProjectName, using the stored project name,
     * which must already be non-null.
     */
    public void updateProjectLocation(String projectLocation) {
        if(projectLocation.endsWith(separator)){
            this.projectLocation = projectLocation;
        } else {
            this.projectLocation = projectLocation + separator;
        }
        if (dtDefaultPath) {
            if (projectName.isEmpty()) {
                deviceTreeLocationText.setText(this.projectLocation.trim() + "DeviceTree"
                        + separator);
            } else {
                deviceTreeLocationText.setText(this.projectLocation.trim() + projectName.trim()
                        + separator + "DeviceTree" + separator);
            }
        }
    }

}
