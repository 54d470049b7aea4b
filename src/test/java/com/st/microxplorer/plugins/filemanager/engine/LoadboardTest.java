/*
 * Checks the typed "loadboard" command with and without board configuration files. With a board
 * data base whose board folder holds a default file and an all-modes file, the mode word picks
 * which file becomes the loaded project, and loading the other file replaces it. Without those
 * files the board still loads as a new project on its MCU, and an unknown mode or board name makes
 * the command answer "false". The host is started once for the class.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The typed "loadboard" command on a board whose configuration files are in the board data base, and
 * without them.
 */
public class LoadboardTest
{
	/**
	 * Folder returned by the started host; the board data base is built under it.
	 */
	private static File root;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
	}

	@Test
	public void loadsTheBoardFileOfTheChosenMode() throws Exception
	{
		File db = new File(root, "boarddb");
		File boards = new File(db, "plugins/boardmanager/boards");
		TestHost.write(new File(boards, "STM32F4DISCOVERY.ioc"), "Mcu.Name=STM32F407VGTx\nUSART2.Mode=Asynchronous\n");
		TestHost.write(new File(boards, "STM32F4DISCOVERY_AllModes.ioc"),
				"Mcu.Name=STM32F407VGTx\nUSART2.Mode=Asynchronous\nSPI1.Mode=Full_Duplex_Master\n");
		// Only the commands in this block run with "mx.db" pointing at the data base; the second
		// test relies on finding no board files.
		TestHost.withProperty("mx.db", db.getPath(), () -> {
			TestHost.run("loadboard F4-DISCO allmodes");
			assertEquals("Full_Duplex_Master", MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
			assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
			// Loading the default file replaces the whole project, so the SPI1 setting of the
			// all-modes file must be gone.
			TestHost.run("loadboard STM32F4DISCOVERY");
			assertEquals("Asynchronous", MxSystem.getMxSystem().getProperty("USART2.Mode", null));
			assertNull(MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		});
	}

	@Test
	public void withoutItsFilesABoardStartsANewProjectOnItsMcu() throws Exception
	{
		TestHost.run("loadboard F4-DISCO allmodes");
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
		// runCommand returns the command's result as text; a mode word other than the one accepted
		// above is refused with "false".
		assertEquals("false", CommandLineManager.runCommand("loadboard STM32F4DISCOVERY everything"));
		assertEquals("false", CommandLineManager.runCommand("loadboard NO-SUCH-BOARD"));
	}
}
