// Stand-in for the host application's pinout-compatible result: an MCU and the project file to
// start a new project on it with.
package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

public class ExportMcuInfo {
	private final McuInfo mcuInfo;
	private final String exportIocFileName;

	public ExportMcuInfo(McuInfo mcuInfo, String exportIocFileName) {
		this.mcuInfo = mcuInfo;
		this.exportIocFileName = exportIocFileName;
	}

	public McuInfo getMcuInfo() {
		return mcuInfo;
	}

	public String getExportIocFileName() {
		return exportIocFileName;
	}
}
