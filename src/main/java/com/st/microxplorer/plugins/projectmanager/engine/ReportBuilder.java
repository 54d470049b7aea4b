/*
 * Builds the "Software Project" part of a project report in two forms from the ProjectSettings
 * given at construction: an iText chapter of striped two-column tables and a plain-text block with
 * one label-value line per setting. startGenerateReport runs the interactive flow: it settles on a
 * report name and path, possibly asking the user to save the project or pick a file, then lets
 * ConfigurationReport write the PDF and text files, and finally offers to open the output folder.
 * generatePdfReport and generateTextReport are handed an open Document or PrintWriter. Each walks
 * the sections in a fixed order through table and text helpers that list the same settings in the
 * same order, and the text form adds a toolchain section after the two the PDF chapter holds.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.components.swing.GuiUtils;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * @brief Class used to generate the PDF and Text Report sections for a project
 */
public class ReportBuilder implements EngineConstants, GuiConstants {

	/**
	 * Logger.
	 */
	static final Logger log = Logger.getLogger(ReportBuilder.class.getName());
	
	/**
	 * Indexed by a boolean setting turned into 0 or 1, so false prints "No" and true prints "Yes".
	 */
	private static final String[] Label_NoYesCte = { "No", "Yes" };

	/** Separator used between the Label and its value */
	private static final String TextSeparatorCte = " : ";
	
	/** Report Paragraph Title */
	private static final String Report_ParagraphTitleCte = "Software Project";

	/** Project Section Name */
	private static final String Report_SectionProjectSettingsCte = "Project Settings";	
	/** Code Generation Section Name */
	private static final String Report_SectionCodeGenSettingsCte = "Code Generation Settings";
	/** ToolChain Section Name */
	private static final String Report_SectionToolChainSettingsCte = "Toolchains Settings";

	/** Reference to the Project Settings Data model */
	private ProjectSettings m_clProjectSettings;
	
	/**
	 * Default constructor
	 * @param clProjectSettings The project settings to report.
	 */
	public ReportBuilder( ProjectSettings clProjectSettings ) throws Exception {
		// Only the reference is kept, and every builder reads the settings at call time, so a
		// report shows the values current when it is generated.
		m_clProjectSettings = clProjectSettings;		
	}
	
	/**
	 * The name and path come from the first source that yields one: the settings (only when
	 * bFamilyState is true), then the file manager, then the user. Generation runs only when
	 * bSaveOk ends up true. Cancelling the first dialog returns at once, before the wait cursor is
	 * set.
	 */
	public void startGenerateReport( Object clParent, boolean bFamilyState ){

		String sReportName = "";
		String sReportPathFileName = "";
		boolean bSaveOk = false;
		boolean bSaveConfigOk = true;

		IMainframe  clMainFrame = MicroXplorer.getIMainFrame();
		Frame clFrame = clMainFrame.getRootFrame();
		PluginView clFileManager = clMainFrame.getMainPanel().getFileManagerPlugin();

		
		// A non-empty settings name also supplies the full file name used as the report path.
		if( bFamilyState ){
			sReportName = m_clProjectSettings.getProjectName();
			if(!sReportName.isEmpty()){
				sReportPathFileName = m_clProjectSettings.getProjectFullFileName();
			}			
		}
		
		// Fall back on the project currently known by the file manager
		if(sReportName.isEmpty()) {
			// Task 9 yields a file name. When it equals Default_ProjectFileNameCte it counts as no
			// saved project and the name is cleared. Otherwise its extension is replaced by an
			// empty string and task 10 supplies the path.
			sReportName = (String) clFileManager.getSpecificTask(9, null);
			if(!sReportName.equals(Default_ProjectFileNameCte)) {
				sReportName = FilesUtils.changeExtension(sReportName, "");
				sReportPathFileName = (String) clFileManager.getSpecificTask(10, null);
			}else
				sReportName = "";
		}
		
		// An empty name here means no source gave a project, so the user chooses between saving
		// one first (YES), picking a report file (NO) or stopping.
		if( sReportName.isEmpty() ) {
			int iRet = JOptionPane.showConfirmDialog(
					clFrame,
					"The project name is generally used as report name, but no project is currently saved.\nIf the project is not created now, you will be asked for a report file name\n\nWould you like to create a project first ?",
					"Generate Project Report", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE );
			switch( iRet ) {
				case JOptionPane.YES_OPTION:
					// Task 5 returns a Boolean. On success the name and path are re-read from
					// tasks 9 and 10, the same way as in the fallback above.
					bSaveOk = (Boolean) clFileManager.getSpecificTask(5, null);
					if(bSaveOk) {
						sReportName = FilesUtils.changeExtension((String) clFileManager.getSpecificTask(9, null), "");
						sReportPathFileName = (String) clFileManager.getSpecificTask(10, null);
					}
					break;

				// The path is still empty on this branch, so the chooser opens with no file
				// preselected. Cancelling it leaves bSaveOk false, so the method only toggles the
				// cursor and ends.
				case JOptionPane.NO_OPTION: {
					JFileChooser clFileChooser = new JFileChooser();
					clFileChooser.setFileView(new STFileView());

					FileNameExtensionFilter clFilter = new FileNameExtensionFilter("PDF Report","pdf");					
					
					clFileChooser.setFileFilter(clFilter);
					clFileChooser.setDialogTitle("Choose Report name");
					clFileChooser.setSelectedFile(new File(sReportPathFileName));
					iRet = clFileChooser.showSaveDialog(clFrame);
					if(iRet == JFileChooser.APPROVE_OPTION) {
						File clFile = clFileChooser.getSelectedFile();
						sReportName = clFile.getName();
						sReportPathFileName = clFile.getPath();
						bSaveOk = true;
					}
					}
					break;
				// CANCEL_OPTION and a closed dialog (CLOSED_OPTION) both end here, before the wait
				// cursor is set.
				default:
					return;
			}
		}
		else {
			// With a known name, an unsaved project leads to a prompt. YES takes the result of
			// task 4, NO generates from the unsaved state, and CANCEL leaves bSaveOk false so
			// nothing is generated.
			if( clMainFrame.getMainPanel().isModified()){
				int iRet = JOptionPane.showConfirmDialog(
						clFrame,
						"The Report will be based on a modified version of the project.\nWould you like to save "
						+sReportName+" project first ?",
						"Generate Project Report", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE );
				if(iRet==JOptionPane.YES_OPTION) {
					bSaveOk = (Boolean) clFileManager.getSpecificTask(4, null);
				}
				if(iRet==JOptionPane.NO_OPTION) {
					bSaveOk = true;
				}
			}
			else 
				bSaveOk = true;
		}

		// Forces wait cursor
		clMainFrame.getMainPanel().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		

		if(bSaveOk) {
			// Generate Configuration Reports in PDF and Text format
			ConfigurationReport clReport = new ConfigurationReport(clMainFrame.getMainPanel(), sReportPathFileName, sReportName, bSaveConfigOk);
			            
			// The && short-circuits, so the text report is attempted only after the PDF succeeds,
			// and a failure of either one leads to the error dialog.
			if(clReport.generatePDF() && clReport.generateText()) {
				
				// Backslashes are normalised so a single lastIndexOf finds the folder. For example
				// "C:\work\Demo\Demo.ioc" becomes "C:/work/Demo/Demo.ioc" and then "C:/work/Demo".
				sReportPathFileName = sReportPathFileName.replace("\\", "/");
				sReportPathFileName = sReportPathFileName.substring(0, sReportPathFileName.lastIndexOf("/"));
				String sMessage = "Reports (Pdf and Text) are successfully generated under "+sReportPathFileName;
				// The handling below treats YES_OPTION as the request to open the report folder.
				// The macOS branch is tested first, so the Desktop branch serves other systems.
				int iRet = GuiUtils.showOptionDialogWithCustomOptions(clFrame, sMessage, "Generate Project Reports", 
								JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, 
								clMainFrame.getRootFrame().getIconImage(), ButtonOptionsCte, ButtonOptionsCte[0]);


				// OK
				if( iRet == JOptionPane.YES_OPTION && System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
					// After a successful report generation, open the report
					// folder location in finder if we are running on macOs
					try {
						// If the path points to a file, use its parent folder as the location
						File f = new File(sReportPathFileName);
						// After the trimming above the path normally names a folder, and this
						// steps up one level only if it names a file.
						if (f.isFile())
							f = f.getParentFile();
						String parent = f.getAbsolutePath();
						log.info("Project Builder opening " + parent);
						// The array form of exec passes the folder as one argument without
						// splitting on spaces, so paths with spaces still open.
						Runtime.getRuntime().exec(new String[] { "open", parent });
					} catch (Exception clException) {
						log.error(clException.getMessage());
					}
				}
				else if( iRet == JOptionPane.YES_OPTION && Desktop.isDesktopSupported()) {
					// The folder is browsed through its file URI. IOException and
					// UnsupportedOperationException are logged rather than shown, because the
					// reports already exist at this point.
					Desktop clDesktop = Desktop.getDesktop();

					if( clDesktop != null ) {
						try {
							clDesktop.browse(new File(sReportPathFileName).toURI());
						} catch( IOException | UnsupportedOperationException clException ) {
							log.error(clException.getMessage());
						}
					}
				}
			}
			else {
				String sMessage = "Problem during the generation of Reports (Pdf and Text)";
				JOptionPane.showMessageDialog(clFrame, sMessage, "Generate Project Reports", JOptionPane.ERROR_MESSAGE);
			}	        
		}
		
		// Back to normal mouse pointer
		clMainFrame.getMainPanel().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}


    
    
    /**
     * Each call adds one chapter on a new page and returns the chapter number it used, so callers
     * can chain report parts. For example, passing 2 numbers this chapter 3 and returns 3.
     * Exceptions are logged, not rethrown. If one is thrown before the increment, the number comes
     * back unchanged.
     */
    public int generatePdfReport(Document clDocument, int iChapterNb) {
    	
    	try {
			clDocument.newPage();
			
			// Paragraph
			Paragraph clProjectParagraph = new Paragraph(Report_ParagraphTitleCte, FontFactory.getFont("Helvetica", 18f, Font.BOLDITALIC, STGraphicChart.LightBlue.getColor()));

			// Set Chapter number
			Chapter clChapter = new Chapter(clProjectParagraph, ++iChapterNb);
			// Limits the numbering shown in titles to a single level.
			clChapter.setNumberDepth(1);
			Section clSection ;
			Table clTable;
			// Project Section
			clSection = clChapter.addSection(Report_SectionProjectSettingsCte);
			clTable = setProjectSettingsTable();			
			if(clTable != null) {
				clSection.add(clTable);
				// The empty line keeps the next section title from sitting directly against the
				// table.
				clSection.add(new Phrase("\n"));
			}
			// Code Gen Section
			clSection = clChapter.addSection(Report_SectionCodeGenSettingsCte);
			clTable = setCodeGenSettingsTable();			
			if(clTable != null) {
				clSection.add(clTable);
				clSection.add(new Phrase("\n"));
			}

			// The chapter reaches the document only after both sections are built, so an exception
			// above adds nothing of this chapter.
			clDocument.add(clChapter);
			
		} catch (Exception clException) {
			// Unexpected error => log it
			log.fatal("Exception caught", clException);
		}		
		return iChapterNb;
    }

    

    /**
     * Writes the three sections in the same order as the PDF plus the toolchain section, and
     * always returns true. Each section body ends with a blank separator.
     */
    public boolean generateTextReport( PrintWriter clOut ) {

    	boolean bRet = true;
    	
    	// Larger title for the name of the project
    	clOut.println("\r\n\r\n\r\n"+Report_ParagraphTitleCte.toUpperCase()+"\r\n");
    	// Project section
		clOut.println(Report_SectionProjectSettingsCte+TextSeparatorCte);
		setProjectSettingsText(clOut);			
		clOut.println("\r\n");
		// Code Gen Settings section
		clOut.println(Report_SectionCodeGenSettingsCte+TextSeparatorCte);
		setCodeGenSettingsText(clOut);			
		clOut.println("\r\n");
		// Toolchain Settings section
		clOut.println(Report_SectionToolChainSettingsCte+TextSeparatorCte);
		setToolChainSettingsText(clOut);			
		clOut.println("\r\n");
		// These trailing blank lines separate this block from whatever the caller writes next to
		// the same stream.
		clOut.println("\r\n");
		clOut.println("\r\n");
		clOut.println("\r\n");

		return bRet;
	}

    
	/**
	 * iNbrRows is only the starting size, and the table grows as cells are added two per row.
	 * iLine flips between 0 and 1 after each row, so backgrounds alternate white and light gray,
	 * starting white on the first data row.
	 */
	private Table setProjectSettingsTable() throws BadElementException {

		int iNbrRows = 1;
		// Cyclic counter for fix colors background
		int iLine = 0;
		Color[] clColor = {STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor()};
		String[] sHeader = { "Name", "Value" };
		// The widths are relative, so the label column takes 35 of 85 parts, about 41 percent of
		// the table width.
		float[] fColumn = {35, 50};

		// create a table
		Table clTable = new Table(sHeader.length,iNbrRows);
		setHeaderTable(clTable, sHeader, fColumn);
	
		// fill cells
		// Name
    	clTable.addCell(createTableCell( Label_SettingProjectNameCte, clColor[iLine], true));
		clTable.addCell(createTableCell( m_clProjectSettings.getProjectName(), clColor[iLine], true));
		iLine=(iLine + 1)%2;

		// Folder path
		clTable.addCell(createTableCell( Label_SettingProjectFolderCte, clColor[iLine], true));
		clTable.addCell(createTableCell( m_clProjectSettings.getProjectPath(), clColor[iLine], true));
		iLine=(iLine + 1)%2;		
		
		// IDE / Toolchain names
		clTable.addCell(createTableCell(Label_SettingToolChainCte, clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getTargetToolchain(), clColor[iLine], true));
		iLine=(iLine + 1)%2;

		// Firmware Package Name
		clTable.addCell(createTableCell( Label_SettingMcuFirmwareCte, clColor[iLine], true));
		clTable.addCell(createTableCell( m_clProjectSettings.getFirmwarePackage(), clColor[iLine], true));
		iLine=(iLine + 1)%2;
		
		return clTable;
	}
	
	/**
	 * Prints the same four settings in the same order as setProjectSettingsTable, one "label :
	 * value" line each.
	 */
	private void setProjectSettingsText( PrintWriter clOut ) {
			
		// Name
		clOut.println(Label_SettingProjectNameCte+TextSeparatorCte+m_clProjectSettings.getProjectName());
		// Folder path
		clOut.println(Label_SettingProjectFolderCte+TextSeparatorCte+m_clProjectSettings.getProjectPath());
		// IDE / Toolchain names
		clOut.println(Label_SettingToolChainCte+TextSeparatorCte+m_clProjectSettings.getTargetToolchain());
		// Firmware Package Name and Version
		clOut.println( Label_SettingMcuFirmwareCte+TextSeparatorCte+ m_clProjectSettings.getFirmwarePackage());
	}

	private Table setCodeGenSettingsTable() throws BadElementException {

		int iNbrRows = 1;
		// Cyclic counter for fix colors background
		int iLine = 0;
		Color[] clColor = {STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor()};
		String[] sHeader = { "Name", "Value" };
		float[] fColumn = {35, 50};

		// create a table
		Table clTable = new Table(sHeader.length,iNbrRows);
		setHeaderTable(clTable, sHeader, fColumn);
	
		// fill cells
		// Libraries
		clTable.addCell(createTableCell(Label_FirmwareFilesPanelCte
				, clColor[iLine], true));
		// Each of the three copy modes maps to its own label in the value cell. That cell allows
		// two lines because the labels can be long.
		int iValue = m_clProjectSettings.getLibraryCopyType();
		switch( iValue ) {
			case LibraryCopy_WholeUsedCte:
				clTable.addCell(createTableCell(Label_LibraryAllCopyCte, clColor[iLine], false));
				break;
			case LibraryCopy_NeededCte:
				clTable.addCell(createTableCell(Label_LibraryNeedCopyCte, clColor[iLine], false));
				break;
			case LibraryCopy_ReferenceCte:
				clTable.addCell(createTableCell(Label_LibraryLinkFileCte, clColor[iLine], false));
				break;
			default:
				break;
		}
		iLine=(iLine + 1)%2;
		
		
		// Peripheral Init
    	clTable.addCell(createTableCell( Label_GenerateCoupleFilesCte, clColor[iLine], true));
		// The label cell of this row is truncated to one line, unlike the labels of the three rows
		// below it.
		if(m_clProjectSettings.isCoupleFilesByIp()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		}else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}
		iLine=(iLine + 1)%2;
		
		// Backup Previous Files
		clTable.addCell(createTableCell( Label_BackupFilesCte, clColor[iLine], false));
		if( m_clProjectSettings.isBackupPreviousFiles()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		}else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}
		iLine=(iLine + 1)%2;
		
		// Delete Previous Files
		clTable.addCell(createTableCell( Label_DeleteFilesCte, clColor[iLine], false));
		if( m_clProjectSettings.isDeletePreviousFiles()) {
			clTable.addCell(createTableCell( Label_NoYesCte[1], clColor[iLine], true));
		}else {
			clTable.addCell(createTableCell( Label_NoYesCte[0], clColor[iLine], true));
		}
		iLine=(iLine + 1)%2;
		
		// Free Pins
		clTable.addCell(createTableCell( Label_HalFreePinsCte, clColor[iLine], false));
		if( m_clProjectSettings.isFreePinsAsAnalog()) {
			clTable.addCell(createTableCell( Label_NoYesCte[1], clColor[iLine], true));
		}else {
			clTable.addCell(createTableCell( Label_NoYesCte[0], clColor[iLine], true));
		}
		iLine=(iLine + 1)%2;	
		
		return clTable;
	}
	
	/**
	 * Each line is built with print for the label and println for the value, so a line ends only
	 * when a value is written.
	 */
	private void setCodeGenSettingsText( PrintWriter clOut ) {
			
		// Libraries
		clOut.print(Label_FirmwareFilesPanelCte+TextSeparatorCte);
		switch( m_clProjectSettings.getLibraryCopyType() ) {
			case LibraryCopy_WholeUsedCte:
				clOut.println(Label_LibraryAllCopyCte);
				break;
			case LibraryCopy_NeededCte:
				clOut.println(Label_LibraryNeedCopyCte);
				break;
			case LibraryCopy_ReferenceCte:
				clOut.println(Label_LibraryLinkFileCte);
				break;
			default:
				break;
		}
			
		// Peripheral Init
		clOut.print( Label_GenerateCoupleFilesCte+TextSeparatorCte);
		if(m_clProjectSettings.isCoupleFilesByIp()) {
			clOut.println(Label_NoYesCte[1]);
		}else {
			clOut.println(Label_NoYesCte[0]);
		}

		// Backup Previous Files
		clOut.print( Label_BackupFilesCte+TextSeparatorCte);
		if( m_clProjectSettings.isBackupPreviousFiles()) {
			clOut.println(Label_NoYesCte[1]);
		}else {
			clOut.println(Label_NoYesCte[0]);
		}
		
		// Delete Previous Files
		clOut.print( Label_DeleteFilesCte+TextSeparatorCte);
		if( m_clProjectSettings.isDeletePreviousFiles()) {
			clOut.println(Label_NoYesCte[1]);
		}else {
			clOut.println(Label_NoYesCte[0]);
		}
				
		// Free Pins
		clOut.print( Label_HalFreePinsCte+TextSeparatorCte);
		if( m_clProjectSettings.isFreePinsAsAnalog()) {
			clOut.println(Label_NoYesCte[1]);
		}else {
			clOut.println(Label_NoYesCte[0]);
		}
	}
	
	/**
	 * Holds a single striped row for the compiler optimization, following the same layout as the
	 * other tables.
	 */
	private Table setToolChainSettingsTable() throws BadElementException {

		int iNbrRows = 1;
		// Cyclic counter for fix colors background
		int iLine = 0;
		Color[] clColor = {STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor()};
		String[] sHeader = { "Name", "Value" };
		float[] fColumn = {35, 50};

		// create a table
		Table clTable = new Table(sHeader.length,iNbrRows);
		setHeaderTable(clTable, sHeader, fColumn);
	
		// fill cells
		// Compiler Optimization
		clTable.addCell(createTableCell(Label_CompilerOptionsPanelCte
				, clColor[iLine], true));
		int iValue = m_clProjectSettings.getCompilerOptimization();
		switch( iValue ) {
			case CompilerOptimize_SizeCte:
				clTable.addCell(createTableCell(Label_OptimizeSizeCte, clColor[iLine], false));
				break;
			case CompilerOptimize_SpeedCte:
				clTable.addCell(createTableCell(Label_OptimizeSpeedCte, clColor[iLine], false));
				break;
			case CompilerOptimize_BalancedCte:
				clTable.addCell(createTableCell(Label_OptimizeBalancedCte, clColor[iLine], false));
				break;
			default:
				break;
		}
		iLine=(iLine + 1)%2;		
		
		return clTable;
	}
	
	/**
	 * Writes the text counterpart of setToolChainSettingsTable, mapping the optimization constant
	 * to its label in the same way.
	 */
	private void setToolChainSettingsText( PrintWriter clOut ) {
						
		// Compiler Optimization
		clOut.print(Label_CompilerOptionsPanelCte+TextSeparatorCte);
		switch( m_clProjectSettings.getCompilerOptimization() ) {
			case CompilerOptimize_SizeCte:
				clOut.println(Label_OptimizeSizeCte);
				break;
			case CompilerOptimize_SpeedCte:
				clOut.println(Label_OptimizeSpeedCte);
				break;
			case CompilerOptimize_BalancedCte:
				clOut.println(Label_OptimizeBalancedCte);
				break;
			default:
				break;
		}
	}	
	
	/**
	 * Applies the styling shared by every report table and adds the header row. setWidths needs
	 * one width per column and throws BadElementException otherwise, so fColumList must match
	 * sHeaderList in length.
	 */
	private void setHeaderTable( Table clTable, String[] sHeaderList, float[] fColumList ) throws BadElementException {
		clTable.setBorderColor(STGraphicChart.DarkGray.getColor());
		clTable.setPadding(1);
		clTable.setSpacing(0);
		clTable.setBorderWidth(1);
		// Alignment
		Cell clDefaultCell = clTable.getDefaultLayout();
		clDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		clDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Background header color
    	clDefaultCell.setBackgroundColor(STGraphicChart.LightGray.getColor());
        clTable.setDefaultLayout(clDefaultCell);
        // fill header cells 
        for( String sHeader : sHeaderList ) {
        	Cell clCell = new Cell(sHeader);
        	clCell.setHeader(true);
            clTable.addCell(clCell);
        }
        // Ends the header part after the single header row, so iText can repeat it when a table
        // breaks across pages.
        clTable.endHeaders();
        clTable.setWidth(100);
        clTable.setWidths(fColumList);
        clTable.setTableFitsPage(true);
        clTable.setCellsFitPage(false);
        // Automatic filling pads any incomplete row with empty cells when the table is laid out.
        clTable.setAutoFillEmptyCells(true);
	}
	
	/**
	 * Wraps the text in 8-point Helvetica on the given background. bTruncate allows one line when
	 * true and two lines when false, with longer text limited to that many lines.
	 */
	private Cell createTableCell( String sSentence , Color clBkgColor, boolean bTruncate) throws BadElementException {
		Cell clCell = new Cell(new Phrase(sSentence, FontFactory.getFont("Helvetica", 8f)));
		clCell.setBackgroundColor(clBkgColor);
		if(bTruncate) {
			clCell.setMaxLines(1);
		}else {
			clCell.setMaxLines(2);
		}
		return clCell;
	}
}
