// Stand-in for the host application's code generator: one firmware file of a component (category, optional condition, path in the firmware).
package com.st.microxplorer.codegenerator;

public class MwFile {

	private String category;
	private String condition;
	private String fullName;

	public MwFile(String category, String condition, String fullName) {
		this.category = category;
		this.condition = condition;
		this.fullName = fullName;
	}

	/** "source" or "header" */
	public String getCategory() {
		return category;
	}

	/** null when the file has no condition */
	public String getCondition() {
		return condition;
	}

	/** path relative to the firmware root, with "/" separators */
	public String getFullName() {
		return fullName;
	}
}
