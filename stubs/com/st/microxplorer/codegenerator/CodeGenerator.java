// Stand-in for the host application's C code generator: its settings are plain static fields, and
// generateCode writes a tiny main.c/main.h per configuration and reports them through getConfigs().
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodeGenerator {

	/** folder of the user's templates (null: none chosen) */
	public static String sExternalTemplateFolder;
	/** folder the user's templates are generated into (null: the project folder) */
	public static String sExternalDestinationFolder;

	private static List<String> customerTemplatesList;
	private static String bootMode = "boot0";
	private static boolean freePinsAsAnalog;
	private static String repositoryFolder = "";
	/** this stand-in knows no board support package, so no IP is taken by one */
	private static List<String> ipsUsedByBsp = new ArrayList<String>();
	/** files that a "delete previous files" step must keep */
	private static List<String> nodeleteFiles = new ArrayList<String>();
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
	/**
	 * Result of the last generateCode: per configuration ("default", or "C" + core such as "CM7"),
	 * "listOfGeneratedFiles" (absolute paths) and "listOfRefComponent" (firmware paths), each with
	 * the lists "headers", "sources", "libraries".
	 */
	private static Map<String, Map<String, Map<String, List<String>>>> configs = new LinkedHashMap<String, Map<String, Map<String, List<String>>>>();

	public static void setsExternalTemplateFolder(String folder) {
		sExternalTemplateFolder = folder;
	}

	public static void setsExternalDestinationFolder(String folder) {
		sExternalDestinationFolder = folder;
	}

	public static List<String> getCustomerTemplatesList() {
		return customerTemplatesList;
	}

	public static void setCustomerTemplatesList(List<String> templates) {
		customerTemplatesList = templates;
	}

	public static String getBootMode() {
		return bootMode;
	}

	public static void setBootMode(String mode) {
		bootMode = mode;
	}

	public static boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}

	public static void setFreePinsAsAnalog(boolean b) {
		freePinsAsAnalog = b;
	}

	/** settings this generator needs not: it writes the same files whatever they say */
	public static void setHalCompliantMode(boolean b) {
	}

	public static void setIsMXOldVersion(boolean b) {
	}

	public static void setWorkSpace(String folder) {
	}

	public static String getRepositoryFolder() {
		return repositoryFolder;
	}

	public static void setRepositoryFolder(String folder) {
		repositoryFolder = folder;
	}

	/** no project of this stand-in is a static library */
	public static boolean isStaticLibrary() {
		return false;
	}

	public static String getSourceNature() {
		return "C";
	}

	public static List<String> getListOfIpsUsedByBSP() {
		return ipsUsedByBsp;
	}

	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return ipsUsedByBsp;
	}

	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		return ipsUsedByBsp;
	}

	public static List<String> getNodeleteFiles() {
		return nodeleteFiles;
	}

	public static boolean isMCUDualCore() {
		return MxSystem.getMxMcu().getCores().size() > 1;
	}

	/** every MCU this stand-in knows has LL drivers */
	public static boolean isMCULLSupported() {
		return true;
	}

	/** the generator's own list: callers change its functions in place */
	public static ArrayList<fctDefinition> getAllFunctionList() {
		return allFunctionList;
	}

	public static void setAllFunctionList(ArrayList<fctDefinition> list) {
		allFunctionList = list;
	}

	public static void clearAllFunctionList() {
		allFunctionList.clear();
	}

	/** the functions a core calls ("": all), by rank */
	public static ArrayList<fctDefinition> getFunctionList(String core) {
		ArrayList<fctDefinition> list = new ArrayList<fctDefinition>();
		for (fctDefinition f : allFunctionList) {
			if (core.isEmpty() || core.equals(f.getCore()))
				list.add(f);
		}
		list.sort(Comparator.comparingInt(fctDefinition::getRank));
		return list;
	}

	/** sets the driver ("HAL" or "LL") of an IP; an IP of the MCU not listed yet gets its init function */
	public static void addIPDriver(String ipName, String driverType) {
		boolean found = false;
		for (fctDefinition f : allFunctionList) {
			if (f.getIpName().equals(ipName) || f.getIpgenericName().equals(ipName)) {
				f.setDriver(driverType);
				found = true;
			}
		}
		IP ip = MxSystem.getMxMcu().getIP(ipName);
		if (!found && ip != null)
			allFunctionList.add(new fctDefinition(allFunctionList.size() + 1, ip.getInstanceName(), ip.getName(),
					"MX_" + ip.getInstanceName() + "_Init", false, driverType, ""));
	}

	public static boolean isLLUsed() {
		for (fctDefinition f : allFunctionList) {
			if ("LL".equals(f.getDriver()))
				return true;
		}
		return false;
	}

	/** HAL is the default driver: it is used unless every listed function is on LL */
	public static boolean isHALUsed() {
		for (fctDefinition f : allFunctionList) {
			if (!"LL".equals(f.getDriver()))
				return true;
		}
		return allFunctionList.isEmpty();
	}

	/** the core whose main calls the IP's init function (the MCU's first core if not listed) */
	public static String getIPCoreInitializer(IP ip) {
		for (fctDefinition f : allFunctionList) {
			if ((f.getIpName().equals(ip.getInstanceName()) || f.getIpgenericName().equals(ip.getName()))
					&& !f.getCore().isEmpty())
				return f.getCore();
		}
		List<String> cores = MxSystem.getMxMcu().getCores();
		return cores.isEmpty() ? "" : cores.get(0);
	}

	/** instance names of the IPs a core initialises */
	public static List<String> getListOfUsedInstances(String core) {
		List<String> list = new ArrayList<String>();
		for (fctDefinition f : getFunctionList(core))
			list.add(f.getIpName());
		return list;
	}

	public static Map<String, Map<String, Map<String, List<String>>>> getConfigs() {
		return configs;
	}

	public static void clearConfigCache() {
		configs.clear();
	}

	/** generated files of every configuration, under "headers" and "sources" ("libraries" stays empty) */
	public static Map<String, List<String>> getListOfGeneratedFiles() {
		Map<String, List<String>> all = fileLists();
		for (Map<String, Map<String, List<String>>> config : configs.values()) {
			all.get("headers").addAll(config.get("listOfGeneratedFiles").get("headers"));
			all.get("sources").addAll(config.get("listOfGeneratedFiles").get("sources"));
		}
		return all;
	}

	/** one component per IP generic name on a HAL or LL driver, with its driver source and header */
	public static Map<String, RefComponent> getListOfComponentForGPDSC() {
		Map<String, RefComponent> components = new LinkedHashMap<String, RefComponent>();
		String family = MxSystem.getMxMcu().getFamily();
		for (fctDefinition f : getFunctionList("")) {
			String ip = f.getIpgenericName();
			String driver = f.getDriver();
			if (!"peripheral".equals(f.getIpType()) || components.containsKey(ip)
					|| !("HAL".equals(driver) || "LL".equals(driver)))
				continue;
			String name = family.toLowerCase() + "xx_" + driver.toLowerCase() + "_" + ip.toLowerCase();
			String folder = "Drivers/" + family + "xx_HAL_Driver/";
			components.put(ip, new RefComponent(ip, "", ip + " " + driver + " driver", Arrays.asList(
					new MwFile("source", null, folder + "Src/" + name + ".c"),
					new MwFile("header", null, folder + "Inc/" + name + ".h"))));
		}
		return components;
	}

	public static McuDataModel getMcuConfig() {
		McuDataModel model = new McuDataModel();
		model.values.put("mcuName", MxSystem.getMxMcu().getName());
		model.values.put("mcuFamily", MxSystem.getMxMcu().getFamily());
		return model;
	}

	/** the file to render, or null when the template does not exist */
	public static CodeInput customCodeGeneration(String outputFolder, String fileName, File template, McuDataModel model) {
		return template.isFile() ? new CodeInput(outputFolder, fileName, template, model) : null;
	}

	public static void generateGPDSCOutputCode(List<CodeInput> inputs) throws IOException, TemplateException {
		for (CodeInput in : inputs)
			render(in.template, in.model.values, new File(in.outputFolder, in.fileName));
	}

	/**
	 * Generates the project's source code: per configuration (one, or one per core in folder
	 * "C<core>" such as "CM7") writes <mainLocation>/main.c and the matching Inc/main.h, where main()
	 * calls the configuration's functions by rank; then renders the user's templates, if any, into
	 * the destination folder ("x_c.ftl" gives "x.c"). mainLocation is "Src" or "Core/Src".
	 */
	public static void generateCode(String projectFolder, String mainLocation) throws IOException {
		configs.clear();
		Mcu mcu = MxSystem.getMxMcu();
		String folder = projectFolder.replace("\\", "/");
		String srcLocation = mainLocation.replace("\\", "/");
		String incLocation = srcLocation.endsWith("Src") ? srcLocation.substring(0, srcLocation.length() - 3) + "Inc" : srcLocation;
		String family = mcu.getFamily();
		List<String> cores = isMCUDualCore() ? mcu.getCores() : Arrays.asList("");
		try {
			for (String core : cores) {
				String key = core.isEmpty() ? "default" : "C" + core.replace("ARM Cortex-", "");
				String base = folder + "/" + (core.isEmpty() ? "" : key + "/");
				List<fctDefinition> functions = getFunctionList(core);
				Map<String, List<String>> generated = fileLists();
				generated.get("headers").add(write(base + incLocation + "/main.h", mainHeader(functions)));
				generated.get("sources").add(write(base + srcLocation + "/main.c", mainSource(functions, mcu.getName(), core)));
				Map<String, List<String>> needed = fileLists();
				needed.get("headers").add("Drivers/" + family + "xx_HAL_Driver/Inc/*.h");
				needed.get("sources").add("Drivers/" + family + "xx_HAL_Driver/Src/*.c");
				Map<String, Map<String, List<String>>> config = new HashMap<String, Map<String, List<String>>>();
				config.put("listOfGeneratedFiles", generated);
				config.put("listOfRefComponent", needed);
				configs.put(key, config);
			}
			if (customerTemplatesList != null && sExternalTemplateFolder != null) {
				Map<String, List<String>> generated = configs.values().iterator().next().get("listOfGeneratedFiles");
				String destination = sExternalDestinationFolder != null ? sExternalDestinationFolder : folder;
				for (String template : customerTemplatesList) {
					String name = template.replaceFirst("\\.ftl$", "");
					int i = name.lastIndexOf('_');
					File output = new File(destination, i > 0 ? name.substring(0, i) + "." + name.substring(i + 1) : name);
					render(new File(sExternalTemplateFolder, template), getMcuConfig().values, output);
					generated.get(output.getName().endsWith(".h") ? "headers" : "sources").add(output.getPath().replace("\\", "/"));
				}
			}
		} catch (TemplateException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static Map<String, List<String>> fileLists() {
		Map<String, List<String>> lists = new HashMap<String, List<String>>();
		lists.put("headers", new ArrayList<String>());
		lists.put("sources", new ArrayList<String>());
		lists.put("libraries", new ArrayList<String>());
		return lists;
	}

	private static String mainHeader(List<fctDefinition> functions) {
		StringBuilder text = new StringBuilder("#ifndef MAIN_H\n#define MAIN_H\n\n");
		for (fctDefinition f : functions) {
			if (!Boolean.TRUE.equals(f.IsStatic()))
				text.append("void ").append(f.getFunctionName()).append("(void);\n");
		}
		return text.append("\n#endif\n").toString();
	}

	private static String mainSource(List<fctDefinition> functions, String mcuName, String core) {
		StringBuilder declarations = new StringBuilder();
		StringBuilder calls = new StringBuilder();
		StringBuilder bodies = new StringBuilder();
		for (fctDefinition f : functions) {
			String name = f.getFunctionName();
			boolean isStatic = Boolean.TRUE.equals(f.IsStatic());
			if (isStatic)
				declarations.append("static void ").append(name).append("(void);\n");
			if (!Boolean.TRUE.equals(f.getIsNotGenerated()))
				calls.append("\t").append(name).append("();\n");
			bodies.append("\n").append(isStatic ? "static " : "").append("void ").append(name).append("(void)\n{\n}\n");
		}
		return "/* main.c for " + mcuName + (core.isEmpty() ? "" : " (" + core + ")") + " */\n#include \"main.h\"\n\n"
				+ declarations + "\nint main(void)\n{\n" + calls + "\twhile (1)\n\t{\n\t}\n}\n" + bodies;
	}

	private static String write(String path, String text) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return path;
	}

	private static void render(File template, Map<String, Object> model, File output) throws IOException, TemplateException {
		Configuration configuration = new Configuration(Configuration.VERSION_2_3_35);
		configuration.setDirectoryForTemplateLoading(template.getAbsoluteFile().getParentFile());
		output.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8)) {
			configuration.getTemplate(template.getName()).process(model, writer);
		}
	}
}
