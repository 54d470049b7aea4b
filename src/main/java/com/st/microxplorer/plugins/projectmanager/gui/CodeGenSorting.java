/*
 * Builds a Swing panel where the user sets the order and flags of the generated initialization
 * function calls for one core, or for two cores on dual-core MCUs, and picks drivers in a driver
 * table shown above them. The constructor loads the function list from CodeGenerator and builds
 * one ModeleTable-backed JTable per core, each with up/down/reset buttons. The buttons move the
 * selected row through the model and reselect it, and selection listeners enable the buttons based
 * on the RCC/GPIO/DMA count from getGDR. updateSettings reloads the lists and snapshots each
 * function's not-generated flag. save applies the driver choices and writes the call order back to
 * CodeGenerator, while cancel restores the snapshot.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Always creates two models and two tables; on a single-core MCU the second model has an empty
 * context and its panel is never added to MainPanel.
 */
public class CodeGenSorting extends JPanel {

	final static Logger log = Logger.getLogger(CodeGenSorting.class.getName());

	/**
	 * Name fragments matched with contains() on function names; the header check-box click skips
	 * any row whose function name contains one of them.
	 */
	private static final String DMA_FUNCTION = "DMA_";
	private static final String GPIO_FUNCTION = "GPIO_";
	private static final String CLOCK_FUNCTION = "SystemClock_";

	private static final String UP_STEP = "Up step";
	private static final String DOWN_STEP = "Down step";
	private static final String RESET_STEP = "Reset to alphabetical order";

	/**
	 * The constructor builds no components when this is null, so every method that touches the
	 * tables or buttons needs a non-null frame.
	 */
	Frame Frame;
	private ModeleTable tableModelSingleCore;
	private ModeleTable tableModelDualCore;

	private JTable tableSingleCore;
	private JTable tableCualCore;
	private DriverSelectorTable tableIPDriver;
	DriverTable DriverTable;

	private STScrollPane scrollPaneSingleCore;
	private STScrollPane scrollPaneDualCore;
	private STScrollPane scrollPaneForDriver;

	private JPanel MainPanel;
	private JSplitPane centerPanel;
	private JPanel buttonStepPanel = new JPanel();
	private JPanel buttonStepPanelDualCore = new JPanel();
	private JButton upButton;
	private JButton downButton;
	private JButton resetButton;

	private JButton upButtonDC;
	private JButton downButtonDC;
	private JButton resetButtonDC;

	ListSelectionModel selModelSingleCore;
	ListSelectionModel selModelDualCore;

	/**
	 * Snapshot of each function's isNotGenerated flag keyed by function name, filled by
	 * setInitConfig and read back by setCancelConfig; with duplicate names, the last entry wins.
	 */
	HashMap<String, Boolean> saveStateList = new HashMap<>();
	boolean first = true;

	/**
	 * Static, so it is shared by every instance; updateSettings refills this same list in place,
	 * and cancel hands it back to CodeGenerator.
	 */
	private static ArrayList<fctDefinition> functionList;
	private ProjectSettings m_clProjectSettings;

	/**
	 * Header values of the check-box columns; the header click handler only ever sets SELECTED or
	 * DESELECTED, and INDETERMINATE renders checked but disabled.
	 */
	enum Status {
		SELECTED, DESELECTED, INDETERMINATE
	};

	public CodeGenSorting(Frame Frame, ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
		this.Frame = Frame;

		// Loaded before any component is built because the DriverTable in initComponent is
		// constructed from it.
		functionList = CodeGenerator.getAllFunctionList();

		if (Frame != null) {
			initComponent();
			buildButtonStepPanel();
			buildSotingPanelForDualCore();
			// The driver selector sits above the per-core panels; both exist only after the three
			// build calls above, and the divider starts 250 pixels from the top.
			centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, DriverTable, MainPanel);
			centerPanel.setDividerLocation(250);
			add(centerPanel, BorderLayout.CENTER);
			show();
		}
	}

	public void initComponent() {
		setLayout(new BorderLayout());

		// On dual-core MCUs, core 0 feeds the first model and core 1 the second; both models are
		// always created so reset and fireTableDataChanged can be called on both without checks.
		if (CodeGenerator.isMCUDualCore()) {
			tableModelSingleCore = new ModeleTable(this, MxSystem.getMxMcu().getCores().get(0));
			tableModelDualCore = new ModeleTable(this, MxSystem.getMxMcu().getCores().get(1));
		}
		else {
			tableModelSingleCore = new ModeleTable(this, "");
			tableModelDualCore = new ModeleTable(this, "");
		}
		tableIPDriver = new DriverSelectorTable();
		DriverTable = new DriverTable(functionList);

		SingleCoreInit();

		DualCoreInit();

		DriverTableInit();
	}

	private void DriverTableInit() {
		tableIPDriver.setFillsViewportHeight(true);
		scrollPaneForDriver = new STScrollPane(DriverTable);
		Border borderLine1 = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder borderTemp1 = BorderFactory.createTitledBorder(borderLine1, "Driver Selector");
		// The titled border goes on DriverTable itself.
		DriverTable.setBorder(borderTemp1);
	}

	private void DualCoreInit() {
		// Each cell component is set enabled before it is returned for painting.
		tableCualCore = new JTable(tableModelDualCore) {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component comp = super.prepareRenderer(renderer, row, column);

				fctDefinition fct = tableModelDualCore.getfctAt(row);
				fct.getIpName();
				CodeGenerator.getListOfIpsUsedByBSP();
				if (fct.getFunctionName().contains(DMA_FUNCTION) || fct.getFunctionName().contains(GPIO_FUNCTION)
						|| fct.getFunctionName().contains(CLOCK_FUNCTION))
					comp.setEnabled(true);
				else
					comp.setEnabled(true);
				return comp;
			}
		};
		tableCualCore.setRowHeight(STGuiConst.resizeInt(20));
		tableCualCore.setFillsViewportHeight(true);
		JTableHeader header = tableCualCore.getTableHeader();
		header.setResizingAllowed(false);
		// Columns 3 and 4 get check-box headers; the HeaderRenderer compares the clicked column's
		// model index with the index given here.
		TableCellRenderer generatedColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 3, "Not Generate Function Call");
		tableCualCore.getColumnModel().getColumn(3).setHeaderRenderer(generatedColumn1);
		tableCualCore.getColumnModel().getColumn(3).setPreferredWidth(150);

		TableCellRenderer staticColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 4, "Visibility (Static)");
		tableCualCore.getColumnModel().getColumn(4).setHeaderRenderer(staticColumn1);

		// Single selection, so getSelectedRow names the one row the up/down buttons move.
		tableCualCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selModelDualCore = tableCualCore.getSelectionModel();
		scrollPaneDualCore = new STScrollPane(tableCualCore);
		// The listener field is already set here because instance field initializers run before
		// the constructor body.
		selModelDualCore.addListSelectionListener(ListSelectionListenerDC);
	}

	private void SingleCoreInit() {
		tableSingleCore = new JTable(tableModelSingleCore) {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component comp = super.prepareRenderer(renderer, row, column);

				fctDefinition fct = tableModelSingleCore.getfctAt(row);
				fct.getIpName();
				CodeGenerator.getListOfIpsUsedByBSP();
				if (fct.getFunctionName().contains(DMA_FUNCTION) || fct.getFunctionName().contains(GPIO_FUNCTION)
						|| fct.getFunctionName().contains(CLOCK_FUNCTION))
					comp.setEnabled(true);
				else
					comp.setEnabled(true);
				return comp;
			}
		};
		tableSingleCore.setRowHeight(STGuiConst.resizeInt(20));
		tableSingleCore.setFillsViewportHeight(true);
		JTableHeader header = tableSingleCore.getTableHeader();
		header.setResizingAllowed(false);
		TableCellRenderer generatedColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 3, "Not Generate Function Call");
		tableSingleCore.getColumnModel().getColumn(3).setHeaderRenderer(generatedColumn);
		tableSingleCore.getColumnModel().getColumn(3).setPreferredWidth(150);

		TableCellRenderer staticColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 4, "Visibility (Static)");
		tableSingleCore.getColumnModel().getColumn(4).setHeaderRenderer(staticColumn);

		tableSingleCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selModelSingleCore = tableSingleCore.getSelectionModel();
		scrollPaneSingleCore = new STScrollPane(tableSingleCore);
		selModelSingleCore.addListSelectionListener(ListSelectionListener);
	}

	private void buildButtonStepPanel() {

		buttonStepPanel.setLayout(new BoxLayout(buttonStepPanel, BoxLayout.LINE_AXIS));

		upButton = new JButton(IconsList.StepUp.getIcon(16, 16));
		// Up and down stay disabled until a selection event lets the listener compute whether the
		// selected row may move; reset needs no selection.
		upButton.setEnabled(false);
		upButton.addActionListener(actionStepUpButton);
		upButton.setToolTipText(UP_STEP);

		downButton = new JButton(IconsList.StepDown.getIcon(16, 16));
		downButton.setEnabled(false);
		downButton.addActionListener(actionStepDownButton);
		downButton.setToolTipText(DOWN_STEP);

		resetButton = new JButton(IconsList.ResetAZ.getIcon(16, 16));
		resetButton.addActionListener(actionStepResetButton);
		resetButton.setToolTipText(RESET_STEP);
		resetButton.setEnabled(true);

		// Rigid area, then glue pushing the buttons to the right, then 8-pixel gaps scaled by
		// resizeInt between buttons.
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(Box.createHorizontalGlue());
		buttonStepPanel.add(upButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(downButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(resetButton);

		buttonStepPanel.setVisible(true);

		buttonStepPanelDualCore.setLayout(new BoxLayout(buttonStepPanelDualCore, BoxLayout.LINE_AXIS));

		upButtonDC = new JButton(IconsList.StepUp.getIcon(16, 16));
		upButtonDC.setEnabled(false);
		upButtonDC.addActionListener(actionStepUpButtonDC);
		upButtonDC.setToolTipText(UP_STEP);

		downButtonDC = new JButton(IconsList.StepDown.getIcon(16, 16));
		downButtonDC.setEnabled(false);
		downButtonDC.addActionListener(actionStepDownButtonDC);
		downButtonDC.setToolTipText(DOWN_STEP);

		resetButtonDC = new JButton(IconsList.ResetAZ.getIcon(16, 16));
		resetButtonDC.addActionListener(actionStepResetButtonDC);
		resetButtonDC.setToolTipText(RESET_STEP);
		resetButtonDC.setEnabled(true);

		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(Box.createHorizontalGlue());
		buttonStepPanelDualCore.add(upButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(downButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(resetButtonDC);
		buttonStepPanelDualCore.setVisible(true);
	}

	private ActionListener actionDeleteStepButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			log.info("delete");

		}
	};

	private ActionListener actionStepResetButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			doReset();

		}
	};

	private void doReset() {

		// The selected index is read before reset so the same row position can be reselected once
		// the models are back in alphabetical order.
		int firstRow = tableSingleCore.getSelectedRow();
		// Both models are reset, so resetting from either core's panel reorders both tables.
		tableModelSingleCore.reset();
		tableModelDualCore.reset();
		// Setting the selection fires the listener, which recomputes the buttons; with no
		// selection no event fires, so the buttons are disabled here.
		if (firstRow > -1)
			selModelSingleCore.setSelectionInterval(firstRow, firstRow);
		else {
			downButton.setEnabled(false);
			upButton.setEnabled(false);
		}
	}

	private ActionListener actionStepResetButtonDC = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			doResetDC();

		}
	};

	private void doResetDC() {

		// Same steps as doReset, but the second table's selection is kept and its buttons are the
		// ones updated.
		int firstRow = tableCualCore.getSelectedRow();
		tableModelSingleCore.reset();
		tableModelDualCore.reset();
		if (firstRow > -1)
			selModelDualCore.setSelectionInterval(firstRow, firstRow);
		else {
			downButtonDC.setEnabled(false);
			upButtonDC.setEnabled(false);
		}
	}

	private ActionListener actionStepUpButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			doUP();

		}
	};

	private void doUP() {
		// The selection moves to the new row so it follows the moved function; upEnableButton
		// never enables the button for row 0, so firstRow - 1 is not negative.
		int firstRow = tableSingleCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelSingleCore.upFunction(firstRow);
			selModelSingleCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	private ActionListener actionStepUpButtonDC = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			doUPDC();

		}
	};

	private void doUPDC() {
		int firstRow = tableCualCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelDualCore.upFunction(firstRow);
			selModelDualCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	private ActionListener actionStepDownButton = new ActionListener() {
		public void actionPerformed(ActionEvent event) {

			doDown();
		}
	};

	private void doDown() {
		// downEnableButton disables the button on the last row, so firstRow + 1 stays inside the
		// table.
		int firstRow = tableSingleCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelSingleCore.downFunction(firstRow);

			selModelSingleCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	private ActionListener actionStepDownButtonDC = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			doDownDC();
		}
	};

	private void doDownDC() {
		int firstRow = tableCualCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelDualCore.downFunction(firstRow);

			selModelDualCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	@SuppressWarnings("unused")
	private MouseAdapter MouseAdapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				int selectedRow = tableSingleCore.getSelectedRow();
				if (selectedRow != -1) {
					tableModelSingleCore.getfctAt(selectedRow);
				}
			}
		}
	};

	/**
	 * Recomputes the first table's up/down enablement from the current selection after every
	 * selection change, including the reselection done by the button actions.
	 */
	private ListSelectionListener ListSelectionListener = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			tableSingleCore.getRowCount();
			int sel = tableSingleCore.getSelectedRow();
			tableSingleCore.setRowSelectionAllowed(true);
			upButton.setEnabled(upEnableButton(sel, false));
			downButton.setEnabled(downEnableButton(sel, false));
			resetButton.setEnabled(true);

		}
	};

	/**
	 * Same as the first table's listener, but it counts rows in the second table and asks getGDR
	 * about the second model.
	 */
	private ListSelectionListener ListSelectionListenerDC = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			tableCualCore.getRowCount();
			int sel = tableCualCore.getSelectedRow();
			tableCualCore.setRowSelectionAllowed(true);
			upButtonDC.setEnabled(upEnableButton(sel, true));
			downButtonDC.setEnabled(downEnableButton(sel, true));
			resetButtonDC.setEnabled(true);
		}
	};

	/**
	 * Returns whether the row at index may move up, keeping the other rows below the top block of
	 * RCC/GPIO/DMA entries counted by getGDR.
	 */
	private boolean upEnableButton(int index, boolean isDual) {
		int selRows;

		if (isDual == false) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}
		int gdrCount = getGDR(isDual);
		// A one-row table has nowhere to move.
		if (selRows == 1)
			return false;

		if (gdrCount > 0) {

			// Example with gdrCount 2: index 3 gives true and can move to 2, index 2 gives false,
			// so no row can enter rows 0-1; the GDR rows themselves (0, 1) give false too.
			if (index > gdrCount) {
				return true;
			}
			return false;
		}
		else {
			// With no GDR entries, only row 0 and a cleared selection (-1) are blocked.
			return index > 0;
		}

	}

	/**
	 * Returns whether the row at index may move down; GDR rows at the top stay fixed.
	 */
	private boolean downEnableButton(int index, boolean isDual) {
		int selRows;
		if (isDual == false) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}
		// The last row, or the only row, cannot move down.
		if (selRows == 1 || index == (selRows - 1))
			return false;
		int gdrCount = getGDR(isDual);

		if (gdrCount > 0) {

			// Example with 5 rows and gdrCount 2: index 1 gives false, index 2 gives true, and
			// index 4 was already rejected as the last row.
			if (index >= gdrCount) {
				return true;
			}
			return false;
		}
		else {
			return true;
		}

	}

	/**
	 * Tells both tables to re-read their models, for example after the function list objects were
	 * changed elsewhere.
	 */
	public void updateDisplay() {

		tableModelSingleCore.fireTableDataChanged();
		tableModelDualCore.fireTableDataChanged();

	}

	public void updateSettings(boolean bSaveAs) {

		// The old snapshot is cleared first so the flags taken by setInitConfig below match only
		// the reloaded list.
		saveStateList.clear();
		ArrayList<fctDefinition> functionListCopy = new ArrayList<fctDefinition>();
		functionListCopy.addAll(CodeGenerator.getAllFunctionList());

		// The static list is refilled in place from a copy, so every holder of that list object
		// sees the reloaded functions.
		functionList.clear();
		functionList.addAll(functionListCopy);
		if (CodeGenerator.isMCUDualCore()) {
			// Core names become contexts in upper case, with spaces and hyphens turned into
			// underscores: "core a-1" becomes "CORE_A_1".
			tableModelSingleCore.setContext(MxSystem.getMxMcu().getCores().get(0).toUpperCase().replace(" ", "_").replace("-",  "_"));
			tableModelDualCore.setContext(MxSystem.getMxMcu().getCores().get(1).toUpperCase().replace(" ", "_").replace("-",  "_"));
			tableModelDualCore.setFunctionList(functionListCopy);
		}
		else
			tableModelSingleCore.setContext("");
		// The same copy list object is handed to the first model, the second model on dual-core
		// MCUs, and the DriverTable.
		tableModelSingleCore.setFunctionList(functionListCopy);

		DriverTable.setFunctionList(functionListCopy);

		setInitConfig(functionList);
		// The panel is rebuilt so the border titles show the contexts just set.
		buildSotingPanelForDualCore();
		MainPanel.repaint();
		MainPanel.revalidate();

	}

	/**
	 * Syncs the first model's and the driver table's GPIO entry with the free-pins-as-analog
	 * setting: the entry is added at the top when the setting is on and missing, and removed when
	 * the setting is off and CodeGenerator no longer has one.
	 */
	void addFunction(boolean bSaveAs) {

		// Matched by substring on the function name through listContainIp, so the first function
		// whose name contains "GPIO" is the one added or removed.
		fctDefinition currentList = listContainIp(tableModelSingleCore.getFunctionList(), "GPIO");
		listContainIp(DriverTable.getFunctionList(), "GPIO");

		fctDefinition codGenList = listContainIp(CodeGenerator.getAllFunctionList(), "GPIO");

		if (CodeGenerator.isFreePinsAsAnalog() && currentList == null) {
			if (codGenList != null) {
				// Inserted at index 0 so it lands in the top block that getGDR counts.
				tableModelSingleCore.getFunctionList().add(0, codGenList);

				DriverTable.getFunctionList().add(0, codGenList);
				DriverTable.refresh();
			}
		}
		else if (!CodeGenerator.isFreePinsAsAnalog() && codGenList == null) {
			if (currentList != null) {
				tableModelSingleCore.getFunctionList().remove(currentList);

				DriverTable.getFunctionList().remove(currentList);
				DriverTable.refresh();

			}

		}

	}

	/**
	 * Save new properties values of IP. IP properties are saved by function
	 * definition.
	 * 
	 * @return true if functions driver has been set in function list.
	 */
	public boolean save() {
		// The combined list runs through the first model's functions and then the second model's,
		// and that order becomes the call order stored in CodeGenerator.
		ArrayList<driver> driverListSave = new ArrayList<>();
		ArrayList<fctDefinition> functionListCopy = new ArrayList<fctDefinition>();
		functionListCopy.addAll(tableModelSingleCore.getFunctionList());
		if (CodeGenerator.isMCUDualCore() == true)
			functionListCopy.addAll(tableModelDualCore.getFunctionList());

		// save function driver
		for (driver Property : DriverTable.getIpList()) {
			driverListSave.add(Property);
			if (!Property.getSubParameters().isEmpty()) {
				for (driver Propertysub : Property.getSubParameters()) {
					driverListSave.add(Propertysub);
				}
			}
		}

		// Each function whose IP name equals a driver's IP name gets that driver; when several
		// drivers share an IP name, the last one in the flattened list wins.
		for (driver Property : driverListSave) {
			for (fctDefinition fct : functionListCopy) {
				if (fct.getIpName().equals(Property.getIPname()))
					fct.setDriver(Property.getDiver());
			}

		}

		// Save function call order in function model
		CodeGenerator.setAllFunctionList(functionListCopy);

		// Always returns true once the list has been handed to CodeGenerator.
		return true;
	}

	public void cancel() {
		// Flags are restored from the snapshot before the list is handed back, so CodeGenerator
		// receives the pre-edit not-generated values.
		setCancelConfig();
		CodeGenerator.setAllFunctionList(functionList);
	}

	/**
	 * Check box used only as paint source: getTableCellRendererComponent draws it as an icon
	 * inside the default header label.
	 */
	class HeaderRenderer extends JCheckBox implements TableCellRenderer, MouseListener {
		/**
		 * Set by mousePressed and cleared by handleClickEvent.
		 */
		protected boolean mousePressed = false;

		public HeaderRenderer(JTableHeader header, final int targetColumnIndex, String columnName) {
			super(columnName);
			setFont(header.getFont());
			setForeground(STGraphicChart.WhiteFG.getColor());
			setBackground(STGraphicChart.LightBlue.getColor());
			// One header listener is added per renderer, so a table with two check-box columns has
			// two listeners; each acts only when the clicked column's model index equals its own
			// target.
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader header = (JTableHeader) e.getSource();
					JTable table = header.getTable();
					TableColumnModel columnModel = table.getColumnModel();
					int columnIndex = columnModel.getColumnIndexAtX(e.getX());
					int modelColumnIndex = table.convertColumnIndexToModel(columnIndex);
					if (modelColumnIndex == targetColumnIndex) {
						TableColumn column = columnModel.getColumn(columnIndex);
						Object headerValue = column.getHeaderValue();
						// If the header value is not DESELECTED (for example the initial column
						// name), a click writes false to every non-skipped row and marks the
						// header DESELECTED; the next click writes true and marks it SELECTED.
						boolean isSelected = Status.DESELECTED.equals(headerValue);
						ModeleTable tableModel = (ModeleTable) table.getModel();
						for (int i = 0; i < tableModel.getRowCount(); i++) {
							fctDefinition fct = tableModel.getfctAt(i);
							String functionName = fct.getFunctionName();
							// DMA, GPIO and clock functions keep their own value in this column.
							if (functionName.contains(DMA_FUNCTION) || functionName.contains(GPIO_FUNCTION)
									|| functionName.contains(CLOCK_FUNCTION))
								continue;
							tableModel.setValueAt(isSelected, i, modelColumnIndex);
						}
						column.setHeaderValue(isSelected ? Status.SELECTED : Status.DESELECTED);

					}
				}
			});
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// A non-Status value leaves the check box in the state set by the last Status value,
			// because this one check box instance is reused for every paint of the column.
			if (value instanceof Status) {
				switch ((Status) value) {
				case SELECTED:
					setSelected(true);
					setEnabled(true);
					break;
				case DESELECTED:
					setSelected(false);
					setEnabled(true);
					break;
				case INDETERMINATE:
					setSelected(true);
					setEnabled(false);
					break;
				default:
					// not handled.
					break;
				}
			}

			TableCellRenderer defaultRenderer = table.getTableHeader().getDefaultRenderer();
			// A null value gives a label with no text of its own; the cast relies on the default
			// header renderer returning a JLabel, as Swing's standard header renderer does.
			JLabel label = (JLabel) defaultRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			// The icon paints the whole check box, including the column name passed to the
			// constructor, so the header text comes from the icon.
			label.setIcon(new CheckBoxIcon(this));
			label.setText(null);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			return label;
		}

		protected void handleClickEvent(MouseEvent e) {
			if (mousePressed) {
				mousePressed = false;
				JTableHeader header = (JTableHeader) e.getSource();
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				@SuppressWarnings("unused")
				int column = tableView.convertColumnIndexToModel(viewColumn);

			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			handleClickEvent(e);
			((JTableHeader) e.getSource()).repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Lets a check box be drawn as a label icon: the size is the check box's preferred size, and
	 * painting goes through SwingUtilities.paintComponent with the label as parent.
	 */
	class CheckBoxIcon implements Icon {

		private final JCheckBox check;

		public CheckBoxIcon(JCheckBox check) {
			this.check = check;
		}

		@Override
		public int getIconWidth() {
			return check.getPreferredSize().width;
		}

		@Override
		public int getIconHeight() {
			return check.getPreferredSize().height;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The cast requires c to be a Container; the JLabel header cell that carries this icon
			// is one.
			SwingUtilities.paintComponent(g, check, (Container) c, x, y, getIconWidth(), getIconHeight());
		}
	}

	/**
	 * Keys by function name, so two functions with the same name share one entry and the later
	 * one's flag wins.
	 */
	private void setInitConfig(ArrayList<fctDefinition> functionList) {
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			saveStateList.put(fct.getFunctionName(), fct.getIsNotGenerated());
		}

	}

	private void setCancelConfig() {
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			String functionName = fct.getFunctionName();
			// A name missing from the snapshot returns null, which is what setIsNotGenerated
			// receives.
			Boolean savedState = saveStateList.get(functionName);
			fct.setIsNotGenerated(savedState);
		}

	}

	@SuppressWarnings("unused")
	private void notSupportLLIpList(ArrayList<String> ipSupportLL) {

		ipSupportLL.add("DFSDM");
		ipSupportLL.add("SDMMC");
		ipSupportLL.add("SDIO");
		ipSupportLL.add("HASH");
		ipSupportLL.add("CRYP");
		ipSupportLL.add("CAN");
		ipSupportLL.add("CEC");
		ipSupportLL.add("USB_FS_DEVICE");
		ipSupportLL.add("USB_OTG_FS");
		ipSupportLL.add("USB_OTG_HS");
		ipSupportLL.add("ETHERNET");
		ipSupportLL.add("MDIOS");
		ipSupportLL.add("FMC");
		ipSupportLL.add("FSMC");
		ipSupportLL.add("LCD");
		ipSupportLL.add("LTDC");
		ipSupportLL.add("DSI");
		ipSupportLL.add("JPEG");
		ipSupportLL.add("DCMI");
		ipSupportLL.add("QSPI");
		ipSupportLL.add("SPDIF");
		ipSupportLL.add("SAI");

	}

	/**
	 * Counts the RCC, GPIO and DMA entries of the list of the table whose buttons are updated. The
	 * count is compared against row indexes, so those entries are expected to sit at the top of the
	 * list.
	 */
	private int getGDR(boolean isDual) {
		int count = 0;
		String ipGenericName;

		// Counts over the whole list, not just its top: the list [RCC, GPIO, DMA, USART] gives 3,
		// and equals() requires every generic name to be non-null.
		for (fctDefinition fct : (isDual ? tableModelDualCore : tableModelSingleCore).getFunctionList()) {
			ipGenericName = fct.getIpgenericName();
			if (ipGenericName.equals("RCC")) {
				count++;
				continue;
			}
			if (ipGenericName.equals("GPIO")) {
				count++;
				continue;
			}
			if (ipGenericName.equals("DMA")) {
				count++;
				continue;
			}
		}
		return count;
	}

	/**
	 * Returns the first function whose generic IP name equals the argument exactly, or null when
	 * none match.
	 */
	private fctDefinition generatedFunction(ArrayList<fctDefinition> fctList, String ipGenericName) {
		for (fctDefinition fct : fctList) {
			if (fct.getIpgenericName().equals(ipGenericName)) {
				return fct;
			}
		}
		return null;
	}

	/**
	 * @param list
	 * @param ipName
	 * @return the first 'fctDefinition' of the list whose function name
	 *         contains 'ipName', or null if there is none
	 */
	private fctDefinition listContainIp(ArrayList<fctDefinition> list, String ipName) {
		for (fctDefinition cur : list) {
			// The match is a case-sensitive substring test, so any function name that contains the
			// text counts.
			if (cur.getFunctionName().contains(ipName))
				return cur;
		}

		return null;
	}

	private void buildSotingPanelForDualCore() {
		// MainPanel is created once and its layout set once; later calls only rebuild its
		// contents.
		if (MainPanel == null) {
			MainPanel = new JPanel();
			BoxLayout boxlayout = new BoxLayout(MainPanel, BoxLayout.Y_AXIS);
			MainPanel.setLayout(boxlayout);
		}

		Border borderLine1 = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		// With an empty context on single-core MCUs, the title is the fixed text followed by a
		// trailing space.
		TitledBorder borderTemp1 = BorderFactory.createTitledBorder(borderLine1, "Generated Function Calls " + tableModelSingleCore.getcontext());
		JPanel firstCorePanel = new JPanel(new BorderLayout());
		firstCorePanel.add(scrollPaneSingleCore, BorderLayout.CENTER);

		JPanel pane1 = new JPanel(new BorderLayout());
		pane1.add(buttonStepPanel);
		firstCorePanel.setBorder(borderTemp1);
		firstCorePanel.add(pane1, BorderLayout.SOUTH);

		// removeAll detaches the scroll panes and button panels from the previous sub-panels so
		// the same instances can be placed in the new ones.
		MainPanel.removeAll();
		MainPanel.add(firstCorePanel);
		// The second core's panel, with its own scroll pane and buttons, is stacked below the
		// first only on dual-core MCUs.
		if (CodeGenerator.isMCUDualCore()) {
			Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
			TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine, "Generated Function Calls " + tableModelDualCore.getcontext());
			JPanel secondCorePanel = new JPanel(new BorderLayout());
			secondCorePanel.setBorder(borderTemp);
			secondCorePanel.add(scrollPaneDualCore, BorderLayout.CENTER);

			JPanel pane = new JPanel(new BorderLayout());
			pane.add(buttonStepPanelDualCore);

			secondCorePanel.add(pane, BorderLayout.SOUTH);
			MainPanel.add(secondCorePanel);
		}
	}

}
