/*
 * Writes a configuration report beside the project file, either as plain text or as a PDF. Each
 * report starts with a fixed header of project, tool version, date and MCU data, and then asks
 * each plugin, view plugins first and menu plugins second, to append its own part. The constructor
 * captures the project state, the plugin lists and the PDF document, and makes sure the target
 * folder exists; if that folder could not be made, both generators return false without writing. A
 * failing plugin is reported and skipped, so the rest of the report is still produced.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.swing.GuiUtils;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Configuration Report Functions Manager
 */

public class ConfigurationReport {
	final static Logger log = Logger.getLogger(ConfigurationReport.class.getName());

	private static String configPath;
	private MainPanel parentPanel;

	private String configFile;
	private Document document;
	private boolean isConfigModified = false;// If configuration is modified
	private boolean isConfigLoaded; // Flag if config file is loaded or not
	private boolean m_bFolderExist;
	private List<PluginView> pluginViewList;
	private List<PluginView> pluginMenuList;

	/**
	 * Configuration Report constructor
	 * 
	 * @param parent  Parent Panel
	 * @param path    Path of config file
	 * @param file    Name of config file
	 * @param isDefinedProject   Flag if a config file is loaded
	 */
	public ConfigurationReport(MainPanel parent, String path, String file,
			boolean isDefinedProject) {
		this.configFile = file;
		this.configPath = path;
		// The modified flag is read once here; generatePDF uses it to add a caution section, so a
		// later change of state is not reflected.
		this.isConfigModified = parent.isModified();
		this.isConfigLoaded = isDefinedProject;
		document = new Document(PageSize.A4, 50, 50, 50, 50); // page
		pluginViewList = PluginManage.getPlugins();
		pluginMenuList = PluginManage.getPluginsMenu();
		this.parentPanel = parent;

		File clConfigFile = new File(path);
		String prjFile = clConfigFile.getName();
		// Cutting at the file name leaves the folder with its trailing separator: for
		// proj/dir/app.ioc the name app.ioc starts at index 9, giving proj/dir/.
		int startIndex = path.lastIndexOf(prjFile);
		String destinationPath = path.substring(0, startIndex);
		File destinationDir = new File(destinationPath);
		// the folder exists or must be created
		m_bFolderExist = destinationDir.exists();
		if (!m_bFolderExist) {
			// If mkdirs also fails, the flag stays false and both generate methods skip writing
			// and return false.
			m_bFolderExist = destinationDir.mkdirs();
		}
	}

	/**
	 * Function to generate the text report
	 */
	public boolean generateText() {
		boolean bRet=false;
		FileWriter outFile = null;
		PrintWriter out = null;

		if(m_bFolderExist){
			String textReport = FilesUtils.changeExtension(configPath, ".txt");
			try {
				outFile = new FileWriter(textReport);
				out = new PrintWriter(outFile);

				// Header Start
				if (isConfigLoaded)// We use config file
					out.println("Configuration\t" + configFile);
				else
					out.println("Configuration\tUndefined");
				out.println("STM32CubeMX \t" + About.getVersion());
				out.println("Date\t" + getDateTime());

				// MCU information
				out.println("MCU\t" + MxSystem.getMxMcu().getName());
				out.println();
				out.println();
				out.println();

				for(PluginView plugin : pluginViewList) {
					try {
						// A plugin that throws leaves a one-line note in the report instead of
						// aborting it; text that plugin already printed stays in the file.
						plugin.generateTextReport(out);
					}catch(Exception e) {
						out.println("plugin "+plugin.getName()+" Exception in text report "+e.getMessage());
					}
				}
				for(PluginView plugin : pluginMenuList) {
					try {
						plugin.generateTextReport(out);
					}catch(Exception e) {
						out.println("plugin "+plugin.getName()+" Exception in text report "+e.getMessage());
					}
				}

				if (out != null)
					out.close();
				if (outFile != null)
					outFile.close();
				// Success is recorded only after both writers are closed; an IOException instead
				// shows an error dialog on the main frame and returns false.
				bRet=true;
			} catch (IOException ex) {
				GuiUtils.showOptionDialog(parentPanel.getFrame(),ex.getMessage(), 
						"Generate Text Report", JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,
						parentPanel.getFrame().getIconImage());

			}
		}
		
		return bRet;
	}// generate



	/**
	 * Function to generate the pdf report
	 */
	public boolean generatePDF() {
		PdfWriter clPdfWriter=null;
		boolean bBeingGenerated=false;
		if(m_bFolderExist){
			try {
				String reportFile = FilesUtils.changeExtension(configPath, ".pdf");
				// config is the project file name passed through changeExtension with an empty
				// extension; it names the project in the header and in the Project table.
				String config = FilesUtils.changeExtension(configFile, "");
				clPdfWriter = PdfWriter.getInstance(document,
						new FileOutputStream(reportFile));

				document.addSubject("Configuration report generated by STM32CubeMX (STMicroelectronics)");

				// Project information as header
				HeaderFooter header = null;
				if (isConfigLoaded)
					header = new HeaderFooter(new Phrase(config + " Project"
							+ "\n Configuration Report"), false);
				else
					header = new HeaderFooter(new Phrase("Undefined Project"),
							false);

				// With a phrase before and after, iText puts the current page number between them,
				// giving footers such as Page 3.
				HeaderFooter footer = new HeaderFooter(new Phrase("Page "),
						new Phrase(""));

				footer.setAlignment(Element.ALIGN_CENTER);
				footer.setBorder(Rectangle.TOP);

				header.setAlignment(Element.ALIGN_RIGHT);
				header.setBorder(Rectangle.BOTTOM);

				document.setHeader(header);
				document.setFooter(footer);

				// Document title
				document.addTitle("Configuration Report");
				// Header, footer, subject and title are set before open; chapters are added only
				// after it.
				document.open();

				// Chapter 1 Description
				Paragraph title1 = new Paragraph("Description", FontFactory.getFont(
						"Helvetica", 18, Font.BOLDITALIC, STGraphicChart.LightBlue.getColor()));

				Chapter chapter1 = new Chapter(title1, 1);
				chapter1.setNumberDepth(1);

				// Project section
				Section section1 = chapter1.addSection("Project");
				// Cells fill the two columns left to right, so each label and value pair added
				// below forms one row.
				Table projectTable = new Table(2, 3);
				projectTable.setBorderColor(STGraphicChart.Black.getColor());
				projectTable.setPadding(1);
				projectTable.setSpacing(0); 
				projectTable.setBorderWidth(1);

				projectTable.addCell("Project Name");
				if (isConfigLoaded)
					projectTable.addCell(config);
				else
					projectTable.addCell("Undefined");

				// Board
				projectTable.addCell("Board Name");
				if (!MxSystem.getMxBoard().getBoardName().isEmpty())
					projectTable.addCell(MxSystem.getMxBoard().getBoardName());
				else
					projectTable.addCell("No information");

				// Generated with
				projectTable.addCell("Generated with:");
				projectTable.addCell("STM32CubeMX "
						+ About.getVersion());
				// Date
				projectTable.addCell("Date");
				projectTable.addCell(getDateTime());
				section1.add(projectTable);
				section1.add(new Phrase("\n"));

				// MCU section
				Section section2 = chapter1.addSection("MCU");

				Table mcuTable = new Table(2, 4);

				mcuTable.setBorderColor(STGraphicChart.Black.getColor());
				mcuTable.setPadding(1);
				mcuTable.setSpacing(0); 
				mcuTable.setBorderWidth(1);

				// MCU Family
				mcuTable.addCell("MCU Series");
				mcuTable.addCell(MxSystem.getMxMcu().getFamily());

				// MCU Line
				mcuTable.addCell("MCU Line");
				mcuTable.addCell(MxSystem.getMxMcu().getMcuSubFamily());

				// MCU
				mcuTable.addCell("MCU name");
				mcuTable.addCell(MxSystem.getMxMcu().getName());

				// MCU Package
				mcuTable.addCell("MCU Package");
				mcuTable.addCell(MxSystem.getMxMcu().getPackage());

				// Pin Number
				mcuTable.addCell("MCU Pin number");
				mcuTable.addCell(getPinNumber() + "");

				section2.add(mcuTable);
				section2.add(new Phrase("\n"));

				// This section appears only when the project had unsaved changes at construction
				// time.
				if (isConfigModified) {
					Section section3 = chapter1.addSection("Caution");
					section3.setIndentation(20);
					section3.add(new Phrase(
							"\nThe report was generated although the configuration was in a modified state. It may be not accurate"));
				}

				document.add(chapter1);

				// The description is chapter 1; each plugin receives the running number and it is
				// replaced by what the plugin returns, while a plugin that throws is only logged
				// and leaves the number unchanged.
				int chapterNb=1;
				// plugin reports, the pinout view is skipped
				for(PluginView plugin : pluginViewList) {
					if(!plugin.getName().equals("Pinout & Configuration")) {
						try {
							chapterNb=plugin.generatePdfReport(document,chapterNb);
						}catch(Exception e) {
							log.info("plugin "+plugin.getName()+" Exception in pdf report1 "+e.getMessage());
						}
					}
				}

				// Menu plugins are not filtered by name and continue the chapter numbering left by
				// the view plugins.
				for(PluginView plugin : pluginMenuList) {
					try {
						chapterNb=plugin.generatePdfReport(document,chapterNb);
					}catch(Exception e) {
						log.info("plugin "+plugin.getName()+" Exception in pdf report2 "+e.getMessage());
					}
				}

				bBeingGenerated=true;
			} catch (DocumentException ex) {
				GuiUtils.showOptionDialog(parentPanel.getFrame(), ex.getMessage(), 
						"Generate PDF Report", JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE,
						parentPanel.getFrame().getIconImage());
				bBeingGenerated=false;
			} catch (Exception docex) {
				GuiUtils.showOptionDialog(parentPanel.getFrame(),docex.getMessage(), 
						"Generate PDF Report", JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, 
						parentPanel.getFrame().getIconImage());
				bBeingGenerated=false;
			}finally {
				// Closing the document ends the PDF; the writer is closed as well whenever
				// getInstance got as far as creating it.
				document.close();
				if (clPdfWriter != null) {
					clPdfWriter.close();
				}
			}
		}
		return bBeingGenerated;
	}// generate
	/**
	 * Function to get pin number
	 * 
	 * @return Pin Number
	 */
	private int getPinNumber() {
		return MxSystem.getMxMcu().getPinNumber();
	}// getPinNumber

	/**
	 * @return the dateTime
	 */
	private String getDateTime() {
		// Only the date is reported, as two-digit month, two-digit day and four-digit year, taken
		// from the current clock in the default time zone.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date = new Date();
		return dateFormat.format(date);
	}// getDateTime
}// ConfigurationReport
