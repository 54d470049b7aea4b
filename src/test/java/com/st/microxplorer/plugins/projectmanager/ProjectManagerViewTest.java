/*
 * Exercises the Project Manager view as loaded by the host. Its menu entries follow whether a
 * configuration is open. Values typed in its settings dialog and in the main window's project tab
 * reach the saved project file. Generation from the menu and from commands writes projects to
 * disk, and a loaded project takes its own folder. Each test loads an MCU first, replacing what
 * earlier tests left, and the view is fetched once and shared.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectChoiceTab;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;

import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Project Manager view as the host loads it, driven through its tasks as the File Manager does. */
public class ProjectManagerViewTest
{
	private static File root;
	/**
	 * The plugin registered as "Project Manager"; its UI and numbered tasks are reached through
	 * it.
	 */
	private static PluginView projectManager;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
		projectManager = PluginManage.getPlugin("Project Manager");
	}

	@Test
	public void menuFollowsTheOpenProject() throws Exception
	{
		TestHost.run("load STM32F407VGTx");
		JMenuItem settings = TestHost.menuItem("Project Manager", "Settings ...");
		JMenuItem generate = TestHost.menuItem("Project Manager", "Generate Code");
		assertTrue(settings.isEnabled() && generate.isEnabled());
		MicroXplorer.getIMainFrame().getMainPanel().closeConfig();
		// Closing the configuration must disable both entries.
		assertFalse(settings.isEnabled() || generate.isEnabled());
	}

	@Test
	public void panelAndDialogValuesReachTheSavedProject() throws Exception
	{
		TestHost.run("load STM32F407VGTx");
		// The project tab shown in the main window, a separate instance from the one found inside
		// the dialog below.
		ProjectChoiceTab panel = ((ProjectSettingsPanel) projectManager.getUI()).getProjectChoiceDisplay();
		// Settings ...: name, location and heap set in the dialog, saved by its Ok
		ProjectSettingsDialog dialog = TestHost.openSettings();
		ProjectChoiceTab tab = TestHost.onEdt(() -> TestHost.find(dialog, ProjectChoiceTab.class, null));
		TestHost.onEdt(() -> {
			// Fields are reached by their field names and typed into on the event thread.
			TestHost.type(TestHost.get(tab, "m_clProjectLocationText"), root.getPath());
			TestHost.type(TestHost.get(tab, "m_clProjectNameText"), "edits");
			return TestHost.type(TestHost.get(tab, "m_clHeapText"), "0x300");
		});
		TestHost.settingsOk();
		// The project name "edits" under the typed location gives edits/edits.ioc.
		File ioc = new File(root, "edits/edits.ioc");
		assertEquals("0x300", TestHost.load(ioc).getProperty("ProjectManager.HeapSize"));

		// The stack typed in the main window's tab: File > Save writes it into the same file, asking nothing
		TestHost.onEdt(() -> TestHost.type(TestHost.get(panel, "m_clStackText"), "0x700"));
		// Save runs on its own thread and is joined for ten seconds; if it opened a dialog the
		// join would time out and the stack check would fail.
		TestHost.clickLater(TestHost.menuItem("File", "Save Project")).join(10000);
		assertEquals("0x700", TestHost.load(ioc).getProperty("ProjectManager.StackSize"));
		// The heap set in the dialog survives the later save beside the new stack.
		assertEquals("0x300", TestHost.load(ioc).getProperty("ProjectManager.HeapSize"));

		// Saved as another project, then a new project: its name and location are typed again
		Thread saving = TestHost.clickLater(TestHost.menuItem("File", "Save Project As .."));
		// Answers the save dialog with edits/copy.
		TestHost.chooseFile(new File(root, "edits/copy"));
		saving.join(10000);
		TestHost.run("load STM32F407VGTx");
		JTextField name = TestHost.get(panel, "m_clProjectNameText");
		// After a new project the name is empty and name and location are editable again, so
		// nothing of the copy carries over.
		assertEquals("", TestHost.onEdt(() -> name.getText()));
		assertTrue(TestHost.onEdt(() -> name.isEditable() && ((JTextField) TestHost.get(panel, "m_clProjectLocationText")).isEditable()));
	}

	@Test
	public void generateCodeFromTheMenuWritesTheProject() throws Exception
	{
		File location = new File(root, "menuitem");
		TestHost.run("load STM32F407VGTx", "project name menu", "project path " + location, "project toolchain Makefile");
		TestHost.clickLater(TestHost.menuItem("Project Manager", "Generate Code")).join(30000);
		assertTrue(new File(location, "menu/Src/main.c").isFile() && new File(location, "menu/Makefile").isFile());
	}

	@Test
	public void generatedProjectsHoldNothingOfEachOther() throws Exception
	{
		// A firmware tree in the repository with four one-line files, enough for the second MCU's
		// generation to list its driver sources.
		File firmware = new File(root, "repository/STM32Cube_FW_H7_V1.9.0/Drivers");
		for (String sFile : new String[] {"CMSIS/Include/core_cm7.h", "CMSIS/Device/ST/STM32H7xx/Include/stm32h7xx.h",
				"STM32H7xx_HAL_Driver/Inc/stm32h7xx_hal.h", "STM32H7xx_HAL_Driver/Src/stm32h7xx_hal.c"})
			TestHost.write(new File(firmware, sFile), "\n");
		File location = new File(root, "two");
		// Both projects go to the same location with the same toolchain, so leftovers of the first
		// could reach the second.
		TestHost.run("load STM32F407VGTx", "project name f4", "project path " + location, "project toolchain \"EWARM V8\"", "project generate");
		TestHost.run("load STM32H745ZITx", "project name h7", "project path " + location, "project toolchain \"EWARM V8\"", "project generate");
		// Reads the source list kept for the toolchain in the second project's .mxproject; it must
		// list the second family's HAL source and nothing named after the first family.
		String sSources = new ParameterSetting(new File(location, "h7/.mxproject").getPath()).getProperty("PreviousUsedIarFiles", "SourceFiles");
		assertTrue(sSources, sSources.contains("stm32h7xx_hal.c") && !sSources.toLowerCase().contains("stm32f4"));
	}

	@Test
	public void loadedProjectTakesItsOwnFolder() throws Exception
	{
		for (String sName : new String[] {"a", "b"})
		{
			// Each project is saved to <name>loc/<name>/<name>.ioc.
			TestHost.run("load STM32F407VGTx", "project name " + sName, "project path " + new File(root, sName + "loc"),
					"config saveext " + new File(root, sName + "loc/" + sName + "/" + sName + ".ioc"));
		}
		// After loading a and then b, task 28 must answer b's location, not a's.
		TestHost.run("config load " + new File(root, "aloc/a/a.ioc"), "config load " + new File(root, "bloc/b/b.ioc"));
		assertEquals(new File(root, "bloc").getPath(), projectManager.getSpecificTask(28, null));
	}
}
