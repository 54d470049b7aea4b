// Stand-in for the host application's middleware (an IP made of software, e.g. an RTOS). The
// middleware's board support (BSP) files and common-driver code input are host database data this
// stand-in does not hold, so it answers none.
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.MwFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Middleware extends IP {

	public Middleware(String instanceName, String name, Properties configuration) {
		super(instanceName, name, configuration);
	}

	/** The board support files this middleware adds: none for the middlewares of the table. */
	public List<MwFile> getBspComponentFiles() {
		return new ArrayList<MwFile>();
	}

	/** The code input for the board common driver: none for the middlewares of the table. */
	public String getCodeInputForBspCommonDriver() {
		return "";
	}

	/** The firmware folder of the middleware's sources. */
	public String getRootFolder() {
		return "Middlewares/ST/" + getName();
	}
}
