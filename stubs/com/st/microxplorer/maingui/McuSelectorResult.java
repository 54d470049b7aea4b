// Stand-in for the host application: the host's current MCU selection list (the MCUs a
// new project can be started on) and the entry chosen in it.
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;

import java.util.ArrayList;
import java.util.List;

public class McuSelectorResult {

	private List<McuInfo> listOfMcuScanned = new ArrayList<>();
	private int selection = -1;
	private String selectedRefName;
	private String selectedRPN;

	public List<McuInfo> getListOfMcuScanned() {
		return listOfMcuScanned;
	}

	/** Host side: MainPanel.updateMcuSelectionList replaces the list; nothing is chosen then. */
	void setListOfMcuScanned(List<McuInfo> mcus) {
		listOfMcuScanned = new ArrayList<>(mcus);
		selection = -1;
		selectedRefName = null;
		selectedRPN = null;
	}

	public void setSelection(int index) {
		selection = index;
	}

	public void setSelectedRefName(String refName) {
		selectedRefName = refName;
	}

	public void setSelectedRPN(String rpn) {
		selectedRPN = rpn;
	}
}
