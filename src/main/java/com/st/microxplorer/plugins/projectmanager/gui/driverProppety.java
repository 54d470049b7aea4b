/*
 * Wraps a driver node as a property-sheet row named by its IP name and valued by its driver kind,
 * optionally linked to a parent property. Its editor is a combo box whose choices depend on
 * whether an LL configuration file exists in the installed database for the IP name and the
 * current MCU family, and on the current value. Each editor reports focus loss back to this
 * object, which then fires a tab-status event. Sub-properties are kept in a local list, and adding
 * or clearing them also sets or removes their parent link.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.st.components.swing.ComboBoxEditor;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellRenderer;

public class driverProppety  extends DefaultProperty implements FocusListener {
	
	private driver driver;
	@SuppressWarnings("unused")
	private String category;

	@SuppressWarnings("rawtypes")
	private List subProperties = new ArrayList();
		
	private Property parent = null;

	public driverProppety(driver driver) {
		this.driver =driver;
		super.setName(this.driver.getIPname());
		
		super.setType(Boolean.class);
		super.setValue(this.driver.getDiver());
		
		
	}
	public driverProppety(driver dvrc,Property parent) {
		this.driver =dvrc;
		super.setName(this.driver.getIPname());
	
		super.setType(Boolean.class);
		super.setValue(this.driver.getDiver());
		
		
		
		this.parent = parent;
	}

	/**
	 * Builds a fresh editor on each call; the three empty tooltips are passed to every combo
	 * unchanged.
	 */
	private PropertyEditor getComboEditor(String name) {
		final List<String> tooltips = new ArrayList<String>();
	
		tooltips.add("");
		tooltips.add("");
		tooltips.add("");
	File configFile;
	// For name "USART1" the file sought is "mcu/config/llConfig/USART1-<family>xx_LLConfigs.xml"
	// under the database installation path, then resolved through DbFinder for the current MCU.
	String llConfigFile = MicroXplorer.getDataBaseInstallationPath()
 		    .concat("mcu/config/llConfig/"+name + "-"
 		                    + MxSystem.getMxMcu().getFamily() + "xx_LLConfigs.xml");
 		     llConfigFile=	DbFinder.getFilePathLinkedToMcu(llConfigFile);
 		     
 		     configFile = new File(llConfigFile);
 		     // Without the LL file only HAL can be chosen; "..." is offered as well only while it
 		     // is still the current value.
 		     if (!configFile.exists()){
 		    	
 		    	 	if (driver.getDiver().equals("...")) {
 		    	 		final String[] choices = new String[] { "...","HAL" };	
 		    	 	ComboEditor c =new ComboEditor(driver.getDiver(),choices,tooltips);
 		    	 	// Registering this row as focus listener is what makes focusLost fire the
 		    	 	// status event when the combo loses focus.
 		    	 	c.getCustomEditor().addFocusListener(this);
		             return c ;
 		    	 	}else {
 		    	 		final String[] choices = new String[] { "HAL" };	
 				    	 ComboEditor c =new ComboEditor(driver.getDiver(),choices,tooltips);
 		    	 		c.getCustomEditor().addFocusListener(this);
			             return c ;
 		    	 
 		    	 	}
 		    	 
 		    	 }
			
			// With the file present, a "..." value keeps all three choices, names starting with
			// "UCPD" are limited to LL, and all other names get HAL and LL.
			if (driver.getDiver().equals("...")) {
				final String[] choices = new String[] { "...","HAL", "LL"};	
				ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
                c.getCustomEditor().addFocusListener(this);
		         return c ;
			}else {
				
		       if(name.startsWith("UCPD")) {		
				final String[] choices = new String[] {"LL"};	
				ComboEditor c = new  ComboEditor(driver.getDiver(),choices,tooltips);
				c.getCustomEditor().addFocusListener(this);
				return c ;
				}else {
				final String[] choices = new String[] { "HAL", "LL"};	
				ComboEditor c = new  ComboEditor(driver.getDiver(),choices,tooltips);
		        	c.getCustomEditor().addFocusListener(this);
		         return c ;
		        }
			 }	
	}
	@Override
	public String getDisplayName() {
			
		// Categories with no children are indented by six spaces so they read as entries under a
		// heading.
		if(driver.isCategory() && driver.getSubParameters().isEmpty())
		      return "      "+driver.getIPname();
		else  
		
		      return driver.getIPname();
	}

	public driver getDvrc() {
		return driver;
	}


	public  void setDvrc(driver dvrc) {
		this.driver = dvrc;
	}


	public Property getParent() {
		return parent;
	}


	public void setParent(Property parent) {
		this.parent = parent;
	}


	public  Property[] getSubProperties() {
		// Returns a new array, so callers cannot change the list through it.
		return (Property[])subProperties.toArray(new Property[subProperties.size()]);
	}
	@SuppressWarnings("unchecked")
	public  void clearSubProperties() {				
		Iterator<Object> iter =  subProperties.iterator();
		while (iter.hasNext()) {
			// Unlinks each child before the list is emptied so no child keeps pointing at this
			// row.
			Property subProp =( Property)iter.next();
			if (subProp instanceof DefaultProperty) {
				((DefaultProperty) subProp).setParentProperty(null);
			}
		}
		subProperties.clear();
	}
	@SuppressWarnings("unchecked")
	
	public  void addSubProperties(@SuppressWarnings("rawtypes") Collection subProperties) {
		
		this.subProperties.addAll(subProperties);
		
			
		// The loop runs over the whole list, earlier children included, and sets each parent to
		// this row.
		Iterator<Object> iter =  this.subProperties.iterator();
		while (iter.hasNext()) {
			Property subProp =( Property)iter.next();
			if (subProp instanceof DefaultProperty) {
				((DefaultProperty) subProp).setParentProperty(this);
			}
		}
	}
	public  void addSubProperties(final Property[] subProperties) {
		   
		addSubProperties(Arrays.asList(subProperties));
	}
	@SuppressWarnings("unchecked")
	public  void addSubProperty(final Property subProperty) {
		subProperties.add(subProperty);
		if (subProperty instanceof DefaultProperty) {
			((DefaultProperty) subProperty).setParentProperty(this);
		}
	}
	public  Object getValue() {
		return super.getValue();
	}

	public void setValue(Object value) {
		super.setValue(value);
	}
	public PropertyEditor getPropertyEditor() {
		   
		// A child row looks up the config file and choices by its parent's name rather than its
		// own.
		if (parent != null) return getComboEditor(parent.getName());
			
		return getComboEditor(driver.getIPname());
	}
	public class ComboEditor extends ComboBoxEditor {

        public ComboEditor(String curentValue, String[] values,List<String> tooltips) {
           
        	super(tooltips);
        	
			setAvailableValues(values);
            
            // A null or empty current value falls back to the first choice, so values must hold at
            // least one entry in that case.
            if(curentValue!=null && !curentValue.isEmpty())
            	setValue (curentValue);
            else  
            	setValue (values[0]);

        }
    }
	  /**
	   * A new renderer is made on each call, bound to the driver held at that moment.
	   */
	  TableCellRenderer getTableCellRenderer() {
			
	    	  return new driverCellRenderer(driver);

			}
	@Override
	public void focusGained(FocusEvent e) {
		
		
		
	}
	@Override
	public void focusLost(FocusEvent e) {
		
		// The event carries fixed old and new values, so listeners learn only that the tab's
		// status may have changed.
		MxSystem.MxFirePropertyChange("EventGuiTabStatusChanged", "", "Never Mind");

		
	}
	
}
