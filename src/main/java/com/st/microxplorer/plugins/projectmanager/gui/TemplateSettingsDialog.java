package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Template Settings window, opened by the "Settings..." button of the Code Generator tab.
 * The user picks the templates (the *.ftl files of the source folder) the code generator runs on,
 * the folder they are read from and the folder the results go to. Ok hands the choices to the
 * code generator, from where ProjectSettings saves them with the project; Cancel keeps the
 * previous ones.
 */
public class TemplateSettingsDialog extends JDialog implements EngineConstants, ActionListener
{
	private static final long serialVersionUID = 4629457312604176513L;

	// Constants to be used
	private static final String TitleWindowsCte = "Template Settings";
	private static final String TemplateExtensionCte = ".ftl";
	/** Placeholder replaced with the project name once the project settings are validated */
	private static final String ProjectNamePlaceHolderCte = "<<Project Name>>";

	/**
	 * "Use default source path" and "Use default destination path" choices, shared with
	 * TemplateSettingsPanel: the setters below keep the panel's copies equal to these.
	 */
	public static boolean isSourceCheckBoxSelected = true;
	public static boolean isDestinationCheckBoxSelected = true;

	private ProjectSettings m_clProjectSettings;
	private ProjectChoiceTab m_clProjectChoiceTab;

	private JCheckBox m_clSourceCheckBox;
	private JTextField m_clSourceText;
	private JButton m_clSourceBrowseButton;

	private JPanel m_clTemplatesPanel;
	private List<JCheckBox> m_clTemplateCheckBoxes = new ArrayList<JCheckBox>();
	/** Templates ticked so far, kept while the source folder changes */
	private Set<String> m_clSelectedTemplates = new HashSet<String>();

	private JCheckBox m_clDestinationCheckBox;
	private JTextField m_clDestinationText;
	private JButton m_clDestinationBrowseButton;

	public static void setSourceCheckBoxSelected(boolean bSelected)
	{
		// Both copies are written together. Assigning either public field directly would let the
		// dialog and the panel disagree.
		isSourceCheckBoxSelected = bSelected;
		TemplateSettingsPanel.isSourceCheckBoxSelected = bSelected;
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected)
	{
		isDestinationCheckBoxSelected = bSelected;
		TemplateSettingsPanel.isDestinationCheckBoxSelected = bSelected;
	}

	public TemplateSettingsDialog(Frame clParentFrame, ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab)
	{
		super(clParentFrame, TitleWindowsCte, true);
		this.setIconImage(MXGuiUtils.getApplicationIcon());
		m_clProjectSettings = clProjectSettings;
		m_clProjectChoiceTab = clProjectChoiceTab;

		// Closing the window is a Cancel: nothing is stored.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The set is filled before the source text is set below. Setting that text fires the
		// document listener, which rebuilds the list and ticks names found in this set.
		List<String> sTemplates = CodeGenerator.getCustomerTemplatesList();
		if (sTemplates != null)
			m_clSelectedTemplates.addAll(sTemplates);

		defineWindowsFields();

		// Source folder: the stored one, unless the default is in use or none was stored yet
		String sSource = CodeGenerator.sExternalTemplateFolder;
		// The stored folder is shown only when the default is off and a non-empty folder was
		// stored. Otherwise the default is used.
		if (isSourceCheckBoxSelected || sSource == null || sSource.isEmpty())
			sSource = getDefaultSourceFolder();
		// When this changes the box's state, its item listener fills the default folder again.
		// When the state stays the same, no event fires, so the fields are updated just below.
		m_clSourceCheckBox.setSelected(isSourceCheckBoxSelected);
		m_clSourceText.setText(sSource);
		updateFolderFields(m_clSourceCheckBox, m_clSourceText, m_clSourceBrowseButton);

		String sDestination = CodeGenerator.sExternalDestinationFolder;
		if (isDestinationCheckBoxSelected || sDestination == null || sDestination.isEmpty())
			sDestination = getDefaultDestinationFolder();
		m_clDestinationCheckBox.setSelected(isDestinationCheckBoxSelected);
		m_clDestinationText.setText(sDestination);
		updateFolderFields(m_clDestinationCheckBox, m_clDestinationText, m_clDestinationBrowseButton);

		pack();
		// The packed size becomes the minimum, so the dialog cannot shrink below its layout.
		setMinimumSize(getSize());
	}

	/**
	 * Templates delivered with the tool: the "templates" folder of the Project Manager plug-in data.
	 */
	private String getDefaultSourceFolder()
	{
		return MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator + "projectmanager"
				+ fileSeparator + "templates" + fileSeparator;
	}

	/**
	 * The Src folder of the project (the project code reads the generated files from project
	 * sub-folders). While the project name can still change, the name is left as the placeholder
	 * that the project settings Ok fills in.
	 */
	private String getDefaultDestinationFolder()
	{
		// If the project name is still editable or no project path is stored, the path is built
		// from the location field and the placeholder. A location already ending in fileSeparator
		// or "/" gets no extra separator.
		if (m_clProjectChoiceTab.getProjectNameEnabel() || m_clProjectSettings.getProjectPath().isEmpty())
		{
			String sLocation = m_clProjectChoiceTab.getProjectLocation().trim();
			if (!sLocation.isEmpty() && !sLocation.endsWith(fileSeparator) && !sLocation.endsWith("/"))
				sLocation += fileSeparator;
			return sLocation + ProjectNamePlaceHolderCte + fileSeparator + "Src" + fileSeparator;
		}
		String sProjectPath = m_clProjectSettings.getProjectPath();
		// The result always ends in a separator, like the source default and the folders chosen
		// with Browse.
		if (!sProjectPath.endsWith(fileSeparator) && !sProjectPath.endsWith("/"))
			sProjectPath += fileSeparator;
		return sProjectPath + "Src" + fileSeparator;
	}

	private void defineWindowsFields()
	{
		this.setLayout(new BorderLayout());

		/**** Template source folder ****/
		m_clSourceCheckBox = new JCheckBox("Use default source path");
		m_clSourceText = new JTextField(40);
		m_clSourceBrowseButton = new JButton("Browse");
		JPanel clSourcePanel = folderPanel("Template Source Folder", m_clSourceCheckBox, m_clSourceText, m_clSourceBrowseButton, "Browse Source");
		// The template list follows the folder typed or chosen
		m_clSourceText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { refreshTemplateList(); }
			public void removeUpdate(DocumentEvent e) { refreshTemplateList(); }
			public void changedUpdate(DocumentEvent e) { refreshTemplateList(); }
		});
		this.add(clSourcePanel, BorderLayout.NORTH);

		/**** Templates of the source folder ****/
		JPanel clListPanel = new JPanel(new BorderLayout());
		clListPanel.setBorder(BorderFactory.createTitledBorder("Templates"));
		clListPanel.add(new JLabel("Select the templates to generate"), BorderLayout.NORTH);
		m_clTemplatesPanel = new JPanel();
		m_clTemplatesPanel.setLayout(new BoxLayout(m_clTemplatesPanel, BoxLayout.Y_AXIS));
		JScrollPane clScroller = new JScrollPane(m_clTemplatesPanel);
		clScroller.setPreferredSize(new Dimension(450, 200));
		clListPanel.add(clScroller, BorderLayout.CENTER);
		this.add(clListPanel, BorderLayout.CENTER);

		/**** Destination folder ****/
		JPanel clSouthPanel = new JPanel(new BorderLayout());
		m_clDestinationCheckBox = new JCheckBox("Use default destination path");
		m_clDestinationText = new JTextField(40);
		m_clDestinationBrowseButton = new JButton("Browse");
		clSouthPanel.add(folderPanel("Destination Folder", m_clDestinationCheckBox, m_clDestinationText, m_clDestinationBrowseButton,
				"Browse Destination"), BorderLayout.CENTER);

		/**** Ok / Cancel ****/
		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton clOkButton = new JButton("Ok");
		clOkButton.setActionCommand("Ok");
		clOkButton.addActionListener(this);
		clButtonPanel.add(clOkButton);
		JButton clCancelButton = new JButton("Cancel");
		clCancelButton.setActionCommand("Cancel");
		clCancelButton.addActionListener(this);
		clButtonPanel.add(clCancelButton);
		clSouthPanel.add(clButtonPanel, BorderLayout.SOUTH);
		this.add(clSouthPanel, BorderLayout.SOUTH);
	}

	/**
	 * Check box on the first line, then the folder field and its Browse button. Ticking the box
	 * shows the default folder again.
	 */
	private JPanel folderPanel(String sTitle, final JCheckBox clCheckBox, final JTextField clText, final JButton clButton, String sCommand)
	{
		JPanel clPanel = new JPanel(new GridBagLayout());
		clPanel.setBorder(BorderFactory.createTitledBorder(sTitle));
		clButton.setActionCommand(sCommand);
		clButton.addActionListener(this);
		clCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (clCheckBox.isSelected())
					clText.setText(clCheckBox == m_clSourceCheckBox ? getDefaultSourceFolder() : getDefaultDestinationFolder());
				updateFolderFields(clCheckBox, clText, clButton);
			}
		});
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		clPanel.add(clCheckBox, c);
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		clPanel.add(clText, c);
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		clPanel.add(clButton, c);
		return clPanel;
	}

	/** The folder can be changed only when the default is not used */
	private void updateFolderFields(JCheckBox clCheckBox, JTextField clText, JButton clButton)
	{
		boolean bCustom = !clCheckBox.isSelected();
		clText.setEditable(bCustom);
		clButton.setEnabled(bCustom);
	}

	/**
	 * One check box per *.ftl file of the source folder, in name order, ticked when the template
	 * was chosen before.
	 */
	private void refreshTemplateList()
	{
		// Both are cleared because Ok reads m_clTemplateCheckBoxes. It must hold only the boxes of
		// the folder shown now.
		m_clTemplatesPanel.removeAll();
		m_clTemplateCheckBoxes.clear();

		// listFiles gives null when the path is not a readable folder. The list then stays empty
		// and the "No template" label is shown.
		File[] clFiles = new File(m_clSourceText.getText().trim()).listFiles();
		if (clFiles != null)
		{
			// File order is path order, which is case-insensitive on Windows and case-sensitive
			// elsewhere.
			Arrays.sort(clFiles);
			for (File clFile : clFiles)
			{
				// Folders are skipped, and the extension test ignores case, so "Main.FTL" is
				// listed.
				if (!clFile.isFile() || !clFile.getName().toLowerCase().endsWith(TemplateExtensionCte))
					continue;
				// The box is ticked by file name alone, so a ticked name stays ticked in any
				// folder that has a file of that name. The initial tick comes before the listener
				// is added, so it fires no event.
				final JCheckBox clCheckBox = new JCheckBox(clFile.getName(), m_clSelectedTemplates.contains(clFile.getName()));
				clCheckBox.setToolTipText(clFile.getPath());
				clCheckBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						if (clCheckBox.isSelected())
							m_clSelectedTemplates.add(clCheckBox.getText());
						else
							m_clSelectedTemplates.remove(clCheckBox.getText());
					}
				});
				m_clTemplateCheckBoxes.add(clCheckBox);
				m_clTemplatesPanel.add(clCheckBox);
			}
		}
		if (m_clTemplateCheckBoxes.isEmpty())
			m_clTemplatesPanel.add(new JLabel("No template (*" + TemplateExtensionCte + ") in this folder"));

		// Components were removed and added on a container that may be showing, so both calls are
		// needed to lay it out and draw it again.
		m_clTemplatesPanel.revalidate();
		m_clTemplatesPanel.repaint();
	}

	private void chooseFolder(String sTitle, JTextField clText)
	{
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setDialogTitle(sTitle);
		clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		clFileChooser.setSelectedFile(new File(clText.getText().trim()));
		if (clFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			clText.setText(clFileChooser.getSelectedFile().getPath() + fileSeparator);
	}

	@Override
	public void actionPerformed(ActionEvent clEvent)
	{
		switch (clEvent.getActionCommand())
		{
		case "Browse Source":
			chooseFolder("Choose Template Source Folder", m_clSourceText);
			break;

		case "Browse Destination":
			chooseFolder("Choose Destination Folder", m_clDestinationText);
			break;

		case "Ok":
			String sSource = m_clSourceText.getText().trim();
			String sDestination = m_clDestinationText.getText().trim();
			// The default source folder may hold no template yet; a folder chosen by the user
			// must exist.
			if (!m_clSourceCheckBox.isSelected() && !new File(sSource).isDirectory())
			{
				JOptionPane.showMessageDialog(this, "The template source folder does not exist:\n" + sSource,
						TitleWindowsCte, JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (sDestination.isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Choose a destination folder.", TitleWindowsCte, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Only ticks in the folder listed now are saved. Names ticked in another folder stay
			// in m_clSelectedTemplates but are not passed on.
			List<String> sTemplates = new ArrayList<String>();
			for (JCheckBox clCheckBox : m_clTemplateCheckBoxes)
			{
				if (clCheckBox.isSelected())
					sTemplates.add(clCheckBox.getText());
			}
			// The folders are stored even when the defaults are in use. On the next opening, the
			// flags decide whether they are shown.
			CodeGenerator.setsExternalTemplateFolder(sSource);
			CodeGenerator.setsExternalDestinationFolder(sDestination);
			CodeGenerator.setCustomerTemplatesList(sTemplates);
			// The flags change only on Ok. Cancel and closing the window leave them as they were.
			setSourceCheckBoxSelected(m_clSourceCheckBox.isSelected());
			setDestinationCheckBoxSelected(m_clDestinationCheckBox.isSelected());
			dispose();
			break;

		case "Cancel":
			dispose();
			break;
		}
	}
}
