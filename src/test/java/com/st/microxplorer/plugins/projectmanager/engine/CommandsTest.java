/*
 * Runs typed command lines through the host, in order, and checks their effects. These are values
 * read back with "project get", printed output, files written by generation, and the project file
 * written by "config saveext", read as properties. Order matters: each command acts on the project
 * loaded and named by the earlier lines, and saving needs a project path first. The firmware tests
 * point "mx.repository" at an empty folder to see generation fail or fall back.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The typed "project ..." and "setDriver" commands, run through the host's CommandLineManager as the
 * program started with -i runs each typed line; the settings are read back from the project file
 * that the File Manager's "config saveext" writes.
 */
public class CommandsTest
{
	private static File root;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
	}

	@Test
	public void typedScriptSetsAndReadsBack() throws Exception
	{
		File path = new File(root, "script");
		TestHost.run("load STM32F407VGTx", "project name demo", "project path " + path, "project toolchain \"EWARM V8\"",
				"project toolchainlocation " + new File(path, "demo/ide"), "project set heapsize 0x400",
				"project set stacksize 0x800");
		// Each get prints the value followed by the platform line separator.
		assertEquals("0x400" + System.lineSeparator(), TestHost.outputOf(() -> TestHost.run("project get heapsize")));
		assertEquals("0x800" + System.lineSeparator(), TestHost.outputOf(() -> TestHost.run("project get stacksize")));
		Properties saved = saved();
		// The toolchain location is saved relative to the project folder: script/demo/ide under
		// project folder script/demo gives "ide/".
		assertEquals("ide/", saved.getProperty("ProjectManager.ToolChainLocation"));
		assertEquals("0x400", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("0x800", saved.getProperty("ProjectManager.StackSize"));
		assertEquals("EWARM V8", saved.getProperty("ProjectManager.TargetToolchain"));
	}

	@Test
	public void toolchainNamesMatchWhateverTheCaseAndAnUnknownOnePrintsTheList() throws Exception
	{
		// The lower-case name is accepted and saved in the listed spelling, as checked last.
		TestHost.run("load STM32F407VGTx", "project name tc", "project path " + new File(root, "toolchain"), "project toolchain sw4stm32");
		String n = System.lineSeparator();
		// An unknown name prints every accepted name in this order, indented by two spaces, and
		// the command answers "false" while the earlier toolchain stays.
		assertEquals("Invalid toolchain, please select one of:" + n + "  EWARM V8" + n + "  EWARM V7" + n + "  MDK-ARM V4" + n
				+ "  MDK-ARM V5" + n + "  TrueSTUDIO" + n + "  SW4STM32" + n + "  Makefile" + n + "  Other Toolchains (GPDSC)" + n,
				TestHost.outputOf(() -> assertEquals("false", CommandLineManager.runCommand("project toolchain Foo"))));
		assertEquals("SW4STM32", saved().getProperty("ProjectManager.TargetToolchain"));
	}

	@Test
	public void codeGenerationOptionsAndDrivers() throws Exception
	{
		File path = new File(root, "options");
		// "1" turns on per-IP files and generation under root, each saved as "true".
		TestHost.run("load STM32F407VGTx", "project name opt", "project path " + path, "project toolchain SW4STM32",
				"project couplefilesbyip 1", "project generateunderroot 1", "setDriver USART1 LL", "setDriver USART2 XX",
				"project generate");
		Properties saved = TestHost.load(new File(path, "opt/opt.ioc"));
		assertEquals("true", saved.getProperty("ProjectManager.CoupleFile"));
		assertEquals("true", saved.getProperty("ProjectManager.UnderRoot"));
		String functions = saved.getProperty("ProjectManager.functionlistsort");
		// USART1's entry in the function list carries its chosen driver between dashes; USART2,
		// given a driver name that is not accepted, is absent.
		assertTrue(functions, functions.contains("-USART1-false-LL-") && !functions.contains("USART2"));
	}

	@Test
	public void customFirmwarePathIsKeptAndGeneratedFromUntilAnImport() throws Exception
	{
		// The custom firmware's HAL header is overwritten with a marker, so a generated copy shows
		// which firmware it came from.
		File firmware = TestHost.writeFirmware(new File(root, "custom"));
		TestHost.write(new File(firmware, "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h"), "/* custom */\n");
		File path = new File(root, "firmware");
		File header = new File(path, "fwdemo/Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h");
		TestHost.run("load STM32F407VGTx", "project name fwdemo", "project path " + path, "project toolchain Makefile",
				"project setCustomFWPath " + firmware);
		// Setting a custom path saves the default-location flag as false.
		assertEquals("false", saved().getProperty("ProjectManager.DefaultFWLocation"));
		TestHost.run("project generate");
		assertEquals("/* custom */\n", TestHost.read(header));
		// An import takes the firmware from the repository again
		TestHost.run("project import", "project generate");
		// After "project import" the header comes from the repository again, whose files hold
		// their own relative path.
		assertEquals("/* Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h */\n",
				TestHost.read(header));
	}

	@Test
	public void withoutTheFirmwarePackageGenerateAsksOrWritesTheCodeOnly() throws Exception
	{
		File path = new File(root, "nofw");
		TestHost.run("load STM32F407VGTx", "project name nofw", "project path " + path, "project toolchain Makefile");
		String sEmpty = new File(root, "empty").getPath();
		// With the repository pointed at an empty folder, generate prints that the package is
		// unavailable and writes no main.c.
		String printed = TestHost.errorsOf(() -> TestHost.withProperty("mx.repository", sEmpty,
				() -> CommandLineManager.runCommand("project generate")));
		assertTrue(printed, printed.contains("The Firmware Package (" + TestHost.FIRMWARE.replace(' ', '_')
				+ ") or one of its dependencies required by the Project is not available"));
		assertFalse(new File(path, "Src/main.c").exists());
		// On a firmware location of its own without the package: the source code only
		TestHost.run("project setCustomFWPath " + new File(root, "nofwcustom"));
		TestHost.withProperty("mx.repository", sEmpty, () -> TestHost.run("project generate"));
		assertTrue(new File(path, "Src/main.c").isFile());
		assertFalse(new File(path, ".mxproject").exists() || new File(path, "Drivers").exists());
	}

	@Test
	public void generateAnswersFalseWhenTheNextOneStops() throws Exception
	{
		TestHost.run("load STM32F407VGTx", "project name again", "project path " + new File(root, "again"), "project toolchain Makefile",
				"project generate");
		// The first generation succeeds; the next, with an empty repository, must answer "false".
		TestHost.withProperty("mx.repository", new File(root, "empty").getPath(),
				() -> assertEquals("false", CommandLineManager.runCommand("project generate")));
	}

	@Test
	public void customFirmwareBesideTheProjectIsLoadedBack() throws Exception
	{
		File path = new File(root, "nearfw");
		File firmware = TestHost.writeFirmware(path);
		File ioc = new File(path, "near/near.ioc");
		TestHost.run("load STM32F407VGTx", "project name near", "project path " + path, "project toolchain Makefile",
				"project setCustomFWPath " + firmware, "config saveext " + ioc, "config load " + ioc);
		assertEquals(firmware.getPath(), TestHost.projectSettings().getM_sCustomerFirmwarePackage());
	}

	@Test
	public void aNewToolchainClearsTheIdeConditionOfThePreviousOne() throws Exception
	{
		File ioc = new File(root, "ide/ide.ioc");
		TestHost.run("load STM32F407VGTx", "project name ide", "project path " + root, "project toolchain \"EWARM V8\"",
				"config saveext " + ioc);
		// as saved after a generation under root for EWARM V8
		Files.write(ioc.toPath(), "ProjectManager.PreviousToolchain=EWARM V8\n".getBytes(), StandardOpenOption.APPEND);
		TestHost.run("config load " + ioc, "project toolchain \"MDK-ARM V5\"", "config saveext " + ioc);
		// After switching toolchains and saving, the new toolchain's condition holds and the
		// previous one's no longer does.
		assertTrue(MxSystem.getMxMcu().getParser().checkCondition("SIiTideIiMDKAaARMOoV5"));
		assertFalse(MxSystem.getMxMcu().getParser().checkCondition("SIiTideIiEWARMOoV8"));
	}

	/** The current project as "config saveext" writes it (with a project path set: else the settings panel opens an error dialog). */
	private static Properties saved() throws Exception
	{
		// A new temporary file in root on each call, so a read never sees an earlier save.
		File file = File.createTempFile("saved", ".ioc", root);
		TestHost.run("config saveext " + file);
		return TestHost.load(file);
	}
}
