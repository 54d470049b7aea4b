/*
 * Models one node of a driver-selection tree: an IP name paired with its chosen driver kind, a
 * category flag and a list of child nodes. Changing the driver value through the setter also
 * passes it, with the IP name, to DriverSelectorTable.setfunctionDriver.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;
import java.util.List;

class driver {
	
	private String IPname;
	/**
	 * The "HAL" default is replaced by whatever each constructor receives.
	 */
	private String Diver = "HAL";
	private boolean  category=false;
	private List<driver> subParameters;
	
	public driver(String IPname , String Diver) {
		this.IPname = IPname;
		this.Diver = Diver;
		subParameters = new ArrayList<driver>();
	}
	public driver(String IPname , String Diver , boolean category) {
		this.IPname = IPname;
		this.Diver = Diver;
		this.category = category;
		subParameters = new ArrayList<driver>();
	}
	
	public List<driver> getSubParameters() {
		return subParameters;
	}


	public void setSubParameters(List<driver> subParameters) {
		this.subParameters = subParameters;
	}


	public void addSubParameter(driver subParameter) {
		// Recreates the list when setSubParameters has set it to null.
		if (subParameters == null)
	       subParameters = new ArrayList<driver>();
	      
		subParameters.add(subParameter);
	}
	

	public boolean isCategory() {
		return category;
	}


	public void setCategory(boolean category) {
		this.category = category;
	}


	public String getIPname() {
		return IPname;
	}
	public void setIPname(String iPname) {
		IPname = iPname;
	}
	public String getDiver() {
		return Diver;
	}
	public void setDiver(String diver) {
		Diver = diver;
		// Forwards the change so the table's record follows this node.
		DriverSelectorTable.setfunctionDriver(diver,IPname);
	}
	

};
