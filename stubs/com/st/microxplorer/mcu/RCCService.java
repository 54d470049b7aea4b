// Stand-in for the host application's clock (RCC) service of an MCU: the RCC peripheral, whose
// settings are the "RCC.<parameter>" keys of its configuration.
package com.st.microxplorer.mcu;

import java.util.Properties;

public class RCCService extends IP {

	public RCCService(Properties configuration) {
		super("RCC", "RCC", configuration);
	}

	/** The frequency in Hz of a bus ("RCC.<bus>Freq_Value"), 0 when it is not set. */
	public double getBusFrequency(String bus) {
		String value = getParameterValue(bus + "Freq_Value", null);
		if (value == null)
			return 0;
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
