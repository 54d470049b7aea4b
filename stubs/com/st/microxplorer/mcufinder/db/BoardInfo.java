// Stand-in for the host application's board entry: its names, the MCU mounted on it and its
// configuration file in the board database.
package com.st.microxplorer.mcufinder.db;

import java.io.File;

public class BoardInfo {
	private final String cpn;
	private final String rpn;
	private final String mountedDevice;

	public BoardInfo(String cpn, String rpn, String mountedDevice) {
		this.cpn = cpn;
		this.rpn = rpn;
		this.mountedDevice = mountedDevice;
	}

	public String getCPN() {
		return cpn;
	}

	public String getRPN() {
		return rpn;
	}

	public String getMountedDevice() {
		return mountedDevice;
	}

	/**
	 * The board's .ioc in dir: "<CPN>_AllModes.ioc" when all peripherals get their default mode
	 * (falling back to "<CPN>.ioc"), else "<CPN>.ioc"; "" when none exists.
	 */
	public String searchConfigFile(String dir, boolean bAllModes) {
		if (bAllModes) {
			File all = new File(dir, cpn + "_AllModes.ioc");
			if (all.isFile())
				return all.getPath();
		}
		File plain = new File(dir, cpn + ".ioc");
		return plain.isFile() ? plain.getPath() : "";
	}
}
