/*
 * Writes an stm32boards.db both into a patch folder under a temporary home and into a data folder.
 * It then builds a ToolchainGenerator while user.home and mx.db point at those folders, and checks
 * which folder it uses as its device database. The check is repeated after switching to Makefile
 * and calling setDllDataPath.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.plugins.TestHost;

import convertor.Convertor;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generator's own converter, the one generate() runs for the built-in toolchains, takes the device
 * database of the user's patch folder and of the data folder.
 */
public class ToolchainGeneratorTest
{
	private static File root;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
	}

	@Test
	public void theGeneratorsConverterTakesThePatchAndTheDataFolderDatabases() throws Exception
	{
		File home = new File(root, "home");
		// The patch folder under the overridden home, in a sub-folder named after the converter's
		// version.
		File patch = new File(home, ".mxplugins/patch/" + new Convertor().getVersion());
		File data = new File(root, "data");
		TestHost.write(new File(patch, "stm32boards.db"), "<project/>\n");
		TestHost.write(new File(data, "plugins/projectmanager/stm32boards.db"), "<project/>\n");
		TestHost.run("load STM32F407VGTx", "project toolchain \"Other Toolchains (GPDSC)\"");
		// A one-element array lets the lambda assign the generator it builds.
		ToolchainGenerator[] generator = new ToolchainGenerator[1];
		// The overrides of user.home and mx.db are nested, so both are set while the constructor
		// runs.
		TestHost.withProperty("user.home", home.getPath(), () -> TestHost.withProperty("mx.db", data.getPath(),
				() -> generator[0] = new ToolchainGenerator(TestHost.projectSettings())));
		assertEquals(patch.getPath(), generator[0].getProjectGenerator().getDeviceDataBase());
		TestHost.run("project toolchain Makefile");
		// Called outside both property overrides and after the toolchain switch.
		generator[0].setDllDataPath();
		assertEquals(new File(data, "plugins/projectmanager").getPath(), generator[0].getProjectGenerator().getDeviceDataBase());
	}
}
