/*
 * Shows a two-column table of IP names and drivers, with one row per generic IP name and every TIM
 * variant folded into a single "TIM" row. The driver column is edited through one shared HAL/LL
 * combo box. Rows are built by grouping function definitions in a map. The inner editor drops the
 * LL choice for a row when no LL configuration file is found, and writes a chosen value into every
 * row with the same IP name through the shared model.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class DriverSelectorTable extends JTable{
	DriverCellEditor driverCellEditor;
	/**
	 * Static, so it is shared by all instances and replaced each time a table is constructed;
	 * setfunctionDriver iterates it and throws a NullPointerException if no table has been built
	 * yet.
	 */
	public static ArrayList<fctDefinition>functionList ;
	private ArrayList<driver> driverList=new ArrayList<driver>();

	TableModel model;
	public ArrayList<driver> getDriverList() {
		return driverList;
	}

	/**
	 * Sets drv on every definition whose instance name equals ipName; several may match, and no
	 * match changes nothing.
	 */
	public static void setfunctionDriver(String drv,String ipName) {
		for(fctDefinition fct:functionList) {
			if(fct.getIpName().equals(ipName)) {
				fct.setDriver(drv);
			}
		}
	}


	public void setDriverList(ArrayList<driver> ipList) {
		this.driverList = ipList;
	}



	public DriverSelectorTable()
	{
		String[] columnNames = { "IP Name", "Driver" };

		functionList=CodeGenerator.getAllFunctionList();
		Map<String, String> hm = new HashMap<String, String>();
		for(fctDefinition fct:functionList)
		{

			String str=fct.getIpgenericName();
			if(str.startsWith("TIM"))
				str="TIM";
			// put overwrites, so when two definitions share a key (TIM1 and TIM2 both become
			// "TIM") the driver of the later one wins.
			hm.put(str, fct.getDriver());


		}


		for(String key: hm.keySet()) {
			String value=hm.get(key);

			driver d=new driver(key,value);
			driverList.add(d);


		}




		model = new tableModel(columnNames,driverList);	
		setModel(model);

		createDefaultColumnsFromModel();



	}

	public void addList(String key,String Value) {

		driver d=new driver(key,Value);
		driverList.add(d);
	}

	public void setFunctionList(ArrayList<fctDefinition> functionList)
	{
		// Ends any edit in progress before the rows under it are cleared, then installs a fresh
		// editor for String cells.
		removeEditor(); 
		driverList.clear();
		driverCellEditor=new DriverCellEditor();
		setDefaultEditor(String.class, driverCellEditor);

		Map<String, String> hm = new HashMap<String, String>();
		for(fctDefinition fct:functionList)
		{
			// Unlike the constructor, only definitions of type "peripheral" get a row here.
			if(fct.getIpType().equals("peripheral")) {

				String str=fct.getIpgenericName();

				if(str.startsWith("TIM"))
					str="TIM";

				hm.put(str, fct.getDriver());
			}


		}


		for(String key: hm.keySet()) {
			String value=hm.get(key);

			driver d=new driver(key,value);
			driverList.add(d);


		}

	}




	public class DriverCellEditor  extends AbstractCellEditor implements  TableCellEditor,ActionListener, ItemListener {
		JComboBox driverCombo;
		DefaultCellEditor DefaultEditor;
		private String  value;
		private int row;
		Mcu mcu=MxSystem.getMxMcu();
		/**
		 * Set each time an edit starts and read by getCellEditorValue, so it is null before the
		 * first edit.
		 */
		private DefaultCellEditor lastSelected;

		public DriverCellEditor() {

			String[] choices = { "HAL","LL"};
			driverCombo=  new JComboBox(choices);
			driverCombo.addItemListener(this);
			driverCombo.addActionListener(this);
			DefaultEditor= new DefaultCellEditor(driverCombo);
		}

		public Object getCellEditorValue() {

			return lastSelected.getCellEditorValue();

		}


		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,int row, int column) {	        
			// Stored first because the selection and item changes below fire itemStateChanged,
			// which writes to this row.
			this.row=row;
			// The combo is shared by every row and "LL" may have been removed for the previous
			// row, whether its edit was committed or cancelled, so it is put back before this
			// edit; only "LL" can be missing.
			if(driverCombo.getItemCount()!=2)
				driverCombo.addItem("LL");
			driverCombo.setSelectedItem((String)value);
			driver  fct =driverList.get(row);
			String ipName=fct.getIPname();
			if(ipName.startsWith("TIM")) ipName="TIM";



			// For ipName "USART" and family "STM32F4" the path ends in
			// "mcu/config/llConfig/USART-STM32F4xx_LLConfigs.xml" under the database installation
			// path.
			String llConfigFile=MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/"+ipName+"-"+MxSystem.getMxMcu().getFamily()+"xx_LLConfigs.xml");


			llConfigFile=DbFinder.getFilePathLinkedToMcu(llConfigFile);


			File configFile=new File(llConfigFile);


			// LL is only offered when an LL configuration exists for this IP
			if(!configFile.exists()) {
				driverCombo.removeItem("LL");
			}

			if (isSelected) {
				driverCombo.setBackground(table.getSelectionBackground());
			} else {

				driverCombo.setBackground(table.getBackground());
			}

			lastSelected = DefaultEditor;

			return DefaultEditor.getTableCellEditorComponent(table, value, isSelected, row, column);

		}


		public void actionPerformed(ActionEvent event) {

			JComboBox<String> comboDriver = (JComboBox<String>) event.getSource();
			value = (String) comboDriver.getSelectedItem();

		}




		/**
		 * Fires for the deselected item and then for the selected one, so each affected row ends
		 * up holding the new selection. The value goes to column 1 of every row whose IP name
		 * matches the edited row.
		 */
		public void itemStateChanged(ItemEvent e) {


			driver d=driverList.get(row);






			for(int i=0; i<driverList.size();i++)	 {
				driver driverCurrent=driverList.get(i);
				if (driverCurrent.getIPname().equals(d.getIPname())) {
					model.setValueAt((String)e.getItem(),i,1);		             


				}						
			}

		}

	}




}
