// Stand-in for the host application's MCU list entry (one line of the New Project selector).
package com.st.microxplorer.mcufinder.db;

public class McuInfo {
	private final String family;
	private final String subFamily;
	private final String name;
	private final String mcuPackage;
	private String refName;
	private String rpn;

	public McuInfo(String family, String subFamily, String name, String mcuPackage) {
		this.family = family;
		this.subFamily = subFamily;
		this.name = name;
		this.mcuPackage = mcuPackage;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public String getRefName() {
		return refName;
	}

	public void setRPN(String rpn) {
		this.rpn = rpn;
	}
}
