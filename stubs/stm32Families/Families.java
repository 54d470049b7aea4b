// Stand-in for the host library's family data: the defines, startup file, FPU and memory
// regions of an MCU, worked out from its name and the MCU table (DbMcus).
package stm32Families;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

public class Families {
	/** "STM32" + series letters + family digit + line digits, e.g. STM32 F 4 07 in STM32F407VGTx. */
	private static final Pattern NAME = Pattern.compile("(STM32[A-Z]+)([0-9])([0-9]*).*");

	/** "USE_HAL_DRIVER" and the device define, e.g. "STM32F407xx" for "STM32F407VGTx". */
	public static Vector<String> getDefaultDefines(String mcuName, String deviceDb)
			throws IOException, XPathExpressionException {
		Vector<String> defines = new Vector<String>();
		defines.add("USE_HAL_DRIVER");
		defines.add(deviceDefine(mcuName));
		return defines;
	}

	/**
	 * The GCC startup file of the MCU (every caller asks for SW4STM32), relative to the CMSIS folder:
	 * "Device/ST/<family>xx/Source/Templates/gcc/startup_<device define>.s".
	 */
	public static Vector<String> getStartupFile(String mcuName, String ide, String deviceDb) {
		Matcher m = match(mcuName);
		Vector<String> files = new Vector<String>();
		files.add("Device/ST/" + m.group(1) + m.group(2) + "xx/Source/Templates/gcc/startup_"
				+ deviceDefine(mcuName).toLowerCase() + ".s");
		return files;
	}

	/** The FPU of the main core: "fpv4-sp-d16" for a Cortex-M4, "fpv5-d16" for a Cortex-M7, else "". */
	public String getFPU(String mcuName, String deviceDb) {
		String core = mcu(mcuName).getCore();
		if (core.contains("Cortex-M4"))
			return "fpv4-sp-d16";
		if (core.contains("Cortex-M7"))
			return "fpv5-d16";
		return "";
	}

	/** The memory regions of a single-core MCU: FLASH at 0x08000000 and RAM at 0x20000000. */
	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcuName, String toolchain, String deviceDb) {
		return regions(mcuName, 0, 1);
	}

	/**
	 * The memory regions of one core of a multi-core MCU; coreKey is "C" + the core without
	 * "ARM Cortex-" (e.g. "CM4"). Flash and RAM are shared out equally between the cores.
	 */
	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcuName, String coreKey, String toolchain,
			String deviceDb) {
		List<String> cores = mcu(mcuName).getCores();
		for (int i = 0; i < cores.size(); i++) {
			if (("C" + cores.get(i).replace("ARM Cortex-", "")).equals(coreKey))
				return regions(mcuName, i, cores.size());
		}
		throw new IllegalArgumentException("No core " + coreKey + " on " + mcuName);
	}

	private static LinkedHashMap<String, Vector<String>> regions(String mcuName, int index, int count) {
		int[] sizes = DbMcus.getMemorySizes(mcuName);
		if (sizes == null)
			throw new IllegalArgumentException("Unknown MCU " + mcuName);
		LinkedHashMap<String, Vector<String>> regions = new LinkedHashMap<String, Vector<String>>();
		if (sizes[0] > 0)
			regions.put("FLASH", region("rx", 0x08000000L, sizes[0] * 1024L / count, index));
		regions.put("RAM", region("xrw", 0x20000000L, sizes[1] * 1024L / count, index));
		return regions;
	}

	private static Vector<String> region(String access, long base, long size, int index) {
		Vector<String> region = new Vector<String>();
		region.add(access);
		region.add(String.format("0x%08X", base + size * index));
		region.add(String.format("0x%X", size));
		return region;
	}

	private static String deviceDefine(String mcuName) {
		Matcher m = match(mcuName);
		return m.group(1) + m.group(2) + m.group(3) + "xx";
	}

	private static Matcher match(String mcuName) {
		Matcher m = NAME.matcher(mcuName);
		if (!m.matches())
			throw new IllegalArgumentException("Not an MCU name: " + mcuName);
		return m;
	}

	private static Mcu mcu(String mcuName) {
		Mcu mcu = DbMcus.createMcu(mcuName, new Properties());
		if (mcu == null)
			throw new IllegalArgumentException("Unknown MCU " + mcuName);
		return mcu;
	}
}
