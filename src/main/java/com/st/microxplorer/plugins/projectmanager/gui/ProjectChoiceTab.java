/*
 * Builds and drives the project-settings tab: a null-layout panel holding three titled sub-panels
 * (project, linker, MCU and firmware) and an openSTLinuxSettingsPanel, all created once by
 * DefineWindowsFields from the constructor. updateSettings copies a shared ProjectSettings object
 * into the widgets, with externalUpdate raised so the main-location and toolchain item listeners
 * skip their writes, and then refreshes the toolchain, main-location and firmware lists. resize
 * places every widget by hand from the stored parent bounds. save validates the fields, shows one
 * error dialog on failure and otherwise writes them back into the same ProjectSettings and into
 * ToolPreferences; many fields use this object as focus listener, so losing focus runs a silent
 * save(false,false), while key, caret and item listeners push single edits and fire
 * "EventProjectSettingsChange".
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/** Project Manager, Choice Project Tab
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener,FocusListener
{
	// ---------------- Constants ------------------ //

	static final Logger log = Logger.getLogger(ProjectChoiceTab.class.getName());
	private static final long serialVersionUID = 7818769547040542667L;

	// Private Window Settings
	private static final String DialogBoxTitleCte = "Project Manager Settings";

	// ---------------- Private attributes ------------------ //

	// General components
	private Component m_clParent;

	// Sub Panels components
	private JPanel m_clProjectSettingPanel;
	/**
	 * Titled sub-panel that resize places below the linker panel; holds the MCU reference, the
	 * firmware package choice and the firmware location controls.
	 */
	private JPanel m_clMcuSettingPanel;
	/**
	 * Linker sub-panel for heap and stack; resize makes its height one third of the project
	 * panel's height.
	 */
	private JPanel m_clLinkerPanel;
	// Project Setting components
	private JLabel m_clProjectNameLabel;
	private JLabel m_clProjectLocationLabel;
	private JLabel m_clProjectFolderLabel;
	private JLabel m_clMainLocationLabel;
	private JLabel m_clDeviceTreeLocationLabel;
	private JLabel m_clProjectToolChainLabel;
	// Mcu Setting components
	private JLabel m_clMcuReferenceLabel;
	private JLabel m_clMcuFirmwareLabel;
	private JLabel m_clMcuCustomerFirmwareLabel;

	// Project Setting components
	private JTextField m_clProjectNameText;
	/**
	 * Created in the constructor rather than in DefineWindowsFields, like the name field, because
	 * DefineWindowsFields attaches key and focus listeners to both.
	 */
	private JTextField m_clProjectLocationText;
	/**
	 * Shows the toolchain folder. Key listeners on the name and location fields rewrite it as
	 * location, separator, name, separator; while it has focus a document filter keeps that prefix
	 * from being edited.
	 */
	private JTextField m_clProjectFolderText;
	private JTextField m_clDeviceTreeLocationText;
	// Mcu Setting components
	private JTextField m_clMcuReferenceText;
	/**
	 * Read-only text showing the firmware package in migrate mode or when only one package is
	 * listed; save reads it only while it is visible, and the combo box otherwise.
	 */
	private JTextField m_clMcuFirmwareText;
	/**
	 * Holds either the repository folder plus the package folder name, while the default-location
	 * box is ticked, or a user-chosen firmware folder; resize makes it non-editable, so it changes
	 * through code or the browse dialog.
	 */
	private JTextField m_clMcuCustomerFirmwareText;

	// Project Setting components
	private JButton m_clProjectBrowseButton;
	private JButton m_clFirmwareMigrateButton;
	private JButton m_clFirmwareBrowserButton;
	private JButton m_clDevicetreeBrowserButton;
	private JCheckBox m_clProjectToolChainCheckBox;
	// Mcu Setting components
	private JCheckBox m_clMcuFirmwareCheckBox;
	/**
	 * When ticked, firmware comes from the updater repository and the custom path controls are
	 * disabled; when cleared, the package controls are disabled instead. save stores its state
	 * through setDefaultFWLocation.
	 */
	private JCheckBox m_clFWLocationCheckBox;	

	/**
	 * Under-root option; its item listener rewrites the toolchain folder field and updates the
	 * code generator tab obtained through getParentCodeGenChoiceDisplay.
	 */
	private JCheckBox m_clUnderRootCheckBox;
	private JCheckBox m_clNoMainCheckBox;
	/**
	 * Shown only when several packages are listed and migration is not possible; a listener added
	 * once keeps the custom firmware path in step with its selection.
	 */
	private JComboBox<String> m_clMcuFirmwareComboBox;
	private JComboBox<String> m_clMainLocationComboBox;
	/**
	 * Reassigned several times in DefineWindowsFields; the last instance, built from
	 * toolchainItems, is the one added to the panel and used by the other methods.
	 */
	private JComboBox m_clProjectToolChainComboBox;

	// Linker Setting components
	private JLabel m_clHeapLabel;
	private JLabel m_clStackLabel;
	private JTextField m_clHeapText;
	private JTextField m_clStackText;

	// Dual core boot mode components
	private JLabel m_clBootModeLabel;
	/**
	 * Five boot mode entries; save turns the selected text into the stored value through
	 * getBootModeIndex, so the combo needs a selected item whenever save reaches its commit step.
	 */
	private JComboBox	m_clBootModeComboBox;

	/**
	 * Extra panel used only for MCU names containing the literal tested in resize, updateSettings,
	 * save and the key listeners; resize hides it for other MCUs.
	 */
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
	
	// Target Reference Item
	private String Target;

	// Current Project Settings
	private ProjectSettings m_clProjectSettings;

	// Local Updater Instance
	private PluginView m_clUpdater;
	/**
	 * Last bounds given to resize; updateSettings passes it back to resize so the layout follows a
	 * change of the editable state.
	 */
	private Rectangle m_clParentBound;
	/**
	 * Toolchain import button; created and laid out only outside IDE mode or in IDE agnostic mode,
	 * so it stays null in the other mode.
	 */
	private JButton m_clAddTC;

	// Local Attributes
	private boolean m_bProjectNameEditable;
	/**
	 * Set by updateFirmwareSelection from the updater; selects the migrate-button layout or the
	 * combo and read-only layouts in resize.
	 */
	private boolean m_bMigratePossible;
	// The folder field's focus listener and the firmware combo's item listener, added once
	private boolean m_bFolderListenerAdded;
	private boolean m_bFirmwareListenerAdded;
	/**
	 * Separator of the running system, used to build every path typed into the fields; the plugin
	 * paths use the inherited fileSeparator constant instead.
	 */
	private String m_sSeparator;
	/**
	 * Toolchain entries for the combo box: nine when a plugin jar supplies a display name for slot
	 * 4, eight without one, and one in non-agnostic IDE mode.
	 */
	private Object[] toolchainItems = new Object[9];
	/**
	 * Boot mode entries whose position becomes the stored boot mode, "boot0" to "boot4", in the
	 * boot mode item listener.
	 */
	private Object[] BootModeItems = new Object[5];
	/**
	 * True after the user clears the under-root box, false after it is ticked; the family-specific
	 * branches tick the box again only while it is false.
	 */
	private boolean decoched = false;

	/**
	 * Half the parent's preferred size less the white borders, computed once in
	 * DefineWindowsFields and returned by getDim.
	 */
	private int DimX;
	private int DimY;

	private PluginView m_clFileManagerPlugin;
	/**
	 * Built on the same ProjectSettings; answers whether the target supports the third party
	 * plugin and whether under-root is selectable or the default.
	 */
	private ToolchainGenerator m_clToolchainGenerator;

	/**
	 * Raised by updateSettings while it fills the widgets so the main-location and toolchain item
	 * listeners ignore selections made by code; setExternalUpdate lets callers raise it as well.
	 */
	private boolean externalUpdate = false;
	/**
	 * Cleared whenever a field that uses this object as focus listener gains focus; read through
	 * getIsSaveOK.
	 */
	private boolean isSaveOK = false; 
	STScrollPane  mainPanelScroll;
	/**
	 * Code generator tab, fetched from the parent again on each change of the under-root box.
	 */
	private CodeGenChoiceTab codeGenChoiceDisplay; 
	/**
	 * Display name read from the plugin jar by new_TC_name; it persists between calls, so a later
	 * search that finds no jar returns the earlier value.
	 */
	public String new_nameToolchain = "";
	/**
	 * Jar opened by new_TC_name and closed in its finally block.
	 */
	private JarFile jarfile;
	private String[] arrayOfJar=null;
	/**
	 * Folder beside the database installation folder that holds third party toolchain plugin jars.
	 */
	File pluginsDir;
	private String IdePluginWorkspaceDir;
	/**
	 * Name of the jar most recently returned by SearchJar.
	 */
	private String sIdeName="";

	/**
	 * Builds no widgets and holds no settings; only the plugin folder paths are set, which is all
	 * new_TC_name and SearchJar read.
	 */
	public ProjectChoiceTab() throws IOException
	{
		// Doubled separators are collapsed before ".." and the plugin folder name are appended;
		// getCanonicalPath then resolves "..", which can throw IOException. Example: an
		// installation path ending in a folder "db" yields the plugin folder as a sibling of "db".
		pluginsDir= new File(MicroXplorer.getDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);
		IdePluginWorkspaceDir=pluginsDir.getCanonicalPath()+fileSeparator;
	}
    
	/**
	 * Order matters: the parent, settings and updater are stored and the name field, location
	 * field and ToolchainGenerator created before DefineWindowsFields, which attaches listeners to
	 * those fields and asks the generator about plugin support and under-root defaults.
	 */
	public ProjectChoiceTab(Component clParent,ProjectSettings clProjectSettings, PluginView clUpdater) throws IOException,Exception
	{
		pluginsDir= new File(MicroXplorer.getDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);
		IdePluginWorkspaceDir=pluginsDir.getCanonicalPath()+fileSeparator;
	
		m_clParent     = clParent;
		m_clProjectSettings = clProjectSettings;  


		m_clUpdater = clUpdater;
		m_clParentBound=null;

		m_bProjectNameEditable = true;
		m_bMigratePossible = false;
		// Plain system separator; the path-building code compares trailing characters against it.
		m_sSeparator = System.getProperty("file.separator");
			
		m_clProjectNameText     = new JTextField();
		m_clProjectLocationText = new JTextField();
		                
		m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
				
		DefineWindowsFields();
	}

	// ---------------- Public methods ------------------ //

	// Getters
	public String getProjectName(){
		// Trimmed, unlike getProjectLocation, which returns the location field exactly as typed.
		return m_clProjectNameText.getText().trim();
	}
	
	public boolean getProjectNameEnabel(){
		// Before the field exists the name counts as editable.
		if(m_clProjectNameText!=null){
			return m_clProjectNameText.isEditable();
		}
		return true;
		
	}
	public String getProjectLocation(){
		return m_clProjectLocationText.getText();
	}

	public ProjectSettings getProjectSettings()
	{
		return m_clProjectSettings;
	}



	public Boolean getIsSaveOK()
	{
		
		return isSaveOK;
	}

	/** 
	 *
	 * @param Events from managers and plugins
	 */
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		// Reacts only to the "RefrechProjectChoiceTab" event coming from MxSystem, and then only
		// revalidates and repaints; field values are not reloaded.
		if ((clEvent.getSource() instanceof MxSystem) && (clEvent.getPropertyName().equals("RefrechProjectChoiceTab")))
		{
			validate();
			repaint();
		}
	}

	
	public void setExternalUpdate (boolean externalUpdate)
	{
		this.externalUpdate = externalUpdate;
	}

	/** Set Project Name and Project Location 
	 */
	public boolean setProjectNameAndPath(Map<String,String> projectInfo)
	{
		// A null map, or a missing "Name" or "Path" key, leaves that field unchanged; the settings
		// object is not touched and the result is true in every case.
		if(projectInfo!=null){
			if(projectInfo.get("Name")!=null){
				m_clProjectNameText.setText(projectInfo.get("Name"));
			}
			if(projectInfo.get("Path")!=null){
				m_clProjectLocationText.setText(projectInfo.get("Path"));
			}

		}
		return true;
	}

	/** Code Generator tab of the parent: the settings dialog or the settings panel
	 */
	private CodeGenChoiceTab getParentCodeGenChoiceDisplay()
	{
		// Any parent that is not a ProjectSettingsDialog is cast to ProjectSettingsPanel, so the
		// parent must be one of these two types.
		if (m_clParent instanceof ProjectSettingsDialog)
			return ((ProjectSettingsDialog) m_clParent).getCodeGenChoiceDisplay();
		return ((ProjectSettingsPanel) m_clParent).getCodeGenChoiceDisplay();
	}

	/** Set Project Name and Project Location updatable or not
	 */
	public void setProjectNameEditable(boolean bEditable)
	{
		// Only the name and location fields change here; the folder field and the layout follow on
		// the next updateSettings or resize, which read m_bProjectNameEditable.
		m_bProjectNameEditable = bEditable;
		m_clProjectNameText.setEditable(bEditable);
		m_clProjectLocationText.setEditable(bEditable);
	}

	//-----------------` Public Member Function -------------------//
	public void updateSettings(boolean bSaveAs,boolean updateAll) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException
	{

		// Raised first so that selections made while refilling the combo boxes are not written
		// back into the settings by the item listeners.
		externalUpdate = true;
		String sProjectName;
		String sProjectLocation;
		String sProjectPath;
		String sToolChainLocation;
		String sHeap;
		String sStack;
		String sMcuReference;
		boolean bFWDefaultPath;

		
		if (updateAll)
		{
			if(!m_clProjectSettings.isFirstSave())
			{
				// After a first save the name stays editable only for Save As or while the project
				// has not been saved; the non-short-circuit | evaluates both operands.
				m_bProjectNameEditable = bSaveAs | !m_clProjectSettings.isM_bSaveProjectDone();
			}
			else
			{
				// On a first save the name is locked while the application structure choice is
				// opened.
				m_bProjectNameEditable = false;
				m_clMainLocationComboBox.setEnabled(true);
				m_clMainLocationLabel.setEnabled(true);
					
			}
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			// Get current project 
			String prjname = m_clProjectSettings.getProjectName();
			// A default file name or an empty name is shown as blank and forces the name to be
			// editable, whatever the branch above decided.
			if((prjname.equals(Default_ProjectFileNameCte) || prjname.isEmpty()) ){
				sProjectName = "";
				m_bProjectNameEditable = true;
				m_clMainLocationComboBox.setEnabled(true);
				m_clMainLocationLabel.setEnabled(true);
			}
			else {
				sProjectName = m_clProjectSettings.getProjectName().trim();
			
			}
			
			m_clProjectNameText.setText(sProjectName);
		 
			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);
			
			
			sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			sProjectPath = m_clProjectSettings.getProjectPath();
			sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();			
			
			sHeap = m_clProjectSettings.getHeapSize();
			sStack = m_clProjectSettings.getStackSize();
			

			// The folder path is rebuilt from location and name when it is unknown or still
			// editable. Example: location "C:\w" and name "demo" give "C:\w\demo"; location
			// "C:\w\" gives the same path without a second separator.
			if((sProjectPath.isEmpty()) || m_bProjectNameEditable) {
				if(m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator)) {
					sProjectPath = m_clProjectSettings.getProjectLocation()+ sProjectName;
				}else{
					sProjectPath = m_clProjectSettings.getProjectLocation() + m_sSeparator + sProjectName;
			}}

			m_clProjectLocationText.setText(sProjectLocation);
			
			
				// Only MCUs whose name contains this literal pass the settings and name to the
				// extra panel.
				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings,sProjectName);}
				
			// A stored toolchain location is shown only when it contains the project path.
			// Example: path "C:\w\demo" with toolchain "C:\w\demo\ide" shows the toolchain
			// location; toolchain "D:\x" shows the project path instead.
			if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath)){
				m_clProjectFolderText.setText(sToolChainLocation);

			}else{
				m_clProjectFolderText.setText(sProjectPath);
			}
			m_clProjectFolderText.setEditable(m_bProjectNameEditable);

			m_clHeapText.setText(sHeap);
			m_clStackText.setText(sStack);
			
			// While focused, the project folder prefix of the toolchain location cannot be edited
			if (!m_bFolderListenerAdded)
			{
			m_bFolderListenerAdded = true;
			// The flag keeps repeated updateSettings calls from stacking listeners. The filter
			// exists only while the field has focus, since setText calls go through the document
			// and so through its filter; other widgets can therefore rewrite the field while they
			// are being edited.
			m_clProjectFolderText.addFocusListener(new FocusListener(){
				@Override
				public void focusGained(FocusEvent e) {
					((AbstractDocument) m_clProjectFolderText.getDocument()).
					setDocumentFilter(new DocumentFilter(){
						@Override
						public void insertString(
								DocumentFilter.FilterBypass fb, int offset,
								String string, AttributeSet attr)
										throws BadLocationException {
							// The prefix here joins location and name with no separator between
							// them, unlike replace and remove. Example: location "C:\w\" and name
							// "demo" give "C:\w\demo\", 10 characters; an insert at offset 3 is
							// dropped and the caret moves to offset 10.
							String projectFolder = m_clProjectLocationText.getText().trim()+m_clProjectNameText.getText().trim() + m_sSeparator;

							if (offset<projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());
								return;
							}

							super.insertString(fb, offset, string, attr);
						}

						@Override
						public void replace(
								DocumentFilter.FilterBypass fb, int offset,
								int length,
								String text, AttributeSet attrs)
										throws BadLocationException {
							// The prefix adds a separator between location and name only when the
							// location lacks one, so "C:\w" and "C:\w\" both give "C:\w\demo\".
							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()+m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim()+m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;								

							}

							// With no project name the edit is dropped after the warning.
							if(m_clProjectNameText.getText().isEmpty()){
								JOptionPane.showMessageDialog(m_clParent,"Please enter Project Name before !", "Warning",JOptionPane.WARNING_MESSAGE);
								
								
							}else {
								// An edit that starts inside the protected prefix is shifted to
								// begin right after it, and its length shrinks by the overlap, as
								// in remove. Example: prefix 12, offset 10, length 5 gives length
								// 3 at offset 12, so characters 12 to 14 are replaced.
								if (offset <projectFolder.length()) {
									m_clProjectFolderText.setCaretPosition(projectFolder.length());
									length = Math.max(0,length+offset-projectFolder.length());
									offset = projectFolder.length();
									
								}
								super.replace(fb, offset, length, text, attrs);
							}}

						@Override
						public void remove(FilterBypass fb, int offset,
								int length) throws BadLocationException {
							// Same prefix rule as replace.
							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()+m_clProjectNameText.getText().trim() + m_sSeparator;
							
							}else {
								projectFolder = m_clProjectLocationText.getText().trim()+m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;
								
							}
							if (offset<projectFolder.length()) {
								// Either branch moves the caret to the end of the text before the
								// range is clipped.
								if(!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText())){

									m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
					
								}else {

									m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
								}
								
								// The range is clipped to start at the prefix end. Example: prefix
								// 10, offset 8, length 1 gives max(0, -1) = 0, so a backspace
								// inside the prefix removes nothing; offset 8, length 5 removes 3
								// characters from offset 10.
								length = Math.max(0,length+offset-projectFolder.length());
								offset = projectFolder.length();
								
							}
							if (length > 0) {
								super.remove(fb, offset, length);
								
							}
						}
					});
				}
				
				// Removing the filter on focus loss lets the key listeners and the under-root
				// listener replace the whole text.
				@Override
				public void focusLost(FocusEvent e) {
					((AbstractDocument) m_clProjectFolderText.getDocument()).
					setDocumentFilter(null);}
				
				});
			}
							
			
			
			// An empty device id falls back to the current MCU's name, or stays empty when no MCU
			// is set.
			sMcuReference = m_clProjectSettings.getDeviceId();
			if(sMcuReference.isEmpty() && (MxSystem.getMxMcu() !=null))
			{
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			m_clMcuReferenceText.setText(sMcuReference);
			
			bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
			m_clFWLocationCheckBox.setSelected(bFWDefaultPath);
			// Toolchain first, then main location, then firmware; updateFirmwareSelection reads
			// the default-location box set just above.
			updateToolChainSelection(sMcuReference);		
			updateMainLocation();
			updateFirmwareSelection();
		}
		else
		{
			// The partial update leaves the text fields alone and refreshes only the two lists.
			sMcuReference = m_clProjectSettings.getDeviceId();
			if(sMcuReference.isEmpty() && (MxSystem.getMxMcu() !=null))
			{
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			updateToolChainSelection(sMcuReference);			
			updateMainLocation();
		}
		resize(m_clParentBound);
		// Lowered only on a normal return; from here the listeners react to user selections again.
		externalUpdate = false;
	}

	/**
	 * Validates the fields and, on success, writes them into the ProjectSettings. fileExisting
	 * true creates missing folders and checks the target folder for project files; codeGen true
	 * also requires a project name, a device tree location for the tested MCU names and an
	 * available firmware. Each failing check overwrites sErrorMessage, so only the last message is
	 * shown, in one dialog; a failure with no message, such as declining an overwrite, shows
	 * nothing. Returns whether the settings were written.
	 */
	public boolean save(boolean fileExisting,boolean codeGen)
	{
		String sErrorMessage = "";
		String sProjectName = "";
		String sFolderLocation = "";
		String sProjectFileName = "";
		String sProjectFolderName = "";
		String sToolChainLocation = "";
		String sDeviceTreeLocation = "";
		String sHeap = "";
		String sStack = "";
		boolean bSaveOk = true;
		
		// Editable names are validated from the fields; otherwise name and path come from the
		// settings and only the folder text is read.
		if(m_bProjectNameEditable)
		{
			if (bSaveOk) {
				// isValidFolderName fails on empty text or on a double quote, *, ?, <, > or |.
				if(!isValidFolderName(m_clProjectLocationText.getText())) {
					sErrorMessage = "ERROR: Project location name can't be Empty or contain any of the following characters: \n \\/:*\"<>|";
					bSaveOk = false;
					
				}else if(!isValidFolderName(m_clProjectFolderText.getText())) {
					sErrorMessage = "ERROR: Toolchain folder location name can't contain any of the following characters: \n \\/:*\"<>|";
					bSaveOk = false;
					// The folder field is reset to location, separator and trimmed name.
					m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_sSeparator+m_clProjectNameText.getText().trim());
					
				}else {
					
				
					sProjectName = m_clProjectNameText.getText().trim();
					// An empty name fails only for code generation; otherwise the save goes on
					// with an empty name and an empty project file name.
					if (sProjectName.isEmpty())
					{
						if(codeGen ) {
							
								sErrorMessage = Error_ProjectNameEmptyCte;
								bSaveOk  = false;
							

						}
					}
					else
					{
						// isValidFileName also rejects slash, colon and backslash, which folder
						// names may contain.
						bSaveOk  = isValidFileName(sProjectName);
						if (!bSaveOk)
						{
							sErrorMessage = Error_ProjectNameBadCharCte;
						}
						else
						{
							sProjectFileName = sProjectName + ProjectFile_ExtensionCte;
						}
					}
				}
			}
			if (bSaveOk)
			{
				// A separator is appended before the name. Example: "C:\w" and "demo" give the
				// folder location "C:\w\" and the project folder "C:\w\demo".
				sFolderLocation = m_clProjectLocationText.getText().trim();
				if (!sFolderLocation.endsWith(m_sSeparator))
				{
					sFolderLocation += m_sSeparator;
				}
				sProjectFolderName = sFolderLocation + m_clProjectNameText.getText().trim();

				if (sFolderLocation.isEmpty())
				{
					sErrorMessage = Error_ProjectLocationEmptyCte;
					bSaveOk  = false;
				}
				else
				{
					bSaveOk = isValidFolderName(sFolderLocation);
					if (!bSaveOk)
					{
						sErrorMessage = Error_ProjectLocationBadCharCte;
					}
					// When isWrongPath reports the location, the message names its first two
					// characters as the drive, "Q:" for "Q:\w\", and replaces any bad-character
					// message set just above.
					if(m_clProjectSettings.isWrongPath(sFolderLocation)) {
						log.info("Path does't exist");
						String drive =sFolderLocation.substring(0,2);
						sErrorMessage = "The Project Location path is invalid. The Drive ["+ drive +"] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sFolderLocation);
					}
				}
			}
			// The location is stored in the preferences before the folder checks in this block, so
			// it is kept even when one of them fails.
			if (bSaveOk)
			{

				// Store Project path in database
				ToolPreferences.getPreferencesAccessor().writeString(PropertyName_ProjectPathCte, sFolderLocation);
				
				// Check Project Folder existence
				File clFile = new File(sProjectFolderName);
				// A folder that is missing is created here, together with any missing parents, by
				// the confirmed save (Ok) only, not by the silent save of a field losing the focus.
				if (!clFile.exists())
				{
					// create folder and sub folder
					if (fileExisting)
						clFile.mkdirs();
				}
				else if (!clFile.isDirectory())
				{
					// An existing file with the folder's name is an error, not a folder to use.
					sErrorMessage = Error_ProjectTypeCte;
					bSaveOk  = false;
				}
				else if (fileExisting)
				{
					// Only a confirmed save looks for project files already in the folder.
					File[] clFileList = clFile.listFiles(filterSearchProjectFile);
					if (clFileList.length != 0)
					{
						// One project file with the same name may be overwritten after a prompt
						// unless it is read-only; one file with another name, or several files,
						// block the save.
						switch (clFileList.length)
						{
						// Only One File
						case 1:
							String sName = clFileList[0].getName();
							if (sProjectFileName.equals(sName))
							{
								File projectFile = new File (sProjectFolderName+"/"+sName);
								if (projectFile.exists() && !projectFile.canWrite()){
									bSaveOk = false;
									sErrorMessage = Error_ReadOnlyProjectFile;
								} else {
									String sWarningMessage = Warning_SameFileCte + sProjectFileName + Error_AnotherFile2Cte;
									sWarningMessage += Warning_OverwriteFileCte;
									// Only an explicit No cancels; closing the dialog returns
									// CLOSED_OPTION, which counts as Yes and marks the project for
									// override.
									int iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
									if (iRet == JOptionPane.NO_OPTION)
									{
										bSaveOk = false;
									}
									else {
										m_clProjectSettings.setOverrideProject(true);
									}
								}
								
								
							}
							else
							{
								sErrorMessage = Error_AnotherFile1Cte + sName + Error_AnotherFile2Cte;
								sErrorMessage += Error_AnotherIOCFileEndCte;
								bSaveOk = false;
							}
							break;
						default:
							// Several Files
							sErrorMessage = Error_AnotherFileCte;
							sErrorMessage += Error_AnotherIOCFileEndCte;
							bSaveOk = false;
							break;
						}
					}


				}
			}


			////////// Store Toolchain Project path in database
			if (bSaveOk)
			{
				// The toolchain folder is stored without its trailing separator. Example:
				// "C:\w\demo\" is stored as "C:\w\demo".
				sToolChainLocation = m_clProjectFolderText.getText().trim();
				// If trailing "/", then remove it 
				if (sToolChainLocation.endsWith(m_sSeparator))
				{
					sToolChainLocation = sToolChainLocation.substring(0,sToolChainLocation.lastIndexOf(m_sSeparator));
				}

				ToolPreferences.getPreferencesAccessor().writeString(PropertyName_ToolChainLocationCte, sToolChainLocation);

			}
		}
		else{
			// Name and path come from the settings; the folder text is taken as typed, untrimmed.
			sProjectName =m_clProjectSettings.getProjectName();
			sProjectFolderName = m_clProjectSettings.getProjectPath();
			sToolChainLocation = m_clProjectFolderText.getText();
		}

		if (bSaveOk) {
			// Device tree checks run only for MCU names with the tested literal. An empty location
			// fails only for code generation; a bad character, a missing drive or an existing
			// non-folder fail in any case; a missing folder is created only by a confirmed save.
			if ((MxSystem.getMxMcu().getName()).contains("STM32MP")) {
				
				sDeviceTreeLocation = openSTLinuxSettingsPanel.getDeviceTreeLocationText().trim();
			
				if (sDeviceTreeLocation.isEmpty())
				{
					if(codeGen) {
					sErrorMessage = Error_DeviceTreeLocationEmptyCte;
					bSaveOk  = false;
					}
					
				} else if (!isValidFolderName(sDeviceTreeLocation)) {
					sErrorMessage = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n \\/:*\"<>|";
					bSaveOk = false;
				} else if(m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
					log.info("Path does't exist");
					String drive =sDeviceTreeLocation.substring(0,2);
					sErrorMessage = "The DeviceTree Location path is invalid. The Drive ["+ drive +"] does not exist in your system";
					bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
			}else{
					File clFile = new File(sDeviceTreeLocation);
					if (!clFile.exists())
					{
						if (fileExisting)
							clFile.mkdirs();
					} else if (!clFile.isDirectory())
					{
						sErrorMessage = Error_DeviceTreeTypeCte;
						bSaveOk  = false;
					}
				}
			}
			
		}
	if(bSaveOk){		
			// Both values must be 0x or 0X followed by at least one hex digit: "0x200" passes,
			// "512" and "0x" fail. When both fail the stack message is the one shown, since it is
			// set last.
			sHeap = m_clHeapText.getText().trim();
			sStack = m_clStackText.getText().trim();
			
				String regex ="0[xX][0-9a-fA-F]+";
				if (!sHeap.matches(regex)){
					sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Heap Size";
					bSaveOk = false;

				}
				if (!sStack.matches(regex)){
					sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Stack Size";
					bSaveOk = false;
				}
				// Stored only when both pass the hex check (Cancel keeps the previous ones)
				if (bSaveOk) {
				m_clProjectSettings.setHeapSize(sHeap);
				m_clProjectSettings.setStackSize(sStack);
				}

	}
		if ((bSaveOk) && codeGen)
		{
				String sFwName;
				////////// Check Current FW 
				if (m_clMcuFirmwareText.isVisible())
				{
					sFwName = m_clMcuFirmwareText.getText();
				}
				else
				{
					sFwName = (String)m_clMcuFirmwareComboBox.getSelectedItem();
				}
			// With the default location, a real package name goes through the updater checks; the
			// no-firmware placeholder shows an information dialog, lets updater task 6 run,
			// refreshes the list when that returns true, and fails the save.
			if (m_clFWLocationCheckBox.isSelected()){
				if (!sFwName.equals(NoFirmwareAvailableCte))
				{
					// Updater task 8 gates the check; task 4 returns an Integer, and 0 leads to
					// the download question. In IDE mode the answer is taken as Yes without a
					// dialog.
					if ((Boolean)m_clUpdater.getSpecificTask(8, null))
					{
						int iRet = (Integer)m_clUpdater.getSpecificTask(4,sFwName);
						if ((iRet == 0) && m_clFWLocationCheckBox.isSelected())
						{
							String sWarningMessage = Warning_SelectedFirmwareCte + sFwName + Warning_NotRepositoryCte;
							sWarningMessage += Warning_DoYouDownloadNowCte;
							if (MainPanel.isIdeMode()) {
							iRet = JOptionPane.YES_OPTION;}
						else {
							iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							}
							if (iRet == JOptionPane.YES_OPTION)
							{

								// Packages flagged by DbFinder.mcuPatchFirmware are fetched by
								// loadFirmware, the others by updater task 5. Answering No leaves
								// bSaveOk true, so the save still succeeds.
								if(DbFinder.mcuPatchFirmware(sFwName)) {
									bSaveOk  = loadFirmware(sFwName);
								}else {
									bSaveOk = (Boolean)m_clUpdater.getSpecificTask(5, sFwName);
								}
							}	
						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this,Warning_NoFirmwarePackageCte
							, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
					// Ask for connect Updater to ST Server
					if ((Boolean)m_clUpdater.getSpecificTask(6, null))
					{
						updateFirmwareSelection();
					}
					bSaveOk = false;
				}

			}

			////////////////////////////////////
			// Customer Firmware
			////////////////////////////////////
				else {
					// With a custom location, the folder must pass isAvailablleFW; if it does not,
					// Yes still accepts the save and No fails it.
					if (isAvailablleFW(m_clMcuCustomerFirmwareText.getText())){
					bSaveOk = true;}
					else {
					
					String sWarningMessage = Warning_SelectedFirmwareCte + sFwName + ") or one of its dependencies required by the Project is not available";
					sWarningMessage+="\n \t -Yes: Continue to just generate the Source and header files";
					sWarningMessage+="\n \t - No: Select another Firmware ?";
					int iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (iRet == JOptionPane.YES_OPTION)
					{
						bSaveOk = true;
						}
					else{
						bSaveOk = false;
					}
					}
			}
		}
		
		if (bSaveOk)
		{
			// Commit step: everything below runs only after every enabled check has passed.
			m_clProjectSettings.setProjectName(sProjectName);
			m_clProjectSettings.setProjectPath(sProjectFolderName);
			// The settings object turns the boot mode text into the stored value.
			String boot_mode= m_clProjectSettings.getBootModeIndex(m_clBootModeComboBox.getSelectedItem().toString());
			m_clProjectSettings.setM_bootMode(boot_mode);
			
	
			// if toolchain is not generated under root => store the toolchain folder, otherwise the project folder
			if(!m_clUnderRootCheckBox.isSelected()) {
				m_clProjectSettings.setToolChainLocation(m_clProjectFolderText.getText());
			}else {
				m_clProjectSettings.setToolChainLocation(sProjectFolderName);
			}
			m_clProjectSettings.setComputerToolchain(m_clProjectToolChainCheckBox.isSelected());
			m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
			m_clProjectSettings.setNoMain(m_clNoMainCheckBox.isSelected());
			m_clProjectSettings.setDefaultFWLocation(m_clFWLocationCheckBox.isSelected());
			// In non-agnostic IDE mode the target toolchain is the plugin's display name; the
			// under-root value set here is replaced a few lines below by the checkbox state, which
			// is what remains stored.
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectSettings.setGeneratingUnderRoot(true);
				
				m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
				} else {
			m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());
				}
			m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());


			m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
			m_clProjectSettings.setDeviceId(m_clMcuReferenceText.getText());

			// The read-only text counts as the latest firmware; with the combo, the
			// latest-firmware box decides.
			if (m_clMcuFirmwareText.isVisible())
			{
				m_clProjectSettings.setFirmwarePackage(m_clMcuFirmwareText.getText());
				m_clProjectSettings.setLastFirmware(true);
			}
			else
			{
				m_clProjectSettings.setFirmwarePackage((String)m_clMcuFirmwareComboBox.getSelectedItem());
				m_clProjectSettings.setLastFirmware(m_clMcuFirmwareCheckBox.isSelected());
			}
			

			m_clProjectSettings.setM_sCustomerFirmwarePackage(m_clMcuCustomerFirmwareText.getText());
		if ((MxSystem.getMxMcu().getName()).contains("STM32MP")) {
			
 		m_clProjectSettings.setDeviceTreeLocation(sDeviceTreeLocation);}
	}
		 else if (!sErrorMessage.isEmpty())
		{
			JOptionPane.showMessageDialog(this,sErrorMessage
					, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
		}
		return bSaveOk;
	}

	/** Method called when parent container change size
	 */

	public void resize(Rectangle clParentBound) 
	{
		// Lays out every widget with absolute bounds. A null argument keeps the last stored
		// bounds, which is how updateSettings calls it. iY is the y of each sub-panel inside this
		// tab; iY2 runs down the rows inside the current sub-panel and restarts for each one.
		String mcuFamily=MxSystem.getMxMcu().getFamily();
	
		int iFieldHeigth = Field_HeightCte;
		int iFieldWidth;
		int iX2,iY2;
		int iY,iX3,iX4,iY3, iWidth,iWidth2,iHight,iHight2,iWidth3,iWidth4;
		
		if (clParentBound != null) {
			m_clParentBound = clParentBound;
			setPreferredSize(new Dimension(m_clParentBound.width, m_clParentBound.height));
			setBounds(m_clParentBound);
		}
		
		Font clFont = this.getFont();
		FontRenderContext clRenderContext = m_clProjectLocationText.getFontMetrics(clFont).getFontRenderContext();
		// Outside Windows the field height grows to fit the font: a string height of 16 gives 26,
		// used only when larger than Field_HeightCte.
		if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1)
		{
			iHight = (int) clFont.getStringBounds("EZpqy", clRenderContext).getBounds().height + 10;
			if (iHight > Field_HeightCte) {
				iFieldHeigth = iHight;
			}
		}
		iY = Border_VMarginCte;
		// Sub-panels take the tab width less both horizontal margins and 4 pixels; rows inside
		// them lose two more margins.
		iWidth = getWidth() - (2 * Border_HMarginCte)-4;
		iY2 = 2 * Border_VMarginCte;
		iWidth2 = iWidth - (2 * Border_HMarginCte);
		// Resize Project Settings
		m_clProjectNameLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		m_clProjectNameText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
		iY2 += iFieldHeigth + Border_VMarginCte;
		
		if (m_bProjectNameEditable)
		{
			 // The location row leaves Button_WidthCte free at its right for the browse button.
			 int iWidth31=iWidth2 - Button_WidthCte;
			m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
			m_clProjectLocationLabel.setVisible(true);
			iY2 += Field_HeightCte;
			m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth31, iFieldHeigth);
			
			m_clProjectLocationText.setVisible(true);
			
			iX2 = Border_HMarginCte + iWidth31;
			// A button taller than the field is centred on the field row: a button 6 pixels taller
			// starts 3 pixels higher.
			iY3 = iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
			m_clProjectBrowseButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);
			m_clProjectBrowseButton.setVisible(true);

			MxSystem.getMxMcu().getCores();

			// The boot mode row appears only for dual-core MCUs of the family named here, and
			// resize lays it out disabled.
			if (CodeGenerator.isMCUDualCore()  && mcuFamily.equals("STM32H7"))
			{
				iY2 += Field_HeightCte + 10;
				iWidth31=iWidth2 - Button_WidthCte;
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(false);
				iY2 += Field_HeightCte;
				iX2 = Border_HMarginCte + iWidth31;
				iY3 
				= iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, (iWidth2 / 2) - 10, Button_HeightCte);
				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
				
				
				m_clBootModeComboBox.setEnabled(false);

			}else {
				m_clBootModeLabel.setVisible(false);
				m_clBootModeComboBox.setVisible(false);
			}


			iY2 += Field_HeightCte + 10;
			iWidth31 = iWidth2 - Button_WidthCte;
			m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
			m_clMainLocationLabel.setVisible(true);
			m_clMainLocationLabel.setEnabled(true);

			iY2 += Field_HeightCte;
			iX2 = Border_HMarginCte + iWidth31;
			iY3 = iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
			// Combo and no-main box share a row: the combo takes half the inner width less 10, and
			// the box starts past the middle.
			m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2, (iWidth2 / 2) - 10, Button_HeightCte);
			m_clMainLocationComboBox.setVisible(true);
			m_clMainLocationComboBox.setEnabled(true);
			iX3 = 6* Border_HMarginCte + (iWidth31 / 2);
			m_clNoMainCheckBox.setBounds(iX3, iY2, iWidth31 / 2, Combo_HeightCte);
			m_clNoMainCheckBox.setVisible(true);
			iY2+=Field_HeightCte;
			
		}
		else
		{
			m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
			m_clProjectLocationLabel.setVisible(true);
			iY2 += Field_HeightCte;

			m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
			m_clProjectLocationText.setVisible(true);
			// A locked project has no browse button and a full-width location field.
			m_clProjectBrowseButton.setVisible(false);
		
		
			if (CodeGenerator.isMCUDualCore()  && mcuFamily.equals("STM32H7"))
			{
				iY2 += Field_HeightCte + 10;
				
				int iWidth31=iWidth2 - Button_WidthCte;
				
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(false);

				iY2 += Field_HeightCte;
				
				iX2 = Border_HMarginCte + iWidth31;
				iY3 
				= iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, (iWidth2 / 2) - 10, Button_HeightCte);
				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
				
				

			}else {
				m_clBootModeLabel.setVisible(false);
				m_clBootModeComboBox.setVisible(false);
			}
				
			iY2 += Field_HeightCte + 10;
			iWidth3 = iWidth2 - Button_WidthCte;
			m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth3, Field_HeightCte);
			m_clMainLocationLabel.setVisible(true);
			
				// After the first save the application structure can no longer be changed; boot
				// mode stays disabled in both cases.
				if(!m_clProjectSettings.isFirstSave()){
					m_clMainLocationLabel.setEnabled(false);
					m_clBootModeLabel.setEnabled(false);
					m_clBootModeComboBox.setEnabled(false);
				}else {
					m_clBootModeLabel.setEnabled(false);
					m_clBootModeComboBox.setEnabled(false);
				}
				
			iY2 += Field_HeightCte;
			m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2, (iWidth2 / 2) - 10, Button_HeightCte);
			m_clMainLocationComboBox.setVisible(true);
			
			if(!m_clProjectSettings.isFirstSave()) {
				m_clMainLocationComboBox.setEnabled(false);
			}

			iX3 = 6* Border_HMarginCte + (iWidth3 / 2);
			m_clNoMainCheckBox.setBounds(iX3, iY2, iWidth3 / 2, Combo_HeightCte);
			m_clNoMainCheckBox.setVisible(true);
			iY2 += Field_HeightCte;
		}

		iY2 += Field_HeightCte;
		m_clProjectFolderLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		m_clProjectFolderText.setBounds(Border_HMarginCte, iY2, iWidth2 , iFieldHeigth);

		iY2 += iFieldHeigth + Border_VMarginCte;
		m_clProjectToolChainLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		// iFieldWidth is the width of the migrate or latest-firmware label text plus padding; it
		// positions the hidden toolchain check box here and the migrate button in the MCU panel.
		if (m_bMigratePossible)
		{
			iFieldWidth = (int) clFont.getStringBounds(Button_MigrateCte, clRenderContext).getWidth()+ Button_AddWidthCte;			
		}
		else
		{
			iFieldWidth = (int) clFont.getStringBounds(Label_LatestAvailableFirmwareCte, clRenderContext).getWidth() + CheckBox_AddWidthCte;
		}

		iX2 = Border_HMarginCte + iWidth2 - iFieldWidth;
		iY2 += Field_HeightCte;
		m_clProjectToolChainCheckBox.setBounds(iX2, iY2, iFieldWidth, CheckBox_HeightCte);
		m_clProjectToolChainCheckBox.setVisible(false);

		// The toolchain combo takes the left half; the under-root box and the import button share
		// the right half, the button at its right edge.
		iWidth3 = (iWidth2 / 2) - Border_HMarginCte;
		m_clProjectToolChainComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);

		iX3 = 2*Border_HMarginCte+ iWidth3;
		m_clUnderRootCheckBox.setBounds(iX3, iY2, iWidth3, Combo_HeightCte);
		m_clUnderRootCheckBox.setVisible(true);

		iX4 = iX3 + iWidth3 - Button_WidthCte;

		// The import button is placed only in the modes in which DefineWindowsFields creates it.
		if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
			m_clAddTC.setBounds(iX4, iY2, Button_WidthCte,Button_HeightCte);
			m_clAddTC.setVisible(true);}

		// The project panel ends one combo height and a margin below its last row.
		iHight = iY2 + Combo_HeightCte+Border_VMarginCte;
		m_clProjectSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);


		// Resize Linker Settings

		iY += iHight + 2 * Border_VMarginCte;
		// The linker panel is one third as tall as the project panel, and its fields a quarter of
		// the inner width, shifted 20 pixels right.
		iHight2= iHight / 3;
		iWidth4 = iWidth2/4;
		iY2 = 2*Border_VMarginCte;
		m_clHeapLabel.setBounds(Border_HMarginCte, iY2, iWidth4+20, Field_HeightCte);
		iX2 = iWidth4 +Field_SeparatorCte;
		m_clHeapText.setBounds(iX2+20, iY2, iWidth4/2, Field_HeightCte);
		iY2 += Field_HeightCte + Field_SeparatorCte;
		m_clStackLabel.setBounds(Border_HMarginCte, iY2, iWidth4+20, Field_HeightCte);
		m_clStackText.setBounds(iX2+20, iY2, iWidth4/2, Field_HeightCte);



		m_clLinkerPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight2);

		// Resize Mcu Setting

		iY += iHight2 + 2 * Border_VMarginCte;
		// The migrate button sits at the right of the firmware row, 40 pixels wider than
		// iFieldWidth; when migration is possible, the firmware field stops a separator before it.
		iX2 = Border_HMarginCte + iWidth2 - (iFieldWidth + 40);
		iY2 = 2 * Border_VMarginCte;
		if (m_bMigratePossible)
		{
			iWidth3 = iX2 - (Border_HMarginCte + Field_SeparatorCte);
		}
		else
		{
			iWidth3 = (iWidth2 / 2) - Border_HMarginCte;
		}

		m_clMcuReferenceLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		m_clMcuReferenceText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);

		iY2 += Field_HeightCte + Border_HMarginCte;
		m_clMcuFirmwareLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);

		iY2 += Field_HeightCte;
		if (m_bMigratePossible)
		{
			m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth3, iFieldHeigth);
		}
		else
		{
			m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
		}
		m_clMcuFirmwareComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);
		m_clMcuFirmwareCheckBox.setBounds(iWidth3 + 2*Border_HMarginCte, iY2, iWidth3, CheckBox_HeightCte);

		iY3 = iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
		m_clFirmwareMigrateButton.setBounds(iX2, iY3, iFieldWidth + 40, Button_HeightCte);



		iY2 += iFieldHeigth + Button_HeightCte-5;          
		m_clFWLocationCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		m_clFWLocationCheckBox.setVisible(true);

		iY2 += Field_HeightCte+3;
		m_clMcuCustomerFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2 - Button_WidthCte, iFieldHeigth);
		// Enabled only when the default location is off, like the browse button below; resize
		// keeps it non-editable.
		m_clMcuCustomerFirmwareText.setEnabled(! m_clProjectSettings.isDefaultFWLocation());
		m_clMcuCustomerFirmwareText.setEditable(false);

		iX2 = Border_HMarginCte + iWidth2 - Button_WidthCte;
		iY3 = iY2 - ((Button_HeightCte - iFieldHeigth) / 2);
		m_clFirmwareBrowserButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);
		m_clFirmwareBrowserButton.setVisible(true);
		m_clFirmwareBrowserButton.setEnabled(! m_clProjectSettings.isDefaultFWLocation());
		
		iY2 += Field_HeightCte;

		iHight = iY2 + Math.max(iFieldHeigth, Combo_HeightCte);
		m_clMcuSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);
		
		// The extra panel gets its own place below the MCU panel only for the tested MCU names;
		// otherwise it is hidden.
		if ((MxSystem.getMxMcu().getName()).contains("STM32MP")) {
			
		
			// Resize OpenSTLinux Setting

		iY += iHight + 2 * Border_VMarginCte;
		
		openSTLinuxSettingsPanel.resize(Border_HMarginCte, iY, iWidth);
		
		openSTLinuxSettingsPanel.setVisible(true);
	} else{
	openSTLinuxSettingsPanel.setVisible(false);
	}
	}

	/**
	 * Dispatches on the action command set for each button or check box; a command matching no
	 * case does nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent)
	{
		JFileChooser clFileChooser;
		int iRet;

		switch (clActionEvent.getActionCommand())
		{
		case Button_BrowseCte:
			clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Choose Project Folder");
			clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The chooser opens at the current location.
			clFileChooser.setSelectedFile(new File(m_clProjectLocationText.getText()));
			iRet = clFileChooser.showOpenDialog(this);
			if (iRet == JFileChooser.APPROVE_OPTION)
			{
				String sName = clFileChooser.getSelectedFile().getPath();

				// Set Project Location Text
				m_clProjectLocationText.setText(sName);
				// The folder field follows the chosen location: "C:\w" and name "demo" give
				// "C:\w\demo\", with doubled backslashes collapsed to one separator.
				m_clProjectFolderText.setText((sName + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator).replace("\\\\", m_sSeparator));
				
				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
				openSTLinuxSettingsPanel.updateProjectLocation(sName);}
			}
			break;

		case Button_BrowseFWCte:
			clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Choose Firmware Folder");
			clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			clFileChooser.setSelectedFile(new File(m_clMcuCustomerFirmwareText.getText()));
			iRet = clFileChooser.showOpenDialog(this);
			if (iRet == JFileChooser.APPROVE_OPTION)
			{
				String sName = clFileChooser.getSelectedFile().getPath();


				// A firmware folder is accepted only when it holds Drivers/<family>xx_HAL_Driver
				// and Drivers/CMSIS; for a family "ABC" the first is Drivers/ABCxx_HAL_Driver.
				// Otherwise a message is shown and the field keeps its old value.
				File drivers =new File(sName + fileSeparator 
						+ "Drivers" + fileSeparator
						+ MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
				File cmsisDir =new File(sName + fileSeparator 
						+ "Drivers" + fileSeparator
						+ "CMSIS");
				if(!drivers.exists() || !drivers.isDirectory()||
						!cmsisDir.exists() || !cmsisDir.isDirectory()) {
					JOptionPane.showMessageDialog(this,
							"The selected Firmware should contain at least 'Drivers"
							+fileSeparator+MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver'"
									+" and '"+"Drivers"+fileSeparator+"CMSIS"+"' folders.", "Choice Firmware Library Directory",
									JOptionPane.OK_OPTION);
				}
				else {
					m_clMcuCustomerFirmwareText.setText(sName);
				}

			}
			break;

		case Button_MigrateCte:
			String sWarningMessage = "You ask to migrate the project and work with the latest version of the Firmware Package.\n\nWarning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\nDo you confirm this migration ?\n\n";
			iRet = JOptionPane.showConfirmDialog(MicroXplorer.getMainFrame(),  sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
			if (iRet == JOptionPane.YES_OPTION)
			{
				List<String> sList;
				// After confirmation the first listed package becomes the project firmware, the
				// configuration cache is cleared, and file manager tasks 4 and 12 run around
				// hiding the parent window. An empty list only logs an error.
				sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
				CodeGenerator.clearConfigCache();
				if (!sList.isEmpty())
				{
					m_clProjectSettings.setAskForMigrate(true);
					m_clProjectSettings.setFirmwarePackage(sList.get(0));
					MainPanel clMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
					clMainPanel.getFileManagerPlugin().getSpecificTask(4, "");
					m_clParent.setVisible(false);
					clMainPanel.getFileManagerPlugin().getSpecificTask(12, "");

				}
				else
				{
					log.error("Error during Firmware Package Ask ...");
				}
			}
			break;

		case Label_LatestAvailableFirmwareCte:
			// Ticking the box pins the combo to index 0 and disables it; clearing it enables the
			// combo again with its current selection.
			boolean bSelected = m_clMcuFirmwareCheckBox.isSelected();
			m_clMcuFirmwareComboBox.setEnabled(!bSelected);
			if (bSelected)
			{
				m_clMcuFirmwareComboBox.setSelectedIndex(0);
			}
			break;

		default:
		}
	}

  
	
	/**
	 * Creates an ImportToolchain and keeps no reference to it; the import button's listener
	 * rebuilds the toolchain list afterwards.
	 */
	public void showFileChooser() throws InterruptedException, IOException{
	
		new ImportToolchain();

	}
	




	/**
	 * Finds a jar with SearchJar and reads ListOfDisplayName from its PlugIn.properties entry. The
	 * result is the shared new_nameToolchain, so with no jar, no entry, no property or a read
	 * error it returns whatever an earlier call stored, initially empty. DefineWindowsFields and
	 * updateToolChainSelection build eight entries when the result is empty and nine otherwise.
	 */
	public String new_TC_name() { 
		String path = IdePluginWorkspaceDir;

			String jarName= SearchJar();
			if(jarName!="") {
			sIdeName= jarName;

				// Only names ending in .jar are opened, relative to the plugin folder.
				if (sIdeName.endsWith(".jar") ) {
					 path = IdePluginWorkspaceDir+sIdeName;
	
				try {
					jarfile = new JarFile(path);
					JarEntry propertiesEntry=jarfile.getJarEntry("PlugIn.properties");
					if (propertiesEntry != null){
						InputStream is = jarfile.getInputStream(propertiesEntry);
						Properties properties = new Properties();
						properties.load(is);	
						is.close();
						String nameToolchain=properties.getProperty("ListOfDisplayName");

						if (nameToolchain!=null) {
							new_nameToolchain=nameToolchain;
						}
					}


				} catch (IOException e) {
				
				}
				finally
				{
					// Closing the jar closes the stream read from it too
					IOUtils.closeQuietly(jarfile);
				}}}

		return new_nameToolchain;
	}

	/**
	 * Lists the plugin folder and returns the last .jar name in listing order, or an empty string
	 * when the folder is missing or holds none. File.list has no fixed order, so with several jars
	 * any one may come back.
	 */
	public String SearchJar() {
		
		String path = IdePluginWorkspaceDir;
		File workspaceDir = new File(path);
		String[] fileNames= workspaceDir.list();
		String Jar="";
		
		if (workspaceDir.exists() && workspaceDir.isDirectory()) {
			for (String fileName : fileNames) {
				
				if(fileName.endsWith(".jar")) {
					Jar =fileName;
					}
				}
			}
		
		return Jar;
		
	}
	public   Dimension getDim () {
		
		return  new Dimension (DimX,DimY);
	}
	
/**
 * These three methods copy the parent panel's current value into a field and into the settings
 * together; the parent must be a ProjectSettingsPanel.
 */
public void updateProjectNameTextField() {
		m_clProjectNameText.setText(((ProjectSettingsPanel)m_clParent).getCurrentFileName());
		m_clProjectSettings.setProjectName(((ProjectSettingsPanel)m_clParent).getCurrentFileName());
		
	}
	public void updateProjectPathTextField() {
		m_clProjectLocationText.setText(((ProjectSettingsPanel)m_clParent).getCurrentFilePath());
		m_clProjectSettings.setProjectPath(((ProjectSettingsPanel)m_clParent).getCurrentFilePath());
	}
	public void updateProjectToolChainTextField() {

		m_clProjectFolderText.setText((((ProjectSettingsPanel)m_clParent).getCurrentToolChainPath()));
		m_clProjectSettings.setToolChainLocation(((ProjectSettingsPanel)m_clParent).getCurrentToolChainPath());
	}
	
	// ---------------- Private methods ------------------ //

	private void DefineWindowsFields() throws IOException, InstantiationException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException
	{
		// Builds all widgets with a null layout, so nothing is placed until resize sets bounds.
		// Listeners are attached as each widget is made, and several selections are set before
		// their listeners exist, so those first selections run no handler.
		setLayout(null);
		setBackground(STGraphicChart.WhiteBG.getColor());
		 externalUpdate = false;
		
		// Example: a parent 800 by 600 with a border thickness of 5 gives (800 - 20) / 2 = 390 by
		// (600 - 50) / 2 = 275.
		DimX = (m_clParent.getPreferredSize().width - (4 * STGuiConst.WHITEBORDER_THICKNESS.intValue()))/2;
		DimY = (m_clParent.getPreferredSize().height - (10 * STGuiConst.WHITEBORDER_THICKNESS.intValue()))/2;

		setPreferredSize(new Dimension(DimX, DimY));
		setSize(new Dimension(DimX, DimY));
		// The stored bounds start at this size, so updateSettings can lay out before the parent
		// calls resize.
		m_clParentBound = new Rectangle(DimX, DimY);

		// Project Settings Panel
		m_clProjectSettingPanel = new JPanel();
		m_clProjectSettingPanel.setLayout(null);
		m_clProjectSettingPanel.setBorder(BorderFactory.createTitledBorder(Label_SettingProjectPanelCte));
		m_clProjectSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clProjectNameLabel = new JLabel(Label_SettingProjectNameCte);
		m_clProjectSettingPanel.add(m_clProjectNameLabel);
		m_clProjectNameText.setName(Label_SettingProjectNameCte);
		m_clProjectNameText.addKeyListener(clProjectNameKeyListener);
		m_clProjectNameText.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {

			}

			@Override
			public void focusLost(FocusEvent fe) {
				// Leaving an editable name field stores a changed name and announces it.
				if (m_clProjectNameText.isEditable() && !m_clProjectSettings.getProjectName().equals(m_clProjectNameText.getText())) {
					
					m_clProjectSettings.setProjectName(m_clProjectNameText.getText());
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				}
			}
		});
		m_clProjectSettingPanel.add(m_clProjectNameText);
		
		// Dual core boot mode fields
		
		m_clBootModeLabel=new JLabel(Label_SettingBootModeCte);
		m_clProjectSettingPanel.add(m_clBootModeLabel);
		String mcuFamily=MxSystem.getMxMcu().getFamily();
		// First of several toolchain combo instances; the final one is built further down from
		// toolchainItems.
		m_clProjectToolChainComboBox = new JComboBox<String>();
		m_clProjectToolChainComboBox.addFocusListener(this);

		m_clProjectToolChainComboBox.setBackground(STGraphicChart.WhiteBG.getColor());
		
		BootModeItems[0] = new ComboItem("Both CPUs booting at once");
		BootModeItems[1] = new ComboItem("CM7 booting, CM4 gated");
		BootModeItems[2] = new ComboItem("CM4 booting, CM7 gated");
		BootModeItems[3] = new ComboItem("CM7 in D1 booting, CM4 in D2 gated");
		BootModeItems[4] = new ComboItem("CM4 in D1 booting, CM7 in D2 gated");
		m_clBootModeComboBox = new JComboBox(BootModeItems);
		
		m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
		// Only dual-core MCUs of this family get the listener; a new selection at index i is
		// stored as "boot" + i, so the third entry gives "boot2".
		if(CodeGenerator.isMCUDualCore()  && mcuFamily.equals("STM32H7")) {
			
		m_clBootModeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if( !m_clProjectSettings.getM_bootModeText().equals(m_clBootModeComboBox.getSelectedItem())){
						int index =m_clBootModeComboBox.getSelectedIndex();
						String boot_mode="boot"+index;
						
						m_clProjectSettings.setM_bootMode(boot_mode);
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					}
				}
			}
		});
		}
		m_clProjectSettingPanel.add(m_clBootModeComboBox);
		
		m_clProjectLocationLabel = new JLabel(Label_SettingProjectLocationCte);
		m_clProjectSettingPanel.add(m_clProjectLocationLabel);
		m_clProjectLocationText.setName(Label_SettingProjectLocationCte);
		m_clProjectLocationText.addKeyListener(clProjectLocationKeyListener);
		m_clProjectLocationText.addFocusListener(this);
		m_clProjectSettingPanel.add(m_clProjectLocationText);

		m_clMainLocationLabel = new JLabel("Application Structure");
		m_clProjectSettingPanel.add(m_clMainLocationLabel);
		m_clMainLocationComboBox = new JComboBox<String>();
		m_clMainLocationComboBox.addFocusListener(this);

		m_clMainLocationComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Refills made while externalUpdate is raised are ignored; a user choice is
				// announced and then stored as the item text.
				if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate ) {
					
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());


				}
			}
		});
		m_clProjectSettingPanel.add(m_clMainLocationComboBox);

		m_clProjectBrowseButton = new JButton();
		m_clProjectBrowseButton.setText(Button_BrowseCte);
		m_clProjectBrowseButton.setActionCommand(Button_BrowseCte);
		m_clProjectBrowseButton.addActionListener(this);
		m_clProjectSettingPanel.add(m_clProjectBrowseButton);

		m_clProjectFolderLabel = new JLabel(Label_ToolChainLocationCte);
		m_clProjectSettingPanel.add(m_clProjectFolderLabel);
		m_clProjectFolderText = new JTextField();
		m_clProjectFolderText.setName(Label_ToolChainLocationCte);
		// As action listener, Enter in this field reaches actionPerformed with the field's text as
		// the command, since no command is set.
		m_clProjectFolderText.addActionListener(this);
		m_clProjectFolderText.addFocusListener(this);


		m_clProjectSettingPanel.add(m_clProjectFolderText);
		m_clProjectToolChainLabel = new JLabel(Label_SettingToolChainCte);
		m_clProjectSettingPanel.add(m_clProjectToolChainLabel);

		

		// A used graphics IP, found under GRAPHICS or, on dual-core parts, under the per-core
		// names, sets allIde false, which is passed for the Makefile and GPDSC entries below.
		// updateToolChainSelection and updateMainLocation repeat this detection.
		IP graphics = MxSystem.getMxMcu().getIP("GRAPHICS");
		List<IP> graphicsIps = new ArrayList<>();
		boolean 	graphicsUsed=false;
		
		if (graphics != null){
			
			graphicsIps.add(graphics);
			if (graphics.isUsed()) {
				graphicsUsed=true;
				
			}
		} else if (graphics == null) {

			if (CodeGenerator.isMCUDualCore()) {
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M4");
				if (graphics != null) {
					graphicsIps.add(graphics);
					if (graphics.isUsed()) {

						graphicsUsed=true;
						}}
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M7");
				if (graphics != null )
					 {
						if (graphics.isUsed()) {

							graphicsUsed=true;
							
						}}}}
		boolean allIde=true;
		if (graphicsUsed) {
			allIde=false;
			
			m_clProjectToolChainComboBox = new JComboBox<String>();
			m_clProjectToolChainComboBox.addFocusListener(this);

			m_clProjectToolChainComboBox.setBackground(STGraphicChart.WhiteBG.getColor());

		}
		
		
		
		String mcuDie=MxSystem.getMxMcu().getDie();
		List<String> cores= MxSystem.getMxMcu().getCores();
		Target =MxSystem.getMxMcu().getName();
		// Outside IDE mode, or in agnostic IDE mode, the list has nine entries with the plugin's
		// display name in slot 4 when new_TC_name finds one, otherwise eight; each boolean given
		// to ComboItem is computed from family, core count and die. In non-agnostic IDE mode the
		// list holds only the plugin's display name.
		if (!MainPanel.isIdeMode() ||(MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
		// With a third party plugin jar present, its name takes slot 4, giving 9 entries;
		// otherwise there are 8.
		if(!new_TC_name().isEmpty()) {
			boolean isTargetSupported=m_clToolchainGenerator.isTargetSupported(Target);
			toolchainItems[0] = new ComboItem(IDEName_IARV8Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[1] = new ComboItem(IDEName_IARV7Cte, !mcuFamily.equals("STM32MP1"));
			toolchainItems[2] = new ComboItem(IDEName_Keilv4Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[3] = new ComboItem(IDEName_Keilv5Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[4] = new ComboItem(new_nameToolchain,isTargetSupported);
			toolchainItems[5] = new ComboItem(IDEName_SW4STM32Cte);
			toolchainItems[6] = new ComboItem(IDEName_TrueStudioCte, !mcuFamily.equals("STM32MP1") && cores.size()<=1 && !mcuFamily.equals("STM32G4") && !mcuDie.equals("DIE466"));
			toolchainItems[7] = new ComboItem(IDEName_MakefileCte, allIde && !mcuFamily.equals("STM32MP1"));
			toolchainItems[8] = new ComboItem(IDEOtherGPDSCCte,allIde && !mcuFamily.equals("STM32MP1"));

		}else {
			toolchainItems = new Object[8];
			toolchainItems[0] = new ComboItem(IDEName_IARV8Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[1] = new ComboItem(IDEName_IARV7Cte, !mcuFamily.equals("STM32MP1"));
			toolchainItems[2] = new ComboItem(IDEName_Keilv4Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[3] = new ComboItem(IDEName_Keilv5Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[4] = new ComboItem(IDEName_TrueStudioCte, !mcuFamily.equals("STM32MP1") && cores.size()<=1 && !mcuFamily.equals("STM32G4") && !mcuDie.equals("DIE466"));
			toolchainItems[5] = new ComboItem(IDEName_SW4STM32Cte);
			toolchainItems[6] = new ComboItem(IDEName_MakefileCte,allIde && !mcuFamily.equals("STM32MP1"));
			toolchainItems[7] = new ComboItem(IDEOtherGPDSCCte,allIde && !mcuFamily.equals("STM32MP1"));
		}
		// This instance is replaced right after the branch by the one built from the same items.
		m_clProjectToolChainComboBox = new JComboBox<>(toolchainItems);		
		m_clProjectToolChainComboBox.setRenderer(new ComboRenderer());
		m_clProjectToolChainComboBox.addActionListener(new ComboListener(m_clProjectToolChainComboBox));
		}else {
			toolchainItems = new Object[1];
			toolchainItems[0] = new ComboItem(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());

			System.out.println("toolchainItems.length====="+toolchainItems.length);

			}

		// This is the instance added to the panel and used by every other method.
		m_clProjectToolChainComboBox = new JComboBox<>(toolchainItems);
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			m_clProjectToolChainComboBox.setEnabled(false);
		}
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			m_clProjectToolChainComboBox.setEnabled(false);
		}
		
		m_clProjectToolChainComboBox.addFocusListener(this);
		m_clProjectToolChainComboBox.setRenderer(new ComboRenderer());
		if (!MainPanel.isIdeMode() || (MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
			m_clProjectToolChainComboBox.addActionListener(new ComboListener(m_clProjectToolChainComboBox));
			}

		// For this family the selection is index 0 in non-agnostic IDE mode and index 5 otherwise,
		// which holds IDEName_SW4STM32Cte in both the eight and nine entry lists. It is set before
		// the item listener below exists.
		if(mcuFamily.equals("STM32MP1")){

			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectToolChainComboBox.setSelectedIndex(0);
			}else {
				m_clProjectToolChainComboBox.setSelectedIndex(5);}
			
		}
	    m_clProjectSettingPanel.add(m_clProjectToolChainComboBox); 


		
	    // Update the "Generate Under Root" option when the toolchain changes

	    if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
	    m_clProjectToolChainComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A user selection recomputes the under-root state: IDEName_SW4STM32Cte,
				// IDEName_TrueStudioCte, or a generator that supports root selection and defaults
				// to it, enable and tick the box and disable the folder field; any other choice
				// disables and clears it.
				if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
					String sIde = e.getItem().toString();
					log.info("The item is : " + sIde);
					m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());

					try {
						if ((sIde.contains(IDEName_SW4STM32Cte) || sIde.contains(IDEName_TrueStudioCte)) || (m_clToolchainGenerator.isRootSelectionSupported() && m_clToolchainGenerator.isUnderRootDefaultMode())) {

							m_clUnderRootCheckBox.setEnabled(true);
							m_clUnderRootCheckBox.setSelected(true);
							m_clProjectSettings.setGeneratingUnderRoot(true);
							m_clProjectFolderText.setEnabled(false);

						} else {
							m_clUnderRootCheckBox.setEnabled(false);
							m_clUnderRootCheckBox.setSelected(false);
						}


					} catch (IOException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (InstantiationException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (IllegalAccessException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (IllegalArgumentException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (InvocationTargetException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (NoSuchMethodException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (SecurityException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (ClassNotFoundException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					}
					try {
						// When the generator allows no root choice but defaults to under-root, the
						// box is forced on and locked.
						if ((m_clToolchainGenerator.isRootSelectionSupported() == false) && (m_clToolchainGenerator.isUnderRootDefaultMode() == true)) {
							m_clUnderRootCheckBox.setEnabled(false);
							m_clUnderRootCheckBox.setSelected(true);
							m_clProjectSettings.setGeneratingUnderRoot(true);
						}

					} catch (IllegalArgumentException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (SecurityException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (IOException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (InstantiationException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (IllegalAccessException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (InvocationTargetException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (NoSuchMethodException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					} catch (ClassNotFoundException ex) {
						java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
					}
				}
				// This write runs for every item event, including deselection and selections made
				// while externalUpdate is raised.
				m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());

			}	
		});}
		
	    m_clUnderRootCheckBox = new JCheckBox();
		m_clUnderRootCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clUnderRootCheckBox.setText("Generate Under Root");
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			// In non-agnostic IDE mode the generator alone sets the initial state and whether the
			// user may change it.
			m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode());
			m_clUnderRootCheckBox.setEnabled(m_clToolchainGenerator.isRootSelectionSupported());
		}
		
		m_clUnderRootCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Fetched again on each change; both selection and deselection update the code
				// generator tab when it exists.
				codeGenChoiceDisplay=getParentCodeGenChoiceDisplay();
				
				// if under ROOT is checked, Copy under Root must be checked.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if(codeGenChoiceDisplay != null) {
					
						codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(true);
						
					}	
					// Ticking the box locks the folder field to location, separator, name and
					// separator: "C:\w" and "demo" give "C:\w\demo\".
					m_clProjectFolderText.setEnabled(false);
						
					if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
						m_clProjectFolderText.setText(m_clProjectLocationText.getText()+ m_clProjectNameText.getText().trim() + m_sSeparator);

					}else {
						m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
					}

					m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());	

					decoched = false;
					}
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					m_clProjectFolderText.setEnabled(true);	
					m_clProjectFolderText.setEditable(true);
					m_clProjectSettings.setGeneratingUnderRoot(false);	
					if(codeGenChoiceDisplay != null) {
						codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(false);
					}
					// Clearing the box keeps a user folder, adding a trailing separator if
					// missing; an empty field or a lone separator is rebuilt from location and
					// name.
					String	toolchainlocation=m_clProjectFolderText.getText().trim();
					if(!toolchainlocation.isEmpty() && !toolchainlocation.equals(m_sSeparator)) {
						if (toolchainlocation.trim().endsWith(m_sSeparator)){
							m_clProjectFolderText.setText(toolchainlocation.trim());
						}else {
							m_clProjectFolderText.setText(toolchainlocation + m_sSeparator);}

					}else {

						if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
							m_clProjectFolderText.setText(m_clProjectLocationText.getText()+ m_clProjectNameText.getText().trim() + m_sSeparator);
						}else {
							m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
						}

					}
					decoched = true;
					}
			}
		});
		
		// For this family a new project starts with the box ticked, which runs the listener above
		// and locks the folder field.
		if (mcuFamily.equals("STM32MP1") && m_bProjectNameEditable) {decoched = false;
		m_clUnderRootCheckBox.setSelected(true);


		}


		// With IDEName_SW4STM32Cte selected and the box not cleared by the user, libraries are set
		// to be copied.
		if (m_clProjectToolChainComboBox.getSelectedItem().toString().contains(IDEName_SW4STM32Cte)) {
			if (!decoched) {
				m_clUnderRootCheckBox.setEnabled(true);

				m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);


			}}
		m_clProjectSettingPanel.add(m_clUnderRootCheckBox);


		if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
		m_clAddTC = new JButton();
		m_clAddTC.setText(Button_TCCte);
		m_clAddTC.setActionCommand(Button_BrowseToolChainCte);
		// After the import the toolchain list is rebuilt from the plugin folder.
		m_clAddTC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent clActionEvent)
			{
	
				try {			
					showFileChooser();
					updateToolChainSelection("stm32");
			
				} catch (InterruptedException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IOException ex) {
				
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (InstantiationException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IllegalAccessException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IllegalArgumentException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (InvocationTargetException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (NoSuchMethodException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (SecurityException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (ClassNotFoundException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				} catch (SAXException ex) {
					
					java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
				}

			}
		});
		m_clProjectSettingPanel.add(m_clAddTC);}
		
		m_clProjectSettingPanel.add(m_clUnderRootCheckBox);

		m_clNoMainCheckBox = new JCheckBox();
		m_clNoMainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clNoMainCheckBox.setText("Do not generate the main()");		
		m_clProjectSettingPanel.add(m_clNoMainCheckBox);

		m_clProjectToolChainCheckBox = new JCheckBox(Label_InstalledToolChainCte);
		m_clProjectToolChainCheckBox.addFocusListener(this);

		m_clProjectToolChainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clProjectToolChainCheckBox.setActionCommand(Label_InstalledToolChainCte);
		m_clProjectToolChainCheckBox.addActionListener(this);
		// Created disabled; resize also keeps it hidden.
		m_clProjectToolChainCheckBox.setEnabled(false);

		m_clProjectSettingPanel.add(m_clProjectToolChainCheckBox);

		add(m_clProjectSettingPanel);

		// Linker Settings Panel
		m_clLinkerPanel = new JPanel();
		m_clLinkerPanel.setLayout(null);
		m_clLinkerPanel.setBorder(BorderFactory.createTitledBorder(Label_LinkerSettingsPanelCte));
		m_clLinkerPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		
		m_clHeapLabel = new JLabel(Label_HeapCte);
		m_clLinkerPanel.add(m_clHeapLabel);


		m_clHeapText = new JTextField();
		m_clHeapText.addFocusListener(this);
		
		
			// In IDE mode every caret move with a changed, non-empty value writes heap or stack
			// into the settings at once, without the hex check that save applies.
			if (MainPanel.isIdeMode()) {
		m_clHeapText.addCaretListener(clHeapCaretListener);
			}
		m_clLinkerPanel.add(m_clHeapText);

		m_clStackLabel = new JLabel(Label_StackCte);

		m_clLinkerPanel.add(m_clStackLabel);

		m_clStackText = new JTextField();
		m_clStackText.addFocusListener(this);

			if (MainPanel.isIdeMode()) {
			m_clStackText.addCaretListener(clStackCaretListener);}
		m_clLinkerPanel.add(m_clStackText);

		add(m_clLinkerPanel);
		
		// Mcu and Firmware Package Panel
		m_clMcuSettingPanel = new JPanel();
		m_clMcuSettingPanel.setLayout(null);
		m_clMcuSettingPanel.setBorder(BorderFactory.createTitledBorder(Label_SettingMcuPanelCte));
		m_clMcuSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clMcuReferenceLabel = new JLabel(Label_SettingMcuReferenceCte);
		m_clMcuSettingPanel.add(m_clMcuReferenceLabel);

		m_clMcuReferenceText = new JTextField();
		m_clMcuReferenceText.addFocusListener(this);
		// Read-only; its caret listener only recolours it for imported settings.
		m_clMcuReferenceText.addCaretListener(clMcuReferenceCaretListener);
		m_clMcuReferenceText.setEditable(false);
		m_clMcuSettingPanel.add(m_clMcuReferenceText);
		
	
		
		m_clMcuCustomerFirmwareLabel = new JLabel("Firmware Relative Path");
		m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareLabel);

		m_clFirmwareBrowserButton = new JButton();
		m_clFirmwareBrowserButton.setText(Button_BrowseCte);
		m_clFirmwareBrowserButton.setActionCommand(Button_BrowseFWCte);
		m_clFirmwareBrowserButton.addActionListener(this);
		// The firmware browse button, the custom path field and the default-location box are added
		// only outside IDE mode or in agnostic IDE mode.
		if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
		m_clMcuSettingPanel.add(m_clFirmwareBrowserButton);}

		m_clMcuCustomerFirmwareText = new JTextField();
		m_clMcuCustomerFirmwareText.addFocusListener(this);

		m_clMcuCustomerFirmwareText.setEditable(true);
		if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
			m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareText);}
		
		

		m_clFWLocationCheckBox = new JCheckBox();

		m_clFWLocationCheckBox.setText("Use Default Firmware Location");
		m_clFWLocationCheckBox.addFocusListener(this);
		// The shared check box listener recolours the latest-firmware box whenever this box
		// changes as well.
		m_clFWLocationCheckBox.addItemListener(clCheckBoxItemListener);
		m_clFWLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		// Ticked before the next listener is added, so that listener does not run for this initial
		// state.
		m_clFWLocationCheckBox.setSelected(true);
		m_clFWLocationCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Ticking switches to repository firmware: custom path controls off, package
				// controls on and the list refreshed; clearing does the reverse. The migrate
				// button and latest box change only while visible.
				if (e.getStateChange() == ItemEvent.SELECTED) {

					m_clMcuCustomerFirmwareText.setEnabled(false);
					m_clMcuCustomerFirmwareLabel.setEnabled(false);
					m_clFirmwareBrowserButton.setEnabled(false);
					updateFirmwareSelection();		
					if(m_clFirmwareMigrateButton.isVisible()) {
						m_clFirmwareMigrateButton.setEnabled(true);
					}
					if(m_clMcuFirmwareCheckBox.isVisible()) {
						m_clMcuFirmwareCheckBox.setEnabled(true);
					}

					m_clMcuFirmwareLabel.setEnabled(true);
					m_clMcuFirmwareText.setEnabled(true);


				}	
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					m_clMcuCustomerFirmwareText.setEnabled(true);
					m_clMcuCustomerFirmwareLabel.setEnabled(true);
					m_clFirmwareBrowserButton.setEnabled(true);
					if(m_clFirmwareMigrateButton.isVisible()) {
						m_clFirmwareMigrateButton.setEnabled(false);
					}
					if(m_clMcuFirmwareCheckBox.isVisible()) {
						m_clMcuFirmwareCheckBox.setEnabled(false);}	
					if (m_clMcuFirmwareComboBox.isVisible()) {
						m_clMcuFirmwareComboBox.setEnabled(false);
					}
					m_clMcuFirmwareLabel.setEnabled(false);
					m_clMcuFirmwareText.setEnabled(false);

				}
			}
		});
		if (!MainPanel.isIdeMode() || ( MainPanel.isIdeMode() && MainPanel.isIdeAgnosticMode())) {
			m_clMcuSettingPanel.add(m_clFWLocationCheckBox);}

		
		m_clMcuFirmwareLabel = new JLabel(Label_SettingMcuFirmwareCte);
		m_clMcuSettingPanel.add(m_clMcuFirmwareLabel);

		m_clMcuFirmwareText = new JTextField();
		m_clMcuFirmwareText.addFocusListener(this);
		// User cannot modify Firmware Version in Project Setting
		m_clMcuFirmwareText.setEditable(false);
		m_clMcuSettingPanel.add(m_clMcuFirmwareText);

		m_clMcuFirmwareComboBox = new JComboBox<String>();
		m_clMcuFirmwareComboBox.addFocusListener(this);
		// Hidden until updateFirmwareSelection picks the several-versions layout.
		m_clMcuFirmwareComboBox.setVisible(false);
		m_clMcuSettingPanel.add(m_clMcuFirmwareComboBox);
		
		m_clMcuFirmwareCheckBox = new JCheckBox(Label_LatestAvailableFirmwareCte);
		m_clMcuFirmwareCheckBox.addFocusListener(this);
		m_clMcuFirmwareCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clMcuFirmwareCheckBox.setActionCommand(Label_LatestAvailableFirmwareCte);
		m_clMcuFirmwareCheckBox.addActionListener(this);
		m_clMcuFirmwareCheckBox.addItemListener(clCheckBoxItemListener);
		m_clMcuFirmwareCheckBox.setVisible(false);
		m_clMcuSettingPanel.add(m_clMcuFirmwareCheckBox);

		m_clFirmwareMigrateButton = new JButton();
		m_clFirmwareMigrateButton.setText(Button_MigrateCte);
		m_clFirmwareMigrateButton.setActionCommand(Button_MigrateCte);
		m_clFirmwareMigrateButton.addActionListener(this);
		m_clFirmwareMigrateButton.setVisible(false);
		m_clMcuSettingPanel.add(m_clFirmwareMigrateButton);

		add(m_clMcuSettingPanel);

		// OpenSTLinux Settings Panel
		
		openSTLinuxSettingsPanel = new OpenSTLinuxSettingsPanel();
		
		add(openSTLinuxSettingsPanel);
	
		STScrollPane  scroller = new STScrollPane();
		add(scroller, BorderLayout.CENTER);

	}

	/**
	 * Refills the toolchain combo and re-selects the project's toolchain, then sets the under-root
	 * box, the library copy type, and the boot mode and main-location lists. Entries are replaced
	 * slot by slot in the existing combo, so it keeps its listeners and renderer.
	 */
	private void updateToolChainSelection(String sMcuReference) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException
	{

		boolean bFound = false;
		boolean bUnderRoot = false;
		boolean bFWDefaultPath = true;
		int iIndex = 0;

		
		IP graphics = MxSystem.getMxMcu().getIP("GRAPHICS");
		List<IP> graphicsIps = new ArrayList<>();
		boolean 	graphicsUsed=false;
		if (graphics != null){
			
			graphicsIps.add(graphics);
			if (graphics.isUsed()) {
				graphicsUsed=true;
				
			}
		} else if (graphics == null) {

			if (CodeGenerator.isMCUDualCore()) {
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M4");
				if (graphics != null) {
					graphicsIps.add(graphics);
					if (graphics.isUsed()) {

						graphicsUsed=true;
						}}
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M7");
				if (graphics != null )
					 {
						if (graphics.isUsed()) {

							graphicsUsed=true;
							
						}}}}
		//Toolchain List
		List<String> sToolchainNameListCte = m_clProjectSettings.getIDEVersions();
		String sProjectToolChain = m_clProjectSettings.getTargetToolchain();
		bUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();
		bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
		boolean allIde=true;
		if (graphicsUsed) {
			allIde=false;
		}
		
		String mcuFamily=MxSystem.getMxMcu().getFamily();
		String mcuDie=MxSystem.getMxMcu().getDie();
		List<String> cores= MxSystem.getMxMcu().getCores();
		Target =MxSystem.getMxMcu().getName();
		
		// In non-agnostic IDE mode only slot 0 is replaced with the plugin's name and selected,
		// and the combo stays disabled.
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			toolchainItems[0] = new ComboItem(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());

			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			m_clProjectToolChainComboBox.setEnabled(false);
			m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode());
		} else {
			
		if(!new_TC_name().isEmpty()) {
			
			
			boolean isTargetSupported=m_clToolchainGenerator.isTargetSupported(Target);
			// The array is re-created at nine entries, since the eight-entry branch shrinks it.
			toolchainItems = new Object[9];
			toolchainItems[0] = new ComboItem(IDEName_IARV8Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[1] = new ComboItem(IDEName_IARV7Cte, !mcuFamily.equals("STM32MP1"));
			toolchainItems[2] = new ComboItem(IDEName_Keilv4Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[3] = new ComboItem(IDEName_Keilv5Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[4] = new ComboItem(new_nameToolchain,isTargetSupported);
			toolchainItems[5] = new ComboItem(IDEName_SW4STM32Cte);
			toolchainItems[6] = new ComboItem(IDEName_TrueStudioCte, !mcuFamily.equals("STM32MP1") && cores.size()<=1 && !mcuFamily.equals("STM32G4") && !mcuDie.equals("DIE466"));
			toolchainItems[7] = new ComboItem(IDEName_MakefileCte, allIde && !mcuFamily.equals("STM32MP1"));
			toolchainItems[8] = new ComboItem(IDEOtherGPDSCCte,allIde && !mcuFamily.equals("STM32MP1"));

			// Feed Toolchain ComboBox
			
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[0], 0);
			
			m_clProjectToolChainComboBox.removeItemAt(1);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[1], 1);
			
			m_clProjectToolChainComboBox.removeItemAt(2);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[2], 2);
			
			m_clProjectToolChainComboBox.removeItemAt(3);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[3], 3);
			
			m_clProjectToolChainComboBox.removeItemAt(4);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[4], 4);
			
			m_clProjectToolChainComboBox.removeItemAt(5);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[5], 5);
			
			m_clProjectToolChainComboBox.removeItemAt(6);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[6], 6);
			
			m_clProjectToolChainComboBox.removeItemAt(7);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[7], 7);
			
			// The ninth slot is removed only when present, since the combo may hold eight entries
			// from an earlier build.
			if (m_clProjectToolChainComboBox.getItemCount() > 8)
				m_clProjectToolChainComboBox.removeItemAt(8);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[8], 8);
			
		}else {
			toolchainItems = new Object[8];
			toolchainItems[0] = new ComboItem(IDEName_IARV8Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[1] = new ComboItem(IDEName_IARV7Cte, !mcuFamily.equals("STM32MP1"));
			toolchainItems[2] = new ComboItem(IDEName_Keilv4Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[3] = new ComboItem(IDEName_Keilv5Cte,!mcuFamily.equals("STM32MP1"));
			toolchainItems[4] = new ComboItem(IDEName_TrueStudioCte, !mcuFamily.equals("STM32MP1") && cores.size()<=1 && !mcuFamily.equals("STM32G4") && !mcuDie.equals("DIE466"));
			toolchainItems[5] = new ComboItem(IDEName_SW4STM32Cte);
			toolchainItems[6] = new ComboItem(IDEName_MakefileCte, allIde && !mcuFamily.equals("STM32MP1"));
			toolchainItems[7] = new ComboItem(IDEOtherGPDSCCte,allIde && !mcuFamily.equals("STM32MP1"));
		
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[0], 0);
			
			m_clProjectToolChainComboBox.removeItemAt(1);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[1], 1);
			
			m_clProjectToolChainComboBox.removeItemAt(2);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[2], 2);
			
			m_clProjectToolChainComboBox.removeItemAt(3);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[3], 3);
			
			m_clProjectToolChainComboBox.removeItemAt(4);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[4], 4);
			
			m_clProjectToolChainComboBox.removeItemAt(5);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[5], 5);
			
			m_clProjectToolChainComboBox.removeItemAt(6);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[6], 6);
			
			m_clProjectToolChainComboBox.removeItemAt(7);
			m_clProjectToolChainComboBox.insertItemAt((ComboItem) toolchainItems[7], 7);
			

		}
		int  i =0;	
		
		// A toolchain name equal to the project's toolchain selects its own index. New items go
		// into toolchainItems only, up to its length; the combo entries are not changed by this
		// loop.
		for (String sName : sToolchainNameListCte) {
			

			Object item;

			if(allIde) {
				item=  new ComboItem(sName);
			}else {
				if (sName.equals(IDEName_MakefileCte) && sName.contains("gpdsc")) {
		
					item= new ComboItem(sName,false);
					}else{
						item=  new ComboItem(sName);

					}}

			if(i<toolchainItems.length){
			 toolchainItems[i] =item;
			}
			if (sName.equals(sProjectToolChain)) {
				// Keep selected Toolchain in Project Setting
				m_clProjectToolChainComboBox.setSelectedIndex(i);

			}

			i++;
		}	
		// For this family the fixed selection overrides any match made above.
		if(mcuFamily.equals("STM32MP1")){
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectToolChainComboBox.setSelectedIndex(0);
			}else {
				m_clProjectToolChainComboBox.setSelectedIndex(5);}

			}
		
		if(mcuFamily.equals("STM32MP1") && m_bProjectNameEditable){
			decoched = false;
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
		}
		
		// Unless the user cleared the box, this family generates under root with libraries copied.
		if(mcuFamily.equals("STM32MP1") && !decoched){
			m_clUnderRootCheckBox.setSelected(true);
			m_clProjectSettings.setGeneratingUnderRoot(true);
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);


		}
		// If the selection still differs from the stored toolchain, the first word is matched
		// instead. Example: a stored "Foo 8.1" selects the first entry whose text starts with the
		// word "Foo", such as "Foo 7"; with no match the first entry is selected.
		if ((m_clProjectToolChainComboBox.getSelectedItem() != null) && (!m_clProjectToolChainComboBox.getSelectedItem().toString().equals(sProjectToolChain)))
		{
			String  sProjectIDE=  sProjectToolChain.split(" ")[0];

			 //Select default toolchain if required once list is updated
			while ((bFound == false) && (iIndex < m_clProjectToolChainComboBox.getItemCount()))
			{
				bFound = sProjectIDE.equals(m_clProjectToolChainComboBox.getItemAt(iIndex).toString().split(" ")[0]);
				if ( bFound == false )
				{
					iIndex += 1;
				}
			}
			if ( bFound == false )
			{
				iIndex = 0;
			}
			m_clProjectToolChainComboBox.setSelectedIndex(iIndex);

		}
		}
		
		String isunderRoot_s ="false";
        String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
      if ( !sIde.contains(IDEName_SW4STM32Cte) && !sIde.contains(IDEName_TrueStudioCte) && !sIde.contains(IDEName_IARCte) && !sIde.contains(IDEName_KeilCte) && !sIde.contains(IDEName_MakefileCte) && !sIde.contains(IDEOtherGPDSCCte)) {
    	  isunderRoot_s = "true";}
		
		// Libraries are copied for an editable project with these toolchains or when the generator
		// defaults to under-root.
		if ((m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith(IDEName_TrueStudioCte) ||
				m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith(IDEName_SW4STM32Cte) || m_clToolchainGenerator.isUnderRootDefaultMode()) && m_bProjectNameEditable )
		{
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
		}

		if(m_clToolchainGenerator.isUnderRootDefaultMode()) {
			m_clProjectSettings.setGeneratingUnderRoot(true);

		}	
		
		// Three cases: the box is enabled and shows the stored choice; it is locked on; or it is
		// locked off, except that IDE mode then shows the generator default.
		if (m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith(IDEName_TrueStudioCte) ||
				m_clProjectToolChainComboBox.getSelectedItem().toString().startsWith(IDEName_SW4STM32Cte) || (m_clToolchainGenerator.isRootSelectionSupported()==true && m_clToolchainGenerator.isUnderRootDefaultMode()==true))

		{

				m_clUnderRootCheckBox.setEnabled(true);
				m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
		}else if (m_clToolchainGenerator.isRootSelectionSupported()==false && m_clToolchainGenerator.isUnderRootDefaultMode()==true) {

			m_clUnderRootCheckBox.setEnabled(false);
			m_clUnderRootCheckBox.setSelected(true);
			m_clProjectSettings.setGeneratingUnderRoot(true);

		 }else {
			m_clUnderRootCheckBox.setEnabled(false);
			m_clUnderRootCheckBox.setSelected(false);
			if(MainPanel.isIdeMode()) 
				m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode());
								
		}		

		
		// A new, non-imported project gets the full boot list and a main-location list of Basic
		// and Advanced, or only Advanced when graphics is used.
		if (m_bProjectNameEditable && !m_clProjectSettings.isImportProjectSetting()) {

			m_clBootModeComboBox.setEnabled(false);
			m_clBootModeLabel.setEnabled(false);

			m_clBootModeComboBox.removeAllItems();
			m_clBootModeComboBox.addItem("Both CPUs booting at once");
			m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
			m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
			m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
			m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated");
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
			m_clMainLocationComboBox.removeAllItems();
			if (graphicsUsed) {
				m_clMainLocationComboBox.addItem("Advanced");

			}else {
				m_clMainLocationComboBox.addItem("Basic");
				m_clMainLocationComboBox.addItem("Advanced");

			}} else {
				m_clMainLocationComboBox.removeAllItems();
				// Otherwise the stored folder is shown as its label: "Core/Src" becomes "Advanced"
				// and "Src" becomes "Basic". The order of the two replace calls matters; replacing
				// "Src" first would turn "Core/Src" into "Core/Basic".
				m_clMainLocationComboBox.addItem(m_clProjectSettings.getM_mainLocation().replace("Core/Src", "Advanced").replace("Src", "Basic"));
				// Outside a first save only the stored boot mode is listed; a first save lists all
				// five.
				if (!m_clProjectSettings.isFirstSave()) {
					m_clBootModeComboBox.removeAllItems();
					m_clBootModeComboBox.addItem(m_clProjectSettings.getM_bootModeText());
				}else {
					m_clBootModeComboBox.removeAllItems();
					m_clBootModeComboBox.addItem("Both CPUs booting at once");
					m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
					m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
					m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
					m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated");	

				}
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
			}
	}

	/**
	 * Refills the main-location combo with two entries; JComboBox selects the first entry added,
	 * so the order decides the selection.
	 */
	private void updateMainLocation()
	{
		
		
		IP graphics = MxSystem.getMxMcu().getIP("GRAPHICS");
		List<IP> graphicsIps = new ArrayList<>();
		boolean 	graphicsUsed=false;
		if (graphics != null){
			
			graphicsIps.add(graphics);
			if (graphics.isUsed()) {
				graphicsUsed=true;
				
			}
		} else if (graphics == null) {

			if (CodeGenerator.isMCUDualCore()) {
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M4");
				if (graphics != null) {
					graphicsIps.add(graphics);
					if (graphics.isUsed()) {

						graphicsUsed=true;
						}}
				graphics = MxSystem.getMxMcu().getIP("GRAPHICS_M7");
				if (graphics != null )
					 {
						if (graphics.isUsed()) {

							graphicsUsed=true;
							
						}}}}
		// A loaded project not from a board, or a saved project that is locked or imported, puts
		// its stored choice first: "Core/Src" gives Advanced first, anything else Basic first.
		// Other projects put Advanced first when graphics is used, and otherwise follow the stored
		// choice the same way.
		if (m_clProjectSettings.isProjectLoaded() && !m_clProjectSettings.isIsBoardLoaded() || (!m_clProjectSettings.isFirstSave())&&(!m_bProjectNameEditable || m_clProjectSettings.isImportProjectSetting())){
			m_clMainLocationComboBox.removeAllItems();
			if (m_clProjectSettings.getM_mainLocation().equals("Core/Src")) {
				m_clMainLocationComboBox.addItem("Advanced");
				m_clMainLocationComboBox.addItem("Basic");
			}else {
				m_clMainLocationComboBox.addItem("Basic");
				m_clMainLocationComboBox.addItem("Advanced");
			}
		}else {
			m_clMainLocationComboBox.removeAllItems();

			if (graphicsUsed) {
				m_clMainLocationComboBox.addItem("Advanced");
				m_clMainLocationComboBox.addItem("Basic");
			} else if (m_clProjectSettings.getM_mainLocation().equals("Core/Src")) {
				m_clMainLocationComboBox.addItem("Advanced");
				m_clMainLocationComboBox.addItem("Basic");
			} else {
				m_clMainLocationComboBox.addItem("Basic");
				m_clMainLocationComboBox.addItem("Advanced");
			}
		}

	}

	/**
	 * Chooses one of three firmware layouts from the updater and the database list: read-only text
	 * with a migrate button, read-only text for a single package, or a combo box with the latest
	 * box for several. It then fills the custom firmware path from the repository when the default
	 * location is ticked. The list must hold at least one package, since its first entry is read.
	 */
	private void updateFirmwareSelection()
	{
		boolean bFound = false;
		boolean bCheckBoxEnable;
		int iIndex = 0;

		List<String> sFirmwarePackageList = m_clProjectSettings.getDbFirmwarePackageList(m_clUpdater);
		String sProjectFwPackage = m_clProjectSettings.getFirmwarePackage();

		// An empty project package falls back to the first listed package.
		if(sProjectFwPackage.isEmpty())
		{
			sProjectFwPackage = sFirmwarePackageList.get(0);
		}

		// Migration is possible when updater task 11 returns false.
		m_bMigratePossible = !(Boolean)m_clUpdater.getSpecificTask(11,null);

		m_clMcuCustomerFirmwareText.setVisible(true);

		if (m_bMigratePossible)
		{
			// Firmware package (Migrate Mode)
			m_clFirmwareMigrateButton.setVisible(m_bMigratePossible);
			m_clMcuFirmwareCheckBox.setVisible(false);
			m_clMcuFirmwareText.setVisible(true);
			m_clMcuFirmwareComboBox.setVisible(false);
			if (!sProjectFwPackage.isEmpty())
			{
				m_clMcuFirmwareText.setText(sProjectFwPackage);
			}
			else
			{
				m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
			}

		}
		else
		{
			m_clFirmwareMigrateButton.setVisible(false);

			if (sFirmwarePackageList.size() == 1)
			{
				// Firmware package (Read Only Mode)
				m_clMcuFirmwareText.setVisible(true);
				m_clMcuFirmwareComboBox.setVisible(false);
				m_clMcuFirmwareCheckBox.setVisible(false);

				// Use last available version
				if (!sProjectFwPackage.isEmpty())
				{
					m_clMcuFirmwareText.setText(sProjectFwPackage);
				}
				else
				{
					m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
				}
			}
			else
			{
				// Firmware package (Available Version Mode)
				m_clMcuFirmwareText.setVisible(false);
				m_clMcuFirmwareComboBox.setVisible(true);
				m_clMcuFirmwareCheckBox.setVisible(true);
				// Without the default firmware location, the checkbox stays disabled
				if(!m_clFWLocationCheckBox.isSelected()) {
					m_clMcuFirmwareCheckBox.setEnabled(false);}	

				m_clMcuFirmwareComboBox.removeAllItems();
				for (String sName : sFirmwarePackageList)
				{

					m_clMcuFirmwareComboBox.addItem(sName);
				}
				// Keep selected Firmware Package in Project Setting
				m_clMcuFirmwareComboBox.setSelectedItem(sProjectFwPackage);
				// setSelectedItem leaves the selection unchanged when the name is not listed, so a
				// mismatch falls back to the first entry of the same release by isSameRelease,
				// then to index 0, and that entry becomes the package used for the path below.
				if (!m_clMcuFirmwareComboBox.getSelectedItem().equals(sProjectFwPackage))
				{
					while ((bFound == false) && (iIndex < m_clMcuFirmwareComboBox.getItemCount()))
					{					
						bFound = isSameRelease(sProjectFwPackage, m_clMcuFirmwareComboBox.getItemAt(iIndex));
						if (bFound == false)
						{
							iIndex++;
						}
					}
					if (bFound == false)
					{
						iIndex = 0;
					}
					m_clMcuFirmwareComboBox.setSelectedIndex(iIndex);
					sProjectFwPackage = m_clMcuFirmwareComboBox.getItemAt(iIndex);
				}
				// Set Check Box
				if (m_clMcuFirmwareComboBox.getSelectedIndex() != 0)
				{
					bCheckBoxEnable = false;
				}
				else
				{
					bCheckBoxEnable = m_clProjectSettings.isLastFirmware();
				}
				// The latest box is ticked only when index 0 is selected and the settings ask for
				// the latest firmware; a ticked box disables the combo.
				m_clMcuFirmwareCheckBox.setSelected(bCheckBoxEnable);
				m_clMcuFirmwareComboBox.setEnabled(!bCheckBoxEnable);

			}
		}
		
		if ((m_clUpdater != null) && m_clFWLocationCheckBox.isSelected()) {
		  
			// Repository path from updater task 3 with backslashes turned into slashes, plus the
			// package folder from task 13; an empty result appends the fixed not-available folder
			// name. Example: "C:\Repo" and "Pkg" give "C:/Repo/Pkg".
			String m_sRepositoryFolder= ((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");
			
			String	firmware =(String)m_clUpdater.getSpecificTask(13, sProjectFwPackage);
			if(!firmware.isEmpty()){
				
				if (!m_sRepositoryFolder.endsWith("/")) {
					m_sRepositoryFolder+="/"+firmware;
				}else
				m_sRepositoryFolder+=firmware;
				
			} else {
				m_sRepositoryFolder+="/STM32Cube_FW_NOT_AVAILABLE";

			}
			
			m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);
			

			
			// The listener is added by the first call only; it updates the path on each
			// selection change.
			if (!m_bFirmwareListenerAdded)
			{
			m_bFirmwareListenerAdded = true;
			m_clMcuFirmwareComboBox.addItemListener(new ItemListener() {
			    public void itemStateChanged(ItemEvent e) {
			    	
			    		String	m_sRepositoryFolder= ((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");
				    	String firmware="";

			   
			// A change fires DESELECTED for the old entry, which writes the not-available path,
			// then SELECTED for the new one, whose text with spaces made underscores replaces it.
			if (e.getStateChange() == ItemEvent.SELECTED ) {
				
				firmware = e.getItem().toString().replace(" ", "_");
				}
					
				if(!firmware.isEmpty()){
					
					if (!m_sRepositoryFolder.endsWith("/")) {
						m_sRepositoryFolder+="/"+firmware;
					}else
					m_sRepositoryFolder+=firmware;
					
				
				} else {
					
					m_sRepositoryFolder+="/STM32Cube_FW_NOT_AVAILABLE";

				}

				m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);

				}
			});
			}
		}	
		else {
		// Without the default location the stored custom path is shown, when there is one.
		if(m_clProjectSettings.getM_sCustomerFirmwarePackage()!=null) {
			 m_clMcuCustomerFirmwareText.setText(m_clProjectSettings.getM_sCustomerFirmwarePackage());
			}}
		}

	/**
	 * Compares the texts before their last dot. Example: "Pkg V1.8.0" and "Pkg V1.8.1" both give
	 * "Pkg V1.8", so they match; a text with no dot matches nothing.
	 */
	private boolean isSameRelease(String sRelease, String sCombo)
	{
		boolean bIsSame = false;
		int iIndexRelease;
		int iIndexCombo;

		iIndexRelease = sRelease.lastIndexOf(".");
		iIndexCombo = sCombo.lastIndexOf(".");

		if ( (iIndexRelease != -1) && (iIndexCombo != -1))
		{
			bIsSame = sRelease.substring(0,iIndexRelease).equals(sCombo.substring(0,iIndexCombo));
		}

		return bIsSame;
	}

	/**
	 * Valid when the name has no slash, colon, double quote, *, ?, <, >, | or backslash; an empty
	 * name passes. Example: "my:proj" fails.
	 */
	private  boolean isValidFileName(String sFileName){
		boolean bRet = true;
		String  sFilterName = sFileName.replaceAll("[/:\"*?<>|]","");
		bRet = sFileName.equals(sFilterName);
		if ( bRet == true )
		{
			bRet = !sFileName.contains("\\");
		}
		return bRet;
	}

	/**
	 * Valid when the text is non-empty and has no double quote, *, ?, <, > or |; colons and
	 * slashes pass, so "C:\w" is valid and "C:\w?" is not.
	 */
	private  boolean isValidFolderName(String sFolderName){
		boolean bRet = true;
		String  sFilterName = sFolderName.replaceAll("[\"*?<>|]","");
		bRet = !sFolderName.isEmpty() && (sFolderName.equals(sFilterName));
		return bRet;
	}

	// ---------------- Private Classes ------------------ //

	// Search Multiple Project File in chosen Directory Path
	private FilenameFilter filterSearchProjectFile = new FilenameFilter()
	{
		// Matches any file name ending with the project file extension.
		public boolean accept(File dir, String name)
		{
			return name.endsWith(ProjectFile_ExtensionCte);
		}};

		// Project Name Field Key Listener

		private KeyListener clProjectNameKeyListener = new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent clKeyEvent)
			{
					

				// On each key release in an editable name field the folder field is rebuilt from
				// location and name: "C:\w" and "demo" give "C:\w\demo\", an empty name gives
				// "C:\w\". A toolchain folder typed earlier is replaced.
				if (m_bProjectNameEditable){
					
					String sFolderName = m_clProjectLocationText.getText().trim();
					if (!sFolderName.endsWith(m_sSeparator)){sFolderName += m_sSeparator;}
					if(m_clProjectNameText.getText().trim().isEmpty()) {
						m_clProjectFolderText.setText(sFolderName);

					}else {
						
						m_clProjectFolderText.setText(sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator);
			}
							
					m_clProjectFolderText.setEditable(true);
					if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
					openSTLinuxSettingsPanel.updateProjectName(m_clProjectNameText.getText());}}
				}
			
			public void keyTyped(KeyEvent e) {
				//Not used
			}
			
			public void keyPressed(KeyEvent e) {
				//Not used
			}
			};	 

			private 				KeyListener clProjectLocationKeyListener = new KeyListener()
			{
				@Override
				public void keyReleased(KeyEvent clKeyEvent)
				{
					// Same rebuild from the location side, followed by a settings-change event
					// and, for the tested MCU names, the location with its trailing separator sent
					// to the extra panel.
					if (m_bProjectNameEditable)
					{
						String sFolderName = m_clProjectLocationText.getText() ;
						if (!sFolderName.endsWith(m_sSeparator))
						{
							sFolderName += m_sSeparator;
						}
						if(m_clProjectNameText.getText().isEmpty()) {


							m_clProjectFolderText.setText(sFolderName );

						}else{
							m_clProjectFolderText.setText(sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator);}
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
							openSTLinuxSettingsPanel.updateProjectLocation(sFolderName);}

					}
				}

				@Override
				public void keyPressed(KeyEvent clKeyEvent)
				{
				}

				@Override
				public void keyTyped(KeyEvent clKeyEvent)
				{

				}
			};	




			// ---------------- Private CARET Listeners ------------------ //

			// Project Name Caret Listener
			private CaretListener clProjectNameCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					// Fuchsia while the name differs from the stored name, black otherwise.
					String s = m_clProjectNameText.getText();  
					if (!s.equals(m_clProjectSettings.getProjectName()))
					{
						m_clProjectNameText.setForeground( STGraphicChart.Fuchsia.getColor());  
					}
					else
					{
						m_clProjectNameText.setForeground( STGraphicChart.BlackFG.getColor());    
					}
				}  
			};  

			// Project Location Caret Listener
			private CaretListener clProjectLocationCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					String s = m_clProjectLocationText.getText();  
					if (!s.equals(m_clProjectSettings.getProjectLocation()))
					{
						m_clProjectLocationText.setForeground( STGraphicChart.Fuchsia.getColor());  
					}
					else
					{
						m_clProjectLocationText.setForeground( STGraphicChart.BlackFG.getColor());    
					}
				}  
			};  

			// Project Folder Caret Listener
			private CaretListener clProjectFolderCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					
					// Colours only for imported settings with a name; a set stored path is
					// compared with a backslash appended.
					if(m_clProjectSettings.isImportProjectSetting() && !(m_clProjectNameText.getText() == ""))
					{
						String s = m_clProjectFolderText.getText();  
						if (m_clProjectSettings.getProjectPath() != "") {
							if (!s.equals(m_clProjectSettings.getProjectPath()+"\\"))
							{
								m_clProjectFolderText.setForeground( STGraphicChart.Fuchsia.getColor());  
							}
							else 
							{
								m_clProjectFolderText.setForeground( STGraphicChart.BlackFG.getColor());    
							}
						}
							else
							{
								if (!s.equals(m_clProjectSettings.getProjectPath()))
								{
									m_clProjectFolderText.setForeground( STGraphicChart.Fuchsia.getColor());  
								}
								else 
								{
									m_clProjectFolderText.setForeground( STGraphicChart.BlackFG.getColor());    
								}
							}
						} 
					}
						
			};  

			// Heap Size Caret Listener
			private CaretListener clHeapCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					// A changed, non-empty value is stored and announced; otherwise the text is
					// set black.
					String s = m_clHeapText.getText();  
					if (!s.equals(m_clProjectSettings.getHeapSize())&& !(s.equals("")))
					{
						m_clProjectSettings.setHeapSize(s);
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					}
					else
					{
						m_clHeapText.setForeground( STGraphicChart.BlackFG.getColor());    
					}
				}  
			};  

			// Stack Size Caret Listener
			private CaretListener clStackCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					String s = m_clStackText.getText();  
					if (!s.equals(m_clProjectSettings.getStackSize())&& !(s.equals("")))
					{
						m_clProjectSettings.setStackSize(s);
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					}
					else
					{
						m_clStackText.setForeground( STGraphicChart.BlackFG.getColor());    
					}
				}  
			};  

			// Mcu Reference Caret Listener
			private CaretListener clMcuReferenceCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					// Only imported settings are coloured.
					if(m_clProjectSettings.isImportProjectSetting())
					{
						String s = m_clMcuReferenceText.getText();  
						
						if (!s.equals(m_clProjectSettings.getDeviceId()))
						{
							m_clMcuReferenceText.setForeground( STGraphicChart.Fuchsia.getColor());  
						}
						else
						{
							m_clMcuReferenceText.setForeground( STGraphicChart.BlackFG.getColor());    
						}
					}
				}  
			};  

			// Local Firmware Caret Listener
			private CaretListener clMcuCustomerFirmwareCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
					String s = m_clMcuCustomerFirmwareText.getText();  
					// Fuchsia while the path differs from the repository path of updater task 3
					// written with slashes.
					if (!s.equals(((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", "/")))
					{
						m_clMcuCustomerFirmwareText.setForeground( STGraphicChart.Fuchsia.getColor());  
					}
					else
					{
						m_clMcuCustomerFirmwareText.setForeground( STGraphicChart.BlackFG.getColor());    
					}
				}  
			};  

			// MicroXplorer Firmware Caret Listener
			private CaretListener clMcuFirmwareCaretListener = new CaretListener()  
			{  
				@Override
				public void caretUpdate(CaretEvent e)  
				{  
				}  
			};  

			// ---------------- Private Item Listeners ------------------ // 

			// Main Location Item Listener
			private ItemListener clMainLocationItemListener = new ItemListener()  
			{  
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Labels map back to folders, Basic to "Src" and Advanced to "Core/Src",
					// before comparison with the stored main location.
					if (m_clProjectSettings.isImportProjectSetting() && m_clMainLocationComboBox != null)
					{
						Object o = m_clMainLocationComboBox.getSelectedItem();
						if (o != null)
						{
							String s = (o.toString() == "Basic")?"Src":((o.toString() == "Advanced")?"Core/Src":o.toString());
							if (!s.equals(m_clProjectSettings.getM_mainLocation()))
							{
								m_clMainLocationComboBox.setForeground( STGraphicChart.Fuchsia.getColor());  

							}
							else
							{

								m_clMainLocationComboBox.setForeground( STGraphicChart.BlackFG.getColor());    
							}
						}
					}
				}
			};

			private ItemListener clProjectToolChainComboBoxItemListener = new ItemListener()  
			{  
				@Override
				public void itemStateChanged(ItemEvent e)
				{
				
				}
			};
			
			// Checkbox Item Listener
			private ItemListener clCheckBoxItemListener = new ItemListener()  
			{  
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (m_clMcuFirmwareCheckBox != null)
					{
						// Black when the latest-firmware box agrees with the stored choice,
						// Fuchsia when it differs.
						if (((m_clProjectSettings.isLastFirmware()) && (m_clMcuFirmwareCheckBox.isSelected()))
								|| (!m_clProjectSettings.isLastFirmware()) && (!m_clMcuFirmwareCheckBox.isSelected()))
						{
							m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.BlackFG.getColor());
						}
						else
						{
							m_clMcuFirmwareCheckBox.setForeground( STGraphicChart.Fuchsia.getColor());
						}
					}
				}
			};

			 /**
			  * Searches depth first under parent for a name matching the pattern. A level with
			  * exactly one match returns its absolute path; with none or several, each child is
			  * searched in listing order and the first non-null result wins. A non-directory gives
			  * null, so two matches at one level are skipped in favour of deeper ones.
			  */
			 public String findByFilter(File parent, Pattern filename) {
			    String path = null;
			    if (parent.isDirectory()) {
			      FileFilter filter = new RegexFileFilter(filename);
			      File[] children = parent.listFiles(filter);
			      if (children.length == 1) {
			        path = children[0].getAbsolutePath();
			      } else {
			        List<File> files = Arrays.asList(parent.listFiles());
			        for (Iterator<File> fileIterator = files.iterator(); 
			            fileIterator.hasNext() && path == null;) {
			          path = findByFilter(fileIterator.next(), filename);
			     
			        }
			      }
			    }
			    return path;
			  }
			public void saveSettings() {
				
			}
			private boolean loadFirmware(String firmware) {
				// The package name becomes the zip name: spaces become underscores, dots are
				// removed, the text is lowercased, and a trailing "rc" becomes "RC", its digits kept.
				// Example: "STM32Cube FW_F4 V1.8.0" becomes "stm32cube_fw_f4_v180.zip".
				firmware=firmware.replace(" ", "_").replace(".", "").toLowerCase().replaceFirst("rc([0-9]*)$", "RC$1")+".zip";
				
				ArrayList<Object> params = new ArrayList<Object>();
	            ArrayList<String> urls = new ArrayList<String>();
	            List<List<String>> clListFileList = new ArrayList<List<String>>();
	            // A zip already in the repository counts as loaded and nothing is fetched.
	            String repository = (String)m_clUpdater.getSpecificTask(3, null);
	            
	            if( new File(repository+"/"+firmware).exists()) {
	            	return true;
	            }
	            
	            // Updater task 12 gets two true flags, the number 1, the repository path and a
	            // list holding one list of two strings; success is a result of exactly one Integer
	            // equal to 1.
	            params.add(true);
	            params.add(true);
	            params.add(1);
	            params.add(repository);
	            urls.add("https://firmware-mirror.example/software/firmware/"+firmware);
	            urls.add("");
	            clListFileList.add(urls);
	            params.add(clListFileList);
	            List<Object> ret = (List<Object>)m_clUpdater.getSpecificTask(12, params);
	            if(ret.size() == 1 && (ret.get(0) instanceof Integer) && (((Integer)ret.get(0)) == 1)) {
	            	return true;
	            }
	        
	            return false;
			}
			
			/**
			 * Returns whether generation may go on after a toolchain or under-root change. When
			 * the previous toolchain was IDEName_SW4STM32Cte or IDEName_TrueStudioCte, generated
			 * under root with a .cproject in the project path, keeping that toolchain under root
			 * passes silently and any other change asks first. Otherwise, switching to a different
			 * toolchain with under-root ticked asks, unless no toolchain was stored.
			 */
			public boolean checkSwitchIDE() {
				String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
				boolean isunderRootSelected = m_clUnderRootCheckBox.isSelected() ;
				String previousSelectedIDE = m_clProjectSettings.getTargetToolchain();
				boolean previousRootOption = m_clProjectSettings.isGeneratingUnderRoot();
				File f = new File(m_clProjectSettings.getProjectPath()+"/.cproject");
				if ((previousSelectedIDE.equals(IDEName_SW4STM32Cte) || previousSelectedIDE.equals(IDEName_TrueStudioCte)) && previousRootOption && f.exists()) {
					if(
							previousSelectedIDE.equals(sIde) &&
							isunderRootSelected) 
						return true;
					else {
						Object[] clFwMigOptions = { "Yes", "No" };
						String sWarningMessage = "WARNING!! Your previous generated project under root could be corrupted.\n Do you want to continue anyway?";
						int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),  sWarningMessage, "Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[0]);
						// Only No stops; Yes or closing the dialog marks the project for backup
						// and continues.
						if (iRet == JOptionPane.NO_OPTION)
						{
							return false;
						}
						else {
							m_clProjectSettings.setBackupProject(true);
							return true;
						}
					}
					
				}
				if(!previousSelectedIDE.equals(sIde)&& isunderRootSelected && !previousSelectedIDE.equals("")) {
					Object[] clFwMigOptions = { "Yes", "No" };
					String sWarningMessage = "WARNING!! Generating under root may corrupt your previous generated project.\n Do you want to continue anyway?";
					int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),  sWarningMessage, "Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[0]);
					if (iRet == JOptionPane.NO_OPTION)
					{
						return false;
					}
					else {
						m_clProjectSettings.setBackupProject(true);
						return true;
					}
					
				}	
				return true;
				
			}

		
			@Override
			public void focusGained(FocusEvent e) {
				// Cleared when any field that uses this object as focus listener gains focus.
				isSaveOK =false;
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				 // Each focus loss runs a silent save: no folder is created and the code
				 // generation checks are skipped, but an invalid field still shows its error
				 // dialog and the commit step is not reached.
				 save(false,false);

				
			}
			
			
	/**
	 * When a String item is selected and the parent is a ProjectSettingsDialog, tells the code
	 * generator tab whether the item is IDEMDKGPDSCCte.
	 */
	class ItemChangeListener implements ItemListener {
	    @Override
	    public void itemStateChanged(ItemEvent e) {
	        if (e.getStateChange() == ItemEvent.SELECTED) {
	            Object item = e.getItem();
	            
	            if (item instanceof String && item != null &&
	            		m_clParent instanceof ProjectSettingsDialog &&
	            		m_clParent != null) {

	            	   String strItem = (String)e.getItem();
	            	   CodeGenChoiceTab codeGenChoiceDisplay = getParentCodeGenChoiceDisplay();
	            	   if (codeGenChoiceDisplay != null) {
	            		 if(strItem.equals(IDEMDKGPDSCCte)) {
	            			 codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(true);
	            		 }else {
	            			 codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(false);
	            		 }
	            	   }
	            }
	        }
	    }
	}
 
	/**
	 * True when the firmware folder holds both Drivers/<family>xx_HAL_Driver and Drivers/CMSIS
	 * folders.
	 */
	private boolean isAvailablleFW(String path) {
		


		File fwPath= new File(path);
		String mxProjectPath = m_clProjectSettings.getProjectPath();
		

		if(! mxProjectPath.endsWith(fileSeparator)){
			mxProjectPath += fileSeparator;
		}
		// A relative firmware path is resolved against the project folder
		if(!fwPath.isAbsolute()) {
			// Example: "fw" with project path "C:\w\demo" becomes "C:\w\demo\fw"; an absolute path
			// is used as given.
			fwPath =  new File(mxProjectPath + path);
					}

		
		

		File drivers =new File(fwPath + fileSeparator 
		+ "Drivers" + fileSeparator
		+ MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
		File cmsisDir =new File(fwPath + fileSeparator 
		+ "Drivers" + fileSeparator
		+ "CMSIS");
		if(!drivers.exists() || !drivers.isDirectory()||
		!cmsisDir.exists() || !cmsisDir.isDirectory()) {
		
			return false;
		}else {
		
			return true;}}

}
