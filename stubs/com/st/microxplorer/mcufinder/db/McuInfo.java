// Stand-in for the host application's MCU list entry (one line of the New Project selector): of
// what it is given, only the reference name is read.
package com.st.microxplorer.mcufinder.db;

public class McuInfo {
	private String refName;

	public McuInfo(String family, String subFamily, String name, String mcuPackage) {
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public String getRefName() {
		return refName;
	}

	public void setRPN(String rpn) {
	}
}
