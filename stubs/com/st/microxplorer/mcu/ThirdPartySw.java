// Stand-in for the host application's third-party software pack used as a middleware.
package com.st.microxplorer.mcu;

import java.util.Properties;

public class ThirdPartySw extends Middleware {

	public ThirdPartySw(String instanceName, String name, Properties configuration) {
		super(instanceName, name, configuration);
	}

	/** The pack name. */
	public String getMwName() {
		return getName();
	}

	@Override
	public String getRootFolder() {
		return "Middlewares/Third_Party/" + getName();
	}

	/**
	 * Undoes the name encoding of pack strings (the one the plug-ins' semaphore names use): "Aa"
	 * for '-', "Hh" for '+', "Ii" for '_', "Oo" for ' '.
	 */
	public static String unnormalizePdscString(String text) {
		return text.replace("Aa", "-").replace("Hh", "+").replace("Ii", "_").replace("Oo", " ");
	}
}
