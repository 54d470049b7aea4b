// Stand-in for the host library's application properties: only the user's folder, ~/.mxplugins, and
// the folder in it that holds database patches, ~/.mxplugins/patch.
package com.st.components.util;

import java.io.File;

public final class ApplicationProperties {
	private ApplicationProperties() {
	}

	public static String getUserFolder() {
		return System.getProperty("user.home") + File.separator + ".mxplugins";
	}

	public static String getPatchDir() {
		return getUserFolder() + File.separator + "patch";
	}
}
