// Stand-in for the host application's code generator: one initialisation function of the generated main
// (call rank, IP instance and generic name, driver "HAL"/"LL", core, "do not call" and "static" flags).
package com.st.microxplorer.codegenerator;

public class fctDefinition implements Cloneable {

	private int rank;
	private String ipName;
	private String ipgenericName;
	private String functionName;
	public Boolean isNotGenerated;
	private String driver;
	private String core;
	private Boolean isStatic = Boolean.FALSE;
	private String ipType = "peripheral";

	public fctDefinition(int rank, String ipName, String ipgenericName, String functionName, boolean isNotGenerated,
			String driver, String core) {
		this.rank = rank;
		this.ipName = ipName;
		this.ipgenericName = ipgenericName;
		this.functionName = functionName;
		this.isNotGenerated = isNotGenerated;
		this.driver = driver;
		this.core = core;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getFunctionName() {
		return functionName;
	}

	/** IP instance name, e.g. "USART1" */
	public String getIpName() {
		return ipName;
	}

	/** IP generic name, e.g. "USART" */
	public String getIpgenericName() {
		return ipgenericName;
	}

	/** "peripheral", "middleware" or "thirdparty" */
	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	/** true: the function is written but main() does not call it */
	public Boolean getIsNotGenerated() {
		return isNotGenerated;
	}

	public void setIsNotGenerated(Boolean isNotGenerated) {
		this.isNotGenerated = isNotGenerated;
	}

	public Boolean IsStatic() {
		return isStatic;
	}

	public void setIsStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/** core that calls the function ("" on a single-core MCU) */
	public String getCore() {
		return core;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
