// Stand-in for the host application's import option: one check box of the Import Project
// dialog (its name, whether it can be imported, whether the user chose it, how it went).
package com.st.microxplorer.importproject;

public class ImportSettingOption {
	private final String name;
	private boolean checked;
	private boolean available = true;
	private boolean failed;
	private String diagnostic = "";

	public ImportSettingOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean hasFailed() {
		return failed;
	}

	public String getDiagnosticString() {
		return diagnostic;
	}

	/** Host side: whether the option can be imported, whether its import failed, and why. */
	public void setStatus(boolean available, boolean failed, String diagnostic) {
		this.available = available;
		this.failed = failed;
		this.diagnostic = diagnostic;
	}
}
