/*
 * Builds one table row for an import option: a label, plus a checkbox when the option has a
 * destination IP and a combo when it has two or more sub-options. The same panel is returned as
 * both renderer and editor, so drawing and editing share the live controls. The checkbox and combo
 * listeners write the user's choice straight into the option. setAutoImportValue, setEnabled,
 * setIcon and the tooltip methods let the owner drive the row from the option's state.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class McuCellEditor extends AbstractCellEditor implements TableCellRenderer,TableCellEditor {

	
	JPanel panel;
	JCheckBox ckBox;
	JComboBox combo;
	JLabel label;


	private final Icon warningIcon = IconsList.PeriphWarning.getIcon(16, 16, "warning");
	private final Icon errorIcon = IconsList.PeriphDisable.getIcon(16, 16, "error");

	ImportIPSettingOption opt;
	String tip="";

	public McuCellEditor(ImportIPSettingOption option) {
		this.opt = option;
		panel = new JPanel();
		label = new JLabel(option.getCheckBoxText());

		if(option.getHasDestIP()){
			ckBox = new JCheckBox();
			ckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					Object source = ae.getSource();
					if (source == ckBox) {
						boolean en = ((JCheckBox) ae.getSource()).isSelected();
						// Clearing every flag with setAllOptChecked(false) before setting the new
						// state leaves at most the option and one sub-option checked after each
						// toggle.
						opt.setAllOptChecked(false);
						opt.setChecked(en);
						if(!opt.getListOfSubOptions().isEmpty()) {
							int index = 0;
							if(combo !=null) {
								combo.setEnabled(en);
								index = combo.getSelectedIndex();
							}
							// With no combo the index stays 0, so the single sub-option follows
							// the checkbox, since the combo is built only for two or more
							// sub-options; with a combo, the entry currently shown follows it.
							opt.getListOfSubOptions().get(index).setChecked(en);
						}
					}
				}
			});

		}
		if(option.getListOfSubOptions().size()>1){
			combo = new JComboBox();
			for (ImportIPSettingOption ip : option.getListOfSubOptions()) {
				combo.addItem(ip.getName());
			}
			Dimension d = combo.getPreferredSize();
			// The combo is capped at 90 pixels wide at its preferred height, which the X-axis
			// BoxLayout honours as the upper bound.
			combo.setMaximumSize(new Dimension(90, d.height));

			combo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					Object source = ae.getSource();
					if (source == combo) {
						int index = combo.getSelectedIndex();
						opt.setAllOptChecked(false);
						// Picking any entry also marks the option itself checked, whatever state
						// the checkbox is in.
						opt.setChecked(true);
						opt.getListOfSubOptions().get(index).setChecked(true);
					}

				}
			});
		}

		creatUI();
	}


	private void creatUI() {

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		if (ckBox != null) {
			ckBox.setSelected(false);
			panel.add(ckBox);
		}
		panel.add(label);
		if (combo != null)
			panel.add(combo);

	}

	/**
	 * Precedence is conflict, then failure, then import-parameter warning, so a conflicting option
	 * shows the warning icon even if it also failed.
	 */
	public void setIcon(boolean set){
		if (set) {
			if(opt.hasConflict()) {
				label.setIcon(warningIcon);
			}else if(opt.hasFailed()) {
				label.setIcon(errorIcon);
			}else if(opt.isImportParamWarning()) {
				label.setIcon(warningIcon);
			}else{
				label.setIcon(null);
			}
		}else {
			label.setIcon(null);
		}
	}

	@Override
	public Object getCellEditorValue() {
		return panel;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
		return panel;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
		return panel;
	}

	public void setAutoImportValue() {
		boolean en;
		// A default index of -1 means no default: the checkbox is cleared and the combo falls back
		// to entry 0; the option and its sub-options are then unchecked again, as selecting that
		// entry marks them checked.
		if(opt.getDefaultOptionIndex() != -1) {
			en=true;
			if (ckBox != null)
				ckBox.setSelected(en);
			// setSelected on the checkbox fires no action event, but setSelectedIndex fires the
			// combo listener, so here only the combo marks the option and the default sub-option
			// checked.
			if(combo !=null)
				combo.setSelectedIndex(opt.getDefaultOptionIndex());
		}else {
			en=false;
			if (ckBox != null)
				ckBox.setSelected(en);
			if(combo !=null)
				combo.setSelectedIndex(0);
			opt.setAllOptChecked(false);
			opt.setChecked(en);
		}
		setEnabled(false);

	}

	public void setEnabled(boolean en) {
		label.setEnabled(en);
		if (ckBox != null) {
			ckBox.setEnabled(en);
			if (combo != null)
				if(en &&ckBox.isSelected()) {
					combo.setEnabled(en);
				}else {
					combo.setEnabled(false);
				}
		} else if (combo != null) {
			combo.setEnabled(en);
		}
	}


	public void setToolTipText(boolean set) {
		if(set) {
			tip = opt.getDiagnosticString();
		}else{
			tip = "";
		}
	}

	public String getToolTipText() {
	
		// Null, not an empty string, means no tooltip; otherwise newlines become <br> inside an
		// html wrapper so Swing shows the diagnostic on several lines.
		if(tip==null ||tip.isEmpty()) {
			return null;
		}else {
			return "<html>" + tip.replaceAll("\n", "<br>") + "</html>" ;
		}
	}
}
