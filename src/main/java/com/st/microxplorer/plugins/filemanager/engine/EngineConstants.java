/*
 * Holds constants shared by the file manager engine: the project file extension and default file
 * name, the board database directories, property keys for the current file path and the recent
 * files list with its size limit, and dialog titles. It extends PluginViewConstants, so a class
 * implementing it sees both sets of constants.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

public interface EngineConstants extends PluginViewConstants
{
	/***********************************************************************************
	 * Attributes
	 ***********************************************************************************/
	// Configuration file
	public static final String Extension_IocProjectCte        =  "ioc";
	public static final String Default_IocFileNameCte         =  "Untitled";
	
	public static final String BoardManagerDbDirCte           =  "/plugins/boardmanager/";
	/**
	 * Built from the board manager directory, giving /plugins/boardmanager/boards/, and keeps the
	 * trailing slash so file names can be appended directly.
	 */
	public static final String BoardsDbDirCte                 =  BoardManagerDbDirCte+"boards/";
	
	// Properties
	public static final String PropertyName_FilePathNameCte   = "FileManager.FilePathName";
	public static final String PropertyName_MostRecentFilesCte= "FileManager.MostRecentFiles";
	/**
	 * Caps the recent-files list stored under the property key above at five entries.
	 */
	public static final int    Maximum_MostRecentFileCte      = 5;
	
	// Labels
	public static final String Title_NewConfigCte            = "New Project";
	public static final String Title_NewConfigMCUCte         = "New Project from a MCU/MPU";
	public static final String Title_NewConfigBoardCte       = "New Project from a Board";
	public static final String Title_NewConfigCrossSelectorCte= "New Project from Cross Selector";
	public static final String Title_LoadConfigCte           = "Load Project";
	public static final String Title_SaveConfigCte           = "Save Project";
	public static final String Title_ImportConfigCte         = "Import Project";
	public static final String Title_PinoutCompConfigAsCte   = "Search Pinout Compatible";
	public static final String Title_SaveConfigAsCte         = "Save Project As";
	public static final String Title_CloseConfigCte          = "Close Project";
	public static final String Title_ExitConfigCte           = "Exit";
	public static final String APPLICATION_NAME                 = "STM32CubeMX";

}
