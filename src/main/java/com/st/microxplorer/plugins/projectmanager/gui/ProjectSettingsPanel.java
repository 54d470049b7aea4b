/*
 * Builds an embeddable panel that edits a ProjectSettings object through a left-placed tab pane.
 * The tabs are Project, Code Generator and sorting, plus a toolchain tab that is kept outside the
 * pane. The constructor stores its arguments and builds the tabs. Callers then refresh the tabs
 * from the settings with showDialog or UpdateDialog, and pass OK or Cancel commands to
 * actionPerformed. On OK the tabs are saved in a fixed order that stops at the first failure, the
 * file manager plugin is told the project file names, and the code generator's "<<Project Name>>"
 * placeholder is filled in. The panel also holds file-path and toolchain-path strings that callers
 * set and read back.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xml.sax.SAXException;

/**
 * Project Settings Window
 *
 */
public class ProjectSettingsPanel extends JPanel implements GuiConstants ,EngineConstants,ActionListener
{
                private static final long serialVersionUID = -7303952348368765730L;

				// Constants to be used
				private static final String TitleWindowsCte="Project Settings";
				private static final String Menu_GenCodeCte="Generate Code";

                /** Instance of the parent Frame */
                private Frame   m_clParentFrame;

                /** Main Panel */
                private JTabbedPane         	m_clTabPanel;

                /** OK Button     */
                private JButton    				m_clOkButton;

                /** Cancel Button     */
                private JButton    				m_clCancelButton;
                /*Generate Code Button*/
                private JButton    				m_clGenerateCodeButton;



                /**** Variables that are displayed in the current window  ****/
                private ProjectChoiceTab 		m_clProjectChoiceDisplay;
                /**
                 * The Code Generator tab is built with the Project tab, so it can read project
                 * choices that have not been saved yet.
                 */
                private CodeGenChoiceTab 		m_clCodeGenChoiceDisplay;
                /**
                 * This tab is created but not added to the tab pane. It is still updated in
                 * showDialog and UpdateDialog, and saved last on OK.
                 */
                private ToolchainChoiceTab 		m_clToolChainChoiceDisplay;


                private STScrollPane mainScrollPanel;
                private STScrollPane m_clProjectChoiceDisplay_scroll;
                private STScrollPane m_clCodeGenChoiceDisplay_scroll;
                private STScrollPane m_clToolChainChoiceDisplay_scroll;

                /**
                 * One settings model is shared with every tab and is written by their save calls.
                 * isSaveAsAction and isFirstGetProjectName choose the OK path.
                 */
                private ProjectSettings			m_clProjectSettings;
                private PluginView             m_clUpdater;
                /**
                 * This is the third tab (index 2) in the pane. The tab change listener refreshes
                 * it, and its cancel() is the only revert done on Cancel.
                 */
                private CodeGenSorting           m_clCodeGenSortingDisplay;
                
                /**
                 * These strings are only stored and returned by the getters and setters below, for
                 * callers that track the current project location.
                 */
                private String currentFileName;
                private String currentFilePath;
                private String currentToolChainPath;

                
                /**
                 * There is no explicit super call, so the default JPanel constructor applies.
                 * Outside Eclipse, clParentFrame must be non-null, because its width is read while
                 * the fields are built.
                 */
                public ProjectSettingsPanel(Frame clParentFrame,ProjectSettings clProjectSettings,PluginView clUpdater) throws IOException, Exception
                {
                                // Store the project view
                                m_clParentFrame=clParentFrame;

                                // Store the settings
                                m_clProjectSettings=clProjectSettings;

                                // Store the updater
                                m_clUpdater=clUpdater;

                                //     Define the various fields
                                defineWindowsFields();
                }
                
                public ProjectSettings getProjectSettings(){
                	return m_clProjectSettings;
                }

                /**
                * Show the Panel on the screen
                */
                public void showDialog(boolean bSaveAs) throws IOException, InstantiationException, IllegalAccessException,
										IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
											SecurityException, ClassNotFoundException, SAXException {
                                // Update settings
                                 m_clProjectChoiceDisplay.updateSettings(bSaveAs,true);
                                // Update settings
                                 
                                 
                                m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
                                // Update settings
                                m_clToolChainChoiceDisplay.updateSettings(bSaveAs);

                                // Update settings
                                
                                m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
                                // The four tabs are refreshed in the same order as in
                                // UpdateDialog, with updateAll fixed to true for the Project tab,
                                // and then the panel is made visible.
                                m_clCodeGenSortingDisplay.updateDisplay();
                               
                                // Make visible the panel
                                setVisible(true);
                }
                
                
               
                /**
                 * Unlike the dialog version, a successful OK neither hides this panel nor fires
                 * any event. It only saves the tabs, notifies the file manager and rewrites the
                 * destination folder.
                 */
                public void actionPerformed(ActionEvent clActionEvent){
                                // Get the action
                                String sActionName=clActionEvent.getActionCommand();
                                boolean bSaveOk;

                                // Check if Ok
                                if (sActionName.equals(Button_OkCte)) {
                                	// If the action is not a Save As, checkSwitchIDE can veto the
                                	// OK. The method then returns with nothing saved.
                                	if(!m_clProjectSettings.isSaveAsAction()){
                                		if (!m_clProjectChoiceDisplay.checkSwitchIDE()) {
                                			return;
                                		}
                                	}

                                	// The saves are chained, so the first tab whose save returns
                                	// false stops all later saves and all notifications.
                                	bSaveOk=m_clProjectChoiceDisplay.save(true, false);
                                    // Check if all is ok
                                    if (bSaveOk) {
                                    	bSaveOk=m_clCodeGenChoiceDisplay.save();
                                    }

                                    if (bSaveOk) {
                                    	bSaveOk=m_clCodeGenSortingDisplay.save();
                                    }
                                    
                                    
                                    if (bSaveOk) {
                                    	bSaveOk=m_clToolChainChoiceDisplay.save();
                                    }

                                    if(bSaveOk){
										PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
										if (clFileManager != null){
											List<String> sParamList = new ArrayList<>();
											sParamList.add(m_clProjectSettings.getProjectFileName());
											sParamList.add(m_clProjectSettings.getProjectFullFileName());
											// Task code 4 is sent only for a first-time project
											// name that is not a Save As. Every other successful
											// OK sends code 5. The list always holds the short
											// name first and the full name second.
											if (m_clProjectSettings.isFirstGetProjectName() && (!m_clProjectSettings.isSaveAsAction())){
												clFileManager.getSpecificTask(4, sParamList);
											}
											else{
												clFileManager.getSpecificTask(5, sParamList);
											}
											
											
										}
                                    }
                                    
                                    // The placeholder is replaced after the file manager has been
                                    // notified, using the Project tab's current name.
                                    if(bSaveOk && CodeGenerator.sExternalDestinationFolder!=null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")){
                        		    	String sTemp = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
                        		    	CodeGenerator.setsExternalDestinationFolder(sTemp);
                                    }

                                   
                               
                                }

                                // Check if cancel
                                if (sActionName.equals(Button_CancelCte)) {
                                    // Cancel reverts only the sorting tab and then hides this
                                    // panel. The other tabs keep their edits until they are next
                                    // updated.
                                    m_clCodeGenSortingDisplay.cancel();
                                	setVisible(false);
                                }
                }
                
                /**
                 * Does the same refresh as showDialog but leaves visibility unchanged, and passes
                 * updateAll through to the Project tab instead of always using true.
                 */
                public void UpdateDialog(boolean bSaveAs,boolean updateAll) throws InstantiationException, SecurityException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, ClassNotFoundException, NoSuchMethodException, SAXException{
					m_clProjectChoiceDisplay.updateSettings(bSaveAs,updateAll);
					
					m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
	                
	                // Update settings
	                m_clToolChainChoiceDisplay.updateSettings(bSaveAs);

	                // Update settings
	                
	                m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
	                m_clCodeGenSortingDisplay.updateDisplay();
                
                }

                private void defineWindowsFields() throws IOException, Exception {
                	if (MainPanel.IsUsedInEclipse())
                	{
                		// When running inside Eclipse, the width is the fixed value
                		// STGuiConst.resizeInt(1200).
                		this.setPreferredSize(new Dimension(STGuiConst.resizeInt(1200), ProjectSettings_Height));
                	}
                	else
                	{
                		// The width is taken from the parent frame once, at construction. Later
                		// changes to the frame's size do not resize this preference.
                		this.setPreferredSize(new Dimension(m_clParentFrame.getWidth(), ProjectSettings_Height));
                	}
                	
                	this.setBackground(STGraphicChart.LightBlue.getColor());
                    this.setLayout(new BorderLayout());
                    this.setBorder(BorderFactory.createEmptyBorder());
                    
                    /**** Create the main panel ****/
                    m_clTabPanel=new STTabbedPane();
                    m_clTabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
                    // Tabs are drawn down the left side, with the large regular font set just
                    // above.
                    m_clTabPanel.setTabPlacement(SwingConstants.LEFT);
                    this.add(m_clTabPanel, BorderLayout.CENTER);

                    

                    // The Project tab receives this panel as its owner, together with the shared
                    // settings and the updater.
                    m_clProjectChoiceDisplay=new ProjectChoiceTab(this,m_clProjectSettings,m_clUpdater);
                    m_clProjectChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
                    m_clProjectChoiceDisplay.setBorder(BorderFactory.createEmptyBorder());
                    m_clTabPanel.addTab(TabName_ProjectCte, m_clProjectChoiceDisplay);

                    m_clCodeGenChoiceDisplay=new CodeGenChoiceTab(m_clProjectSettings,m_clProjectChoiceDisplay);
                    m_clCodeGenChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
                    m_clTabPanel.addTab(TabName_CodeGenCte,m_clCodeGenChoiceDisplay);

                    // The listener reads m_clCodeGenSortingDisplay only when the event fires.
                    // Index 2 matches the sorting tab only because the toolchain tab is never
                    // added, so inserting a tab earlier in the order would change which tab
                    // triggers addFunction(true).
                    m_clTabPanel.addChangeListener(new ChangeListener() { // Refresh the Advanced Settings tab when it gets selected
                        public void stateChanged(ChangeEvent e) { if (m_clTabPanel.getSelectedIndex() == 2) m_clCodeGenSortingDisplay.addFunction(true); } } );
                    
                    m_clToolChainChoiceDisplay=new ToolchainChoiceTab(m_clProjectSettings);

                    
                    m_clCodeGenSortingDisplay=new CodeGenSorting(m_clParentFrame,m_clProjectSettings);
                    m_clCodeGenSortingDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
                    m_clTabPanel.addTab(TabName_CodeGenSrtingCte,m_clCodeGenSortingDisplay);
                }

                public CodeGenChoiceTab getCodeGenChoiceDisplay()
                {
                	return m_clCodeGenChoiceDisplay;
                }
                
                public ProjectChoiceTab getProjectChoiceDisplay()
                {
                	return m_clProjectChoiceDisplay;
                }

                public ToolchainChoiceTab getToolChainChoiceDisplay()
                {
                	return m_clToolChainChoiceDisplay;
                }

                /**
                 * The name is passed to the Project tab's setName. This method does not write the
                 * currentFileName field.
                 */
                public void setCurrentFileName(String name){
                	m_clProjectChoiceDisplay.setName(name);
                }
                
                private void defineWindowsLayoutFields(){
                	
                    JPanel clSouthPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    // The one-row, two-column grid gives OK and Cancel equal widths, with
                    // Button_SeparatorCte between them. The grid layout overrides the setSize
                    // calls below once it lays them out.
                    JPanel clButtonPanel = new JPanel(new GridLayout(1,2,Button_SeparatorCte,Border_VMarginCte));
                    clSouthPanel.add(clButtonPanel);
                    // Define the OK button
                    m_clOkButton=new JButton();
                    m_clOkButton.setText(Button_OkCte);
                    m_clOkButton.setActionCommand(Button_OkCte);
                    // Both buttons send their events to actionPerformed, which tells them apart by
                    // action command.
                    m_clOkButton.addActionListener(this);
                    m_clOkButton.setSize(Button_WidthCte, Button_HeightCte);
                    clButtonPanel.add(m_clOkButton);

                    // Define the Cancel button
                    m_clCancelButton=new JButton();
                    m_clCancelButton.setText(Button_CancelCte);
                    m_clCancelButton.setActionCommand(Button_CancelCte);
                    m_clCancelButton.addActionListener(this);
                    m_clCancelButton.setSize(Button_WidthCte, Button_HeightCte);
                    clButtonPanel.add(m_clCancelButton);
            }

                public CodeGenSorting getCodeGenSortingDisplay(){
                    return m_clCodeGenSortingDisplay;
                }

                public void setCurrentFilePath(String path){
                    this.currentFilePath=path;
                }

                public void setCurrentToolChainPath(String path){
                	this.currentToolChainPath = path;
                }
                
                public String getCurrentFileName(){
                    return currentFileName;
                }

                public String getCurrentFilePath(){
                    return currentFilePath;
                }

                public String getCurrentToolChainPath(){
                	return this.currentToolChainPath;
                }
                
                /**
                 * This exposes the tab pane itself, so callers can select tabs or add their own
                 * listeners. Selecting index 2 triggers the sorting tab refresh.
                 */
                public JTabbedPane getM_clTabPanel()
                {
                	return m_clTabPanel;
                }

}
