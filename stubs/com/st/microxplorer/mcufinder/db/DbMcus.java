// Stand-in for the host application's MCU database: one small table of MCUs and boards, the
// list the New Project selector shows, and the Mcu built from a table row.
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class DbMcus {

	/**
	 * MCU rows: reference name, family, sub-family, package, pin count, cores (comma separated),
	 * die, flash KB, RAM KB, IPs. An IP is "instance[:name[:mw|:tp]]": name defaults to the
	 * instance, "mw" marks a middleware, "tp" a third-party pack.
	 */
	private static final String[][] MCUS = {
		{ "STM32F407VGTx", "STM32F4", "STM32F407/417", "LQFP100", "100", "ARM Cortex-M4", "DIE100", "1024", "128",
		  "GPIO RCC SYS USART1:USART USART2:USART SPI1:SPI I2C1:I2C FREERTOS:FREERTOS:mw FATFS:FATFS:mw ACME_PACK:ACME_PACK:tp" },
		{ "STM32F103C8Tx", "STM32F1", "STM32F103", "LQFP48", "48", "ARM Cortex-M3", "DIE101", "64", "20",
		  "GPIO RCC SYS USART1:USART SPI1:SPI I2C1:I2C FREERTOS:FREERTOS:mw" },
		{ "STM32G474RETx", "STM32G4", "STM32G474", "LQFP64", "64", "ARM Cortex-M4", "DIE102", "512", "128",
		  "GPIO RCC SYS USART1:USART SPI1:SPI I2C1:I2C" },
		{ "STM32H745ZITx", "STM32H7", "STM32H745/755", "LQFP144", "144", "ARM Cortex-M7,ARM Cortex-M4", "DIE450", "2048", "1024",
		  "GPIO RCC SYS CORTEX_M7 USART1:USART SPI1:SPI I2C1:I2C FREERTOS_M7:FREERTOS:mw FREERTOS_M4:FREERTOS:mw OPENAMP:OPENAMP:mw" },
		{ "STM32MP157CAAx", "STM32MP1", "STM32MP157", "LFBGA448", "448", "ARM Cortex-A7,ARM Cortex-M4", "DIE103", "0", "384",
		  "GPIO RCC SYS USART1:USART SPI1:SPI I2C1:I2C OPENAMP:OPENAMP:mw" },
	};

	/** Board rows: commercial part number (CPN), reference part number (RPN), mounted MCU. */
	private static final String[][] BOARDS = {
		{ "STM32F4DISCOVERY", "F4-DISCO", "STM32F407VGTx" },
		{ "NUCLEO-H745ZI-Q", "NUCLEO-H745ZI", "STM32H745ZITx" },
		{ "STM32MP157C-DK2", "MP157-DK2", "STM32MP157CAAx" },
	};

	private static final DbMcus DB_MANAGER = new DbMcus();

	public static DbMcus getDbManager() {
		return DB_MANAGER;
	}

	/** Every MCU of the table, as a new list. */
	public ArrayList<McuInfo> getFilteredMcusMxSupported() {
		ArrayList<McuInfo> list = new ArrayList<McuInfo>();
		for (String[] row : MCUS) {
			McuInfo info = new McuInfo(row[1], row[2], row[0], row[3]);
			info.setRefName(row[0]);
			list.add(info);
		}
		return list;
	}

	/** Index of the entry with this reference name, or -1. */
	public static int getIndexFromRefName(List<McuInfo> mcus, String refName) {
		for (int i = 0; i < mcus.size(); i++) {
			if (refName.equals(mcus.get(i).getRefName()))
				return i;
		}
		return -1;
	}

	/** Host side (the board selector): every board of the table, as a new list. */
	public static ArrayList<BoardInfo> getAllBoards() {
		ArrayList<BoardInfo> list = new ArrayList<BoardInfo>();
		for (String[] row : BOARDS)
			list.add(new BoardInfo(row[0], row[1], row[2]));
		return list;
	}

	/**
	 * Host side (MxSystem): the Mcu of the table row with this reference name, working on the
	 * given configuration; null when the table has no such MCU.
	 */
	public static Mcu createMcu(String refName, Properties configuration) {
		String[] row = findRow(refName);
		if (row == null)
			return null;
		return new Mcu(row[0], row[1], row[2], row[3], Integer.parseInt(row[4]), Arrays.asList(row[5].split(",")),
				row[6], row[9], configuration);
	}

	/** Host side (stm32Families.Families): flash and RAM sizes in KB, or null for an unknown MCU. */
	public static int[] getMemorySizes(String refName) {
		String[] row = findRow(refName);
		if (row == null)
			return null;
		return new int[] { Integer.parseInt(row[7]), Integer.parseInt(row[8]) };
	}

	/** The part number without the last two letters (temperature range and packing). */
	static String rpnOf(String refName) {
		return refName.length() > 2 ? refName.substring(0, refName.length() - 2) : refName;
	}

	static String[] findRow(String refName) {
		for (String[] row : MCUS) {
			if (row[0].equals(refName))
				return row;
		}
		return null;
	}
}
