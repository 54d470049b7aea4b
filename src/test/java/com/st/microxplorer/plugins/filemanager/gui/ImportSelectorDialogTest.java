/*
 * Drives the import dialog from the File menu as a user would, on a freshly loaded project. Each
 * test clicks the menu entry on a separate thread, waits for the dialog, sets the path field and
 * options on the event thread, then closes it with a button. Closing waits for the menu action
 * that open started, so close must always follow open. The tests cover which settings are
 * imported, how a typed path replaces a chosen one, how bad files are refused, and when the menu
 * entry is enabled. The last test checks the automatic marking done by a cell editor.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** File > Import Project ... on a new untitled project, driven through the dialog's own controls. */
public class ImportSelectorDialogTest
{
	/**
	 * Host folder; every project file the tests write lives under it.
	 */
	private static File root;
	/**
	 * Saved project of the same MCU, used as the import source.
	 */
	private static File other;
	/**
	 * The "Import Project ..." entry; its enabled state is checked as well as clicked.
	 */
	private static JMenuItem importItem;
	/** The menu action that opened the dialog; it ends once the dialog is closed and the import done */
	private static Thread importAction;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
		// A saved project of the same MCU, as MxSystem writes it: a pinned USART2 and project settings
		other = new File(root, "other/other.ioc");
		TestHost.write(other, "Mcu.Name=STM32F407VGTx\nMcu.Family=STM32F4\nPA2.Signal=USART2_TX\nUSART2.BaudRate=9600\n"
				+ "ProjectManager.TargetToolchain=Makefile\nProjectManager.HeapSize=0x400\nProjectManager.ProjectName=other\n");
		importItem = TestHost.menuItem("File", "Import Project ...");
	}

	@Test
	public void importBringsTheProjectSettings() throws Exception
	{
		newProject();
		ImportSelectorDialog dialog = open();
		TestHost.onEdt(() -> {
			// Setting the path field is enough for the dialog to analyse the file; no browsing is
			// needed.
			field(dialog).setText(other.getPath());
			// Ticks the option that brings the project settings; the next test shows they stay
			// unchanged without it.
			button(dialog, "Project Manager Settings").doClick();
			return null;
		});
		close(dialog, "OK");
		ProjectSettings settings = TestHost.projectSettings();
		assertEquals("Makefile", settings.getTargetToolchain());
		assertEquals("0x400", settings.getHeapSize());
		assertEquals("9600", MxSystem.getMxSystem().getProperty("USART2.BaudRate", null));
		// After an import the project is no longer untouched, so the entry is disabled.
		assertFalse(importItem.isEnabled());
	}

	@Test
	public void projectSettingsStayWhenTheirOptionIsNotChosen() throws Exception
	{
		newProject();
		ImportSelectorDialog dialog = open();
		TestHost.onEdt(() -> {
			field(dialog).setText(other.getPath());
			return null;
		});
		close(dialog, "OK");
		// The heap keeps the new project's value, and no project-manager key reaches the
		// configuration.
		assertEquals("0x200", TestHost.projectSettings().getHeapSize());
		assertNull(MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", null));
	}

	@Test
	public void aPathTypedAfterAChosenProjectIsTheOneAnalysedAndImported() throws Exception
	{
		File typed = new File(root, "typed/typed.ioc");
		TestHost.write(typed, "Mcu.Name=STM32F407VGTx\nMcu.Family=STM32F4\nSPI1.Mode=SPI_MODE_MASTER\nNVIC.SPI1_IRQn=true\n");
		newProject();
		ImportSelectorDialog dialog = open();
		// The browse button opens a modal chooser, so it is clicked on its own thread while
		// chooseFile answers it with the other project; join waits up to ten seconds.
		Thread browsing = TestHost.clickLater(button(dialog, "..."));
		TestHost.chooseFile(other);
		browsing.join(10000);
		// The first table row must name the typed project's SPI1, not the chosen project's USART2.
		String shown = TestHost.onEdt(() -> {
			field(dialog).setText(typed.getPath());
			return TestHost.find(dialog, JTable.class, null).getValueAt(0, 0).toString();
		});
		// the other project has no NVIC settings, the typed one has: automatic mode ticks the option again
		boolean bNvic = TestHost.onEdt(() -> button(dialog, "NVIC").isSelected());
		close(dialog, "OK");
		assertEquals("SPI1", shown);
		assertTrue(bNvic);
		assertEquals("SPI_MODE_MASTER", MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		// Nothing of the chosen project is imported, only what the typed one holds.
		assertNull(MxSystem.getMxSystem().getProperty("USART2.BaudRate", null));
	}

	@Test
	public void twoPeripheralsDoNotShareOneDestination() throws Exception
	{
		File f407 = new File(root, "f407/f407.ioc");
		TestHost.write(f407, "Mcu.Name=STM32F407VGTx\nUSART1.BaudRate=115200\nUSART2.BaudRate=9600\nRCC.SYSCLKFreq_VALUE=168000000\n");
		// The target is a different MCU, so the source's peripherals must be placed on its own;
		// the checks are that USART1 keeps its baud rate, the success report is printed, and the
		// project is marked modified.
		TestHost.run("load STM32G474RETx");
		ImportSelectorDialog dialog = open();
		TestHost.onEdt(() -> {
			field(dialog).setText(f407.getPath());
			return null;
		});
		// Captures what is printed as errors while the import runs, including its report.
		String printed = TestHost.errorsOf(() -> close(dialog, "OK"));
		assertEquals("115200", MxSystem.getMxSystem().getProperty("USART1.BaudRate", null));
		assertTrue(printed, printed.contains("Project is successfully imported. Import RCC : PASS;"));
		assertTrue(MicroXplorer.getIMainFrame().getMainPanel().isModified());
	}

	@Test
	public void missingOrUnreadableFileIsRefused() throws Exception
	{
		newProject();
		File unreadable = new File(root, "bad.ioc");
		TestHost.write(unreadable, "Mcu.Name=STM32F407VGTx\nbad=\\uZZZZ\n");
		ImportSelectorDialog dialog = open();
		String chooserErrors = TestHost.onEdt(() -> TestHost.errorsOf(() -> {
			ImportSelectorDialog.MyJFileChooser chooser = dialog.new MyJFileChooser();
			chooser.setSelectedFile(new File(root, "missing.ioc"));
			chooser.approveSelection();
			chooser.setSelectedFile(unreadable);
			chooser.approveSelection();
		}));
		String typedErrors = TestHost.onEdt(() -> TestHost.errorsOf(() -> field(dialog).setText(unreadable.getPath())));
		// With only unreadable paths given, OK must stay disabled.
		boolean bOkEnabled = TestHost.onEdt(() -> button(dialog, "OK").isEnabled());
		// Cancel still ends the menu action, so later tests can open the dialog again.
		close(dialog, "Cancel");
		assertTrue(chooserErrors, chooserErrors.contains("Import Error: missing.ioc does not seem to be a valid project file"));
		assertTrue(chooserErrors, chooserErrors.contains("Import Error: Cannot read " + unreadable.getPath()));
		assertTrue(typedErrors, typedErrors.contains("Import Error: Cannot read " + unreadable.getPath()));
		assertFalse(bOkEnabled);
	}

	@Test
	public void importEntryOnlyForAnUntouchedProject() throws Exception
	{
		newProject();
		assertTrue(importItem.isEnabled());
		// A changed configuration, whether set as a property or through the main panel's modified
		// flag, disables the entry once the File Manager's task 15 has run; loading a new project
		// enables it again.
		MxSystem.getMxSystem().setProperty("PA5.Signal", "GPIO_Output");
		PluginManage.getPlugin("File Manager").getSpecificTask(15, null);
		assertFalse(importItem.isEnabled());
		newProject();
		assertTrue(importItem.isEnabled());
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		PluginManage.getPlugin("File Manager").getSpecificTask(15, null);
		assertFalse(importItem.isEnabled());
	}

	@Test
	public void automaticImportWithoutDefaultLeavesTheOptionUnchecked() throws Exception
	{
		// Neither the USART3 option nor its first sub-option may end up checked after the editor's
		// automatic import, as none of the three is built with a default.
		ImportIPSettingOption usart1 = new ImportIPSettingOption("USART1", new ArrayList<ImportIPSettingOption>(), -1, false, false);
		ImportIPSettingOption usart2 = new ImportIPSettingOption("USART2", new ArrayList<ImportIPSettingOption>(), -1, false, false);
		ImportIPSettingOption option = new ImportIPSettingOption("USART3", Arrays.asList(usart1, usart2), -1, false, false);
		TestHost.onEdt(() -> {
			new McuCellEditor(option).setAutoImportValue();
			return null;
		});
		assertFalse(option.isChecked());
		assertFalse(option.getListOfSubOptions().get(0).isChecked());
	}

	private static void newProject() throws Exception
	{
		TestHost.run("load STM32F407VGTx");
	}

	private static ImportSelectorDialog open() throws Exception
	{
		// Opening requires the entry to be enabled, which is why each test loads a new project
		// first.
		assertTrue(importItem.isEnabled());
		// clickLater returns the thread doing the click; the menu action stays blocked while the
		// modal dialog is open, so close keeps it to join.
		importAction = TestHost.clickLater(importItem);
		return TestHost.waitForWindow(ImportSelectorDialog.class);
	}

	/** Clicks the dialog's button and waits until the menu action that opened it has ended. */
	private static void close(ImportSelectorDialog dialog, String sButton) throws Exception
	{
		// The button is looked up on the event thread but clicked on another one, since OK runs
		// the import and the menu action must be free to finish.
		TestHost.clickLater(TestHost.onEdt(() -> button(dialog, sButton)));
		importAction.join(10000);
		// Fails the test if the action is still running after ten seconds.
		assertFalse(importAction.isAlive());
	}

	private static JTextField field(Container container)
	{
		return TestHost.find(container, JTextField.class, null);
	}

	private static AbstractButton button(Container container, String sText)
	{
		return TestHost.find(container, AbstractButton.class, sText);
	}
}
