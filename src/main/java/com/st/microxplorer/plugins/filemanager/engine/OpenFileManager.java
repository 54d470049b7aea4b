/*
 * Opens and imports project configurations for the main frame. userChoiceLoadConfig shows an .ioc
 * chooser and passes the chosen file to loadConfigurationFile. That method checks the file, closes
 * the current configuration, and runs LoadConfig; on success it records the file name and path and
 * refreshes the MCU selection from the loaded MCU. LoadConfig lets the "Project Manager" plugin
 * accept the path, then calls MxSystem's start and complete load steps around each plugin's
 * loadConfig. userImportConfig instead passes a chosen path to each plugin's importConfig without
 * closing the open configuration.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.util.UtilMem;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.McuSelectorResult;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.gui.ImportSelectorDialog;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class OpenFileManager implements EngineConstants
{
   static final Logger log = Logger.getLogger(OpenFileManager.class.getName()) ;

	private IMainframe  m_clMainFrame ;
	private MainPanel	m_clMainPanel ;
	private String		m_sCurrentPathFileName ;	// Current display file name
	/**
	 * Both name fields stay null until loadConfigurationFile succeeds; the path is canonical when
	 * it can be resolved.
	 */
	private String		m_sCurrentFileName ;

	/**
	 * Appended to the path in the load warning, and printed on its own in the message panel.
	 */
	private final String ReadOnlyFile = " Project File is read only" ;

	public OpenFileManager(IMainframe clMainFrame)
	{
		m_clMainFrame	= clMainFrame ;
		m_clMainPanel	= m_clMainFrame.getMainPanel() ;
	}

	public String getCurrentFileName()
	{
		return(m_sCurrentFileName);
	}

	public String getCurrentPathFileName()
	{
		return(m_sCurrentPathFileName);
	}

	public boolean userChoiceLoadConfig(String sCurrentPathFileName)
	{
	   boolean bRet = false;
	   // The chooser opens with the given path preselected and lists only folders and .ioc files.
	   JFileChooser clFileChooser = new JFileChooser();
      File clFile;
      int iRet;

      clFileChooser.setFileView(new STFileView());

      clFileChooser.setDialogTitle(Title_LoadConfigCte);
      clFileChooser.setFileFilter(clIocFileFilter);
      clFileChooser.setFileView(new STFileView());
      clFile = new File(sCurrentPathFileName);

      clFileChooser.setSelectedFile(clFile);

      iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());
      if(iRet == JFileChooser.APPROVE_OPTION)
      {
         clFile = clFileChooser.getSelectedFile();

         PluginView clPlugin = PluginManage.getPlugin("Project Manager");
         // Runs only after the user approves a file and before the load; a cancelled dialog
         // returns false.
         clPlugin.getSpecificTask(32, false);
         bRet = loadConfigurationFile(clFile.getPath());
      }
		return(bRet);
	}

	public boolean userImportConfig(String sCurrentPathFileName)
	{
	   boolean bRet;

		ImportSelectorDialog importDlg = new ImportSelectorDialog(m_clMainFrame, sCurrentPathFileName);
      // Every plugin in both the view list and the menu list imports the chosen path; the one
      // named "PCC" does so only when the dialog's PCC option is set.
      if (!importDlg.cancelled()) {
         for(PluginView plugin : PluginManage.getPlugins()) {
           if (plugin.getName().equals("PCC")) {
             if (importDlg.isPCCImported()) {
               plugin.importConfig(importDlg.getPath());
             }
           } else {
             plugin.importConfig(importDlg.getPath());
           }
         }
         for(PluginView plugin : PluginManage.getPluginsMenu()) {
           if (plugin.getName().equals("PCC")) {
             if (importDlg.isPCCImported()) {
               plugin.importConfig(importDlg.getPath());
             }
           } else {
             plugin.importConfig(importDlg.getPath());
           }
         }
		   // Called once after all plugins have imported; the method returns true whenever the
		   // dialog was not cancelled.
		   MxSystem.getMxSystem().cleanUpImportConfig();
         bRet = true;
		} else {
		   bRet = false;
		}
		return(bRet);
	}

	public boolean loadConfigurationFile(String sPathFileName)
	{
		boolean	bLoaded = false;
		File		clFile;
		File     projectFile ;

		clFile = new File(sPathFileName);
		// A missing file shows an error and returns false without touching the open configuration.
		if (!clFile.exists())
		{
			GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sPathFileName + " doesn't exist",
										        Title_LoadConfigCte, JOptionPane.DEFAULT_OPTION,
										        JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
		} else {
		   projectFile = new File(sPathFileName) ;
		   // A read-only file only triggers a warning; loading goes on, and the message is
		   // repeated in the panel once the load succeeds.
		   if (!projectFile.canWrite()) {
		      GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sPathFileName + ReadOnlyFile,
		                                Title_LoadConfigCte, JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
		   }

			// The current configuration is closed before the load is tried, whether or not the
			// load then succeeds.
			m_clMainPanel.closeConfig();
			m_clMainFrame.UpdateCaption();

			bLoaded = LoadConfig(sPathFileName);

			if(bLoaded)
			{
			   if (!projectFile.canWrite()) {
			      m_clMainFrame.getMainPanel().printMessage(0, ReadOnlyFile, 1) ;
			   }
   			m_sCurrentFileName = clFile.getName();
   			try
   			{
   				// The canonical path resolves relative parts and links; if resolving throws
   				// IOException, the absolute path is kept instead.
   				m_sCurrentPathFileName = clFile.getCanonicalPath();
   			}
   			catch (IOException clException)
   			{
   				m_sCurrentPathFileName = clFile.getAbsolutePath();
   			}

           // Update Mcu Selection List
          Mcu clMcu = MxSystem.getMxMcu();

           // Builds a one-item selection from the loaded MCU so the selector shows that part.
           McuInfo clMcuInfo = new McuInfo( clMcu.getFamily(), clMcu.getMcuSubFamily(),
                                            clMcu.getName(), clMcu.getPackage() );
           clMcuInfo.setRefName(clMcu.getName());

           ArrayList<McuInfo>  clMcuInfoSelection = new ArrayList<McuInfo>();
           clMcuInfoSelection.add(clMcuInfo);
           m_clMainPanel.updateMcuSelectionList(clMcuInfoSelection, new ArrayList<>(), false);

           // Update Rpn Description
           Thread thread = new Thread(new Runnable() {
              @Override
              public void run() {
                 McuSelectorResult mcuSelectorResult = m_clMainPanel.getMcuSelectorResult();
                 Integer idx = 0;
                 mcuSelectorResult.setSelection(idx);
                 String refName = mcuSelectorResult.getListOfMcuScanned().get(idx).getRefName();
                 mcuSelectorResult.setSelectedRefName(refName);
                 String rpnName = DbUtils.getRpnOfRefName(refName);
                 mcuSelectorResult.setSelectedRPN(rpnName);
                 mcuSelectorResult.getListOfMcuScanned().get(idx).setRPN(rpnName);
              }
           });
           thread.start();
        }
      }
		return(bLoaded);
	}

	private boolean LoadConfig(String sPathFileName)
	{
		boolean					bRet = false;
		Cursor	  				clCursor;
		Component 				clRootPane;
		PluginView	         clProjectManager;
		Boolean           bUserRet ;

		UtilMem.printUsedHeapMemory("Begin LoadConfig()");
	
		clRootPane = SwingUtilities.getRootPane(m_clMainPanel);

		clProjectManager = PluginManage.getPlugin("Project Manager");
		if(clProjectManager != null)
		{
	      // Task 1 lets the project manager accept or refuse the path; a false result skips
	      // loading and returns false without showing a dialog here.
	      bUserRet = (Boolean)clProjectManager.getSpecificTask(1, sPathFileName) ;
         if (bUserRet)
		   {
            clCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	         clRootPane.setCursor(clCursor);
	         log.info("Change cursor");

            // Plugins load only after startLoadConfig succeeds, and completeLoadConfig runs only
            // after every plugin has loaded.
            if(MxSystem.getMxSystem().startLoadConfig(sPathFileName))
            {
               UtilMem.printUsedHeapMemory("End LoadConfig()");

               for( PluginView plugin : PluginManage.getPlugins() ) {
                 // The "Project Manager" view plugin is left out of this loop; every menu plugin
                 // loads.
                 if (!plugin.getName().equals("Project Manager")) {
                   plugin.loadConfig( sPathFileName );
                 }
               }
               for( PluginView plugin : PluginManage.getPluginsMenu() ) {
                 plugin.loadConfig( sPathFileName );
               }

               MxSystem.getMxSystem().completeLoadConfig();
               bRet = true;
            }
            else
            {
               GuiUtils.showOptionDialog(m_clMainPanel.getFrame(), MxSystem.getMxSystem().getError(),
                                         Title_LoadConfigCte,
                                         JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
            }

            // The wait cursor is reset whether startLoadConfig succeeded or failed.
            log.info("Restore cursor");
            clCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            clRootPane.setCursor(clCursor);
         }
		}
		else
		{
		   // Reached when no "Project Manager" plugin is registered.
		   GuiUtils.showOptionDialog(m_clMainPanel.getFrame(), "DataBase not compatible with this version of Software",
                                   Title_LoadConfigCte,
                                   JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
		}
	
		return(bRet);
	}

	private FileFilter clIocFileFilter = new FileFilter()
	{
		public boolean accept(File clFile)
		{
			// Matches ".ioc" without regard to case, so "A.IOC" is listed; directories stay
			// visible so the user can browse.
			return(clFile.isDirectory() || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc")));
		}

		public String getDescription()
		{
			return("STM32CubeMX project Files (.ioc)");
		}
	};
}
