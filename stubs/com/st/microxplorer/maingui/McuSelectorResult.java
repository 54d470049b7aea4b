// Stand-in for the host application: the host's current MCU selection list (the MCUs a
// new project can be started on). The entry chosen in it is not kept: nothing reads it.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;

import java.util.ArrayList;
import java.util.List;

public class McuSelectorResult {

	private List<McuInfo> listOfMcuScanned = new ArrayList<>();

	public List<McuInfo> getListOfMcuScanned() {
		return listOfMcuScanned;
	}

	/** Host side: MainPanel.updateMcuSelectionList replaces the list. */
	void setListOfMcuScanned(List<McuInfo> mcus) {
		listOfMcuScanned = new ArrayList<>(mcus);
	}

	public void setSelection(int index) {
	}

	public void setSelectedRefName(String refName) {
	}

	public void setSelectedRPN(String rpn) {
	}
}
