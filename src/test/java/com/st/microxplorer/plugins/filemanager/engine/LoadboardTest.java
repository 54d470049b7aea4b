package com.st.microxplorer.plugins.filemanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The typed "loadboard" command on a board whose configuration files are in the board data base
 * (without them it falls back to a new project on the board's MCU, which FileManagerViewTest runs).
 */
public class LoadboardTest
{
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
		String sDb = System.getProperty("mx.db");
		System.setProperty("mx.db", db.getPath());
		try
		{
			TestHost.run("loadboard F4-DISCO allmodes");
			assertEquals("Full_Duplex_Master", MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
			assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
			TestHost.run("loadboard STM32F4DISCOVERY");
			assertEquals("Asynchronous", MxSystem.getMxSystem().getProperty("USART2.Mode", null));
			assertNull(MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		}
		finally
		{
			System.setProperty("mx.db", sDb);
		}
	}
}
