/*
 * Builds a modal "Project Settings" dialog that edits a shared ProjectSettings object through a
 * tab pane holding Project, Code Generator and sorting tabs, plus an OK and a Cancel button. The
 * constructor sizes the dialog against 90% of the screen height, builds the widgets in
 * defineWindowsFields and then lays them out in resize, which needs those widgets to exist
 * already. showDialog reloads every tab, including the toolchain tab kept outside the tab pane,
 * from the settings and then blocks while the dialog is shown. On OK, actionPerformed saves the
 * tabs in a fixed order and stops at the first failure. Only when every save succeeds does it
 * rewrite the code generator's destination folder, pass the project file names to the file manager
 * plugin, hide the dialog and fire a property change.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xml.sax.SAXException;

/**
 * Project Settings Window 
 * 
 */
public class ProjectSettingsDialog extends JDialog implements GuiConstants ,EngineConstants,ActionListener
{
                private static final long serialVersionUID = -7303952348368765730L;

				// Constants to be used
				private static final String TitleWindowsCte="Project Settings";


                
                /** Instance of the parent Frame */
                private Frame   m_clParentFrame;
                
                /** Main Panel */
                private JTabbedPane         	m_clTabPanel;
                
                /** OK Button     */
                private JButton    				m_clOkButton;
                
                /** Cancel Button     */
                private JButton    m_clCancelButton;
              
                /**** Variables that are displayed in the current window  ****/
                private ProjectChoiceTab 		m_clProjectChoiceDisplay;
                /**
                 * The Code Generator tab is built with a reference to the Project tab, so it can
                 * read project choices that have not been saved yet.
                 */
                private CodeGenChoiceTab 		m_clCodeGenChoiceDisplay;
                /**
                 * The toolchain tab is never added to m_clTabPanel, but it is still refreshed in
                 * showDialog and saved last on OK.
                 */
                private ToolchainChoiceTab 		m_clToolChainChoiceDisplay;
                /**
                 * One settings model is shared by this dialog and by every tab it builds. Every
                 * save writes into it, and isSaveAsAction and isFirstGetProjectName steer the OK
                 * path.
                 */
                private ProjectSettings			m_clProjectSettings;
                /**
                 * This is only passed on to the ProjectChoiceTab constructor. The dialog itself
                 * never calls it.
                 */
                private PluginView             m_clUpdater;
                private CodeGenSorting           m_clCodeGenSortingDisplay;
                
                /**
                 * This is set once in the constructor and used by resize as both the preferred
                 * size and the initial size.
                 */
                private Dimension minimumSize;
                private Dimension userDimension;
                
                //percent of the screen the window must fill 
                private static final int PERCENT_WINDOWS_HEIGHT=90;
                
                /**
                 * The constructor throws whatever the tab constructors throw. Every widget exists
                 * once it returns, so showDialog can be called safely after that.
                 */
                public ProjectSettingsDialog(Frame clParentFrame,ProjectSettings clProjectSettings,PluginView clUpdater) throws IOException, Exception
                {
                                // Call the parent constructor
                                super(clParentFrame, TitleWindowsCte, true);
                                this.setIconImage(MXGuiUtils.getApplicationIcon());
                                final Dimension screenSize = 
                                		Toolkit.getDefaultToolkit().getScreenSize();     
                                
                                // Rounds 90% of the screen height. For example, a 1080-pixel
                                // screen gives 1080*90/100.0 = 972, so the full
                                // ProjectSettings_Height is used only when that constant is at
                                // most 972.
                                final double maxScreenHeight =  Math.round(screenSize.getHeight()*PERCENT_WINDOWS_HEIGHT/100.0);
                                
                                // When that height holds ProjectSettings_Height, the full
                                // height is kept; otherwise the dialog is 100 pixels shorter.
                                // The width is ProjectSettings_Width in both cases.
                                if(maxScreenHeight >= ProjectSettings_Height) {
                                	minimumSize = new Dimension( ProjectSettings_Width, ProjectSettings_Height);
                                }
                                else {
                                	minimumSize = new Dimension( ProjectSettings_Width, ProjectSettings_Height - 100);
                                }
                                
                                
                                // Store the project view
                                m_clParentFrame=clParentFrame;
                                
                                // Store the settings
                                m_clProjectSettings=clProjectSettings;

                                // Store the updater
                                m_clUpdater=clUpdater;

                                // Closing the window from its frame only hides the dialog through
                                // the listener below. Unlike Cancel, it does not call
                                // m_clCodeGenSortingDisplay.cancel(), and it saves nothing.
                                this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                                addWindowListener(new WindowAdapter() {
                                		@Override
                                		public void windowClosing(WindowEvent clEvent) {setVisible(false);}});
                                //     Define the various fields
                                defineWindowsFields();
                                // This must run after defineWindowsFields, because resize sets
                                // bounds on the buttons and the tab pane and resizes the tabs.
                                resize();
                }
                
                /**
                * Show the Dialog box on the screen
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
                                // Each tab is reloaded from the settings before the dialog
                                // appears, with the sorting tab's display refreshed last. Because
                                // the dialog is modal, the setVisible(true) below blocks until OK,
                                // Cancel or the window close hides it.
                                m_clCodeGenSortingDisplay.updateDisplay();
                               
                                // Show the windows
                                setVisible(true);
                }
                
                
                /**
                * Dialog resize event
                */
                public void resize(){
                
                        // Set the window size
                        setPreferredSize(minimumSize);
                        // Both the preferred size and the current size are set to minimumSize
                        // before the dialog is centred on the parent frame, so the dialog opens at
                        // that size. It stays user-resizable.
                        setSize(minimumSize);
                        setLocationRelativeTo(m_clParentFrame);
                        setResizable(true);
                        
                        
                        // Compute the window size
                        int iWindowsWidth=ProjectSettings_Width-(Border_WindowsWidthCte*2);
                        // The inner area is derived from the ProjectSettings_Width and
                        // ProjectSettings_Height constants, not from minimumSize. Its height
                        // subtracts the top border and one side border.
                        int iWindowsHeight=ProjectSettings_Height-(Border_WindowsTopCte+Border_WindowsWidthCte);
                        
                        // Apply the buttons sizes and location
                        int iX=iWindowsWidth-(Border_HMarginCte+Button_WidthCte);
                        // Cancel's top-left corner is placed one margin plus one button size in
                        // from the inner area's right and bottom edges. For example, with a width
                        // of 600, a margin of 10 and 100-pixel buttons, iX = 600-(10+100) = 490.
                        int iY=iWindowsHeight-(Border_VMarginCte+Button_HeightCte);
                        
                        m_clCancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
                        // OK is placed to the left of Cancel, one separator plus one button width
                        // further in. Continuing the example with a separator of 5, iX =
                        // 490-(5+100) = 385.
                        iX-=Button_SeparatorCte+Button_WidthCte;
                        m_clOkButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
                        
                        
                        // Define the size of the main panel
                        int iWidth=iWindowsWidth-(Border_HMarginCte*2);
                        // The tab pane fills the space above the button row, less one vertical
                        // margin at the top and one below.
                        int iHeight=iY-(Border_VMarginCte*2);
                        m_clTabPanel.setPreferredSize(new Dimension(iWidth,iHeight));
                        m_clTabPanel.setBounds(Border_HMarginCte, Border_VMarginCte, iWidth, iHeight);
                        
                        // Resize the other panels
                        m_clProjectChoiceDisplay.resize(m_clTabPanel.getBounds());
                        // Only the Project and Code Generator tabs are told the new bounds. The
                        // sorting and toolchain tabs are not resized here.
                        m_clCodeGenChoiceDisplay.resize(m_clTabPanel.getBounds());
                        
                }
                
                /**
                * Previous variant of the action handler, same outcome as actionPerformed
                */
                public void actionPerformedOld(ActionEvent clActionEvent){
                                // A command that is neither the OK text nor the Cancel text falls
                                // through both branches and does nothing.
                                String sActionName=clActionEvent.getActionCommand();
                                
                                // Check if Ok
                                if (sActionName.equals(Button_OkCte)) {
                                	// When the action is not a Save As, checkSwitchIDE can veto
                                	// the OK. The method then returns with nothing saved and the
                                	// dialog still open.
                                	if (!m_clProjectSettings.isSaveAsAction() && !m_clProjectChoiceDisplay.checkSwitchIDE()) {
                                		return;
                                	}

                                	// The saves are chained, so the first tab whose save returns
                                	// false stops the later ones. The dialog then stays open, and
                                	// tabs that already saved keep their changes in the settings.
                                	boolean bSaveOk=m_clProjectChoiceDisplay.save(true, false);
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
										// The file manager plugin is looked up on every OK. If it
										// is null the notification is skipped, but the dialog
										// still closes.
										PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
										if (clFileManager != null){
											// The list always holds the short project file name
											// first and the full file name second.
											List<String> sParamList = new ArrayList<>();
											sParamList.add(m_clProjectSettings.getProjectFileName());
											sParamList.add(m_clProjectSettings.getProjectFullFileName());
											// Task code 4 is sent only when isFirstGetProjectName
											// is true and the action is not a Save As. Every other
											// successful OK sends code 5.
											if (m_clProjectSettings.isFirstGetProjectName() && (!m_clProjectSettings.isSaveAsAction())){
												clFileManager.getSpecificTask(4, sParamList);
											}
											else{
												clFileManager.getSpecificTask(5, sParamList);
											}
										}
                                    }
                                    // In this variant the "<<Project Name>>" placeholder is
                                    // replaced only after the file manager has been notified. The
                                    // new name comes from the Project tab.
                                    if(bSaveOk && CodeGenerator.sExternalDestinationFolder!=null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")){
                        		    	String sTemp = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
                        		    	CodeGenerator.setsExternalDestinationFolder(sTemp);
                                    }
                                    if (bSaveOk){
                                    	setVisible(false);
                                    }
                                    if (bSaveOk){
                                    	// The property change is fired only after the dialog has
                                    	// been hidden.
                                    	MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", "", "Never Mind");
                                    }
                                }
                                
                                // Check if cancel
                                if (sActionName.equals(Button_CancelCte)) {
                                    // Cancel asks only the sorting tab to undo its work. The other
                                    // tabs are not reverted, and whatever they hold is reloaded on
                                    // the next showDialog.
                                    m_clCodeGenSortingDisplay.cancel();
                                	setVisible(false);
                                }
                }
                
                /**
                * Project Setttings Action Event
                */
                @Override
				public void actionPerformed(ActionEvent clActionEvent){
                                // Get the action
                                String sActionName=clActionEvent.getActionCommand();
                                boolean bSaveOk;
                                
                                // Check if Ok
                                if (sActionName.equals(Button_OkCte)) {
                                	
                                	// A Save As skips the IDE-switch check entirely. Otherwise a
                                	// false result from checkSwitchIDE aborts the OK before any
                                	// save runs.
                                	if((!m_clProjectSettings.isSaveAsAction())){
                                		if (!m_clProjectChoiceDisplay.checkSwitchIDE()) {
                                			return;
                                		}
                                	}

                                	// The Project tab saves first, then Code Generator, sorting
                                	// and toolchain. Each save runs only if all earlier ones
                                	// succeeded.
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
                                    
                                    

                                    // The "<<Project Name>>" placeholder is replaced only after
                                    // every tab saved successfully, using the Project tab's
                                    // current name, before the project file is written.
                                    if(bSaveOk && CodeGenerator.sExternalDestinationFolder!=null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")){
                        		    	String sTemp = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
                        		    	CodeGenerator.setsExternalDestinationFolder(sTemp);
                                    }

                                    // The placeholder has already been replaced at this point, so
                                    // the file manager is notified after the destination folder
                                    // holds the real project name.
                                    if(bSaveOk){
										PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
										if (clFileManager != null){
											List<String> sParamList = new ArrayList<>();
											sParamList.add(m_clProjectSettings.getProjectFileName());
											sParamList.add(m_clProjectSettings.getProjectFullFileName());
											// Task code 4 is used for a first-time project name
											// that is not a Save As. Save As, or a project that
											// already has a name, uses 5. Both codes receive the
											// same two-element list.
											if (m_clProjectSettings.isFirstGetProjectName() && (!m_clProjectSettings.isSaveAsAction())){
												clFileManager.getSpecificTask(4, sParamList);
											}
											else{
												clFileManager.getSpecificTask(5, sParamList);
											}
										}
                                    }
                                    
                                    // Check if all is OK to leave
                                    if (bSaveOk){
                                    	// The dialog is hidden before the event is fired. Because
                                    	// it is modal, this also lets the showDialog caller
                                    	// continue.
                                    	setVisible(false);
                                    }

                                    // Check if we must reload the configuration
                                    if (bSaveOk){
                                    	if (bSaveOk) {
                                    		
            								// "EventGuiEndLoadConfig" is broadcast through
            								// MxSystem only after every save succeeded, with "" as
            								// the old value and "Never Mind" as the new value.
            								MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", "", "Never Mind");
                                        }
                                    }
                                }
                                
                                // Check if cancel
                                if (sActionName.equals(Button_CancelCte)) {
                                    // Cancel reverts the sorting tab through cancel() and hides
                                    // the dialog. Nothing is saved and no event is fired.
                                    m_clCodeGenSortingDisplay.cancel();
                                	setVisible(false);
                                }
                }

                /**
                 * The content pane uses a BorderLayout. The tab pane, wrapped in an STScrollPane,
                 * sits in the centre, and a right-aligned button row sits at the bottom.
                 */
                private void defineWindowsFields() throws IOException, Exception {
                    this.setLayout(new BorderLayout());
                    JPanel bottomButtonPanel=new JPanel();
                    bottomButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
                    
                    /**** Create the main panel ****/
                    m_clTabPanel=new JTabbedPane();
                    STScrollPane scroller=new STScrollPane(m_clTabPanel);
                    this.getContentPane().add(scroller, BorderLayout.CENTER);

                    // The Project tab receives this dialog as well as the shared settings and the
                    // updater.
                    m_clProjectChoiceDisplay=new ProjectChoiceTab(this,m_clProjectSettings,m_clUpdater);
                    m_clTabPanel.addTab(TabName_ProjectCte, m_clProjectChoiceDisplay);
                    
                    m_clCodeGenChoiceDisplay=new CodeGenChoiceTab(m_clProjectSettings,m_clProjectChoiceDisplay);
                    m_clTabPanel.addTab(TabName_CodeGenCte,m_clCodeGenChoiceDisplay);

                    // The listener reads m_clCodeGenSortingDisplay when the event fires, not when
                    // it is registered. It acts only on index 2, which is the sorting tab because
                    // the toolchain tab is not added. Adding a tab before it would shift this
                    // index.
                    m_clTabPanel.addChangeListener(new ChangeListener() { // Refresh the Advanced Settings tab when it gets selected
                        public void stateChanged(ChangeEvent e) { if (m_clTabPanel.getSelectedIndex() == 2) m_clCodeGenSortingDisplay.addFunction(true); } } );
                    
                    m_clToolChainChoiceDisplay=new ToolchainChoiceTab(m_clProjectSettings);

                    
                    // The sorting tab gets the parent frame, not this dialog.
                    m_clCodeGenSortingDisplay=new CodeGenSorting(m_clParentFrame,m_clProjectSettings);
                    m_clTabPanel.addTab(TabName_CodeGenSrtingCte,m_clCodeGenSortingDisplay);

                    m_clOkButton=new JButton();
                    m_clOkButton.setText(Button_OkCte);
                    m_clOkButton.setActionCommand(Button_OkCte);
                    // Both buttons send events to this dialog, and actionPerformed tells them
                    // apart by the action command. Here the command is the same string as the
                    // label.
                    m_clOkButton.addActionListener(this);
                    bottomButtonPanel.add(m_clOkButton);
                    
                    m_clCancelButton=new JButton();
                    m_clCancelButton.setText(Button_CancelCte);
                    m_clCancelButton.setActionCommand(Button_CancelCte);
                    m_clCancelButton.addActionListener(this);
                    bottomButtonPanel.add(m_clCancelButton);
                    

                    this.add(bottomButtonPanel, BorderLayout.SOUTH);

                }
                
                /**
                 * This gives callers the Code Generator tab, for example so they can read or
                 * update it while the dialog exists.
                 */
                public CodeGenChoiceTab getCodeGenChoiceDisplay(){
                	return m_clCodeGenChoiceDisplay;
                }

}
