/*
 * Runs the File menu's Generate Report and checks the text and PDF reports it writes. Three cases
 * are covered: a saved project reported beside its .ioc; an unsaved one where "Yes" saves it first
 * and "No" asks for a report file name; and a modified project reported without saving, which gets
 * a caution. Where the report asks questions, the menu item is clicked on another thread with
 * clickLater while the test answers the dialogs with answer and chooseFile, then joins that
 * thread. PDF text is pulled out page by page with the lowagie PdfReader and PdfTextExtractor.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.TestHost;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "Generate Report" of the File menu as the program joins it (the File Manager's menu item, then
 * MainProjectManager.startGenerateReport and ReportBuilder), on projects set up with typed commands;
 * the questions ReportBuilder asks itself are answered in their dialogs.
 */
public class ReportBuilderTest
{
	/**
	 * Lines of the text report end with the platform separator; ending expected lines with it
	 * matches whole values, so "Project Name : demo" cannot match a longer name.
	 */
	private static final String n = System.lineSeparator();
	private static File root;

	@BeforeClass
	public static void startHost() throws Exception
	{
		root = TestHost.start();
	}

	@Test
	public void savedProjectReportsBesideItsFile() throws Exception
	{
		// Every test starts from a closed project and a new, unsaved one.
		newProject();
		File folder = new File(root, "saved");
		// "project path" saves folder/demo/demo.ioc through the File Manager
		TestHost.run("project name demo", "project toolchain Makefile", "project couplefilesbyip 1", "project path " + folder);
		File project = new File(folder, "demo");
		assertTrue(new File(project, "demo.ioc").isFile());
		// No question for a saved project; the success message answers "Open Folder"
		SwingUtilities.invokeAndWait(TestHost.menuItem("File", "Generate Report")::doClick);
		String text = TestHost.read(new File(project, "demo.txt"));
		// Header lines are tab separated pairs; settings lines use " : ".
		for (String sLine : new String[] {"Configuration\tdemo" + n, "MCU\tSTM32F407VGTx" + n, "SOFTWARE PROJECT",
				"Project Name : demo" + n, "Project Folder : " + project + n, "Toolchain / IDE : Makefile" + n,
				"Firmware Package Name and Version : STM32Cube_FW_F4_V1.27.0" + n,
				"Generate peripheral initialization as a pair of '.c/.h' files per peripheral : Yes" + n})
			assertTrue(sLine + " in " + text, text.contains(sLine));
		String pdf = pdfText(new File(project, "demo.pdf"));
		for (String sText : new String[] {"demo Project", "1. Description", "STM32F407VGTx", "LQFP100", "2. Software Project",
				"Project Settings", "Makefile", "STM32Cube_FW_F4_V1.27.0", "Code Generation Settings"})
			assertTrue(sText + " in " + pdf, pdf.contains(sText));
		// A saved, unmodified project carries no caution, unlike the modified case below.
		assertFalse(pdf, pdf.contains("Caution"));
	}

	@Test
	public void unsavedProjectIsSavedFirstOrReportedUnderAChosenName() throws Exception
	{
		newProject();
		// Clicked on its own thread so this thread can answer the dialogs the click opens.
		Thread report = TestHost.clickLater(TestHost.menuItem("File", "Generate Report"));
		answer("Yes");
		// The File Manager's Save As asks for the project folder
		TestHost.chooseFile(new File(root, "first"));
		// Waits at most 30 seconds for the report to finish.
		report.join(30000);
		File project = new File(root, "first");
		// The project, its .ioc and both reports take the name of the chosen folder, "first".
		assertTrue(new File(project, "first.ioc").isFile());
		assertTrue(TestHost.read(new File(project, "first.txt")).contains("Project Name : first" + n));
		assertTrue(pdfText(new File(project, "first.pdf")).contains("first Project"));

		newProject();
		report = TestHost.clickLater(TestHost.menuItem("File", "Generate Report"));
		// "No" leads to a file chooser for the report itself; named.pdf gives named.txt beside it
		// and the title "named Project".
		answer("No");
		TestHost.chooseFile(new File(root, "picked/named.pdf"));
		report.join(30000);
		assertTrue(TestHost.read(new File(root, "picked/named.txt")).contains("MCU\tSTM32F407VGTx" + n));
		assertTrue(pdfText(new File(root, "picked/named.pdf")).contains("named Project"));
		// Answering "No" saves no project.
		assertFalse(new File(root, "picked/named.ioc").exists());
	}

	@Test
	public void modifiedProjectReportedUnsavedCarriesACaution() throws Exception
	{
		newProject();
		// Name and path set, then marked modified, so the report is made on unsaved changes.
		TestHost.run("project name changed", "project path " + root);
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		Thread report = TestHost.clickLater(TestHost.menuItem("File", "Generate Report"));
		answer("No");
		report.join(30000);
		// No chooser is answered here, so the report goes to changed/changed.pdf under the project
		// path; the project also stays marked modified.
		assertTrue(pdfText(new File(root, "changed/changed.pdf")).contains("Caution"));
		assertTrue(MicroXplorer.getIMainFrame().getMainPanel().isModified());
	}

	/** Closes the project through the File menu and starts a new, unsaved one. */
	private static void newProject() throws Exception
	{
		SwingUtilities.invokeAndWait(TestHost.menuItem("File", "Close Project")::doClick);
		TestHost.run("load STM32F407VGTx");
	}

	/** Clicks the button of the question shown. */
	private static void answer(String sButton) throws Exception
	{
		// Waits for a JDialog to show, then finds its button by text.
		AbstractButton button = TestHost.find(TestHost.waitForWindow(JDialog.class), AbstractButton.class, sButton);
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static String pdfText(File file) throws Exception
	{
		PdfReader reader = new PdfReader(file.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to getNumberOfPages inclusive.
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
		reader.close();
		return text.toString();
	}
}
