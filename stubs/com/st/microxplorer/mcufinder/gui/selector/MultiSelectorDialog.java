// Stand-in for the host application: the New Project selector. A modal dialog to choose
// an MCU (filtered by name) or a board, or a board's project file; the choice is read after.
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MultiSelectorDialog extends JDialog {

	private final List<McuInfo> mcus = DbMcus.getDbManager().getFilteredMcusMxSupported();
	private final List<McuInfo> shown = new ArrayList<>();
	private final DefaultListModel<String> mcuNames = new DefaultListModel<>();
	private final JList<String> mcuList = new JList<>(mcuNames);
	private final JTextField filter = new JTextField(20);
	private final BoardMultiScanPanel boardPanel = new BoardMultiScanPanel();
	private final JTabbedPane tabs = new JTabbedPane();

	private boolean cancelled = true;
	private String selectedRefName;
	private BoardInfo selectedBoard;
	private String selectedBoardFile;

	/** Shows the selector and returns once the user has chosen or cancelled. */
	public MultiSelectorDialog(Frame owner, String sTitle, Image icon) {
		super(owner, sTitle, true);
		setIconImage(icon);

		JPanel mcuPanel = new JPanel(new BorderLayout(4, 4));
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.add(new JLabel("Part number"));
		filterPanel.add(filter);
		mcuPanel.add(filterPanel, BorderLayout.NORTH);
		mcuList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mcuPanel.add(new JScrollPane(mcuList), BorderLayout.CENTER);
		filter.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { showMcus(); }
			public void removeUpdate(DocumentEvent e) { showMcus(); }
			public void changedUpdate(DocumentEvent e) { showMcus(); }
		});
		showMcus();

		JPanel boardTab = new JPanel(new BorderLayout(4, 4));
		boardTab.add(boardPanel, BorderLayout.CENTER);
		JButton iocButton = new JButton("Board project file ...");
		iocButton.addActionListener(e -> chooseBoardFile());
		JPanel iocPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		iocPanel.add(iocButton);
		boardTab.add(iocPanel, BorderLayout.SOUTH);

		tabs.addTab("MCU Selector", mcuPanel);
		tabs.addTab("Board Selector", boardTab);
		getContentPane().add(tabs, BorderLayout.CENTER);

		JButton ok = new JButton("Start Project");
		ok.addActionListener(e -> choose());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		setSize(480, 420);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** A board's project file was chosen (its path is getSelectedBoardName()). */
	public boolean isSelectedIocBoard() {
		return selectedBoardFile != null;
	}

	public String getSelectedBoardName() {
		return selectedBoardFile;
	}

	public boolean isSelectedBoard() {
		return selectedBoard != null;
	}

	public BoardInfo getSelectedBoardInfo() {
		return selectedBoard;
	}

	/** The selector filters by part number only, never by peripherals. */
	public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
		return new ArrayList<>();
	}

	public boolean isMcuFiltered() {
		return !filter.getText().trim().isEmpty();
	}

	public String getSelectedRefName() {
		return selectedRefName;
	}

	private void showMcus() {
		String text = filter.getText().trim().toUpperCase(Locale.ROOT);
		shown.clear();
		mcuNames.clear();
		for (McuInfo mcu : mcus) {
			if (mcu.getRefName().toUpperCase(Locale.ROOT).contains(text)) {
				shown.add(mcu);
				mcuNames.addElement(mcu.getRefName());
			}
		}
	}

	private void choose() {
		if (tabs.getSelectedIndex() == 0) {
			int index = mcuList.getSelectedIndex();
			if (index < 0)
				return;
			selectedRefName = shown.get(index).getRefName();
		} else {
			selectedBoard = boardPanel.getSelectedBoard();
			if (selectedBoard == null)
				return;
		}
		cancelled = false;
		dispose();
	}

	private void chooseBoardFile() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Project files (.ioc)", "ioc"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			selectedBoardFile = file.getPath();
			cancelled = false;
			dispose();
		}
	}
}
