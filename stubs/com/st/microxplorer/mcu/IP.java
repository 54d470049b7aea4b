// Stand-in for the host application's peripheral (IP) of an MCU. Its settings are the keys
// "<instance>.<parameter>" of the configuration it belongs to.
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class IP {
	/**
	 * Conditions of this IP: a parameter set to "true" or "1" holds under the parameter's name, a
	 * parameter whose value is a plain name (e.g. "JTAG") holds under that value.
	 */
	public LogicalParser parser = new LogicalParser();

	private final String instanceName;
	private final String name;
	private final Properties configuration;
	private final List<String> conditions = new ArrayList<String>();

	public IP(String instanceName, String name, Properties configuration) {
		this.instanceName = instanceName;
		this.name = name;
		this.configuration = configuration;
	}

	/** The generic name, e.g. "USART" for the instance "USART1". */
	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	/** True when the configuration holds at least one setting of this instance. */
	public boolean isUsed() {
		String prefix = instanceName + ".";
		for (Object key : configuration.keySet()) {
			if (((String) key).startsWith(prefix))
				return true;
		}
		return false;
	}

	/** The value of "<instance>.<parameter>", or null when it is not set. */
	public String getParameterValue(String parameter, String context) {
		return configuration.getProperty(instanceName + "." + parameter);
	}

	/** The modes set on this instance: the value of "<instance>.Mode" when there is one. */
	public Collection<String> getModesSet() {
		Set<String> modes = new LinkedHashSet<String>();
		String mode = configuration.getProperty(instanceName + ".Mode");
		if (mode != null && !mode.isEmpty())
			modes.add(mode);
		return modes;
	}

	/** Removes the conditions last read from this parser and the MCU's. */
	void removeConditions(LogicalParser mcuParser) {
		for (String condition : conditions) {
			parser.removeSemaphore(condition);
			mcuParser.removeSemaphore(condition);
		}
		conditions.clear();
	}

	/** Re-reads the conditions from the settings; they are also added to the MCU's parser. */
	void addConditions(LogicalParser mcuParser) {
		String prefix = instanceName + ".";
		for (Map.Entry<Object, Object> entry : configuration.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (!key.startsWith(prefix))
				continue;
			if (value.equals("true") || value.equals("1"))
				conditions.add(key.substring(prefix.length()));
			else if (value.matches("[A-Za-z_][A-Za-z0-9_]*"))
				conditions.add(value);
		}
		for (String condition : conditions) {
			parser.addSemaphore(condition, new SemaphoreTrue(condition));
			mcuParser.addSemaphore(condition, new SemaphoreTrue(condition));
		}
	}
}
