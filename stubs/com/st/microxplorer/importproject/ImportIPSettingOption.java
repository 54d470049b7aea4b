// Stand-in for the host application's import option for one peripheral of the imported
// project; its sub-options are the peripherals of the current MCU it can go to.
package com.st.microxplorer.importproject;

import java.util.ArrayList;
import java.util.List;

public class ImportIPSettingOption extends ImportSettingOption {
	private final List<ImportIPSettingOption> subOptions;
	private final int defaultOptionIndex;
	private final boolean conflict;
	private final boolean importParamWarning;

	/**
	 * @param defaultOptionIndex the sub-option an automatic import takes, -1 for none
	 * @param conflict the default destination is already used in the current configuration
	 * @param importParamWarning the default destination is another instance, so the settings are
	 *        renamed on the way
	 */
	public ImportIPSettingOption(String name, List<ImportIPSettingOption> subOptions, int defaultOptionIndex,
			boolean conflict, boolean importParamWarning) {
		super(name);
		this.subOptions = new ArrayList<ImportIPSettingOption>(subOptions);
		this.defaultOptionIndex = defaultOptionIndex;
		this.conflict = conflict;
		this.importParamWarning = importParamWarning;
	}

	public String getCheckBoxText() {
		return getName();
	}

	/** True when the current MCU has a peripheral this one can go to. */
	public boolean getHasDestIP() {
		return !subOptions.isEmpty();
	}

	public List<ImportIPSettingOption> getListOfSubOptions() {
		return subOptions;
	}

	/** Checks or unchecks every sub-option. */
	public void setAllOptChecked(boolean checked) {
		for (ImportIPSettingOption option : subOptions)
			option.setChecked(checked);
	}

	public int getDefaultOptionIndex() {
		return defaultOptionIndex;
	}

	public boolean hasConflict() {
		return conflict;
	}

	public boolean isImportParamWarning() {
		return importParamWarning;
	}
}
