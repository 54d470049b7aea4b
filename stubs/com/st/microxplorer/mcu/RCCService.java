// Stand-in for the host application's clock (RCC) service of an MCU: the "RCC.<parameter>"
// settings of its configuration.
package com.st.microxplorer.mcu;

import java.util.Properties;

public class RCCService {
	private final Properties configuration;

	public RCCService(Properties configuration) {
		this.configuration = configuration;
	}

	/** The value of "RCC.<parameter>", or null when it is not set. */
	public String getParameterValue(String parameter, String context) {
		return configuration.getProperty("RCC." + parameter);
	}

	/** The frequency in Hz of a bus ("RCC.<bus>Freq_Value"), 0 when it is not set. */
	public double getBusFrequency(String bus) {
		String value = configuration.getProperty("RCC." + bus + "Freq_Value");
		if (value == null)
			return 0;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
