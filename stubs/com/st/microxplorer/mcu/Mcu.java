// Stand-in for the host application's MCU of the current configuration: its data from the
// MCU table (DbMcus), its IPs, and the pin and DMA settings of its configuration.
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class Mcu {
	/** A pin setting: "P<port><number>.<parameter>", e.g. "PA5.Signal". */
	private static final String PIN_KEY = "P[A-Z][0-9]+(/P[A-Z][0-9]+)?\\..*";

	private final String name;
	private final String family;
	private final String subFamily;
	private final String mcuPackage;
	private final int pinNumber;
	private final List<String> cores;
	private final String die;
	private final Properties configuration;
	private final List<IP> ips = new ArrayList<IP>();
	private final RCCService rccService;
	private final LogicalParser parser = new LogicalParser();
	private String error = "";

	/**
	 * Host side (DbMcus): ipList holds "instance[:name[:mw|:tp]]" entries separated by spaces;
	 * the settings are read from and written to the given configuration.
	 */
	public Mcu(String name, String family, String subFamily, String mcuPackage, int pinNumber, List<String> cores,
			String die, String ipList, Properties configuration) {
		this.name = name;
		this.family = family;
		this.subFamily = subFamily;
		this.mcuPackage = mcuPackage;
		this.pinNumber = pinNumber;
		this.cores = new ArrayList<String>(cores);
		this.die = die;
		this.configuration = configuration;
		for (String entry : ipList.split(" ")) {
			if (entry.isEmpty())
				continue;
			String[] part = entry.split(":");
			String ipName = part.length > 1 ? part[1] : part[0];
			String kind = part.length > 2 ? part[2] : "";
			if (kind.equals("mw"))
				ips.add(new Middleware(part[0], ipName, configuration));
			else if (kind.equals("tp"))
				ips.add(new ThirdPartySw(part[0], ipName, configuration));
			else
				ips.add(new IP(part[0], ipName, configuration));
		}
		rccService = new RCCService(configuration);
	}

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	public String getMcuSubFamily() {
		return subFamily;
	}

	public String getPackage() {
		return mcuPackage;
	}

	public int getPinNumber() {
		return pinNumber;
	}

	public List<String> getCores() {
		return cores;
	}

	/** The main core (the first one), "" for the empty MCU of "no project". */
	public String getCore() {
		return cores.isEmpty() ? "" : cores.get(0);
	}

	public String getDie() {
		return die;
	}

	/** True when the MCU has a Cortex-M core, which the HAL drivers serve. */
	public boolean isHALSupported() {
		for (String core : cores) {
			if (core.contains("Cortex-M"))
				return true;
		}
		return false;
	}

	/** The IP with this instance name, or null. */
	public IP getIP(String instanceName) {
		for (IP ip : ips) {
			if (ip.getInstanceName().equals(instanceName))
				return ip;
		}
		return null;
	}

	/** Every IP with this generic name (e.g. the FREERTOS of each core). */
	public List<IP> getIPs(String ipName) {
		List<IP> list = new ArrayList<IP>();
		for (IP ip : ips) {
			if (ip.getName().equals(ipName))
				list.add(ip);
		}
		return list;
	}

	/** Host side (import): every IP of the MCU. */
	public List<IP> getAllIPs() {
		return ips;
	}

	public List<Middleware> getMiddlewares() {
		List<Middleware> list = new ArrayList<Middleware>();
		for (IP ip : ips) {
			if (ip instanceof Middleware)
				list.add((Middleware) ip);
		}
		return list;
	}

	public RCCService getRCCService() {
		return rccService;
	}

	/** The MCU's conditions: the compiler ones the plug-ins add and those of its IPs. */
	public LogicalParser getParser() {
		return parser;
	}

	/** Host side (MxSystem): re-reads the IP conditions after the settings changed. */
	public void updateConditions() {
		for (IP ip : ips)
			ip.removeConditions(parser);
		for (IP ip : ips)
			ip.addConditions(parser);
	}

	/** The names of the pins that have a setting, sorted. */
	public List<String> getMappedPins() {
		TreeSet<String> pins = new TreeSet<String>();
		for (Object key : configuration.keySet()) {
			String sKey = (String) key;
			if (sKey.matches(PIN_KEY))
				pins.add(sKey.substring(0, sKey.indexOf('.')));
		}
		return new ArrayList<String>(pins);
	}

	/** True when a mapped pin is a compound one (two pads, "PA9/PA11"). */
	public boolean hasCompounds() {
		for (String pin : getMappedPins()) {
			if (pin.contains("/"))
				return true;
		}
		return false;
	}

	/** Removes every pin setting. */
	public void clearPinout() {
		configuration.keySet().removeIf(key -> ((String) key).matches(PIN_KEY));
		updateConditions();
	}

	/** Removes every DMA request ("Dma.*" settings). */
	public void clearDmaRequests() {
		configuration.keySet().removeIf(key -> ((String) key).startsWith("Dma."));
	}

	/** A copy of the current settings. */
	public Object storeConfiguration() {
		Properties copy = new Properties();
		copy.putAll(configuration);
		return copy;
	}

	public String getError() {
		return error;
	}

	/** Host side (MxSystem): the message of the last failed operation on this MCU. */
	public void setError(String error) {
		this.error = error;
	}
}
