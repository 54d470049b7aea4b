/*
 * Checks that the typed command "project generate" writes a project to disk for each toolchain and
 * records its file lists in the project's .mxproject file. Each test builds its project through
 * generate, which runs the typed commands for a STM32F407VGTx with USART1 on HAL into a folder of
 * its own under the shared root. The results are read back from disk: plain files through File,
 * and .mxproject entries through ParameterSetting by section and key. One test also changes a Code
 * Generator setting through the settings dialog, and another sets the manager's external tool
 * lists before generating.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Generate Code (typed "project generate", as the program joins it: MainProjectManager.startGenerateCode,
 * then ProjectBuilder) for an STM32F4 project with a USART on HAL, from the tiny firmware tree of TestHost.
 */
public class ProjectBuilderTest
{
	/**
	 * Folder returned by TestHost.start; every generated project lives under it.
	 */
	private static File root;

	/**
	 * Runs once for the class, so all tests drive the same host.
	 */
	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
	}

	@Test
	public void generatesSourcesLibrariesAndTheIdesFileLists() throws Exception
	{
		// Each pair joins a toolchain name, as typed after "project toolchain", to the .mxproject
		// section where its file lists are expected.
		String[][] toolchains = {{"EWARM V8", "PreviousUsedIarFiles"}, {"MDK-ARM V5", "PreviousUsedKeilFiles"},
				{"TrueSTUDIO", "PreviousUsedTStudioFiles"}, {"SW4STM32", "PreviousUsedSW4STM32Files"},
				{"Makefile", "PreviousUsedMakefileFiles"}};
		for (String[] toolchain : toolchains)
		{
			File project = generate(toolchain[0]);
			assertTrue(toolchain[0], new File(project, "Src/main.c").isFile() && new File(project, "Inc/main.h").isFile());
			assertTrue(toolchain[0], new File(project, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart.c").isFile());
			// No mx.scratch may be left in the generated project.
			assertFalse(toolchain[0], new File(project, "mx.scratch").exists());
			ParameterSetting ini = new ParameterSetting(new File(project, ".mxproject").getPath());
			String sources = ini.getProperty(toolchain[1], "SourceFiles");
			String defines = ini.getProperty(toolchain[1], "CDefines");
			assertTrue(toolchain[0] + ": " + sources, sources.contains("main.c") && sources.contains("stm32f4xx_hal_usart.c"));
			assertTrue(toolchain[0] + ": " + defines, defines.contains("USE_HAL_DRIVER;"));
			// Compares two booleans: __weak must be among the defines for TrueSTUDIO and SW4STM32
			// and absent for the other three, so for "Makefile" both sides are false.
			assertEquals(toolchain[0], defines.contains("__weak"), toolchain[0].equals("TrueSTUDIO") || toolchain[0].equals("SW4STM32"));
		}
	}

	@Test
	public void secondGenerationReadsTheFirstMxproject() throws Exception
	{
		// The first generation copies the HAL sources into the project, so the second one can be
		// seen removing them.
		File project = generate("EWARM V8");
		File copied = new File(project, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c");
		assertTrue(copied.isFile());
		// Referencing the libraries in place (Code Generator tab of Settings): the copied files go
		ProjectSettingsDialog dialog = TestHost.openSettings();
		// invokeAndWait returns only after the click has run on the event thread, so the checkbox
		// is set before Ok is pressed.
		SwingUtilities.invokeAndWait(() -> TestHost.find(dialog, AbstractButton.class,
				"Add necessary library files as reference in the toolchain project configuration file").doClick());
		TestHost.settingsOk();
		TestHost.run("project generate");
		assertFalse(copied.exists());
		String sources = new ParameterSetting(new File(project, ".mxproject").getPath()).getProperty("PreviousUsedIarFiles", "SourceFiles");
		// The IAR source list now points into the repository folder under root.
		assertTrue(sources, sources.contains(new File(root, "repository").getPath()));
	}

	@Test
	public void externalToolListsEachReachTheirOwnList() throws Exception
	{
		// Reads the plug-in's private field by name to reach its own manager.
		MainProjectManager clManager = TestHost.get(PluginManage.getPlugin("Project Manager"), "m_clMainProjectManager");
		Map<String, List> clSettings = new LinkedHashMap<String, List>();
		clSettings.put("Includes", Arrays.asList("ExtInc"));
		clSettings.put("Groups", Arrays.asList("ExtGroup"));
		clSettings.put("Sources", Arrays.asList("ExtSrc/ext.c"));
		// Only the Sources entry must reach SourceFiles, with its trailing ";"; the Includes and
		// Groups entries must not.
		clManager.setMXProjectSettings(clSettings);
		File project = generate("Makefile");
		String sources = new ParameterSetting(new File(project, ".mxproject").getPath()).getProperty("PreviousUsedMakefileFiles", "SourceFiles");
		assertTrue(sources, sources.contains("ExtSrc/ext.c;") && !sources.contains("ExtInc") && !sources.contains("ExtGroup"));
	}

	/** A new project "demo" of its own, generated for the toolchain */
	private static File generate(String sToolchain) throws Exception
	{
		// Every non-word character becomes "_", so "EWARM V8" gives folder EWARM_V8 and "MDK-ARM
		// V5" gives MDK_ARM_V5.
		File location = new File(root, "builder/" + sToolchain.replaceAll("\\W", "_"));
		// Commands run in this order; the toolchain name is quoted because several names contain
		// spaces.
		TestHost.run("load STM32F407VGTx", "setDriver USART1 HAL", "project name demo", "project path " + location,
				"project toolchain \"" + sToolchain + "\"", "project generate");
		// The project folder is named after the project, "demo", inside the location.
		return new File(location, "demo");
	}
}
