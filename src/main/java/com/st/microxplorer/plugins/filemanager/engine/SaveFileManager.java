/*
 * Saves the current project in one of three ways: a direct call, a "Save As" flow, or the "config
 * saveext" command registered at construction. saveConfiguration sets the old-version
 * code-generation flag and lets the "Updater" plugin decide whether to stamp the current tool
 * version. It then calls MxSystem's start and complete save steps around every plugin's saveConfig
 * and records the saved name and path. saveConfigurationAs takes the target either from the name
 * and location shown by the "Project Manager" plugin or from a folder chooser, asks before
 * overwriting, and saves a file <name>.ioc inside a folder <name>.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveFileManager implements EngineConstants
{
	/**
	 * Appended to the path in the overwrite question.
	 */
	private final String ProjectOverWriteCte  = " project already exists would you like to overwrite it ?";
	/**
	 * Appended to the file name when the chooser refuses a read-only file.
	 */
	private final String ReadOnlyFile          = " file cannot be written (Read Only)" ;

	private IMainframe  m_clMainFrame ;
	private MainPanel	m_clMainPanel ;
	private String		m_sCurrentPathFileName;	// Current display file name
	/**
	 * Set by saveConfiguration and cleared by changeConfiguration; null until the first save.
	 */
	private String		m_sCurrentFileName;

	public SaveFileManager(IMainframe clMainFrame)
	{
		m_clMainFrame	= clMainFrame;
		m_clMainPanel	= m_clMainFrame.getMainPanel();
		initCommands();
	}

	public String getCurrentFileName()
	{
		return(m_sCurrentFileName) ;
	}

	public String getCurrentPathFileName()
	{
		return(m_sCurrentPathFileName) ;
	}

	public void changeConfiguration()
	{
	   m_sCurrentPathFileName = null ;
		m_sCurrentFileName = null ;
	}

	public boolean saveConfiguration(String sFileName, String sPathFileName)
	{
		boolean		bSaveOk = false ;

		PluginManage.getPlugin("Project Manager") ;
		
		// Checked before the Updater task below, which can replace the loaded version that this
		// test reads; with a loaded version of "4.6" and the default database version, the
		// old-version flag is set.
		if (isMxVersionlt6() && MxSystem.getMxSystem().getMxDataBaseVersion().equals(MicroXplorer.getDefaultDataBaseVersion()))
		{
			CodeGenerator.setIsMXOldVersion(true);
		} else {
			CodeGenerator.setIsMXOldVersion(false);
		}
		Boolean bUpdate = (Boolean)PluginManage.getPlugin("Updater").getSpecificTask(11, null);		
		// A true Updater result stamps the running tool version as the loaded one, so later
		// isMxVersionlt6 calls see that version.
		if (bUpdate)
		{
		   MxSystem.getMxSystem().setMxVersionLoaded(MxSystem.getMxSystem().getMxCubeVersion());
		}
		
		// If startSaveConfig refuses the path, no plugin saves, no dialog is shown here, and the
		// current names stay unchanged.
		if (MxSystem.getMxSystem().startSaveConfig(sPathFileName))
		{
			UtilMem.printUsedHeapMemory("End SaveConfig()");
			
			for(PluginView clPluginView : PluginManage.getPlugins())
			{
			   clPluginView.saveConfig(sPathFileName) ;
			}
			for(PluginView clPluginMenu : PluginManage.getPluginsMenu())
			{
			   clPluginMenu.saveConfig(sPathFileName) ;
			}
			
			// The parent folder is created after the plugins save and before completeSaveConfig
			// runs.
			File clFolder = new File(sPathFileName).getParentFile();
			if (!clFolder.exists())
				clFolder.mkdirs();
			
			bSaveOk = MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu()) ;

			if(!bSaveOk)
			{
          GuiUtils.showOptionDialog(m_clMainPanel.getFrame(), MxSystem.getMxSystem().getError(),
                                    Title_SaveConfigCte,
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
			}
			else
			{
				m_clMainPanel.resetModified();
			}
		
			// The names are recorded whenever startSaveConfig succeeded, even if
			// completeSaveConfig then failed.
			m_sCurrentFileName = sFileName;
			m_sCurrentPathFileName = sPathFileName;
		}
		return(bSaveOk);
	}

	public boolean saveConfigurationAs()
	{
		String		sExtension;
		boolean		bSaveAsDone = false ;
		boolean		bSaveOk = true ;
		PluginView	clProjectManager ;

		clProjectManager = PluginManage.getPlugin("Project Manager") ;
		sExtension = "" ;

		if (!bSaveAsDone) {

		   // The last stored path seeds the folder chooser below.
		   m_sCurrentPathFileName = ToolPreferences.getPreferencesAccessor().readString(PropertyName_FilePathNameCte, "") ;

		   //Get Project Name and location from the project manager
		   String displayedPrjName = (String)clProjectManager.getSpecificTask(26, null);
		   String displayedPrjLocation = (String)clProjectManager.getSpecificTask(28, null);

            Frame clRootFrame = m_clMainFrame.getRootFrame();

            // Task 26 gives the displayed project name and task 27 a flag; a non-empty name with
            // the flag set saves straight to the displayed location, so location "/w" and name "P"
            // give "/w/P/P.ioc".
            if(!((String)clProjectManager.getSpecificTask(26, null)).isEmpty() && (Boolean)clProjectManager.getSpecificTask(27, null)) // if saveas is done from project display
            {
               clProjectManager.getSpecificTask(30, "");	// Resets display Contents

               if (!displayedPrjLocation.endsWith(File.separator))
                  displayedPrjLocation = displayedPrjLocation + File.separator;

                  if ((Boolean)clProjectManager.getSpecificTask(27, null))
                     bSaveOk = validateSaveProject(displayedPrjLocation + displayedPrjName + File.separator + displayedPrjName + ".ioc");

                     if (bSaveOk)
                        bSaveAsDone = saveConfiguration(displayedPrjName+".ioc", displayedPrjLocation + displayedPrjName + File.separator + displayedPrjName + ".ioc");
            }
            else
            {
               clProjectManager.getSpecificTask(29, null);    //Set Project Name and location not updatable
               NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser() ;
               clFileChooser.setFileView(new STFileView()) ;
               // Only folders can be chosen; the chosen name becomes both the project folder and
               // the file name.
               clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY) ;
               clFileChooser.setDialogTitle(Title_SaveConfigAsCte) ;
               clFileChooser.setFileFilter(clIocFileFilter) ;
               clFileChooser.setSelectedFile(new File(m_sCurrentPathFileName));
               int iRet = clFileChooser.showSaveDialog(clRootFrame);
               if(iRet == JFileChooser.APPROVE_OPTION)
               {
                  File clFile = clFileChooser.getSelectedFile();
                  String sUserFileName = clFile.getName();

                  // A name without ".ioc" has it appended later; a name already ending in it, in
                  // any case, is used as typed.
                  if(!sUserFileName.toLowerCase().endsWith(".ioc"))
                  {
                     sExtension = ".ioc";
                  }

                  // An existing file, or a name ending in ".ioc", is checked with that suffix
                  // stripped: choosing /w/P.ioc checks /w/P, the folder that will hold the
                  // project.
                  if(clFile.isFile() || sUserFileName.toLowerCase().endsWith(".ioc"))
                  {
                     bSaveOk = validateSaveProject(clFile.getPath().replaceFirst("\\.ioc$", ""));
                  }

                  // An existing folder that already holds entries also needs an overwrite answer;
                  // an empty or missing folder is saved without asking.
                  if (clFile.isDirectory() && clFile.list().length != 0)
                     bSaveOk = validateSaveProject(clFile.getPath().replaceFirst("\\.ioc$", ""));

                  if (bSaveOk)
                  {
                     clFile = new File(clFile.getPath() + sExtension);
                     HashMap<String, String> pathInfo = new HashMap<String, String>();
                     pathInfo.put("Name", clFile.getName().replaceFirst("\\.ioc$", ""));
                     // E.g. choosing /w/Proj saves /w/Proj/Proj.ioc with Name "Proj" and Path
                     // "/w/Proj".
                     pathInfo.put("Path", new File(clFile.getPath().replaceFirst("\\.ioc$", "") + File.separator + clFile.getName()).getParent());
                     clProjectManager.getSpecificTask(29,null);     //Set Project Name and location not updatable                                      
                     // Task 25 receives the name and folder, so the project manager holds the new
                     // project before the save runs.
                     clProjectManager.getSpecificTask(25, pathInfo);   //Set project info in project manager

                     MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", null, null);

                     clProjectManager.getSpecificTask(30, "");	// Resets display Contents
                     // Choosing /w/P.ioc gives file name "P.ioc" and path "/w/P/P.ioc".
                     bSaveAsDone = saveConfiguration(clFile.getName(), clFile.getPath().replaceFirst("\\.ioc$", "") + File.separator + clFile.getName());
                  }
               }
            }
         }
		return(bSaveAsDone);
	}

	private boolean validateSaveProject(String sPathName)
	{
		boolean bSaveOk = true ;
		Frame clRootFrame = m_clMainFrame.getRootFrame() ;
		File	clFile = new File(sPathName) ;
		
		System.out.println("projectName===========" + sPathName);
		
	   PluginManage.getPlugin("Project Manager") ;

		// Only an existing path triggers the question; any answer but Yes, including closing the
		// box, cancels the save.
		if(clFile.exists())
		{
			int iRet = GuiUtils.showOptionDialog(clRootFrame, clFile.getPath() + ProjectOverWriteCte,
										        "Warning: Save Project As", JOptionPane.YES_NO_OPTION,
										        JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon()) ;
			if(iRet != JOptionPane.YES_OPTION)
			{
				bSaveOk = false;
			}
		}
		return bSaveOk ;
	}


	/**
	 * Unlike saveConfiguration, this shows no error box when completeSaveConfig fails, and keeps
	 * no current name or path.
	 */
	private boolean saveConfigurationExt(String sPathFileName)
	{
		boolean		bSaveOk = false ;

		// Also differs from saveConfiguration in using startSaveConfigEx, creating no parent
		// folder, and skipping the Updater check and the old-version flag; plugins still save in
		// the same order.
		if (MxSystem.getMxSystem().startSaveConfigEx(sPathFileName))
		{
			UtilMem.printUsedHeapMemory("End SaveConfig()");
			
			for(PluginView clPluginView : PluginManage.getPlugins())
			{
			   clPluginView.saveConfig(sPathFileName) ;
			}
			for(PluginView clPluginMenu : PluginManage.getPluginsMenu())
			{
			   clPluginMenu.saveConfig(sPathFileName) ;
			}

			bSaveOk = MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu()) ;
			if (bSaveOk)
			{
				m_clMainPanel.resetModified();
			}
		}
		return(bSaveOk);
	}


	/**
	 * Registers "config saveext" with one argument; args[0] is the target path, and the command
	 * returns the save result.
	 */
	private void initCommands()
	{
		CommandLineManager.addCommand("config saveext","save < file>: save extended config",1,
	               new CommandLineListener() { public boolean onCommandEntered(String[] args)
	               	                              { return(saveConfigurationExt(args[0]));
	               	                              }
	               	                         });
	}

	private FileFilter clIocFileFilter = new FileFilter()
	{
		public boolean accept(File clFile)
		{
			// Lists folders only, matching the chooser's DIRECTORIES_ONLY mode, so .ioc files are
			// not shown.
			return(clFile.isDirectory());
		}

		public String getDescription()
		{
			return("STM32CubeMX project Files");
		}
	};

	public boolean isMxVersionlt6()
	{
	   boolean bReturn = true;

		String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		// Splits on literal dots, so "4.7.0" gives ["4","7","0"]. The major part decides unless it
		// is 4, in which case a minor part must exist: 4.6 and below give true, 4.7 gives false,
		// 5.0 false, 3.9 true. Non-numeric parts throw NumberFormatException.
		String[] mx = mxVersion.split("[.]");

		if(Integer.parseInt(mx[0]) > 4)
		{
			bReturn = false;
		}
		else
		{
			if (Integer.parseInt(mx[0]) < 4)
			{
				bReturn = true;
			}
			else
			{
				if (Integer.parseInt(mx[1]) <= 6)
				{
					bReturn = true;
				}
				else
				{
					bReturn = false ;
				}
			}
		}
		return(bReturn);
	}
	
	public class NoReadOnlyFileChooser extends JFileChooser
	{
	   @Override
	   public void approveSelection() {
	      File clFile        = getSelectedFile() ;
	      boolean bReadOnly = false ;
	      // Only an existing file that cannot be written is refused; a new name passes.
	      if(clFile.exists() && !clFile.canWrite())
	      {
	         bReadOnly = true ;
	      }
	      if(!bReadOnly)
	      {
	         super.approveSelection() ;
	      }
	      else
	      {
	         // Since approveSelection of the superclass is not called, the chooser stays open
	         // after the error and the user can choose again.
	         GuiUtils.showOptionDialog(this, clFile.getName() + ReadOnlyFile, Title_SaveConfigAsCte,
                                      JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                                      m_clMainFrame.getRootFrame().getIconImage());
	      }
	   }
	}
}
