/*
 * Holds the fixed sizes, tab and label texts, tooltips, dialog message fragments, progress dialog
 * keys and mouse button numbers used by the project manager windows, as constants on an interface
 * that classes can implement or reference. Each size is computed once, when the interface is
 * initialized, by passing a base measure through STGuiConst.resizeInt. The text values are
 * compile-time constants, so Java copies them into each class that uses them, and an edited text
 * only shows once those classes are recompiled. Many warning strings are fragments meant to be
 * joined in a set order, with a package name, file name or version placed between them.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * 
 * Interface for constant definition
 * 
 */
public interface GuiConstants {


  //-----------------------------------------------------
  //    Windows
  //-----------------------------------------------------
  public static final int ProjectSettings_Width             = STGuiConst.resizeInt(700.0);
  /**
   * Because resizeInt is a method call, none of the sizes here are compile-time constants. Each is
   * read at run time and holds whatever int resizeInt returned for its base value when the
   * interface was first initialized, so it stays fixed for the rest of the run.
   */
  public static final int ProjectSettings_Height            = STGuiConst.resizeInt(920.0);
 
  public static final int Border_WindowsWidthCte            = STGuiConst.resizeInt(4.0); //Left & right window Border
  public static final int Border_WindowsTopCte              = STGuiConst.resizeInt(30.0); //Top border because of title bar
  /**
   * The horizontal and vertical margins share the base value 10.0, so they resolve to the same int
   * and stay equal unless one base value is edited.
   */
  public static final int Border_HMarginCte                 = STGuiConst.resizeInt(10.0); //Horizontal Margin
  public static final int Border_VMarginCte                 = STGuiConst.resizeInt(10.0); //Vertical Margin

  /**
   * Buttons, radio buttons, combos and checkboxes all use the base height 25.0, while text fields
   * use 20.0, so any change meant to keep mixed rows the same height has to touch each of these
   * values.
   */
  public static final int Button_WidthCte                   = STGuiConst.resizeInt(100.0); //Button width
  public static final int Button_HeightCte                  = STGuiConst.resizeInt(25.0);//Button height
  public static final int Button_SeparatorCte               = STGuiConst.resizeInt(20.0);//Separator between Buttons

  public static final int RadioButton_HeightCte             = STGuiConst.resizeInt(25.0);//Radio button height

  /**
   * The four field widths run from 30 to 150 base units, from very small to large. All of them
   * share the single Field_HeightCte.
   */
  public static final int Field_VerySmallWidthCte           = STGuiConst.resizeInt(30.0);//Text fields width
  public static final int Field_SmallWidthCte               = STGuiConst.resizeInt(60.0);//Text fields width
  public static final int Field_MiddleWidthCte              = STGuiConst.resizeInt(90.0);//Text fields width
  public static final int Field_LargeWidthCte               = STGuiConst.resizeInt(150.0);//Text fields width
  public static final int Field_HeightCte                   = STGuiConst.resizeInt(20.0);//Text fields height
  public static final int Field_SeparatorCte                = STGuiConst.resizeInt(5.0);//Separator between fields

  public static final int Combo_WidthCte                    = STGuiConst.resizeInt(300.0);//Combos fields width
  public static final int Combo_HeightCte                   = STGuiConst.resizeInt(25.0);//Combos fields height

  public static final int CheckBox_WidthCte                 = STGuiConst.resizeInt(250.0);//Checkbox fields width
  public static final int CheckBox_HeightCte                = STGuiConst.resizeInt(25.0);//Checkbox fields height
  
  /**
   * These two widths are kept apart from CheckBox_WidthCte and Button_WidthCte, so changing them
   * leaves the standard checkbox and button widths as they are.
   */
  public static final int CheckBox_AddWidthCte              = STGuiConst.resizeInt(30.0);//Additional checkbox width
  public static final int Button_AddWidthCte                = STGuiConst.resizeInt(40.0);//Add button width

  
  public static final String TabName_ProjectCte             = "Project";
  public static final String TabName_CodeGenCte             = "Code Generator";
  public static final String TabName_ToolChainCte           = "ToolChain";
  public static final String TabName_CodeGenSrtingCte       = "Advanced Settings";
  
  public static final String Label_SettingProjectPanelCte   = "Project Settings";
  public static final String Label_SettingProjectNameCte    = "Project Name";
  public static final String Label_SettingProjectLocationCte= "Project Location";
  public static final String Label_SettingBootModeCte       = "Dual Core Boot Mode";
  public static final String Label_SettingProjectFolderCte  = "Project Folder";
  public static final String Label_SettingToolChainCte      = "Toolchain / IDE";
  public static final String Label_InstalledToolChainCte    = "Use installed toolchain / IDE";
  public static final String Label_ToolChainLocationCte     = "Toolchain Folder Location";
  public static final String Label_LinkerSettingsPanelCte   = "Linker Settings";
  public static final String Label_HeapCte                  = "Minimum Heap Size";
  public static final String Label_StackCte                 = "Minimum Stack Size";

  public static final String Label_SettingMcuPanelCte         = "Mcu and Firmware Package";
  public static final String Label_SettingMcuReferenceCte     = "Mcu Reference";
  public static final String Label_LatestAvailableFirmwareCte = "Use latest available version";
  public static final String Label_SettingMcuFirmwareCte      = "Firmware Package Name and Version";
  public static final String Label_OpenSTLinuxPanelCte        = "OpenSTLinux Settings";
  public static final String Label_SettingDeviceTreeLocation  = "DeviceTree Root Location";
  public static final String Label_Manifest_Version           = "Manifest Version";
  /**
   * Label_Manifest_Content ends with a colon. Label_Manisfest_Firmwares_Info spaces its two column
   * titles apart with literal blanks, so how well they line up depends on the font used to draw
   * the text.
   */
  public static final String Label_Manifest_Content           = "Manifest Content:";
  public static final String Label_Manisfest_Firmwares_Info    = "Firmware Name                 Community Version";
  public static final String Label_FirmwareFilesPanelCte      = "STM32Cube MCU packages and embedded software packs";
  public static final String Label_LibraryPackCte             = "Use Software Pack Library in the project";
  /**
   * Tooltip_LibraryPackCte explains the option labelled just above it.
   * Tooltip_LibraryPackDisabledCte is the other text for that same option and states that it is
   * limited to the MDK-GPDSC format.
   */
  public static final String Tooltip_LibraryPackCte           = "Needed library files are not copied to the project folder: Software Pack Library  files used as reference";
  public static final String Tooltip_LibraryPackDisabledCte   = "Software Pack Library files can be used only with MDK-GPDSC format";
  
  /**
   * This label and the next two describe alternative ways of handling library files: copy every
   * file of a used library, copy only the needed files, or leave the files in the Repository and
   * list them in the toolchain configuration.
   */
  public static final String Label_LibraryAllCopyCte          = "Copy all used libraries into the project folder";
  public static final String Tooltip_LibraryAllCopyCte        = "When a libray (HAL, FatFs, USB, etc...) is used, all files of this library is copied to the project folder";
  public static final String Label_LibraryNeedCopyCte         = "Copy only the necessary library files";
  public static final String Label_LibraryLinkFileCte         = "Add necessary library files as reference in the toolchain project configuration file";
  public static final String Tooltip_LibraryLinkFileCte       = "Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files";
  
  public static final String Label_GeneratedFilesPanelCte     = "Generated files";
  public static final String Label_GenerateCoupleFilesCte     = "Generate peripheral initialization as a pair of '.c/.h' files per peripheral";
  public static final String Tooltip_GenerateCoupleFilesCte   = "If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware";
  public static final String Label_BackupFilesCte             = "Backup previously generated files when re-generating";
  public static final String Tooltip_BackupFilesCte           = "Before re-generating, all sources & header files are saved with '.bak' extension";
  public static final String Label_KeepUserCodeCte            = "Keep User Code when re-generating";
  public static final String Tooltip_KeepUserCodeCte          = "During generation, tag-delimited User Code is kept";
  public static final String Label_DeleteFilesCte             = "Delete previously generated files when not re-generated";
  public static final String Tooltip_DeleteFilesCte           = "After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation";
  public static final String Label_SAveProjectAfterCodeGenerationCte = "Save configuration automatically when generating code";
  public static final String Tooltip_SAveProjectAfterCodeGenerationCte= "After generating code, the project is not saved by default. Select the checkbox to save configuration automatically after generating code.";

  public static final String Label_HalSettingsPanelCte        = "HAL Settings";
  public static final String Label_HalFreePinsCte             = "Set all free pins as analog (to optimize the power consumption)";
  public static final String Label_HalFullAssertCte           = "Enable Full Assert";

  public static final String Label_CompilerOptionsPanelCte    = "Compiler Optimizations";
  public static final String Label_OptimizeSizeCte            = "Optimize Size";
  public static final String Label_OptimizeSpeedCte           = "Optimize Speed";
  public static final String Label_OptimizeBalancedCte        = "Balanced Size/Speed";
  
  /**
   * Button_BrowseToolChainCte and Button_BrowseDTCte differ from Button_BrowseCte only by one and
   * two trailing spaces. equals() therefore treats all three as different values, even though they
   * look the same on screen.
   */
  public static final String Button_BrowseCte               = "Browse";
  public static final String Button_BrowseFWCte             = "Local Firmware";
  public static final String Button_BrowseToolChainCte      = "Browse ";
  public static final String Button_CancelCte               = "Cancel";
  public static final String Button_OkCte                   = "Ok";
  public static final String Button_MigrateCte              = "Migrate to the latest supported Firmware version";
  public static final String Button_BrowseDTCte             = "Browse  ";
  public static final String Button_TCCte                   = "Add new IDE"; 
   
  /**
   * Unlike the labels around it, this value is a single word with no spaces rather than display
   * text.
   */
  public static final String TextField_ProjectName          = "ProjectName";

  /**
   * Warning_SelectedFirmwareCte ends with an open parenthesis that each of the four reason strings
   * below closes. A message only reads correctly as this prefix, then the package name, then one
   * reason, then the option and question lines that follow.
   */
  public static final String Warning_SelectedFirmwareCte    = "The Firmware Package (";
  public static final String Warning_NotRepositoryCte       = ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n";
  public static final String Warning_NotUpToDateCte         = ") required by the Project is not the latest version available in your STM32CubeMX Repository.\n";  
  public static final String Warning_ObsoleteNotManagedCte  = ") required by the Project is no longer managed by STM32Cube.\n";
  public static final String Warning_NotUsedbySoftwareCte   = ") required by the Project is not supported by this STM32CubeMX version.\n";
  /**
   * Lines that end in a question carry a blank line after them with \n\n, while explanatory lines
   * end with a single \n. Joining the lines in order therefore sets each question apart from any
   * text added after it.
   */
  public static final String Warning_DoYouDownloadNowCte    = "Do you want to download this now ?\n\n";
  public static final String Warning_YouCanContinueCte      = "You can continue with this Firmware Package,\n";
  
  public static final String Warning_ContinueOrMigrateCte   = "Continue now or Migrate Project ?\n\n";  

  /**
   * Ends with a space so that a version string can be appended directly.
   */
  public static final String Warning_CreationWithCubeCte    = "This project has been created with CubeMX version ";
  
  /**
   * Each group from here on is made of explanation lines followed by one question line naming two
   * choices. For example, Warning_IsNeededtoGenCodeCte + Warning_IsNeededtoGenCode2Cte +
   * Warning_DownloadOrGenCodeCte gives two option lines, then "Download now or Continue ?" with a
   * blank line after it.
   */
  public static final String Warning_IsNeededtoGenCodeCte      = "You can download the missing Firmware Package,\n";
  public static final String Warning_IsNeededtoGenCode2Cte     = "or you can continue and generate only source code, without Project settings.\n";  
  public static final String Warning_DownloadOrGenCodeCte      = "Download now or Continue ?\n\n";  

  
  /**
   * Used for the case where no connection to the ST Server is set. The second line starts with a
   * capital "Or" because the first line already ends its sentence.
   */
  public static final String Warning_IsNeededSetAndGenCte      = "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
  public static final String Warning_IsNeededSetAndGen2Cte     = "Or you can continue and generate only source code, without Project settings.\n";  
  public static final String Warning_SetProxyOrGenCodeCte      = "Set this connection (and download) now or Continue ?\n\n";  
  
  public static final String Warning_IsPossibleMigrateCte      = "You can download the missing Firmware Package,\n";
  public static final String Warning_IsPossibleMigrate2Cte     = "or you can migrate the project and work with the latest version of the Firmware Package.\n";  
  /**
   * Warning_IsPossibleMigrate3Cte ends with one newline, since a question line follows it in its
   * group. Warning_IsNeededMigrate2Cte ends with two newlines and is the last line of its own
   * group.
   */
  public static final String Warning_IsPossibleMigrate3Cte     = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n";
  public static final String Warning_DownloadOrMigrateCte      = "Download now or Migrate Project ?\n\n";  

  public static final String Warning_IsNeededMigrateCte        = "You need to migrate the project and work with the latest version of the Firmware Package.\n";
  public static final String Warning_IsNeededMigrate2Cte       = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n";
  
  public static final String Warning_IsNeededSetAndMigrateCte      = "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
  public static final String Warning_IsNeededSetAndMigrate2Cte     = "Or you can migrate the project and work with the latest version of the Firmware Package.\n";
  public static final String Warning_SetProxyOrMigrateCte          = "Set this connection (and download) now or Migrate Project ?\n\n";

  public static final String Warning_YouAskMigrateCte          = "You ask to migrate the project and work with the latest version of the Firmware Package.\n";  
  public static final String Warning_ConfirMigrateCte          = "Do you confirm this migration ?\n\n"; 
  
  /**
   * Both this string and Warning_IsStanAloneDowloadCte start with a newline, so they can be
   * appended straight after an earlier firmware message and still begin on a new line.
   */
  public static final String Warning_IsDowloadingCte           = "\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download.";
  public static final String Warning_IsDowloading2Cte          = "Please close it and reselect 'Generate Code'.\n\n";

  public static final String Warning_IsStanAloneDowloadCte     = "\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n";
  public static final String Warning_IsStanAloneDowload2Cte    = "Please wait for the download to complete and reselect 'Generate Code'.\n\n";
  
  public static final String Warning_PleaseVerifySoftwareCte   = "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";
  /**
   * The Line1 and Line2 strings end with a space where a version string is appended. Line3
   * completes the message, so it has no trailing space.
   */
  public static final String Warning_FileVersionTooHighCte     = "The version of the current IOC is too high.\n";
  public static final String Warning_FileVersionTooHighLine1Cte= "This IOC file has been generated with CubeMX version ";
  public static final String Warning_FileVersionTooHighLine2Cte= "Your current CubeMX version is ";
  public static final String Warning_FileVersionTooHighLine3Cte= "Please update to a newest CubeMX version to be able to open this IOC.";
  
  /**
   * The ForIDE strings follow the same three-line layout as the strings above, worded for the
   * plugin version and not the application version.
   */
  public static final String Warning_FileVersionTooHighLine1CteForIDE= "This IOC file has been generated with CubeMX plugin version ";
  public static final String Warning_FileVersionTooHighLine2CteForIDE= "You current plugin version is ";
  public static final String Warning_FileVersionTooHighLine3CteForIDE= "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu).";
  /**
   * Already contains its own \n, so it shows as two lines without being joined to anything else.
   */
  public static final String Warning_NoFirmwarePackageCte      = "No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.";
  
  //Error messages  
  public static final String Error_ProjectNameEmptyCte        = "The Project Name cannot be empty. Please indicate Project Name.";
  /**
   * In the Java literal, \\ and \" stand for a backslash and a double quote, so the user sees
   * \/:"*?<>| inside the parentheses.
   */
  public static final String Error_ProjectNameBadCharCte      = "The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.";
  public static final String Error_ProjectLocationEmptyCte    = "The Project Location cannot be empty. Please indicate Project Location Folder.";
  /**
   * The location message leaves backslash and slash out of its character list, since both can
   * appear in a folder path.
   */
  public static final String Error_ProjectLocationBadCharCte  = "The Project Location cannot be have theses characters (:\"*?<>|). Please change Project Location Name.";
  public static final String Error_ProjectLocationErrorCte    = "The Project Location cannot be found or created (bad drive or error on path). Please change Project Location Name.";
  public static final String Error_ProjectTypeCte             = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
  public static final String Error_ReadOnlyProjectFile        = "The Project file cannot be written (Read Only)";
  
  public static final String Error_DeviceTreeLocationEmptyCte     = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
  public static final String Error_DeviceTreeTypeCte              = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";

  /**
   * Warning_SameFileCte ends with an open parenthesis, so a file name and a closing text must
   * follow it before Warning_OverwriteFileCte.
   */
  public static final String Warning_SameFileCte               = "This Project File (";
  public static final String Warning_OverwriteFileCte          = "Overwrite this file by this new Project ?";
  public static final String Error_AnotherFileCte              = "Anothers Project Files already exist in chosen folder.\n";
  /**
   * Error_AnotherFile1Cte and Error_AnotherFile2Cte bracket a file name in parentheses.
   * Error_AnotherFileEndCte and Error_AnotherIOCFileEndCte are two different closing sentences
   * that can end such a message.
   */
  public static final String Error_AnotherFile1Cte             = "A Project File (";
  public static final String Error_AnotherFile2Cte             = ") already exist in chosen folder.\n";
  public static final String Error_AnotherFileEndCte           = "The Project cannot be created in this folder.";
  public static final String Error_AnotherIOCFileEndCte        = "Two Projects (.ioc) cannot be created in the same folder.";

  public static final String Error_ProblemDownloadCte          = "Problem to Download Firmware Package. Please retry with the Updater module.";

  //Progress dialog keys and status messages
  public static final String ProgressDialog_setText = "Dialog_SetText";
  /**
   * The Dialog_ values are keys, not display text, so they must stay distinct from one another.
   * Any code that matches a key against a literal rather than against the constant stops matching
   * once a value here is edited.
   */
  public static final String ProgressDialog_setErrorText = "Dialog_SetErrorText";
  public static final String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
  public static final String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
  /**
   * The value is shortened to Dialog_SetInde. Only the exact string matters when keys are
   * compared, so it does not need to follow the naming pattern of the other keys.
   */
  public static final String ProgressDialog_setIndeterminate = "Dialog_SetInde";
  public static final String ProgressDialog_setProgress = "Dialog_SetProgress";
  public static final String ProgressDialog_setProgressText = "Dialog_SetProgressText";
  public static final String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
  /**
   * From here on, the status texts each end with "..." and are listed among further Dialog_ keys.
   * Keep the two kinds apart when editing, since only the status texts are shown to the user.
   */
  public static final String ProgressDialogGeneratingProjectCte= "Generating Project...";
  public static final String ProjectGenerationStatus_LoadOldProjectSettings = "Loading old project settings...";
  public static final String ProjectGenerationStatus_BackupPreviousFiles = "Saving user data (Backup previous files)...";
  public static final String ProjectGenerationStatus_GeneratingUserSourceCode = "Generating user source code...";
  public static final String ProjectGenerationStatus_SearchFiles = "Search needed files for the project...";  
  public static final String ProjectGenerationStatus_CopyLibrariesFiles = "Copying libraries files...";
  public static final String ProjectGenerationStatus_SaveProjectSettings = "Saving project settings...";
  public static final String ProjectGenerationStatus_GenerateGPDSCFile= "Generate GPDSC File...";
  public static final String ProjectGenerationStatus_GeneratingIARProject= "Generating EWARM project...";
  public static final String ProjectGenerationStatus_GeneratingKeilProject = "Generating Keil project...";
  public static final String ProjectGenerationStatus_GeneratingTrueSTUDIOProject = "Generating TrueSTUDIO project...";
  public static final String ProjectGenerationStatus_GeneratingSW4STM32Project = "Generating SW4STM32 project...";
  public static final String ProjectGenerationStatus_GeneratingSGPDSCProject = "Generating GPDSC Format project...";
  /**
   * The button keys come in two forms, setOkButton and setCancelButton versus OkButton and
   * CancelButton, plus pressOkButton. Each has its own distinct value.
   */
  public static final String ProgressDialog_setOkButton = "Dialog_SetOkButton";
  public static final String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
  public static final String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
  public static final String ProgressDialog_OkButton = "Dialog_OkButton";
  public static final String ProgressDialog_CancelButton = "Dialog_CancelButton";
  public static final String ProgressDialog_setVisible = "Dialog_SetVisible";
  public static final String ProgressDialog_setModal   = "Dialog_SetModal";

    
  /**
   * Both strings end with a newline, so placing this one before FinishOrCancelCurrentAction gives
   * a two-line message.
   */
  public static final String code_isBeingGeneratedCte = "Code is being generated:\n";
  public static final String FinishOrCancelCurrentAction = "You need to finish (or cancel) it before to exit from MicroXplorer.\n";


  //special constants for mouse clic
  public static final int Mouse_LeftButtonCte = 1;
  /**
   * The values 1, 2 and 3 equal java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3, so they
   * can be compared directly with MouseEvent.getButton(), where 1 is the left button and 3 the
   * right.
   */
  public static final int Mouse_MiddleButtonCte = 2;
  public static final int Mouse_RightButtonCte = 3;


}
