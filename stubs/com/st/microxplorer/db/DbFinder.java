// Stand-in for the host application's database finder and its patch mechanism: an MCU is
// patched when the patch folder holds a folder named after it, whose sub-folders are its patch
// firmware packages and whose files replace database files of the same name. No MCU (an empty
// name, no project open) is patched.
package com.st.microxplorer.db;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbFinder {

	private DbFinder() {
	}

	public static boolean isPatchedMcu(String mcuName) {
		return mcuName != null && !mcuName.isEmpty() && patchFolder(mcuName).isDirectory();
	}

	/** The patch firmware packages of the current MCU, sorted, or null when it has no patch. */
	public static List<String> getPatchedMcuFirmware() {
		Mcu mcu = MxSystem.getMxMcu();
		if (!isPatchedMcu(mcu.getName()))
			return null;
		List<String> list = new ArrayList<String>();
		File[] entries = patchFolder(mcu.getName()).listFiles(File::isDirectory);
		if (entries != null) {
			for (File entry : entries)
				list.add(entry.getName());
		}
		list.sort(null);
		return list;
	}

	/** True when this firmware package is a patch of the current MCU. */
	public static boolean mcuPatchFirmware(String firmwareName) {
		List<String> list = getPatchedMcuFirmware();
		return list != null && list.contains(firmwareName);
	}

	/** The patch copy of a database file for the current MCU when there is one, else the path itself. */
	public static String getFilePathLinkedToMcu(String path) {
		Mcu mcu = MxSystem.getMxMcu();
		if (isPatchedMcu(mcu.getName())) {
			File patched = new File(patchFolder(mcu.getName()), new File(path).getName());
			if (patched.isFile())
				return patched.getPath();
		}
		return path;
	}

	private static File patchFolder(String mcuName) {
		return new File(ApplicationProperties.getPatchDir(), mcuName);
	}
}
