/*
 * Drives the File Manager plug-in inside the one host that TestHost.start brings up per JVM, both
 * by clicking File menu items and by calling getSpecificTask with numbered tasks. Each test first
 * sets up a project through a typed command, a written .ioc file or the New Project selector. It
 * then acts and checks the MCU and board in MxSystem, the properties of the saved file, or what
 * the host printed on standard error. Actions that may wait on a modal dialog run on a thread from
 * TestHost.later or clickLater, and end joins that thread before any assertion. All tests share
 * the host and its folder, so those that write projects use sub-folders of their own.
 */
package com.st.microxplorer.plugins.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.boardselector.BoardMultiScanPanel;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The File menu's jobs and the tasks the host asks of the File Manager, in the program as its start makes it. */
public class FileManagerViewTest
{
	/**
	 * The folder TestHost.start returns; every project file written here goes under it.
	 */
	private static File root;
	private static PluginView fileManager;

	/**
	 * TestHost.start only starts the host when it has no folder yet, so every test class in this
	 * JVM reuses the same running program.
	 */
	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
		fileManager = PluginManage.getPlugin("File Manager");
	}

	@Test
	public void newProjectOnAnMcuOrABoardFromTheSelector() throws Exception
	{
		newProject("STM32G474RETx");
		assertEquals("STM32G474RETx", MxSystem.getMxMcu().getName());
		assertEquals("Untitled", fileManager.getSpecificTask(9, null));
		assertEquals(Boolean.TRUE, fileManager.getSpecificTask(11, null));
		// the host asks for a project from a board (task 1); its default-modes question takes the default, Yes
		Thread action = TestHost.later(() -> fileManager.getSpecificTask(1, "Board"));
		// Task 1 waits on the modal selector, so it runs on its own thread while this one finds
		// the dialog, which waitForWindow polls for up to 10 s.
		MultiSelectorDialog boards = TestHost.waitForWindow(MultiSelectorDialog.class);
		// Tab, board and button are set in one event-thread task so the board list is filled by
		// the tab switch before the click starts the project.
		SwingUtilities.invokeAndWait(() -> {
			TestHost.find(boards, JTabbedPane.class, null).setSelectedIndex(1);
			TestHost.find(boards, BoardMultiScanPanel.class, null).getList().setSelectedValue("STM32F4DISCOVERY", false);
			TestHost.find(boards, AbstractButton.class, "Start Project").doClick();
		});
		end(action);
		// The board project takes the board's MCU, STM32F407VGTx, replacing the STM32G474RETx
		// chosen above.
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
		assertEquals("Untitled", fileManager.getSpecificTask(9, null));
	}

	@Test
	public void savedProjectReloadsWithTheSameMcuAndSettings() throws Exception
	{
		// TestHost.run asserts that each typed command answers "true" before the project is saved.
		TestHost.run("load STM32F407VGTx", "project set heapsize 0x600", "project toolchain Makefile");
		// ".ioc" inside a folder name is kept
		File folder = new File(root, "my.iocfiles/demo");
		// The chooser is given a folder, and the assertion on ProjectName shows that the file
		// inside is named after the folder's last part, demo.ioc.
		Thread action = TestHost.clickLater(TestHost.menuItem("File", "Save Project As .."));
		TestHost.chooseFile(folder);
		end(action);
		File saved = new File(folder, "demo.ioc");
		assertEquals("demo", TestHost.load(saved).getProperty("ProjectManager.ProjectName"));
		SwingUtilities.invokeAndWait(TestHost.menuItem("File", "Close Project")::doClick);
		// Task 3 opens a file chooser, so it runs on a thread of its own while chooseFile answers
		// the chooser with the saved file.
		action = TestHost.later(() -> fileManager.getSpecificTask(3, null));
		TestHost.chooseFile(saved);
		end(action);
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		ProjectSettings settings = TestHost.projectSettings();
		assertEquals("demo", settings.getProjectName());
		assertEquals("0x600", settings.getHeapSize());
		assertEquals("Makefile", settings.getTargetToolchain());
		// Task 10 answers the canonical path of the file the project was loaded from.
		assertEquals(saved.getCanonicalPath(), fileManager.getSpecificTask(10, null));
	}

	@Test
	public void saveWritesTheOpenProjectToItsFile() throws Exception
	{
		File project = project("save/save.ioc", "STM32F407VGTx");
		// Task 2 loads the project at that path and answers 1 when the load succeeds.
		assertEquals(1, fileManager.getSpecificTask(2, project.getPath()));
		// The property only changes the configuration in memory, so the file shows it only if Save
		// Project wrote it.
		MxSystem.getMxSystem().setProperty("PA5.Signal", "GPIO_Output");
		end(TestHost.clickLater(TestHost.menuItem("File", "Save Project")));
		assertEquals("GPIO_Output", TestHost.load(project).getProperty("PA5.Signal"));
	}

	@Test
	public void overwriteOfAnExistingProjectAsksFirst() throws Exception
	{
		File existing = project("over/over.ioc", "STM32G474RETx");
		newProject("STM32F407VGTx");
		// With the main window hidden, the overwrite question is printed on standard error and
		// takes its default answer, which the Mcu.Name check below shows is to overwrite.
		String printed = TestHost.errorsOf(() -> {
			Thread action = TestHost.clickLater(TestHost.menuItem("File", "Save Project As .."));
			TestHost.chooseFile(existing.getParentFile());
			end(action);
		});
		assertTrue(printed, printed.contains("Warning: Save Project As: " + existing.getParent() + " project already exists would you like to overwrite it ?"));
		assertEquals("STM32F407VGTx", TestHost.load(existing).getProperty("Mcu.Name"));
		// the Project Manager's own Save As (task 5 with name and path) asks the same on a first save
		File other = project("over2/over2.ioc", "STM32G474RETx");
		newProject("STM32F407VGTx");
		// Task 5 takes the project name and path as a two-item list and answers TRUE once the file
		// is written.
		printed = TestHost.errorsOf(() -> assertEquals(Boolean.TRUE, fileManager.getSpecificTask(5, Arrays.asList("over2.ioc", other.getPath()))));
		assertTrue(printed, printed.contains("Warning: Save Project As: " + other.getPath() + " project already exists would you like to overwrite it ?"));
		assertEquals("STM32F407VGTx", TestHost.load(other).getProperty("Mcu.Name"));
		assertEquals("over2.ioc", fileManager.getSpecificTask(9, null));
		// After a save, task 11 answers FALSE, while after a new project it answered TRUE.
		assertEquals(Boolean.FALSE, fileManager.getSpecificTask(11, null));
	}

	@Test
	public void menuFollowsTheProjectAndCloseLeavesNone() throws Exception
	{
		TestHost.run("load STM32F407VGTx");
		SwingUtilities.invokeAndWait(TestHost.menuItem("File", "Close Project")::doClick);
		assertEquals("", MxSystem.getMxMcu().getName());
		assertEquals("Untitled", fileManager.getSpecificTask(9, null));
		// An empty string means none of the five project items is enabled once the project is
		// closed.
		assertEquals("", enabled());
		TestHost.run("load STM32F407VGTx");
		assertEquals("Import Project ...;Save Project;Save Project As ..;Close Project;Generate Report;", enabled());
		// a named project cannot import
		assertEquals(1, fileManager.getSpecificTask(2, project("named/named.ioc", "STM32F407VGTx").getPath()));
		assertEquals("Save Project;Save Project As ..;Close Project;Generate Report;", enabled());
	}

	@Test
	public void recentProjectsHoldWhatWasLoadedAndLoadIt() throws Exception
	{
		String a = project("recent/a.ioc", "STM32F407VGTx").getCanonicalPath();
		String b = project("recent/b.ioc", "STM32G474RETx").getCanonicalPath();
		fileManager.getSpecificTask(2, a);
		fileManager.getSpecificTask(2, b);
		// The recent list is joined by ";" with the last loaded project first, so b comes before
		// a.
		assertTrue((String) fileManager.getSpecificTask(17, null), ((String) fileManager.getSpecificTask(17, null)).startsWith(b + ";" + a));
		JMenu recent = (JMenu) TestHost.menuItem("File", "Recent Projects");
		assertEquals(b, recent.getItem(0).getText());
		assertEquals(a, recent.getItem(1).getText());
		// Reloading a moves it to the front of the list, as the next assertion checks.
		SwingUtilities.invokeAndWait(recent.getItem(1)::doClick);
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		assertEquals(a, fileManager.getSpecificTask(10, null));
		assertTrue(((String) fileManager.getSpecificTask(17, null)).startsWith(a + ";" + b));
		// an entry whose file is gone fails to load and leaves the list
		assertTrue(new File(b).delete());
		String printed = TestHost.errorsOf(() -> SwingUtilities.invokeAndWait(recent.getItem(1)::doClick));
		assertTrue(printed, printed.contains(b + " doesn't exist"));
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		assertFalse(((String) fileManager.getSpecificTask(17, null)).contains(b));
	}

	@Test
	public void exitIsRefusedWhileAPluginIsBusy() throws Exception
	{
		// A one-element array lets the anonymous plug-in read a flag that the finally block can
		// still change.
		boolean[] busy = {true};
		PluginManage.addPluginView(new PluginView() {
			public String getName()
			{
				return "Busy";
			}

			public boolean isBusy()
			{
				return busy[0];
			}
		}, false);
		// The busy warning is a JOptionPane of the plug-in, which the hidden host does not answer,
		// so a daemon thread answers it with its first choice and collects its text.
		List<String> messages = TestHost.answerOptionPanes();
		try
		{
			end(TestHost.later(() -> fileManager.getSpecificTask(7, null)));
		}
		finally
		{
			// The extra plug-in is not removed here, so clearing the flag keeps it from reporting
			// busy in later tests of the shared host.
			busy[0] = false;
		}
		// Exactly one message is expected, so the exit asked for only one confirmation.
		assertEquals(Arrays.asList("Busy working now.\nYou need to finish (or cancel) it before exit of STM32CubeMX.\n"), messages);
	}

	@Test
	public void newProjectTasksOnTheSelectionListAndAnExportedMcu() throws Exception
	{
		assertEquals(1, fileManager.getSpecificTask(2, project("list/list.ioc", "STM32G474RETx").getPath()));
		TestHost.run("load STM32F407VGTx");
		// Per the assertions, task 8 with 0 starts a new, unsaved project on STM32G474RETx, the
		// MCU of the project loaded just before.
		fileManager.getSpecificTask(8, 0);
		assertEquals("STM32G474RETx", MxSystem.getMxMcu().getName());
		assertEquals("Untitled", fileManager.getSpecificTask(9, null));
		assertEquals(Boolean.TRUE, fileManager.getSpecificTask(11, null));
		McuInfo f1 = new McuInfo("STM32F1", "STM32F103", "STM32F103C8Tx", "LQFP48");
		f1.setRefName("STM32F103C8Tx");
		// Task 13 starts a project on the exported MCU, and the assertions show it gets the board
		// name "custom".
		assertEquals(Boolean.TRUE, fileManager.getSpecificTask(13, new ExportMcuInfo(f1, "export.ioc")));
		assertEquals("STM32F103C8Tx", MxSystem.getMxMcu().getName());
		assertEquals("custom", MxSystem.getMxBoard().getBoardName());
	}

	@Test
	public void reloadDropsChangesAndSearchSavesAModifiedProjectFirst() throws Exception
	{
		File project = project("reload/reload.ioc", "STM32F407VGTx");
		assertEquals(1, fileManager.getSpecificTask(2, project.getPath()));
		MxSystem.getMxSystem().setProperty("PA5.Signal", "GPIO_Output");
		// Task 12 with an empty string reloads the project from its file, so the unsaved
		// PA5.Signal is gone.
		assertEquals(1, fileManager.getSpecificTask(12, ""));
		assertEquals(null, MxSystem.getMxSystem().getProperty("PA5.Signal", null));
		// An unmodified project lets the search start without asking to save first.
		assertEquals(Boolean.FALSE, fileManager.getSpecificTask(14, null));
		MxSystem.getMxSystem().setProperty("PA5.Signal", "GPIO_Input");
		// The project is marked modified so that task 14 prints its save question, whose default
		// answer writes GPIO_Input to the file.
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		// asked to save before the search: the default, OK, saves and lets the search go on
		String printed = TestHost.errorsOf(() -> assertEquals(Boolean.FALSE, fileManager.getSpecificTask(14, null)));
		assertTrue(printed, printed.contains("you need to save the project before search"));
		assertEquals("GPIO_Input", TestHost.load(project).getProperty("PA5.Signal"));
	}

	@Test
	public void saveextCommandWritesTheOpenProjectToAnotherFile() throws Exception
	{
		File project = project("ext/ext.ioc", "STM32G474RETx");
		assertEquals(1, fileManager.getSpecificTask(2, project.getPath()));
		MxSystem.getMxSystem().setProperty("PA5.Signal", "GPIO_Output");
		File ext = new File(project.getParentFile(), "copy.ioc");
		// Without a file argument the command prints its usage, then answers false on the next
		// line.
		assertEquals("usage: save < file>: save extended config" + System.lineSeparator() + "false",
				CommandLineManager.runCommand("config saveext"));
		TestHost.run("config saveext " + ext.getPath());
		assertEquals("GPIO_Output", TestHost.load(ext).getProperty("PA5.Signal"));
		assertEquals("STM32G474RETx", TestHost.load(ext).getProperty("Mcu.Name"));
		// Saving a copy leaves the project tied to its own file.
		assertEquals(project.getCanonicalPath(), fileManager.getSpecificTask(10, null));
		// a file that cannot be written answers false and leaves the project modified
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		// The folder "none" is never created, so the write fails and the project stays modified.
		assertEquals("false", CommandLineManager.runCommand("config saveext " + new File(root, "none/x.ioc").getPath()));
		assertTrue(MicroXplorer.getIMainFrame().getMainPanel().isModified());
	}

	/** File > New Project ... on this MCU of the host's selector. */
	private static void newProject(String sMcu) throws Exception
	{
		Thread action = TestHost.clickLater(TestHost.menuItem("File", "New Project ..."));
		MultiSelectorDialog selector = TestHost.waitForWindow(MultiSelectorDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			TestHost.find(selector, JList.class, null).setSelectedValue(sMcu, false);
			TestHost.find(selector, AbstractButton.class, "Start Project").doClick();
		});
		end(action);
	}

	/** A project file as the host writes it, on this MCU. */
	private static File project(String sPath, String sMcu) throws Exception
	{
		File file = new File(root, sPath);
		// Only the MCU line is written, which is enough for the host to load the project.
		TestHost.write(file, "Mcu.Name=" + sMcu + "\n");
		return file;
	}

	/** The enabled File menu items that follow the project, in menu order. */
	private static String enabled() throws Exception
	{
		// Menu items are enabled by tasks queued on the event thread, so the queue is drained
		// first.
		SwingUtilities.invokeAndWait(() -> { });
		String sEnabled = "";
		for (String sText : new String[] {"Import Project ...", "Save Project", "Save Project As ..", "Close Project", "Generate Report"})
		{
			if (TestHost.menuItem("File", sText).isEnabled())
				sEnabled += sText + ";";
		}
		return sEnabled;
	}

	private static void end(Thread action) throws Exception
	{
		// A thread still alive after 20 s means a dialog was left open, which fails the test
		// instead of hanging it.
		action.join(20000);
		assertFalse(action.isAlive());
		// An empty task drains what the action left on the event thread before the caller's
		// assertions read its results.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
