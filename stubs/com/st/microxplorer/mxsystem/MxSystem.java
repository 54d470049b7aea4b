// Stand-in for the host application's system: the current configuration (a properties map, the
// Mcu, the board), .ioc load/save/import, and property-change events to the plug-ins.
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.importproject.ImportSettingOption;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.util.IOutputUI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

public class MxSystem implements MxSystemChangeEvents {

	/** The board of the current configuration. */
	public static class Board {
		private String boardName = "";
		private boolean boardLoaded;

		public String getBoardName() {
			return boardName;
		}

		public void setBoardName(String boardName) {
			this.boardName = boardName;
		}

		public boolean isBoardLoaded() {
			return boardLoaded;
		}

		public void setBoardLoaded(boolean boardLoaded) {
			this.boardLoaded = boardLoaded;
		}

		/** The folder of the board's support files: its name with '-' as '_', "" when none is loaded. */
		public String getBspBoardFolderName() {
			return boardLoaded ? boardName.replace('-', '_') : "";
		}
	}

	private static final MxSystem SYSTEM = new MxSystem();
	private static final Board BOARD = new Board();

	/** Messages go to the console until a window sets its own output. */
	private static final IOutputUI CONSOLE = new IOutputUI() {
		public void printError(String message) {
			System.err.println("Error: " + message);
		}

		public void printWarning(String message) {
			System.err.println("Warning: " + message);
		}

		public void printMessage(String message) {
			System.out.println(message);
		}
	};

	private static IOutputUI output = CONSOLE;

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final Properties properties = new Properties();
	private Mcu mcu;
	private final Mcu noMcu = new Mcu("", "", "", "", 0, new ArrayList<String>(), "", "", properties);
	private String error = "";
	private String mxVersionLoaded = About.getVersion();
	private String mxDataBaseVersion = MicroXplorer.getDefaultDataBaseVersion();
	private String savePath;

	// State of the project being imported (between analyseImportConfig and cleanUpImportConfig).
	private Properties importProperties;
	private Mcu importSrcMcu;
	private final List<ImportIPSettingOption> importIPOptions = new ArrayList<ImportIPSettingOption>();
	private final List<ImportSettingOption> importGPOptions = new ArrayList<ImportSettingOption>();

	private MxSystem() {
		importGPOptions.add(new ImportSettingOption("Pinout"));
		importGPOptions.add(new ImportSettingOption("NVIC"));
		importGPOptions.add(new ImportSettingOption("DMA"));
	}

	public static MxSystem getMxSystem() {
		return SYSTEM;
	}

	/**
	 * The MCU of the current configuration. When no project is open it is an empty MCU (name "",
	 * no core, no IP), never null: the plug-ins ask for it before any project exists.
	 */
	public static Mcu getMxMcu() {
		return SYSTEM.mcu != null ? SYSTEM.mcu : SYSTEM.noMcu;
	}

	public static Board getMxBoard() {
		return BOARD;
	}

	/** Fires an event from the system to every listener. */
	public static void MxFirePropertyChange(String name, Object oldValue, Object newValue) {
		SYSTEM.firePropertyChange(name, oldValue, newValue);
	}

	/** Marks a project file as being read; this stand-in reads files the same way either way. */
	public static void loadingIOC(boolean loading) {
	}

	public static IOutputUI output() {
		return output;
	}

	/** Sets where messages go. */
	public static void setOutput(IOutputUI newOutput) {
		output = newOutput;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		listeners.firePropertyChange(name, oldValue, newValue);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/** Sets a setting of the current configuration; a null value removes it. */
	public void setProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.setProperty(key, value);
		if (mcu != null)
			mcu.updateConditions();
	}

	/** The firmware repository belongs to the Updater; this stand-in has no use for it. */
	public void setRepositoryFolder(String folder) {
	}

	/** The message of the last failed operation. */
	public String getError() {
		return error;
	}

	/** The version of the running application. */
	public String getMxCubeVersion() {
		return About.getVersion();
	}

	/** The application version the current project was saved with (the running one for a new project). */
	public String getMxVersionLoaded() {
		return mxVersionLoaded;
	}

	public void setMxVersionLoaded(String version) {
		mxVersionLoaded = version;
	}

	/** The database version the current project was saved with. */
	public String getMxDataBaseVersion() {
		return mxDataBaseVersion;
	}

	// ---------------------------------------------------------------- new / close (host side)

	/**
	 * Host side (MainPanel): closes the current project, then starts a new one on this MCU of
	 * the table, with no board (callers name it), and fires EventMxSystemStartNewProject and
	 * EventMxSystemChangeProject. False,
	 * with getError() set and no project open, when the table has no such MCU.
	 */
	public boolean newConfig(String mcuName) {
		closeConfig();
		Mcu newMcu = DbMcus.createMcu(mcuName, properties);
		if (newMcu == null) {
			error = "Unknown MCU: " + mcuName;
			return false;
		}
		error = "";
		mxVersionLoaded = getMxCubeVersion();
		mxDataBaseVersion = MicroXplorer.getDefaultDataBaseVersion();
		BOARD.setBoardName("");
		BOARD.setBoardLoaded(false);
		mcu = newMcu;
		writeMcuKeys(newMcu);
		mcu.updateConditions();
		firePropertyChange(EventMxSystemStartNewProject, null, mcuName);
		firePropertyChange(EventMxSystemChangeProject, null, mcuName);
		return true;
	}

	/**
	 * Host side (MainPanel): closes the current project. When one is open, fires
	 * EventMxSystemCloseProject first (its MCU still reachable), then clears the MCU and the
	 * settings. The board is left to its callers.
	 */
	public void closeConfig() {
		if (mcu != null)
			firePropertyChange(EventMxSystemCloseProject, mcu.getName(), null);
		mcu = null;
		properties.clear();
		cleanUpImportConfig();
	}

	// ---------------------------------------------------------------- load

	/**
	 * Reads a project file: its settings become the current configuration and its Mcu.Name the
	 * current MCU; fires EventMxSystemStartNewProject. False, with getError() set and the
	 * current configuration unchanged, when the file cannot be read or names no MCU of the table.
	 */
	public boolean startLoadConfig(String path) {
		Properties read = new Properties();
		Mcu readMcu = readProject(path, read);
		if (readMcu == null)
			return false;
		String mcuName = readMcu.getName();
		closeConfig();
		properties.putAll(read);
		mcu = DbMcus.createMcu(mcuName, properties);
		mxVersionLoaded = properties.getProperty("MxCube.Version", getMxCubeVersion());
		mxDataBaseVersion = properties.getProperty("MxDb.Version", MicroXplorer.getDefaultDataBaseVersion());
		error = "";
		mcu.updateConditions();
		firePropertyChange(EventMxSystemStartNewProject, null, mcuName);
		return true;
	}

	/**
	 * Reads a project file into read and answers the MCU of the table its Mcu.Name names, working
	 * on read; null, with getError() set, when the file cannot be read or names no MCU of the table.
	 */
	private Mcu readProject(String path, Properties read) {
		try (InputStream in = new FileInputStream(path)) {
			read.load(in);
		} catch (IOException | IllegalArgumentException e) {
			error = "Cannot read " + path + ": " + e.getMessage();
			return null;
		}
		String mcuName = read.getProperty("Mcu.Name", "");
		Mcu readMcu = DbMcus.createMcu(mcuName, read);
		if (readMcu == null)
			error = mcuName.isEmpty() ? path + " names no MCU (Mcu.Name)" : "Unknown MCU " + mcuName + " in " + path;
		return readMcu;
	}

	/**
	 * Ends a load once the plug-ins read their part: the board named in the file (or set by the
	 * caller before the load) counts as loaded unless it is "custom"; fires
	 * EventMxSystemChangeProject.
	 */
	public void completeLoadConfig() {
		String board = properties.getProperty("board", "");
		if (!board.isEmpty() && !board.equals("custom"))
			BOARD.setBoardName(board);
		String name = BOARD.getBoardName();
		BOARD.setBoardLoaded(!name.isEmpty() && !name.equals("custom"));
		mcu.updateConditions();
		firePropertyChange(EventMxSystemChangeProject, null, mcu.getName());
	}

	// ---------------------------------------------------------------- save

	/** Starts a save to this file; the plug-ins then put their settings, completeSaveConfig writes. */
	public boolean startSaveConfig(String path) {
		if (mcu == null) {
			error = "No project to save";
			return false;
		}
		savePath = path;
		return true;
	}

	/** The same as startSaveConfig (this stand-in writes one format only). */
	public boolean startSaveConfigEx(String path) {
		return startSaveConfig(path);
	}

	/**
	 * Writes the configuration of this MCU, with the MCU and version keys, to the file given to
	 * startSaveConfig, keys sorted. False, with getError() set, when it cannot be written.
	 */
	public boolean completeSaveConfig(Mcu savedMcu) {
		writeMcuKeys(savedMcu);
		properties.setProperty("MxCube.Version", mxVersionLoaded);
		properties.setProperty("MxDb.Version", mxDataBaseVersion);
		try (OutputStream out = new FileOutputStream(savePath)) {
			// Properties writes one escaped Latin-1 line per key after its date comment; the key lines are sorted.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			properties.store(buffer, null);
			List<String> lines = new ArrayList<String>(Arrays.asList(buffer.toString("ISO-8859-1").split("\\R")));
			List<String> file = new ArrayList<String>();
			while (!lines.isEmpty() && lines.get(0).startsWith("#"))
				file.add(lines.remove(0));
			Collections.sort(lines);
			file.addAll(lines);
			out.write((String.join(System.lineSeparator(), file) + System.lineSeparator()).getBytes("ISO-8859-1"));
		} catch (IOException e) {
			error = "Cannot write " + savePath + ": " + e.getMessage();
			return false;
		} finally {
			savePath = null;
		}
		error = "";
		return true;
	}

	private void writeMcuKeys(Mcu keysMcu) {
		properties.setProperty("Mcu.Name", keysMcu.getName());
		properties.setProperty("Mcu.Family", keysMcu.getFamily());
		properties.setProperty("Mcu.SubFamily", keysMcu.getMcuSubFamily());
		properties.setProperty("Mcu.Package", keysMcu.getPackage());
		properties.setProperty("Mcu.PinsNb", String.valueOf(keysMcu.getPinNumber()));
	}

	// ---------------------------------------------------------------- import

	/**
	 * Reads another project file and lists what can be imported from it: each of its used
	 * peripherals (an ImportIPSettingOption whose sub-options are the current MCU's peripherals
	 * of the same kind; the default is the same instance, else the first one, among those no
	 * earlier peripheral takes by default: none left, it is unchecked with why) and the general
	 * options Pinout, NVIC and DMA. False, with the error on the system and on the current MCU,
	 * when no project is open or the file cannot be read or names no MCU of the table.
	 * The second argument is not used by this stand-in.
	 */
	public boolean analyseImportConfig(String path, boolean bOption) {
		cleanUpImportConfig();
		if (mcu == null)
			return importError("No project is open to import into");
		Properties read = new Properties();
		Mcu src = readProject(path, read);
		if (src == null)
			return importError(error);

		importProperties = read;
		importSrcMcu = src;
		List<String> taken = new ArrayList<String>();
		for (IP srcIp : src.getAllIPs()) {
			if (!srcIp.isUsed())
				continue;
			List<ImportIPSettingOption> destinations = new ArrayList<ImportIPSettingOption>();
			int defaultIndex = -1;
			int freeIndex = -1;
			for (IP destIp : mcu.getIPs(srcIp.getName())) {
				boolean free = !taken.contains(destIp.getInstanceName());
				if (free && destIp.getInstanceName().equals(srcIp.getInstanceName()))
					defaultIndex = destinations.size();
				if (free && freeIndex == -1)
					freeIndex = destinations.size();
				destinations.add(new ImportIPSettingOption(destIp.getInstanceName(), new ArrayList<ImportIPSettingOption>(), -1,
						false, false));
			}
			if (defaultIndex == -1)
				defaultIndex = freeIndex;
			String defaultDest = defaultIndex == -1 ? null : destinations.get(defaultIndex).getName();
			boolean conflict = defaultDest != null && mcu.getIP(defaultDest).isUsed();
			boolean renamed = defaultDest != null && !defaultDest.equals(srcIp.getInstanceName());
			ImportIPSettingOption option = new ImportIPSettingOption(srcIp.getInstanceName(), destinations, defaultIndex,
					conflict, renamed);
			if (defaultIndex != -1) {
				option.setChecked(true);
				destinations.get(defaultIndex).setChecked(true);
				taken.add(defaultDest);
			} else if (!destinations.isEmpty()) {
				option.setStatus(true, false, "Every " + srcIp.getName() + " of " + mcu.getName() + " already takes another peripheral's settings");
			} else {
				option.setStatus(false, false, mcu.getName() + " has no " + srcIp.getName());
			}
			importIPOptions.add(option);
		}
		for (ImportSettingOption option : importGPOptions) {
			boolean available = read.keySet().stream().anyMatch(key -> groupOf(option.getName()).test((String) key));
			option.setStatus(available, false, available ? "" : "No " + option.getName() + " settings in " + path);
			option.setChecked(available);
		}
		error = "";
		return true;
	}

	private boolean importError(String message) {
		error = message;
		getMxMcu().setError(message);
		return false;
	}

	/** The keys of a general import option. */
	private static Predicate<String> groupOf(String option) {
		switch (option) {
		case "Pinout":
			return key -> key.matches("P[A-Z][0-9]+(/P[A-Z][0-9]+)?\\..*");
		case "NVIC":
			return key -> key.startsWith("NVIC.");
		default:
			return key -> key.startsWith("Dma.");
		}
	}

	public List<ImportSettingOption> getImportGPSettingOptions() {
		return importGPOptions;
	}

	public List<ImportIPSettingOption> getImportIPOptions() {
		return importIPOptions;
	}

	/** The MCU of the analysed project, null when none is analysed. */
	public Mcu getImportSrcMcu() {
		return importSrcMcu;
	}

	/** The Mcu.Name of the analysed project, null when none is analysed. */
	public String getImportIocMcuName() {
		return importSrcMcu == null ? null : importSrcMcu.getName();
	}

	/** Try Import: applies the chosen options to the current configuration (see doImportConfig). */
	public void testImportConfig() {
		applyImport();
	}

	/**
	 * Import: applies the chosen options to the current configuration, which then counts as
	 * modified. False when nothing is analysed or an option failed (it is then marked failed,
	 * with the reason).
	 */
	public boolean doImportConfig() {
		if (importProperties == null) {
			error = "No project analysed for import";
			return false;
		}
		boolean ok = applyImport();
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		return ok;
	}

	/**
	 * Each checked peripheral's settings "<source>.x" replace those of its checked destination
	 * as "<destination>.x"; each checked general option's settings replace the current ones.
	 */
	private boolean applyImport() {
		if (importProperties == null)
			return false;
		boolean ok = true;
		for (ImportIPSettingOption option : importIPOptions) {
			if (!option.isChecked() || !option.isAvailable())
				continue;
			String dest = null;
			for (ImportIPSettingOption sub : option.getListOfSubOptions()) {
				if (sub.isChecked())
					dest = sub.getName();
			}
			if (dest == null) {
				option.setStatus(true, true, "No destination peripheral chosen for " + option.getName());
				ok = false;
				continue;
			}
			String destPrefix = dest + ".";
			properties.keySet().removeIf(key -> ((String) key).startsWith(destPrefix));
			String srcPrefix = option.getName() + ".";
			for (String key : importProperties.stringPropertyNames()) {
				if (key.startsWith(srcPrefix))
					properties.setProperty(destPrefix + key.substring(srcPrefix.length()), importProperties.getProperty(key));
			}
			option.setStatus(true, false, option.getName() + " imported into " + dest);
		}
		for (ImportSettingOption option : importGPOptions) {
			if (!option.isChecked() || !option.isAvailable())
				continue;
			Predicate<String> group = groupOf(option.getName());
			properties.keySet().removeIf(key -> group.test((String) key));
			for (String key : importProperties.stringPropertyNames()) {
				if (group.test(key))
					properties.setProperty(key, importProperties.getProperty(key));
			}
		}
		mcu.updateConditions();
		return ok;
	}

	/** Ends a (try) import: the MCU's conditions follow the imported settings. */
	public void completeImportConfig() {
		mcu.updateConditions();
	}

	/** Forgets the analysed project. */
	public void cleanUpImportConfig() {
		importProperties = null;
		importSrcMcu = null;
		importIPOptions.clear();
	}

	/** This stand-in keeps no import state of its own for MPUs: nothing to clean. */
	public void cleanUpImportConfigMPU(boolean bAll) {
	}
}
