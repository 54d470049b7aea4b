// Stand-in for the host library's application properties: only the folder that holds database
// patches, ~/.mxplugins/patch.
package com.st.components.util;

import java.io.File;

public final class ApplicationProperties {
	private ApplicationProperties() {
	}

	public static String getPatchDir() {
		return System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "patch";
	}
}
