/*
 * Builds the code generator options tab. Four titled sub-panels with no layout manager hold radio
 * buttons for how firmware libraries are copied, check boxes for generated-file handling and HAL
 * settings, and a button that opens the template settings dialog. updateSettings copies values
 * from the shared ProjectSettings into the controls, and save reads the controls back into it.
 * save runs when a control with the tab's focus listener loses focus; in IDE mode it also runs
 * from item listeners, which first fire an EventProjectSettingsChange property change whenever a
 * control no longer matches the stored value. setDefaultSize places every control by hand, so it
 * can only run once DefineWindowsFields has created them all. Two update methods let other code
 * disable library choices that do not fit the root location or the toolchain.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingWorker;

/**
 * class defining the <b>Code Generator</b> tab of the <i>Project manager</i> user interface,<br>
 * allowing user to set all code generator options:<br>
 * - Library copy options<br>
 * - Generated files handling<br>
 * - HAL settings<br>
 */
public class CodeGenChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener{

	private static final long			serialVersionUID						= -7352667813408362695L;
	/**
	 * Each panel has a null layout, so its children appear only where setDefaultSize gives them
	 * bounds.
	 */
	private JPanel 						m_clLibraryPanel,
										m_clGeneratedPanel,
										m_clHalPanel,
										m_clTemplateSettingsPanel;
	private ButtonGroup 				m_clLibraryButtonGroup;
	/**
	 * All four radio buttons share m_clLibraryButtonGroup, but m_clLibPackRadioButton is never
	 * added to a panel.
	 */
	private JRadioButton				m_clLibPackRadioButton,
										m_clLibWholeRadioButton, 
										m_clLibNeedRadioButton,
										m_clLibLinkRadioButton;
	private JCheckBox					m_clLibCoupleCheckBox, 
										m_clBackupCheckBox, 
										m_clKeepUserCodeCheckBox,
										m_clDeleteFilesCheckBox,
										m_clHalFreePinCheckBox,
										m_clHalFullAssertCheckBox;
	private JButton 					m_clTemplateSettingsButton;
	private JLabel 						m_clTemplateSettingLabel;
	
	/**
	 * Shared settings model: updateSettings reads it, while save, the IDE-mode item listeners and
	 * the free-pins action listener write it.
	 */
	private ProjectSettings				m_clProjectSettings;
        private JRadioButton radioButtonTrack                       = null;
        /**
         * Supplies the size used for the first layout and is handed to each TemplateSettingsDialog
         * built by the settings button.
         */
        private ProjectChoiceTab            projectChoiceTab;
        /**
         * Replaced by a new dialog each time the settings button finishes its worker, and can also
         * be set from outside through setTemplateSettingDialog.
         */
        private TemplateSettingsDialog templateSettings;
        private TemplateSettingsPanel templateSettingsPanel;

        
	public CodeGenChoiceTab(ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab)
	{
		m_clProjectSettings = clProjectSettings;
                // Must be assigned before DefineWindowsFields, which ends by reading
                // projectChoiceTab.getDim() to size the tab.
                projectChoiceTab = clProjectChoiceTab;
		DefineWindowsFields();
	}
	
	/**
	 * This function update windows elements from project settings values
	 */
	public void updateSettings(boolean bSaveAs)
	{
		// Library options
		switch(m_clProjectSettings.getLibraryCopyType())
		{
			// Selecting one button clears the others in the group; for an unknown type the default
			// case leaves the current selection unchanged.
			case LibraryCopy_WholeUsedCte:
				m_clLibWholeRadioButton.setSelected(true);
				break;
			
			case LibraryCopy_NeededCte:
				m_clLibNeedRadioButton.setSelected(true);
				break;
			
			case LibraryCopy_ReferenceCte:
				m_clLibLinkRadioButton.setSelected(true);
				break;
				
			case LibraryPackUsedCte:
				m_clLibPackRadioButton.setSelected(true);
				break;

			default:
				break;
		}
		
		// <Copy all used libraries> is disabled when generating under root
		if(bSaveAs | !m_clProjectSettings.isProjectLoaded())
		{
			// Only runs for save-as or when no project is loaded; for a loaded project, the
			// enabled states set by updateCodeGenChoiceTabVSCheckUnderRoot stay as they are.
			if (m_clProjectSettings.isGeneratingUnderRoot())
			{
				m_clLibWholeRadioButton.setEnabled(false);
			}
			else
			{
				m_clLibWholeRadioButton.setEnabled(true);
			}
			m_clLibNeedRadioButton.setEnabled(true);
			m_clLibLinkRadioButton.setEnabled(true);
		}
		
		// Generated Files handling
		m_clLibCoupleCheckBox.setSelected(m_clProjectSettings.isCoupleFilesByIp());
		m_clBackupCheckBox.setSelected(m_clProjectSettings.isBackupPreviousFiles());
		m_clKeepUserCodeCheckBox.setSelected(m_clProjectSettings.isKeepUserCode());
		m_clDeleteFilesCheckBox.setSelected(m_clProjectSettings.isDeletePreviousFiles());
		m_clHalFreePinCheckBox.setSelected(m_clProjectSettings.isFreePinsAsAnalog());
		m_clHalFullAssertCheckBox.setSelected(m_clProjectSettings.isHalFullAssert());
	}

	
	/**
	 * This function save windows elements into project settings
	 */
	public boolean save()
	{
		// Nothing below changes bSaveOk, so save returns true.
		boolean bSaveOk = true;
		
		// Library options
		if (m_clLibWholeRadioButton.isSelected())
		{
			// All four buttons share one group, so at most one branch applies.
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_WholeUsedCte);
		}
		else if (m_clLibNeedRadioButton.isSelected())
		{
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
		}
		else if (m_clLibLinkRadioButton.isSelected())
		{
			m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
		}
		// With no button selected, the stored type is kept
		else if (m_clLibPackRadioButton.isSelected())
		{
			m_clProjectSettings.setLibraryCopyType(LibraryPackUsedCte);
		}
		
		// Generated Files handling
		m_clProjectSettings.setCoupleFilesByIp(m_clLibCoupleCheckBox.isSelected());
		m_clProjectSettings.setBackupExistingFiles(m_clBackupCheckBox.isSelected());
		m_clProjectSettings.setKeepUserCode(m_clKeepUserCodeCheckBox.isSelected());
		m_clProjectSettings.setDeletePreviousFiles(m_clDeleteFilesCheckBox.isSelected());
		m_clProjectSettings.setFreePinsAsAnalog(m_clHalFreePinCheckBox.isSelected());
		m_clProjectSettings.setHalAssertFull(m_clHalFullAssertCheckBox.isSelected());
		
		return bSaveOk;
	}
	
	
	
    public void resize(Rectangle clParentBound)
    {
    	// With a null bound the size stays as it is and only the controls are laid out again.
    	if (clParentBound != null)
    	{
			setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
			setBounds(clParentBound);
    	}
	    
	    // Resize window elements 
	    setDefaultSize();	    
	}


	public void setDefaultSize()
	{
		int iGroupX, iGroupY, iGroupWidth, iGroupHeight;
		int iX, iY, iWidth;
		
//////// Panel : Library Options ////////
		iGroupY      = Border_VMarginCte;
		iGroupX      = Border_HMarginCte;
		// Example: a tab 800 wide with Border_HMarginCte of 10 gives a group width of 800 - 20 - 4
		// = 776 and a row width of 776 - 20 = 756.
		iGroupWidth  = (getWidth() - (Border_HMarginCte * 2)) - 4;
		
        // Header margin at top of panel
		iY       = (Border_VMarginCte * 2);
		iX       = Border_HMarginCte;
		iWidth   = iGroupWidth - (Border_HMarginCte * 2);
        m_clLibWholeRadioButton.setBounds(iX, iY, iWidth, RadioButton_HeightCte);
        iY      += RadioButton_HeightCte;
        m_clLibNeedRadioButton.setBounds(iX, iY, iWidth, RadioButton_HeightCte);
        iY      += RadioButton_HeightCte;
        m_clLibLinkRadioButton.setBounds(iX, iY, iWidth, RadioButton_HeightCte);

		iGroupHeight = iY + RadioButton_HeightCte + Border_VMarginCte; 
		m_clLibraryPanel.setBounds(iGroupX, iGroupY, iGroupWidth, iGroupHeight);
        
        
//////// Panel : Option for Generated files ////////
		iGroupY     += iGroupHeight + (Border_VMarginCte * 2); 
		
		// Header margin at top of panel
		iY       = (Border_VMarginCte * 2);
		iX       = Border_HMarginCte;
		iWidth   = iGroupWidth - (Border_HMarginCte * 2);
		m_clLibCoupleCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        iY      += CheckBox_HeightCte;
        m_clBackupCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        iY      += CheckBox_HeightCte;
        m_clKeepUserCodeCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        iY      += CheckBox_HeightCte;
        m_clDeleteFilesCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        iGroupHeight = iY + CheckBox_HeightCte + Border_VMarginCte; 
        m_clGeneratedPanel.setBounds(iGroupX, iGroupY, iGroupWidth, iGroupHeight);


//////// Panel : Hal settings ////////
		iGroupY     += iGroupHeight + (Border_VMarginCte * 2); 
		
		// Header margin at top of panel
		iY       = (Border_VMarginCte * 2);
		iX       = Border_HMarginCte;
		iWidth   = iGroupWidth - (Border_HMarginCte * 2);
		m_clHalFreePinCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        iY      += CheckBox_HeightCte;
        m_clHalFullAssertCheckBox.setBounds(iX, iY, iWidth, CheckBox_HeightCte);
        
        iGroupHeight = iY + CheckBox_HeightCte + Border_VMarginCte; 
        m_clHalPanel.setBounds(iGroupX, iGroupY, iGroupWidth, iGroupHeight);
        


//////// Panel : Template Settings ////////
        iGroupY     += iGroupHeight + (Border_VMarginCte * 2); 
        
        // Header margin at top of panel
		iY       = (Border_VMarginCte * 2);
		iX       = Border_HMarginCte;
		iWidth   = iGroupWidth - (Border_HMarginCte * 2);

		m_clTemplateSettingLabel.setBounds(iX, iY, iWidth, Button_HeightCte);
		// Places the button at the right end of the row width: a row width of 756 and
		// Button_WidthCte of 100 put it at x 656.
		iX = iWidth - Button_WidthCte;
		m_clTemplateSettingsButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
		
		// Same height as the HAL settings panel
		m_clTemplateSettingsPanel.setBounds(iGroupX, iGroupY, iGroupWidth, iGroupHeight);
	}
	

	@Override
	public void actionPerformed(ActionEvent clActionEvent)
	{
	}
	
	

	
	/**
	 * This procedure defines class fields used on class screen
	 */
	private void DefineWindowsFields()
	{
		// No layout manager here either, so the four panels get their positions only from
		// setDefaultSize.
		setLayout(null);
		// Only an initial size; the resize call at the end of this method replaces it with the
		// ProjectChoiceTab dimensions.
		setPreferredSize(new Dimension(STGuiConst.resizeInt(800.0), STGuiConst.resizeInt(800.0)));


// Option for libraries
		m_clLibraryPanel = new JPanel();
		m_clLibraryPanel.setLayout(null);
		m_clLibraryPanel.setBorder(BorderFactory.createTitledBorder(Label_FirmwareFilesPanelCte));
		m_clLibraryPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		
		m_clLibraryButtonGroup = new ButtonGroup();

		m_clLibWholeRadioButton = new JRadioButton(Label_LibraryAllCopyCte);
		m_clLibWholeRadioButton.addFocusListener(this);
		m_clLibWholeRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibWholeRadioButton.setToolTipText(Tooltip_LibraryAllCopyCte);

		// Item listeners are added only in IDE mode; otherwise changes reach the settings when a
		// control loses focus.
		if (MainPanel.isIdeMode())
		{
			
		m_clLibWholeRadioButton.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
            	
            	// An ItemListener runs on both selection and deselection, so the check against
            	// this button's constant is what decides whether the change event and save() run.
            	if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
            		// Notify that project settings changed
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
							"Never Mind");
					save();
				}
            		
            }
		});
		
		}

		m_clLibraryButtonGroup.add(m_clLibWholeRadioButton);
		m_clLibraryPanel.add(m_clLibWholeRadioButton);
		
		
		m_clLibNeedRadioButton = new JRadioButton(Label_LibraryNeedCopyCte);
		m_clLibNeedRadioButton.addFocusListener(this);
		m_clLibNeedRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		
		if (MainPanel.isIdeMode())
		{
			
			m_clLibNeedRadioButton.addItemListener(new ItemListener() {
				 
	            @Override
	            public void itemStateChanged(ItemEvent e) {
					if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						save();
	        		}
	            		
	            }
			});
		}		
		m_clLibraryButtonGroup.add(m_clLibNeedRadioButton);
		m_clLibraryPanel.add(m_clLibNeedRadioButton);
		
		
		m_clLibLinkRadioButton = new JRadioButton(Label_LibraryLinkFileCte);
		m_clLibLinkRadioButton.addFocusListener(this);
		m_clLibLinkRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibLinkRadioButton.setToolTipText(Tooltip_LibraryLinkFileCte);
		
		if (MainPanel.isIdeMode())
		{
			
			m_clLibLinkRadioButton.addItemListener(new ItemListener() {
				 
	            @Override
	            public void itemStateChanged(ItemEvent e) {
					if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						save();
	        		}
	            		
	            }
			});
			
		}
		
		m_clLibraryButtonGroup.add(m_clLibLinkRadioButton);
		m_clLibraryPanel.add(m_clLibLinkRadioButton);
		// Software Pack Library (3): selected for a project that uses it, not shown
		m_clLibPackRadioButton = new JRadioButton(Label_LibraryPackCte);
		m_clLibraryButtonGroup.add(m_clLibPackRadioButton);
		
		
		add(m_clLibraryPanel);



// Option about Generated files
		m_clGeneratedPanel = new JPanel();
		m_clGeneratedPanel.setLayout(null);
		m_clGeneratedPanel.setBorder(BorderFactory.createTitledBorder(Label_GeneratedFilesPanelCte));
		m_clGeneratedPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		
		m_clLibCoupleCheckBox = new JCheckBox(Label_GenerateCoupleFilesCte);
		m_clLibCoupleCheckBox.addFocusListener(this);
		m_clLibCoupleCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibCoupleCheckBox.setToolTipText(Tooltip_GenerateCoupleFilesCte);	
		
		if (MainPanel.isIdeMode())
		{
			
		// Same pattern as the radio buttons, but comparing the box state with the stored flag
		// instead of a copy-type constant.
		m_clLibCoupleCheckBox.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
				
            	if (m_clLibCoupleCheckBox.isSelected() != m_clProjectSettings.isCoupleFilesByIp()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					save();
        		}

            }
		});
		
		}
		
		m_clGeneratedPanel.add(m_clLibCoupleCheckBox);
		
		
		m_clBackupCheckBox = new JCheckBox(Label_BackupFilesCte);
		m_clBackupCheckBox.addFocusListener(this);
		m_clBackupCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clBackupCheckBox.setToolTipText(Tooltip_BackupFilesCte);
		
		if (MainPanel.isIdeMode())
		{
			
		m_clBackupCheckBox.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
				
				if (m_clBackupCheckBox.isSelected() != m_clProjectSettings.isBackupPreviousFiles()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					save();
        		}
            		
            }
		});
	
		}
		
		m_clGeneratedPanel.add(m_clBackupCheckBox);

		
		m_clKeepUserCodeCheckBox = new JCheckBox(Label_KeepUserCodeCte);
		m_clKeepUserCodeCheckBox.addFocusListener(this);
		m_clKeepUserCodeCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clKeepUserCodeCheckBox.setToolTipText(Tooltip_KeepUserCodeCte);
		if (MainPanel.isIdeMode())
		{
		m_clKeepUserCodeCheckBox.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
				
            	if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					save();
        		}
            		
            }
		});
		}
		m_clGeneratedPanel.add(m_clKeepUserCodeCheckBox);
		
		m_clDeleteFilesCheckBox = new JCheckBox(Label_DeleteFilesCte);
		m_clDeleteFilesCheckBox.addFocusListener(this);
		m_clDeleteFilesCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clDeleteFilesCheckBox.setToolTipText(Tooltip_DeleteFilesCte);
	
		if (MainPanel.isIdeMode())
		{
			
		m_clDeleteFilesCheckBox.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
				
            	if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "","Never Mind");
					save();
        		}

            }
		});
		
		}
		
		m_clGeneratedPanel.add(m_clDeleteFilesCheckBox);

		
		add(m_clGeneratedPanel);



// HAL settings
		m_clHalPanel = new JPanel();
		m_clHalPanel.setLayout(null);
		m_clHalPanel.setBorder(BorderFactory.createTitledBorder(Label_HalSettingsPanelCte));
		m_clHalPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clHalFreePinCheckBox = new JCheckBox(Label_HalFreePinsCte);
		m_clHalFreePinCheckBox.addFocusListener(this);
		m_clHalFreePinCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		if (MainPanel.isIdeMode())
		{
			
			m_clHalFreePinCheckBox.addItemListener(new ItemListener() {
				 
	            @Override
	            public void itemStateChanged(ItemEvent e) {
					
	            	if (m_clHalFreePinCheckBox.isSelected() != m_clProjectSettings.isFreePinsAsAnalog()) {
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						save();
	        		}

	            }
			});
		
		}
		m_clHalPanel.add(m_clHalFreePinCheckBox);
		
                // Runs only on user action, not on setSelected, so updateSettings never pushes the
                // flag into CodeGenerator. It also writes the setting outside IDE mode.
                ActionListener freePinsListener = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // The listener is registered only on m_clHalFreePinCheckBox, so the source
                        // is that check box.
                        AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
                        boolean selected = abstractButton.getModel().isSelected();

                        CodeGenerator.setFreePinsAsAnalog(selected);
                        
                        m_clProjectSettings.setFreePinsAsAnalog(selected);
                    }
                };
                
                m_clHalFreePinCheckBox.addActionListener(freePinsListener);
                
		m_clHalFullAssertCheckBox = new JCheckBox(Label_HalFullAssertCte);
		m_clHalFullAssertCheckBox.addFocusListener(this);
		m_clHalFullAssertCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
				if (MainPanel.isIdeMode())
		{
				
		m_clHalFullAssertCheckBox.addItemListener(new ItemListener() {
			 
            @Override
            public void itemStateChanged(ItemEvent e) {
				
            	if (m_clHalFullAssertCheckBox.isSelected() != m_clProjectSettings.isHalFullAssert()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					save();
        		}
            		
            }
		});
		}
		m_clHalPanel.add(m_clHalFullAssertCheckBox);
		
		
		add(m_clHalPanel);

// Panel : Template Settings
                m_clTemplateSettingsPanel = new JPanel();
		m_clTemplateSettingsPanel.setLayout(null);
		m_clTemplateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Template Settings"));
		m_clTemplateSettingsPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clTemplateSettingLabel = new JLabel("Select a template to generate customized code");
                m_clTemplateSettingsPanel.add(m_clTemplateSettingLabel);

		m_clTemplateSettingsButton = new JButton("Settings...");      
	      	// The button also saves the tab when it loses focus, like the check boxes and radio
	      	// buttons.
	      	m_clTemplateSettingsButton.addFocusListener(this);
		m_clTemplateSettingsButton.setMargin(new Insets(4, 0, 4, 0));
		m_clTemplateSettingsButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    
                    // The plugin lookup runs on a worker thread; the dialog is made and shown
                    // by done(), on the event dispatch thread.
                    SwingWorker worker = new SwingWorker() {
                        @Override
                        protected Integer doInBackground() throws Exception {
                            // The plugin is looked up by name; if none is registered, the task
                            // call is skipped and the dialog still opens.
                            PluginView analyticsPlugin = PluginManage.getPlugin("AnalyticsPlugin");
                            if (analyticsPlugin != null)
                        	analyticsPlugin.getSpecificTask(0, "openTemplateSettings");
                            return 1;
                        }

                        @Override
                        protected void done() {
                            // done() does not call get(), so neither the returned value nor any
                            // exception from doInBackground is read here. Each click builds a new
                            // dialog owned by the main frame.
                            templateSettings = new TemplateSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, projectChoiceTab);
                            templateSettings.setLocationRelativeTo(MicroXplorer.getMainFrame());
                            templateSettings.setVisible(true);
                            // Shows the dialog again only if it is still visible once it has
                            // been shown.
                            if (templateSettings != null && templateSettings.isVisible()) {
                                templateSettings.setVisible(true);
                            }
                        }
                    };
                    worker.execute();
                    
                }
		});
                
                m_clTemplateSettingsPanel.add(m_clTemplateSettingsButton);
		
		add(m_clTemplateSettingsPanel);
                
                // The rectangle sits at 0,0 with the ProjectChoiceTab dimensions; resize sets the
                // preferred size and bounds, then lays out every control created above.
                resize(new Rectangle(projectChoiceTab.getDim().width, projectChoiceTab.getDim().height));
                        

	}
        
        public void setTemplateSettingDialog(TemplateSettingsDialog dialog) {
            templateSettings = dialog;
        }
        
        public void setTemplateSettingPanel(TemplateSettingsPanel panel) {
            templateSettingsPanel = panel;
        }


	
	
/**
 * FocusListener implementation
 */
	@Override
	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * Saving on each focus loss keeps ProjectSettings in step with the view, including outside IDE
	 * mode, where no item listeners exist.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		// Store current choices into project settings
		save();
	}
	
	
	
	
	/**
	 * When true, "copy all" is disabled, and if it was selected the choice moves to "copy needed"
	 * so that no disabled option stays chosen. When false it is re-enabled and the selection is
	 * not touched.
	 */
	public void updateCodeGenChoiceTabVSCheckUnderRoot(boolean bCheckUnderRoot){
	    if(bCheckUnderRoot){
	         m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
	         if(m_clLibWholeRadioButton.isSelected()){
	             m_clLibNeedRadioButton.setSelected(bCheckUnderRoot);
	         }
	    }else{
	        m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
	    }
	}
	
	/**
	 * When false, a selected pack option falls back to "copy all" before it is disabled, so the
	 * group never keeps a disabled choice. Settings are not written here directly.
	 */
	public void updateCodeGenChoiceTabVSToolchain(boolean isMDKGPDSC){
	    if(isMDKGPDSC){
	        m_clLibPackRadioButton.setEnabled(true);
	        m_clLibPackRadioButton.setToolTipText(Tooltip_LibraryPackCte);
	    }else{
	        if(m_clLibPackRadioButton.isSelected()){
	            m_clLibWholeRadioButton.setSelected(true);
	        }
	        m_clLibPackRadioButton.setEnabled(false);
	        m_clLibPackRadioButton.setToolTipText(Tooltip_LibraryPackDisabledCte);
	    }
	}

        /**
         * These return the live group and buttons, so callers that change selection or enabled
         * state bypass save(); the settings follow only through the IDE-mode item listeners or a
         * later focus loss.
         */
        public ButtonGroup getM_clLibraryButtonGroup() {
            return m_clLibraryButtonGroup;
        }

        public JRadioButton getM_clLibPackRadioButton() {
            return m_clLibPackRadioButton;
        }

        public JRadioButton getM_clLibWholeRadioButton() {
            return m_clLibWholeRadioButton;
        }

        public JRadioButton getM_clLibNeedRadioButton() {
            return m_clLibNeedRadioButton;
        }

        public JRadioButton getM_clLibLinkRadioButton() {
            return m_clLibLinkRadioButton;
        }
	
	
}
