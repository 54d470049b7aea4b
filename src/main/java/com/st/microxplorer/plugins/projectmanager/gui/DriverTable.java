/*
 * Builds a property sheet of drivers with one category row per generic IP name and one child row
 * for each instance whose name differs from its generic name. TIM variants are folded into "TIM",
 * and UCPD is forced to LL. setFunctionList and refresh rebuild the sheet in a fixed order:
 * prepareList groups the definitions into ipList, prepareFirstPropety builds the properties and
 * the flat driverList, and updateProperties adds them to the panel. A change listener keeps
 * parents and children consistent and then rebuilds the rows through preparePropetyUpdate.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class DriverTable extends PropertySheetPanel {

	/**
	 * setFunctionList copies the caller's list into this one, but the definitions themselves are
	 * shared, and prepareList can change their driver.
	 */
	private ArrayList<fctDefinition>functionList ;
	/**
	 * One category driver per generic IP, holding its instance drivers as sub-parameters.
	 */
	private ArrayList<driver> ipList=new ArrayList<driver>();
	/**
	 * Flat list holding each category's instance drivers followed by the category itself, rebuilt
	 * on every refresh.
	 */
	private ArrayList<driver> driverList=new ArrayList<driver>();
	/**
	 * Properties currently added to the panel; each rebuild removes them from the panel before the
	 * list is cleared and refilled.
	 */
	private List<DefaultProperty> propertiesList;

	public DriverTable(ArrayList<fctDefinition> funstionlist) {




		// Runs first because it creates propertiesList and functionList, which the listener and
		// setFunctionList use.
		initMaintPanel(); 
		setRendererFactory(new PropertyRendererFactory() {

			public TableCellRenderer createTableCellRenderer(Class type) {
				if (type == Boolean.TYPE) {
					return new BooleanCellRenderer();
				}
				return new DefaultCellRenderer();
			}

			@Override
			public TableCellRenderer createTableCellRenderer(Property property) {

				driverProppety driverProppety = (driverProppety) property;
				return  driverProppety.getTableCellRenderer();
			}
		});

		setEditorFactory(new PropertyEditorFactory() {

			@Override
			public PropertyEditor createPropertyEditor(Property property) {

				driverProppety driverProppety = (driverProppety) property;
				return  driverProppety.getPropertyEditor();
			}
		});  

		PropertyChangeListener listener = new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				driverProppety driverProppetyCurrent =(driverProppety)evt.getSource();

				// Only the driver object held by this property changes here; the matching entries
				// in ipList sub-parameters and driverList are separate objects and are updated
				// below.
				driverProppetyCurrent.getDvrc().setDiver((String)evt.getNewValue());




				// A category row pushes the new driver to the matching ipList entry and to all its
				// instances, and a null value gives the instances "HAL".
				if(driverProppetyCurrent.getDvrc().isCategory()) {

					for(driver CurrentDriver:ipList) {


						if (CurrentDriver.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname()))
						{
							CurrentDriver.setDiver((String)evt.getNewValue());


							if(!CurrentDriver.getSubParameters().isEmpty()) {
								for(driver subDriver:CurrentDriver.getSubParameters()) {
									if((String)evt.getNewValue()==null) {
										subDriver.setDiver("HAL");
									}else {
										subDriver.setDiver((String)evt.getNewValue());
									}
								}
							}



							// The sheet is rebuilt so that the child rows show the new value;
							// preparePropetyUpdate gives every child of the changed category its
							// parent's driver.
							for(DefaultProperty property:propertiesList) {
								removeProperty(property);
							}
							propertiesList.clear();
							preparePropetyUpdate(driverProppetyCurrent);
							updateProperties();


						}
						if(!CurrentDriver.getSubParameters().isEmpty()) {
							for(driver drvsub:CurrentDriver.getSubParameters()) {
								if(drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
									drvsub.setDiver((String)evt.getNewValue());
								}
							}
						}

					}	

				}
				else {

					driverProppety superParamProperty =(driverProppety)driverProppetyCurrent.getParent();
					// Starts at 1 to count the changed instance itself, whose entry among the
					// parent's sub-parameters still holds the old driver here. Example: with three
					// HAL instances, setting one to LL gives 1, not 3, so the parent shows "...";
					// if the other two are already LL it gives 3 and the parent takes LL.
					int iCount=1;
					for(driver drv:superParamProperty.getDvrc().getSubParameters()) {
						if(drv.getDiver().equals((String)evt.getNewValue())) {
							iCount++;
						}
					}
					for (driver currentDriver:ipList) {
						if(currentDriver.getIPname().equals(superParamProperty.getDvrc().getIPname())) {
							// mixed drivers among the instances are shown as "..."
							if(iCount!=superParamProperty.getDvrc().getSubParameters().size()) {
								currentDriver.setDiver("...");
							}else {

								currentDriver.setDiver(driverProppetyCurrent.getDvrc().getDiver());
							}



							if(!currentDriver.getSubParameters().isEmpty()) {
								for(driver drvsub:currentDriver.getSubParameters()) {
									if(drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
										drvsub.setDiver((String)evt.getNewValue());
									}
								}
							}
							for(DefaultProperty property:propertiesList) {
								removeProperty(property);
							}
							propertiesList.clear();
							preparePropetyUpdate(driverProppetyCurrent);



							updateProperties();




						}


					}

				}
				// In IDE mode, every edit also fires a project-settings change event.
				if(MainPanel.isIdeMode())
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		};




		addPropertySheetChangeListener(listener);


	}


	/**
	 * Initialise the main panel
	 */
	private void initMaintPanel() {


		setPreferredSize(new Dimension(
				STGuiConst.resizeInt(250.0),
				STGuiConst.resizeInt(250.0)));
		setRestoreToggleStates(true);
		propertiesList = new ArrayList<DefaultProperty>();
		functionList = new ArrayList<fctDefinition>();
		hideToggleButton();
		hideAdvancedParameterCbx();
		setDescriptionVisible(false);
		getTable().setRowHeight(getTable().getRowHeight()+STGuiConst.resizeInt(4.0));
		getTable().getTableHeader().setResizingAllowed(false);



	}

	/**
	 * Replaces the definitions and rebuilds the sheet; prepareList must run before
	 * prepareFirstPropety, which reads ipList.
	 */
	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		this.functionList.clear();
		this.functionList.addAll(functionList );

		for(Property property:propertiesList) {

			removeProperty(property);
		}
		propertiesList.clear();

		prepareList();
		prepareFirstPropety();

		updateProperties();





	}

	public  void prepareList() {

		ipList.clear();
		Map<String, String> hm = new HashMap<String, String>();
		for(fctDefinition fct:functionList)
		{


			String str=fct.getIpgenericName();
			if(str.startsWith("TIM"))
				str="TIM";
			// UCPD is always forced to LL
			if(str.startsWith("UCPD")) {
				fct.setDriver("LL");
				hm.put(str,"LL");	

			}else {

				// A later definition with the same generic name overwrites the earlier driver.
				hm.put(str,fct.getDriver());	

			}
		}



		// HashMap iteration order is unspecified, so the order of the category rows is not
		// guaranteed.
		for(String key: hm.keySet()) {
			String value=hm.get(key);

			driver d=new driver(key,value,true);
			ipList.add(d);


		}



	}

	private  void updateProperties() {

		for(Property p : propertiesList) {

			addProperty(p);
		}

	}
	/**
	 * True only when drv already has a sub-parameter named inst; this keeps a repeated instance
	 * from being added twice.
	 */
	private boolean issubInstanceExist(driver  drv,String inst) {

		if(!drv.getSubParameters().isEmpty()) {
			for(driver d:drv.getSubParameters()) {

				if(d.getIPname().equals(inst))
					return true;
			}
			return false;
		}
		return false;
	}


	private  void prepareFirstPropety() {

		driverList.clear();
		for (driver drv:ipList) {
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();

			for(fctDefinition fct:functionList)
			{



				// A child is added for an instance whose name differs from its generic name when
				// the generic name equals the category name (TIM excluded) or starts with it. For
				// example, generic "USART" with instance "USART1" goes under "USART". Each child
				// gets three separate driver objects: the sub-parameter, the property's driver and
				// the driverList entry.
				if(!issubInstanceExist(drv, fct.getIpName())&&!fct.getIpgenericName().startsWith("TIM")&&fct.getIpgenericName().equals(drv.getIPname())&&!fct.getIpgenericName().equals(fct.getIpName())) {



					drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false));


					driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false),property);
					property.addSubProperty(propertysub);
					driverList.add(new driver(fct.getIpName(), fct.getDriver(),false));

				}
				else if(!issubInstanceExist(drv, fct.getIpName())&&(fct.getIpgenericName().startsWith(drv.getIPname()))&&(!fct.getIpgenericName().equals(fct.getIpName()))) {
					drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false));


					driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false),property);
					property.addSubProperty(propertysub);
					driverList.add(new driver(fct.getIpName(), fct.getDriver(),false));
				}

			}


			// Counts HAL instances; if some but not all are HAL, the category shows "...". Two HAL
			// out of three gives 2, which is neither 0 nor 3. No instances gives 0, and the
			// category keeps its driver.
			int iCount=0;
			for(driver drvsub:property.getDvrc().getSubParameters()) {
				if(drvsub.getDiver().equals("HAL")) {
					iCount++;
				}}

			if(drv.getIPname().equals(property.getDvrc().getIPname())&&(iCount!=property.getDvrc().getSubParameters().size())&&(iCount!=0)) {
				property.getDvrc().setDiver("...");
				property.setValue("...");
				drv.setDiver("...");


			}




			driverList.add(drv);
			propertiesList.add(property);
		}

	}
	/**
	 * Rebuilds the same tree without adding sub-parameters. Children of the changed category take
	 * the category's driver, other children keep the driver stored in their sub-parameter, and
	 * instances missing from the sub-parameters are left out.
	 */
	private void preparePropetyUpdate(driverProppety changedProperty) {

		driverList.clear();
		for(driver drv:ipList) {
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();


			for(fctDefinition fct:functionList)
			{

				if(!fct.getIpgenericName().startsWith("TIM")&&fct.getIpgenericName().equals(drv.getIPname())&&!fct.getIpgenericName().equals(fct.getIpName())) {
					if(property.getDvrc().getIPname().equals(changedProperty.getDvrc().getIPname())) {
						// The new child and its driverList entry are given the parent's driver.
						driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv.getDiver(),false),property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), drv.getDiver(),false));

					}else {
						for(driver drvsub:drv.getSubParameters()) {
							if( drvsub.getIPname()
									.equals(fct.getIpName())) {
								driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drvsub.getDiver(),false),property);
								property.addSubProperty(propertysub);
								driverList.add(new driver(fct.getIpName(), drvsub.getDiver(),false));
							}
						}

					}


				}

				else if((fct.getIpgenericName().startsWith(drv.getIPname()))&&(!fct.getIpgenericName().equals(fct.getIpName()))) {

					if(property.getDvrc().getIPname().equals(changedProperty.getDvrc().getIPname())) {
						driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv.getDiver(),false),property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), drv.getDiver(),false));

					}else {
						for(driver drvsub:drv.getSubParameters()) {

							if( drvsub.getIPname()
									.equals(fct.getIpName())) {
								driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drvsub.getDiver(),false),property);
								property.addSubProperty(propertysub);
								driverList.add(new driver(fct.getIpName(), drvsub.getDiver(),false));
							}
						}

					}

				}

			}

			driverList.add(drv);
			propertiesList.add(property);
		}

	}

	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	public ArrayList<driver> getIpList() {
		return ipList;
	}

	public void setIpList(ArrayList<driver> IpList) {
		this.ipList = IpList;
	}


	public ArrayList<driver> getDriverList() {
		return driverList;
	}

	public void setDriverList(ArrayList<driver> DriverList) {
		this.driverList = DriverList;
	}

	/**
	 * Replaces the list of shown properties; the next rebuild removes exactly these from the
	 * panel.
	 */
	public void setProperties(List<DefaultProperty> properties) {
		this.propertiesList=properties;
	}

	/**
	 * Rebuilds from the current definitions with the same steps as setFunctionList, re-reading
	 * each driver from them.
	 */
	void refresh()
	{
		for(Property property:propertiesList) {
			removeProperty(property);
		}
		propertiesList.clear();
		prepareList();
		prepareFirstPropety();
		updateProperties();
		
	}





}
