// Stand-in for the host application's MCU database helpers: the part number (RPN) of a
// reference name, looked up in the DbMcus table.
package com.st.microxplorer.mcufinder.db;

public class DbUtils {

	private DbUtils() {
	}

	/** The RPN of a reference name of the table, or "" for a name the table does not hold. */
	public static String getRpnOfRefName(String refName) {
		return DbMcus.findRow(refName) == null ? "" : DbMcus.rpnOf(refName);
	}
}
