/*
 * Drives ProjectSettingsDialog as a user would, through TestHost helpers that open Settings, type
 * into fields found by their field name, click buttons found by their text, and press Ok or
 * Cancel. After Ok, each test checks what reached disk: properties of the saved .ioc, generated
 * files, or the messages the dialog showed. State shared by the tests: the root folder, the list
 * of option pane messages, and the mx.db property set once to a copied data base. Swing work goes
 * through onEdt, while actions that open a chooser or a dialog are clicked on another thread with
 * clickLater so the test can answer them.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.st.microxplorer.plugins.TestHost.get;
import static com.st.microxplorer.plugins.TestHost.load;
import static com.st.microxplorer.plugins.TestHost.onEdt;
import static com.st.microxplorer.plugins.TestHost.openSettings;
import static com.st.microxplorer.plugins.TestHost.read;
import static com.st.microxplorer.plugins.TestHost.run;
import static com.st.microxplorer.plugins.TestHost.settingsCancel;
import static com.st.microxplorer.plugins.TestHost.settingsOk;
import static com.st.microxplorer.plugins.TestHost.type;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.TestHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Project Manager > Settings ...: each tab of ProjectSettingsDialog edited as the user does, then its Ok,
 * which saves every tab into the settings and the project through the File Manager.
 */
public class ProjectSettingsDialogTest
{
	/**
	 * Folder from TestHost.start; each test uses its own subfolder.
	 */
	private static File root;
	/**
	 * Texts of the option panes TestHost answers; tests clear it before an action and read the
	 * first entry.
	 */
	private static List<String> messages;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
		messages = TestHost.answerOptionPanes();
		// The data base of the host with an LL configuration of the STM32F4 USART, so that the driver
		// table offers LL for it
		File db = new File(root, "db");
		// Copied, so the extra LL file is added to the copy and not to the installed data base.
		FileUtils.copyDirectory(new File(MicroXplorer.getDataBaseInstallationPath()), db);
		TestHost.write(new File(db, "mcu/config/llConfig/USART-STM32F4xx_LLConfigs.xml"), "<IP Name=\"USART\"/>\n");
		// Points the mx.db property at the copy.
		System.setProperty("mx.db", db.getPath());
	}

	@Test
	public void projectTabOkSavesTheProjectAndItsValuesSurviveSaveAndLoad() throws Exception
	{
		run("load STM32F407VGTx");
		File location = new File(root, "project");
		ProjectChoiceTab tab = projectTab(openSettings(), "demo", location);
		onEdt(() -> {
			// get reads the tab's private field by name.
			JComboBox<?> toolchains = get(tab, "m_clProjectToolChainComboBox");
			// Picks Makefile by its label, not by position.
			for (int i = 0; i < toolchains.getItemCount(); i++)
			{
				if (toolchains.getItemAt(i).toString().equals("Makefile"))
					toolchains.setSelectedIndex(i);
			}
			type(get(tab, "m_clHeapText"), "0x300");
			return null;
		});
		settingsOk();
		File ioc = new File(location, "demo/demo.ioc");
		// The .ioc is read as Properties; Project Manager keys carry the "ProjectManager." prefix.
		assertEquals("0x300", load(ioc).getProperty("ProjectManager.HeapSize"));
		assertEquals("Makefile", load(ioc).getProperty("ProjectManager.TargetToolchain"));

		// Loaded again, the dialog shows them, and Ok saves a change into the same file
		run("load STM32F103C8Tx", "config load " + ioc);
		ProjectChoiceTab loaded = tab(openSettings(), ProjectChoiceTab.class);
		assertEquals("demo", onEdt(() -> ((JTextField) get(loaded, "m_clProjectNameText")).getText()));
		// The name of a loaded project cannot be edited.
		assertFalse(onEdt(() -> ((JTextField) get(loaded, "m_clProjectNameText")).isEditable()));
		assertEquals("Makefile", onEdt(() -> ((JComboBox<?>) get(loaded, "m_clProjectToolChainComboBox")).getSelectedItem().toString()));
		onEdt(() -> type(get(loaded, "m_clHeapText"), "0x500"));
		settingsOk();
		assertEquals("0x500", load(ioc).getProperty("ProjectManager.HeapSize"));
		assertEquals("Makefile", load(ioc).getProperty("ProjectManager.TargetToolchain"));
	}

	@Test
	public void otherToolchainsIsChosenSavedAndGeneratesItsGpdsc() throws Exception
	{
		run("load STM32F407VGTx");
		File location = new File(root, "gpdsc");
		ProjectChoiceTab tab = projectTab(openSettings(), "pack", location);
		onEdt(() -> {
			// the last entry: Other Toolchains (GPDSC)
			((JComboBox<?>) get(tab, "m_clProjectToolChainComboBox")).setSelectedIndex(7);
			return null;
		});
		settingsOk();
		File project = new File(location, "pack");
		assertEquals("Other Toolchains (GPDSC)", load(new File(project, "pack.ioc")).getProperty("ProjectManager.TargetToolchain"));
		run("project generate");
		String gpdsc = read(new File(project, "pack.gpdsc"));
		// Well formed
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(project, "pack.gpdsc"));
		assertTrue(gpdsc, gpdsc.contains("name=\"Src/main.c\"") && gpdsc.contains("condition=\"GCC\"") && gpdsc.contains("startup_stm32f407xx.s"));
		// Settings opens again, on the chosen toolchain
		ProjectChoiceTab again = tab(openSettings(), ProjectChoiceTab.class);
		assertEquals("Other Toolchains (GPDSC)", onEdt(() -> ((JComboBox<?>) get(again, "m_clProjectToolChainComboBox")).getSelectedItem().toString()));
		settingsCancel();
	}

	@Test
	public void customFirmwareLocationSurvivesSaveAndLoadAndIsGeneratedFrom() throws Exception
	{
		File firmware = TestHost.writeFirmware(new File(root, "custom/F4"));
		TestHost.write(new File(firmware, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c"), "/* custom */\n");
		run("load STM32F407VGTx");
		ProjectChoiceTab tab = projectTab(openSettings(), "fw", new File(root, "custom/projects"));
		// Toggles the default location checkbox; the saved DefaultFWLocation must then be "false".
		click(tab, "Use Default Firmware Location");
		// The browse button opens a chooser, so it is clicked on another thread while chooseFile
		// answers it; join waits at most 10 seconds.
		Thread browsing = TestHost.clickLater(get(tab, "m_clFirmwareBrowserButton"));
		TestHost.chooseFile(firmware);
		browsing.join(10000);
		settingsOk();
		File project = new File(root, "custom/projects/fw");
		assertEquals("false", load(new File(project, "fw.ioc")).getProperty("ProjectManager.DefaultFWLocation"));

		run("load STM32F103C8Tx", "config load " + new File(project, "fw.ioc"), "project generate");
		// The generated file holds the custom content, so it came from the custom tree.
		assertEquals("/* custom */\n", read(new File(project, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c")));
	}

	@Test
	public void wrongEntriesGiveTheTabsMessageAndCancelKeepsTheSavedSettings() throws Exception
	{
		run("load STM32F407VGTx");
		File location = new File(root, "wrong");
		ProjectSettingsDialog dialog = openSettings();
		// ":" is one of the forbidden characters; Ok keeps the dialog open and shows the message.
		projectTab(dialog, "a:b", location);
		messages.clear();
		settingsOk();
		assertTrue(dialog.isShowing());
		assertEquals("The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.", messages.get(0));

		projectTab(dialog, "wrong", location);
		settingsOk();
		File ioc = new File(location, "wrong/wrong.ioc");
		// The heap size saved when its field was left as it was.
		assertEquals("0x200", load(ioc).getProperty("ProjectManager.HeapSize"));

		ProjectChoiceTab tab = tab(openSettings(), ProjectChoiceTab.class);
		// "G" is not a hex digit.
		onEdt(() -> type(get(tab, "m_clHeapText"), "0x2G0"));
		messages.clear();
		settingsOk();
		assertTrue(dialog.isShowing());
		assertEquals("Please enter an Hexadecimal number [0x---] for Minimum Heap Size", messages.get(0));
		settingsCancel();
		// File > Save: the project keeps the heap size it had
		assertEquals(Boolean.TRUE, PluginManage.getPlugin("File Manager").getSpecificTask(4, null));
		assertEquals("0x200", load(ioc).getProperty("ProjectManager.HeapSize"));
	}

	@Test
	public void addNewIdeChecksTheChosenPlugInJar() throws Exception
	{
		run("load STM32F407VGTx");
		ProjectSettingsDialog dialog = openSettings();
		// This jar lacks the ListOfDisplayVersion, Version and Compiler entries the second one
		// has.
		addNewIde(dialog, "Class=ide.Plugin\nListOfDisplayName=Ide\n");
		assertEquals("Problem in jar file", messages.get(0));

		// A whole jar that cannot be copied into the plug-in folder (a file there): the error, no success
		File plugins = new File(root, "third_parties_plugins");
		// A file takes the plug-in folder's place; it is deleted right after the attempt.
		TestHost.write(plugins, "not a folder\n");
		addNewIde(dialog, "Class=ide.Plugin\nListOfDisplayName=Ide\nListOfDisplayVersion=1\nVersion=1\nCompiler=GCC\n");
		plugins.delete();
		// Exactly one message: the error, with no success message after it.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).contains("is not a directory"));
		settingsCancel();
	}

	@Test
	public void leavingAFieldMakesNoFolderUntilOk() throws Exception
	{
		run("load STM32F407VGTx");
		File location = new File(root, "left");
		ProjectChoiceTab tab = projectTab(openSettings(), "typed", location);
		onEdt(() -> {
			JTextField field = get(tab, "m_clProjectLocationText");
			// Calls each focus listener of the field directly, as when the field loses focus.
			for (FocusListener listener : field.getFocusListeners())
				listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			return null;
		});
		settingsCancel();
		// Cancel after leaving the field: the typed location was never created.
		assertFalse(location.exists());
	}

	@Test
	public void codeGeneratorTabAndItsTemplateSettingsChangeTheGeneratedProject() throws Exception
	{
		File templates = new File(root, "templates");
		// FreeMarker template; for the loaded MCU ${mcuName} gives "hello STM32F407VGTx".
		TestHost.write(new File(templates, "hello_c.ftl"), "/* hello ${mcuName} */\n");
		run("load STM32F407VGTx");
		File location = new File(root, "generator");
		ProjectSettingsDialog dialog = openSettings();
		projectTab(dialog, "gen", location);
		CodeGenChoiceTab tab = tab(dialog, CodeGenChoiceTab.class);
		click(tab, "Copy only the necessary library files");
		click(tab, "Generate peripheral initialization as a pair of '.c/.h' files per peripheral");

		// Settings... opens a dialog of its own, so it is clicked on another thread and waited
		// for.
		TestHost.clickLater(button(tab, "Settings..."));
		TemplateSettingsDialog templateSettings = TestHost.waitForWindow(TemplateSettingsDialog.class);
		// Made and shown on the event thread: no other thread waits in the tab's code
		Thread edt = onEdt(Thread::currentThread);
		// Every thread except the event thread must have no frame of CodeGenChoiceTab on its
		// stack.
		Thread.getAllStackTraces().forEach((thread, frames) -> assertTrue(thread.getName(), thread == edt
				|| Arrays.stream(frames).noneMatch(frame -> frame.getClassName().startsWith(CodeGenChoiceTab.class.getName()))));
		// Toggled so the source field takes the templates folder typed next.
		click(templateSettings, "Use default source path");
		onEdt(() -> {
			((JTextField) get(templateSettings, "m_clSourceText")).setText(templates.getPath());
			return null;
		});
		// Ticks the template hello_c.ftl.
		click(templateSettings, "hello_c.ftl");
		click(templateSettings, "Ok");
		settingsOk();

		// Generated once the project saved by Ok is loaded again
		File project = new File(location, "gen");
		run("load STM32F103C8Tx", "config load " + new File(project, "gen.ioc"), "project generate");
		Properties saved = load(new File(project, "gen.ioc"));
		// The saved values for the two options clicked on the tab.
		assertEquals("1", saved.getProperty("ProjectManager.LibraryCopy"));
		assertEquals("true", saved.getProperty("ProjectManager.CoupleFile"));
		// The list keeps a trailing comma; hello_c.ftl is generated as Src/hello.c.
		assertEquals("hello_c.ftl,", saved.getProperty("ProjectManager.TemplatesList"));
		assertEquals("/* hello STM32F407VGTx */\n", read(new File(project, "Src/hello.c")));
	}

	@Test
	public void projectOnTheSoftwarePackLibraryOpensAndKeepsIt() throws Exception
	{
		run("load STM32F407VGTx");
		File location = new File(root, "pack");
		projectTab(openSettings(), "pack", location);
		settingsOk();
		File ioc = new File(location, "pack/pack.ioc");
		// The saved text is edited directly, 0 swapped for 3, then loaded; Ok with no change must
		// write 3 back.
		TestHost.write(ioc, read(ioc).replace("ProjectManager.LibraryCopy=0", "ProjectManager.LibraryCopy=3"));
		run("config load " + ioc);
		openSettings();
		settingsOk();
		assertEquals("3", load(ioc).getProperty("ProjectManager.LibraryCopy"));
	}

	@Test
	public void advancedSettingsDriverAndFunctionCallsChangeTheGeneratedProject() throws Exception
	{
		run("load STM32F407VGTx", "setDriver USART1 HAL", "setDriver USART2 HAL", "setDriver SPI1 HAL");
		File location = new File(root, "advanced");
		ProjectSettingsDialog dialog = openSettings();
		projectTab(dialog, "adv", location);
		onEdt(() -> {
			// The tab at index 2 is selected before DriverTable is looked for.
			TestHost.find(dialog, JTabbedPane.class, null).setSelectedIndex(2);
			JTable drivers = TestHost.find(dialog, DriverTable.class, null).getTable();
			int row = 0;
			while (!drivers.getValueAt(row, 0).toString().contains("USART"))
				row++;
			// Starts the combo box editor of the driver column for the first USART row.
			drivers.editCellAt(row, 1);
			((JComboBox<?>) drivers.getEditorComponent()).setSelectedItem("LL");
			// Not to be generated: the call of SPI1's initialisation
			JTable calls = TestHost.findWhere(dialog, JTable.class, c -> ((JTable) c).getModel() instanceof ModeleTable);
			row = 0;
			while (!calls.getValueAt(row, 2).equals("SPI1"))
				row++;
			// Column 3 of SPI1's row set to TRUE.
			calls.setValueAt(Boolean.TRUE, row, 3);
			// The first call one step down
			calls.setRowSelectionInterval(0, 0);
			TestHost.findWhere(dialog, AbstractButton.class, c -> "Down step".equals(((AbstractButton) c).getToolTipText())).doClick();
			return null;
		});
		settingsOk();

		run("project generate");
		File project = new File(location, "adv");
		String functions = load(new File(project, "adv.ioc")).getProperty("ProjectManager.functionlistsort");
		// Entries read "-name-flag-driver-": both USART rows on LL with false, SPI1 on HAL with
		// true.
		assertTrue(functions, functions.contains("-USART1-false-LL-") && functions.contains("-USART2-false-LL-")
				&& functions.contains("-SPI1-true-HAL-"));
		String defines = new ParameterSetting(new File(project, ".mxproject").getPath()).getProperty("PreviousUsedIarFiles", "CDefines");
		// Both defines, since SPI1 stays on HAL while the USARTs go to LL.
		assertTrue(defines, defines.contains("USE_FULL_LL_DRIVER;") && defines.contains("USE_HAL_DRIVER;"));
		String main = read(new File(project, "Src/main.c"));
		// After the step down, USART2's call comes before USART1's, and SPI1's call is gone.
		assertTrue(main, main.contains("\tMX_USART2_Init();\n\tMX_USART1_Init();\n\twhile") && !main.contains("\tMX_SPI1_Init();"));
	}

	@Test
	public void driverSelectorListsEachInstanceOnceWithTheChosenDriver() throws Exception
	{
		run("load STM32F407VGTx", "setDriver USART1 HAL", "setDriver USART2 HAL");
		ProjectSettingsDialog dialog = openSettings();
		String drivers = onEdt(() -> {
			TestHost.find(dialog, JTabbedPane.class, null).setSelectedIndex(2);
			DriverTable table = TestHost.find(dialog, DriverTable.class, null);
			// the USART row, its only one
			table.getTable().editCellAt(0, 1);
			((JComboBox<?>) table.getTable().getEditorComponent()).setSelectedItem("LL");
			StringBuilder list = new StringBuilder();
			for (driver entry : table.getDriverList())
				list.append(entry.getIPname()).append('=').append(entry.getDiver()).append(' ');
			return list.toString();
		});
		// One entry per instance plus the USART group row, each once; the one choice on the group
		// row gave all three LL.
		assertEquals("USART1=LL USART2=LL USART=LL ", drivers);
		settingsCancel();
	}

	@Test
	public void functionCallStepsKeepTheGpioCallFirstAndStopAtTheEnds() throws Exception
	{
		// The dialog is built once: here opened first on calls without GPIO
		run("load STM32F407VGTx", "setDriver USART1 HAL", "setDriver USART2 HAL");
		// Without a GPIO call, row 0 can move down but not up.
		assertEquals("up false down true", steps(openSettings(), 0));
		settingsCancel();

		run("load STM32F407VGTx", "setDriver GPIO HAL", "setDriver USART1 HAL", "setDriver USART2 HAL");
		ProjectSettingsDialog dialog = openSettings();
		// The GPIO call at row 0 cannot move, and row 1 cannot move above it.
		assertEquals("up false down false", steps(dialog, 0));
		assertEquals("up false down true", steps(dialog, 1));
		// The last call stays last
		assertEquals("MX_USART2_Init", onEdt(() -> {
			JTable calls = TestHost.findWhere(dialog, JTable.class, c -> ((JTable) c).getModel() instanceof ModeleTable);
			((ModeleTable) calls.getModel()).downFunction(2);
			return calls.getValueAt(2, 1);
		}));
		settingsCancel();
	}

	@Test
	public void openSTLinuxDeviceTreeFollowsTheBrowsedLocationAndALoadedOneIsKept() throws Exception
	{
		// A one-header MP1 firmware tree under the repository folder, written before the MCU is
		// loaded.
		TestHost.write(new File(root, "repository/STM32Cube_FW_MP1_V1.2.0/Drivers/STM32MP1xx_HAL_Driver/Inc/stm32mp1xx_hal.h"), "\n");
		run("load STM32MP157CAAx");
		File location = new File(root, "linux");
		// Typed with root as location; the browsed location replaces it.
		ProjectChoiceTab created = projectTab(openSettings(), "mp", root);
		// The location chosen with Browse
		Thread browsing = TestHost.clickLater(get(created, "m_clProjectBrowseButton"));
		TestHost.chooseFile(location);
		browsing.join(10000);
		// Default device tree folder: location/mp/DeviceTree with a trailing separator.
		String sDefault = new File(location, "mp/DeviceTree").getPath() + File.separator;
		assertEquals(sDefault, onEdt(() -> ((OpenSTLinuxSettingsPanel) get(created, "openSTLinuxSettingsPanel")).getDeviceTreeLocationText()));
		settingsOk();
		File ioc = new File(location, "mp/mp.ioc");
		assertEquals(sDefault, load(ioc).getProperty("ProjectManager.DeviceTreeLocation"));

		// A DeviceTree folder of its own, loaded again: shown, and saved again by Ok
		String sDeviceTree = new File(root, "trees").getPath() + File.separator;
		// quoteReplacement escapes "\" and "$", so a Windows path is written as it is and not read
		// as group references.
		TestHost.write(ioc, read(ioc).replaceAll("ProjectManager.DeviceTreeLocation=.*",
				Matcher.quoteReplacement("ProjectManager.DeviceTreeLocation=" + sDeviceTree)));
		run("config load " + ioc);
		ProjectChoiceTab tab = tab(openSettings(), ProjectChoiceTab.class);
		OpenSTLinuxSettingsPanel linux = get(tab, "openSTLinuxSettingsPanel");
		assertEquals(sDeviceTree, onEdt(() -> linux.getDeviceTreeLocationText()));
		// A stack size change gives Ok something to save; the loaded device tree location must
		// survive it.
		onEdt(() -> type(get(tab, "m_clStackText"), "0x800"));
		settingsOk();
		assertEquals("0x800", load(ioc).getProperty("ProjectManager.StackSize"));
		assertEquals(sDeviceTree, load(ioc).getProperty("ProjectManager.DeviceTreeLocation"));
	}

	/** Whether the Up and Down step buttons are enabled once the function call of that row is selected */
	private static String steps(ProjectSettingsDialog dialog, int row) throws Exception
	{
		// Selects the row, then reads the buttons found by their tooltips, giving for example "up
		// false down true".
		return onEdt(() -> {
			TestHost.findWhere(dialog, JTable.class, c -> ((JTable) c).getModel() instanceof ModeleTable).setRowSelectionInterval(row, row);
			return "up " + TestHost.findWhere(dialog, AbstractButton.class, c -> "Up step".equals(((AbstractButton) c).getToolTipText())).isEnabled()
					+ " down " + TestHost.findWhere(dialog, AbstractButton.class, c -> "Down step".equals(((AbstractButton) c).getToolTipText())).isEnabled();
		});
	}

	/** Add new IDE of the Project tab, choosing a jar of these plug-in properties; the messages are then the ones it gave */
	private static void addNewIde(ProjectSettingsDialog dialog, String sProperties) throws Exception
	{
		File jar = new File(root, "ide.jar");
		// try with resources closes the jar, so it is complete before it is chosen.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new JarEntry("PlugIn.properties"));
			out.write(sProperties.getBytes(StandardCharsets.UTF_8));
		}
		// Cleared so the caller sees only the messages of this add.
		messages.clear();
		Thread adding = TestHost.clickLater(button(tab(dialog, ProjectChoiceTab.class), "Add new IDE"));
		TestHost.chooseFile(jar);
		adding.join(10000);
	}

	/** The name and location typed in the Project tab */
	private static ProjectChoiceTab projectTab(ProjectSettingsDialog dialog, String sName, File location) throws Exception
	{
		ProjectChoiceTab tab = tab(dialog, ProjectChoiceTab.class);
		onEdt(() -> {
			// Location typed before name.
			type(get(tab, "m_clProjectLocationText"), location.getPath());
			type(get(tab, "m_clProjectNameText"), sName);
			return null;
		});
		return tab;
	}

	private static <T extends Component> T tab(ProjectSettingsDialog dialog, Class<T> type) throws Exception
	{
		// First component of that type in the dialog; null means no text to match.
		return onEdt(() -> TestHost.find(dialog, type, null));
	}

	private static void click(Container container, String sText) throws Exception
	{
		// Found first, then clicked on the event thread.
		AbstractButton button = button(container, sText);
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	private static AbstractButton button(Container container, String sText) throws Exception
	{
		return onEdt(() -> TestHost.find(container, AbstractButton.class, sText));
	}
}
