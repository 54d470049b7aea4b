package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Generates projects for an STM32F4 loaded into the host stand-in (started without a window, so without
 * dialogs), from a tiny firmware tree, through MainProjectManager.startGenerateCode.
 */
public class ProjectBuilderTest implements EngineConstants
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static File root;
	private static MainProjectManager manager;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = folder.getRoot();
		TestHost.writeFirmware(new File(root, "repository"));
		System.setProperty("mx.repository", new File(root, "repository").getPath());
		System.setProperty("mx.db", new File("db").getAbsolutePath());
		MicroXplorer.main(new String[] {"-i"});
		// Generate Code first saves the project through the File Manager; nothing to save here.
		PluginManage.addDebugPluginView(new PluginView()
		{
			@Override
			public String getName()
			{
				return "File Manager";
			}

			@Override
			public Object getSpecificTask(int iTypeTask, Object clParamTask)
			{
				return iTypeTask == 4 ? Boolean.TRUE : null;
			}
		});
		assertEquals("true", CommandLineManager.runCommand("load STM32F407VGTx"));
		manager = new MainProjectManager();
		CodeGenerator.addIPDriver("USART1", "HAL");
		assertTrue(manager.verifyFamily());
	}

	@Test
	public void generatesSourcesMxprojectAndIdeProject() throws Exception
	{
		String[][] toolchains = {
				{"EWARM V8", "PreviousUsedIarFiles", "EWARM/demo.ewp"},
				{"EWARM V7", "PreviousUsedIarFiles", "EWARM/demo.ewp"},
				{"MDK-ARM V4", "PreviousUsedKeilFiles", "MDK-ARM/demo.uvprojx"},
				{"MDK-ARM V5", "PreviousUsedKeilFiles", "MDK-ARM/demo.uvprojx"},
				{"TrueSTUDIO", "PreviousUsedTStudioFiles", "TrueSTUDIO/demo.project"},
				{"SW4STM32", "PreviousUsedSW4STM32Files", "SW4STM32/demo.project"},
				{"Makefile", "PreviousUsedMakefileFiles", "Makefile"}};
		for (String[] toolchain : toolchains)
		{
			File project = new File(root, toolchain[0].replace(' ', '_'));
			generate(toolchain[0], project, LibraryCopy_NeededCte);
			assertTrue(toolchain[0], new File(project, "Src/main.c").isFile() && new File(project, "Inc/main.h").isFile());
			assertTrue(toolchain[0], new File(project, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart.c").isFile());
			assertFalse(toolchain[0], new File(project, "mx.scratch").exists());
			ParameterSetting ini = new ParameterSetting(new File(project, ".mxproject").getPath());
			String sources = ini.getProperty(toolchain[1], "SourceFiles");
			String defines = ini.getProperty(toolchain[1], "CDefines");
			assertTrue(toolchain[0] + ": " + sources, sources.contains("main.c") && sources.contains("stm32f4xx_hal_usart.c"));
			assertTrue(toolchain[0] + ": " + defines, defines.contains("USE_HAL_DRIVER;") && defines.contains("STM32F407xx;"));
			assertEquals(toolchain[0], defines.contains("__weak"), toolchain[0].equals("TrueSTUDIO") || toolchain[0].equals("SW4STM32"));
			Document ide = parse(new File(project, toolchain[2]));
			assertEquals(toolchain[0], toolchain[0].split(" ")[0], ide.getDocumentElement().getAttribute("ide"));
			assertTrue(toolchain[0], ide.getElementsByTagName("source").getLength() > 0 && ide.getElementsByTagName("group").getLength() > 0);
			System.out.println(toolchain[0] + ": " + toolchain[2] + " " + ide.getElementsByTagName("source").getLength() + " sources, ["
					+ toolchain[1] + "] CDefines=" + defines);
		}
	}

	@Test
	public void generatesWellFormedGpdsc() throws Exception
	{
		File project = new File(root, "GPDSC");
		generate("Other Toolchains (GPDSC)", project, LibraryCopy_NeededCte);
		assertTrue(new File(project, "Src/main.c").isFile() && new File(project, "Src/system_stm32f4xx.c").isFile());
		String gpdsc = new String(Files.readAllBytes(new File(project, "demo.gpdsc").toPath()), StandardCharsets.UTF_8);
		Document document = parse(new File(project, "demo.gpdsc"));
		assertTrue(gpdsc, document.getElementsByTagName("file").getLength() >= 4);
		assertTrue(gpdsc, gpdsc.contains("name=\"Src/main.c\"") && gpdsc.contains("condition=\"GCC\"") && gpdsc.contains("startup_stm32f407xx.s"));
		System.out.println(gpdsc);
	}

	@Test
	public void secondGenerationReadsTheFirstMxproject() throws Exception
	{
		File project = new File(root, "again");
		generate("EWARM V8", project, LibraryCopy_NeededCte);
		File copied = new File(project, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c");
		assertTrue(copied.isFile());
		// Referencing the libraries in place: the copied files and the relative paths are the previous ones.
		generate("EWARM V8", project, LibraryCopy_ReferenceCte);
		assertFalse(copied.exists());
		String ide = new String(Files.readAllBytes(new File(project, "EWARM/demo.ewp").toPath()), StandardCharsets.UTF_8);
		assertTrue(ide, ide.contains("<removeSource>.." + File.separator + "Drivers" + File.separator + "STM32F4xx_HAL_Driver"));
		String sources = new ParameterSetting(new File(project, ".mxproject").getPath()).getProperty("PreviousUsedIarFiles", "SourceFiles");
		assertTrue(sources, sources.contains(new File(root, "repository").getPath()));
	}

	@Test
	public void sourceCodeOnlyWritesNoIdeProject() throws Exception
	{
		File project = new File(root, "code_only");
		settings("EWARM V8", project, LibraryCopy_NeededCte);
		ProjectBuilder builder = new ProjectBuilder(manager.getProjectSettings());
		builder.createProject(PluginManage.getPlugin("Updater"), false);
		assertTrue(builder.getStatus());
		assertTrue(new File(project, "Src/main.c").isFile());
		assertFalse(new File(project, "EWARM").exists() || new File(project, ".mxproject").exists() || new File(project, "Drivers").exists());
	}

	private static void generate(String sToolchain, File project, int iCopyType) throws Exception
	{
		settings(sToolchain, project, iCopyType);
		manager.startGenerateCode();
	}

	private static void settings(String sToolchain, File project, int iCopyType)
	{
		ProjectSettings settings = manager.getProjectSettings();
		settings.setProjectName("demo");
		settings.setProjectPath(project.getPath());
		settings.setTargetToolchain(sToolchain);
		settings.setFirmwarePackage(TestHost.FIRMWARE);
		settings.setDeviceId("STM32F407VGTx");
		settings.setLibraryCopyType(iCopyType);
	}

	private static Document parse(File file) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

}
