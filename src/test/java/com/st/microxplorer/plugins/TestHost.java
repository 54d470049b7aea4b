package com.st.microxplorer.plugins;

import com.st.microxplorer.plugins.filemanager.FileManagerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the program once per test JVM as its start does (FileManagerView.main, with -i: the host's
 * window is made but stays hidden, so the host's dialogs print their default answer), on files of a
 * folder under target/: the user preferences and a tiny firmware repository for the STM32F4.
 */
public final class TestHost
{
	public static final String FIRMWARE = "STM32Cube FW_F4 V1.27.0";
	private static File root;

	private TestHost()
	{
	}

	/** The test folder, once the program is started. */
	public static synchronized File start() throws Exception
	{
		if (root == null)
		{
			root = new File("target", "host-" + ProcessHandle.current().pid()).getAbsoluteFile();
			writeFirmware(new File(root, "repository"));
			System.setProperty("mx.prefs", new File(root, "preferences.properties").getPath());
			System.setProperty("mx.repository", new File(root, "repository").getPath());
			System.setProperty("mx.db", new File("db").getAbsolutePath());
			FileManagerView.main(new String[] {"-i"});
		}
		return root;
	}

	/** A tiny firmware package of the STM32F4 in the repository folder. */
	public static void writeFirmware(File repository) throws Exception
	{
		File firmware = new File(repository, FIRMWARE.replace(' ', '_'));
		for (String sFile : new String[] {"Drivers/CMSIS/Include/core_cm4.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f4xx.h", "Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f407xx.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/system_stm32f4xx.h", "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s",
				"Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h", "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_usart.h",
				"Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c", "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart.c"})
		{
			write(new File(firmware, sFile), "/* " + sFile + " */\n");
		}
	}

	public static void write(File file, String sText) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sText.getBytes(StandardCharsets.UTF_8));
	}
}
