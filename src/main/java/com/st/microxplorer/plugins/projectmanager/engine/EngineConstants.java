/*
 * Collects the fixed strings, numbers and lookup arrays used by the project manager engine. These
 * cover property keys, toolchain names, folder path pieces, ini section and key names for the
 * generated-project file, and pack category labels. Every field of an interface is implicitly
 * public, static and final, so classes that implement this interface use these names unqualified,
 * together with those of PluginViewConstants. Some arrays are parallel by index: the nine-entry
 * IDE list with the two compiler-name arrays, and the middleware identifiers with their group
 * names. Changing the order or length of one array in such a pair shifts every lookup in its
 * partner.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.File;

/**
 * This class define all the constants needed to manage the projectManager engine plugin.
 */
public interface EngineConstants extends PluginViewConstants {

    /**
     * Default project file name, kept without extension; the ".ioc" extension is held separately
     * in ProjectFile_ExtensionCte.
     */
    String Default_ProjectFileNameCte = "Untitled";
    String FileVersion = "2.0";

    /**
     * Diverse Project Properties definition.
     */
    String PropertyName_ProjectNameCte = "ProjectManager.ProjectName";
    /**
     * Each value is the literal property key string, and all but one share the "ProjectManager."
     * prefix; changing a value changes the key under which that property is written and looked up.
     */
    String PropertyName_functionlistCte = "ProjectManager.functionlistsort";
    String PropertyName_ProjectPathCte = "ProjectManager.ProjectPath";
    String PropertyName_DeviceTreeLocationCte = "ProjectManager.DeviceTreeLocation";
    String PropertyName_ToolChainLocationCte = "ProjectManager.ToolChainLocation";
    String PropertyName_TargetToolchainCte = "ProjectManager.TargetToolchain";
    String PropertyName_ComputerToolchainCte = "ProjectManager.ComputerToolchain";
    String PropertyName_DeviceIdCte = "ProjectManager.DeviceId";
    String PropertyName_FirmwarePackageCte = "ProjectManager.FirmwarePackage";
    String PropertyName_CustomerFirmwarePackageCte = "ProjectManager.CustomerFirmwarePackage";
    String PropertyName_defaultFWLocationCte = "ProjectManager.DefaultFWLocation";

    String PropertyName_LastFirmwareCte = "ProjectManager.LastFirmware";
    String PropertyName_ProjectBuildCte = "ProjectManager.ProjectBuild";
    String PropertyName_ProjectFileNameCte = "ProjectManager.ProjectFileName";
    String PropertyName_LibraryCopyCte = "ProjectManager.LibraryCopy";
    String PropertyName_CoupleFileCte = "ProjectManager.CoupleFile";
    String PropertyName_BackupPreviousCte = "ProjectManager.BackupPrevious";
    String PropertyName_KeepUserCodeCte = "ProjectManager.KeepUserCode";
    String PropertyName_DeletePreviousCte = "ProjectManager.DeletePrevious";
    String PropertyName_SaveConfigurationCte = "ProjectManager.SaveConfiguration";
    String PropertyName_HeapSizeCte = "ProjectManager.HeapSize";
    String PropertyName_StackSizeCte = "ProjectManager.StackSize";
    String PropertyName_UnderRootCte = "ProjectManager.UnderRoot";
    String PropertyName_NoMainCte = "ProjectManager.NoMain";
    String PropertyName_PreviousToolChainCte = "ProjectManager.PreviousToolchain";
    String PropertyName_FreePinsCte = "ProjectManager.FreePins";
    String PropertyName_HalAssertFullCte = "ProjectManager.HalAssertFull";
    String PropertyName_CompilerOptimizeCte = "ProjectManager.CompilerOptimize";
    String PropertyName_AskForMigrateCte  = "ProjectManager.AskForMigrate";
    /**
     * Unlike its neighbours, this key uses the "MxCube." prefix, so it falls outside the
     * "ProjectManager." key group.
     */
    String PropertyName_FileMxVersionCte = "MxCube.Version";
    String PropertyName_TemplateSourcePathCte = "ProjectManager.TemplateSourcePath";
    String PropertyName_TemplateDestinationPathCte = "ProjectManager.TemplateDestinationPath";
    String PropertyName_TemplatesListCte = "ProjectManager.TemplatesList";
    String PropertyName_UseDefaultSourcePathCte = "ProjectManager.UseDefaultSourcePath";
    String PropertyName_UseDefaultDestinationPathCte  = "ProjectManager.UseDefaultDestinationPath";
    String PropertyName_MainLocationCte = "ProjectManager.MainLocation";
    String PropertyName_BootMode = "ProjectManager.BootMode";
    /**
     * Types of Button
     */

    Object[] ButtonOptionsCte = {"Open Folder","Close"};
    /**
     * Adds "Open Project" between the two labels of ButtonOptionsCte, so the option indexes become
     * Open Folder 0, Open Project 1, Close 2.
     */
    Object[] ButtonFullOptionsCte = {"Open Folder","Open Project","Close"};
    /**
     * Constants Field IDE.
     */
    String IDEName_IARCte = "EWARM";
    /**
     * The plain IAR name "EWARM" is used to build SubFolder_EWARMToolChainCte, while the V8 and V7
     * names are the ones placed in the IDE lists.
     */
    String IDEName_IARV8Cte = "EWARM V8";
    String IDEName_IARV7Cte = "EWARM V7";
    String IDEVersion_IARCte = "6.70";
    String IDEVersionL0_L1_IARCte = "7.20";
    String IDEVersionF334_IARCte = "7.10";

    /**
     * IDE index constants are plain ints, not derived from any array. In AllSupported_IDEListCte,
     * position 0 holds EWARM V8 and positions 2 and 3 hold the two MDK-ARM entries.
     */
    int IDEIndex_IARCte = 0;

    String IDEName_KeilCte = "MDK-ARM";
    String IDEName_Keilv4Cte = "MDK-ARM V4";
    String IDEName_Keilv5Cte = "MDK-ARM V5";
    String IDEVersion_KeilCte = "4.73";
    String IDEVersionL0_KeilCte = "5.10";
    /**
     * Combines the Keil IDE name with the version "4.73" in one label.
     */
    String IDEMdkArm_4_73Cte = "MDK-ARM 4.73";

    int IDEIndex_KeilCte = 2;
    int IDEIndex_Keilv5Cte = 3;

    String IDEName_TrueStudioCte = "TrueSTUDIO";
    String IDEVersion_TrueStudioCte = "4.3.1";
    String IDEVersionL0_TrueStudioCte = "5.0";

    int IDEIndex_TrueStudioCte = 6;

    String IDEName_SW4STM32Cte = "SW4STM32";
    String IDEVersion_SW4STM32Cte = ""; // Sans version

    int IDEIndex_SW4STM32Cte = 5;

    String IDEName_CUBEIDECte = "STM32CubeIDE";
    int IDEIndex_CUBEIDECte = 4;

    String IDEName_RideCte = "RIDE";
    String IDEVersion_RideCte = "";

    int IDEIndex_RideCte = 5;

    String IDEName_MakefileCte = "Makefile";

    int IDEIndex_MakefileCte = 7;

    String IDEthirdpartyCte = "STM32";
    String IDEGPDSCCte = "GPDSC";
    String IDEOtherGPDSCCte = "Other Toolchains (GPDSC)";
    String IDEMDKGPDSCCte = "MDK-GPDSC";
    String GCCCompilerCte = "GCC";
    String CPPCompiletCte = "G++";
    /**
     * KEILCompilerCte and ARMCompilerCte hold the same "ARMCC" string, so an equality check
     * against either matches the same value.
     */
    String KEILCompilerCte = "ARMCC";
    String ARMCompilerCte = "ARMCC";
    String IARCompilerCte = "IAR";
    String TaskingCompilerCte = "Tasking";
    String GreenHillsCompilerCte = "GHS";

    /**
     * Eight IDE names, without STM32CubeIDE. AllSupported_IDEListCte below is the same list with
     * STM32CubeIDE inserted at position 4, giving nine entries.
     */
    String[] Supported_IDEListCte = { // Field IDE
			IDEName_IARV8Cte,
            IDEName_IARV7Cte,

            IDEName_Keilv4Cte, IDEName_Keilv5Cte,
            IDEName_TrueStudioCte, IDEName_SW4STM32Cte, IDEName_MakefileCte,
            IDEOtherGPDSCCte
    };

    String[] AllSupported_IDEListCte = { // Field IDE
			IDEName_IARV8Cte,
            IDEName_IARV7Cte,
            IDEName_Keilv4Cte, IDEName_Keilv5Cte,
            IDEName_CUBEIDECte,
            IDEName_TrueStudioCte, IDEName_SW4STM32Cte, IDEName_MakefileCte, IDEOtherGPDSCCte
    };

    /**
     * Nine entries, parallel by position to AllSupported_IDEListCte, giving the compiler folder
     * for each IDE. For example, positions 2 and 3 (the MDK-ARM entries) map to "Keil", and
     * position 4 (STM32CubeIDE) maps to "GCC".
     */
    String[] CompilerFolderNames = {
			IARCompilerCte, IARCompilerCte,
            "Keil", "Keil",
            GCCCompilerCte,GCCCompilerCte,GCCCompilerCte,GCCCompilerCte, GCCCompilerCte
    };

    /**
     * Same nine-position layout as CompilerFolderNames, except that MDK-ARM maps to "ARMCC"
     * instead of "Keil". Both arrays must be kept in step with AllSupported_IDEListCte when an IDE
     * is added or moved.
     */
    String[] PdscCompilerNames = {
			IARCompilerCte, IARCompilerCte,
            ARMCompilerCte, ARMCompilerCte,
            GCCCompilerCte,GCCCompilerCte,GCCCompilerCte,GCCCompilerCte, GCCCompilerCte
    };

    /**
     * Five version strings: IAR "6.70", Keil "4.73", TrueSTUDIO "4.3.1" and two "1" entries. Its
     * length differs from both IDE lists, which have eight and nine entries.
     */
    String[] Supported_VersionListCte = { // Field Version
			IDEVersion_IARCte, IDEVersion_KeilCte,
            IDEVersion_TrueStudioCte, "1","1"
    };

    String NoFirmwareAvailableCte = "No Firmware Available";

    /**
     * Groups Name
     */
    String STM32F4_HAL_GROUP = "STM32F4xx_HAL_Driver";
    String STM32F2_HAL_GROUP = "STM32F2xx_HAL_Driver";
    String STM32F3_HAL_GROUP = "STM32F3xx_HAL_Driver";

    String STM32L0_HAL_GROUP = "STM32L0xx_HAL_Driver";

    String ST_MICRO_VENDOR_NAME = "STMicroelectronics";
    String MIDDLEWARE_GROUP_NAME = "Middlewares";
    String FREERTOS_GROUP_NAME   = "FreeRTOS";
    String LWIP_GROUP_NAME       = "LwIP";
    String FATFS_GROUP_NAME      = "FatFs";
    String TOUCHSENSING_GROUP_NAME      = "TouchSensing";
    String MBEDTLS_GROUP_NAME = "mbedTLS";

    String LIBJPEG_GROUP_NAME                = "LibJPEG"                ;
    String USB_DEVICE_LIBRARY_GROUP_NAME     = "USB_Device_Library"     ;
    String USB_HOST_LIBRARY_GROUP_NAME       = "USB_Host_Library"       ;
    String PDM2PCM_GROUP_NAME                = "PDM2PCM"                ;
    String  OPENAMP_GROUP_NAME                = "OpenAmp"                ;
    String STM32_WPAN_GROUP_NAME             = "STM32_WPAN"             ;


    /**
     * Eleven middleware identifiers, parallel by index to MIDDLEWARES_GROUP_NAMES. For example,
     * index 0 "FATFS" pairs with "FatFs" and index 4 "USB_Device" pairs with "USB_Device_Library".
     * The trailing comma is allowed in a Java array initializer and adds no element.
     */
    String[] MIDDLEWARES = {"FATFS","FREERTOS","LWIP", "MBEDTLS", "USB_Device",
            "USB_HOST"              ,
            "LIBJPEG"               ,
            "TOUCHSENSING"               ,
            "PDM2PCM"                ,
            "OPENAMP"                ,
            "STM32_WPAN"             ,
    };
    /**
     * Group name for the MIDDLEWARES entry at the same index; both arrays must keep the same
     * length and order.
     */
    String[] MIDDLEWARES_GROUP_NAMES = {FATFS_GROUP_NAME,FREERTOS_GROUP_NAME,LWIP_GROUP_NAME, MBEDTLS_GROUP_NAME, USB_DEVICE_LIBRARY_GROUP_NAME,
            USB_HOST_LIBRARY_GROUP_NAME    ,
            LIBJPEG_GROUP_NAME             ,
            TOUCHSENSING_GROUP_NAME             ,
            PDM2PCM_GROUP_NAME          ,
            OPENAMP_GROUP_NAME             ,
            STM32_WPAN_GROUP_NAME          ,
    };
    /**
     * Holds the same "ThirdParties" string as ThirdPartiesRepository further down.
     */
    String THIRD_PARTIES_REPOSITORY   = "ThirdParties";

    /**
     * Possibled values for library to copy.
     */
    int LibraryCopy_WholeUsedCte = 0;
    /**
     * Library copy modes run from 0 to 3, and LibraryCopy_DefaultCte selects 0, the whole-used
     * mode.
     */
    int LibraryCopy_NeededCte    = 1;
    int LibraryCopy_ReferenceCte = 2;
    int LibraryPackUsedCte 		 = 3;

    /**
     * Compiler Optimisation
     */
    int CompilerOptimize_SizeCte = 0;
    /**
     * The values are 0, 1 and 3, not a consecutive range, so code must compare against these names
     * rather than treat them as array indexes.
     */
    int CompilerOptimize_SpeedCte = 1;
    int CompilerOptimize_BalancedCte = 3;

    /**
     * Properties default values
     */
    boolean ComputerToolchain_DefaultCte = false;
    /**
     * Defaults pair by name with the PropertyName_ keys above. For example, KeepUserCode and
     * DeletePrevious default to true, while BackupPrevious defaults to false.
     */
    boolean LastFirmware_DefaultCte = true;
    boolean ProjectBuild_DefaultCte    = false;
    /**
     * Defined through LibraryCopy_WholeUsedCte, so this default is 0 and follows that constant if
     * it changes.
     */
    int LibraryCopy_DefaultCte   = LibraryCopy_WholeUsedCte;
    boolean CoupleFile_DefaultCte      = false;
    boolean BackupPrevious_DefaultCte  = false;
    boolean KeepUserCode_DefaultCte    = true;
    boolean DeletePrevious_DefaultCte  = true;
    boolean SaveConfiguration_DefaultCte  = false;
    boolean FreePins_DefaultCte        = false;
    boolean HalFullAssert_DefaultCte   = false;
    int CompilerOptimize_DefaultCte = 6;
    boolean AskForMigrate_DefaultCte        = true;

    /**
     * For complete the IDE project SubFolder Path
     */
    String ProjectFile_ExtensionCte            = ".ioc";
    /**
     * Folder pieces come in two forms. Absolute-style ones have a leading slash and no trailing
     * slash, such as "/Drivers", and are appended to a base path. Relative ones have a trailing
     * slash, such as "Middlewares/ST/", and go before a file name. Joining the wrong forms gives
     * doubled or missing separators.
     */
    String SubFolder_DriverCte                 = "/Drivers";
    String SubFolder_DocCte                    = "/Documentation";
    String IdeGroupName_DocCte                    = "Documentation";
    String SubFolder_MiddlewaresStCte          = "Middlewares/ST/";
    String SubFloder_MiddlewaresThird_PartyCte = "Middlewares/Third_Party/";
    String SubFolder_BSPCte                    = "Drivers/BSP/";
    String SubFolder_BspComponentCte           = "Drivers/BSP/Components/";
    String SubFolder_UtilitiesCte              = "Utilities/";
    String SubFolder_CMSISCte                  = "/Drivers/CMSIS";
    String SubFolder_SubCMSISCte               = "Drivers/CMSIS/";
    String SubFolder_ToolChainCte              = "/Projects";
    String SubFolder_SourceCte                 = "/Src";
    String SubFolder_HeaderCte                 = "/Inc";
    String SubFolder_BackupCte                 = "/Backup";
    String SubFolder_DeviceTreeCte             = "/DeviceTree";
    /**
     * Built from the IDE name constants, giving "/EWARM/", "/MDK-ARM/", "/TrueSTUDIO/" and
     * "/SW4STM32/". These are still compile-time constants because they only join literals and
     * other constants.
     */
    String SubFolder_EWARMToolChainCte         = "/"+IDEName_IARCte+"/";
    String SubFolder_KeilToolChainCte          = "/"+IDEName_KeilCte+"/";
    String SubFolder_TrueSTUDIOToolChainCte    = "/"+IDEName_TrueStudioCte+"/";
    String SubFolder_SW4STM32ToolChainCte      = "/"+IDEName_SW4STM32Cte+"/";
    String SubFolder_CMSISIncludeCte           = "/Drivers/CMSIS/Include";
    String Folder_ThirdPartiesCte              = "/Packs/";
    String Folder_AppCte                       = "App";
    String Folder_TargetCte                    = "Target";
    String Folder_CoreCte                      = "Core";

    /**
     * Generic BoardName
     */
    String Default_BoardName_Cte = "custom";

    /**
     * Code Generation
     */
    String CodeGen_SourceFilesCte = "sources";
    String CodeGen_HeaderFilesCte = "headers";
    String CodeGen_LibrariesFilesCte = "libraries";

    /**
     * Template configuration file And Generation
     */
    String tmpFileName = "mx.scratch";
    String templateName = "fileConfig.ftl";
    /**
     * File.separator is set at runtime, so this field and GPDSCTemplate are not compile-time
     * constants and depend on the platform: "/" on Unix-like systems and a backslash on Windows.
     */
    String fileSeparator = File.separator;
    /**
     * Resolves to "/plugins/projectmanager/GPDSCTemplate_gpdsc.ftl" on Unix-like systems. It
     * starts with a separator, so joining it to a base path that already ends in one doubles the
     * separator.
     */
    String GPDSCTemplate =
            fileSeparator +"plugins"+fileSeparator + "projectmanager"+ fileSeparator + "GPDSCTemplate_gpdsc.ftl";

    /**
     * Both separators are fixed regardless of platform. The builder uses "/", while the Java
     * literal "\\" in ConfigFileManagerSeparator is a single backslash character.
     */
    String ProjectBuilderFileSeparator = "/";
    String ConfigFileManagerSeparator= "\\";

    String STM32CubeFwRepository = "STM32Cube_FW_";
    String ThirdPartiesRepository="ThirdParties";

    /**
     * Ini File Configuration Definition for the generated projects.
     */
    String ProjectBuilder_IniFileCte = ".mxproject";
    String ProjectBuilder_ExternaleFileCte = ".extSettings";
    String ProjectBuilder_TaraExternaleFileCte = "ST-EmbeddedWizard/GeneratedCode/EmbeddedWizard.extSettings";

    String ProjectMathlab_IniFileCte = ".mlproject";
	
    String Section_PreviousGenFilesCte = "PreviousGenFiles";
    String Key_PreviousSourcePathCte = "SourcePath";
    String Key_PreviousSourceFilesCte = "SourceFiles";
    String Key_PreviousDefineCte = "CDefines";
    String Key_PreviousADefineCte = "ADefines";
    String Key_PreviousLDefineCte = "LDefines";
    String Key_PreviousHeaderPathCte =  "HeaderPath";
    String Key_PreviousHeaderFilesCte = "HeaderFiles";
    String Key_AdvancedFolderStructureCte = "AdvancedFolderStructure";
    /**
     * These keys hold the counts for the header and source file lists and folder lists recorded in
     * the previous-generation section.
     */
    String Key_HeaderFileListSizeCte = "HeaderFileListSize";
    String Key_SourceFileListSizeCte = "SourceFileListSize";
    String Key_HeaderFolderListSizeCte = "HeaderFolderListSize";
    String Key_SourceFolderListSizeCte = "SourceFolderListSize";
	
    String Section_ThirdPartyIpCte = "ThirdPartyIp";
    /**
     * Within the ThirdPartyIp section, ThirdPartyIpNumber holds a count and ThirdPartyIpName holds
     * a name.
     */
    String Key_ThirdPartyIpNumberCte = "ThirdPartyIpNumber";
    String Key_ThirdPartyIpNameCte = "ThirdPartyIpName";

    String Section_PreviousThirdPartyFilesCte = "PreviousThirdPartyFiles";

    String Section_PreviousLibFilesCte = "PreviousLibFiles";
    String Key_PreviousLibFilesCte     = "LibFiles";
    
    /**
     * One section name per toolchain, each listing the files previously used for that toolchain.
     */
    String Section_PreviousUsedIarFilesCte = "PreviousUsedIarFiles";
    String Section_PreviousUsedKeilFilesCte = "PreviousUsedKeilFiles";
    String Section_PreviousUsedCubeIDEFilesCte = "PreviousUsedCubeIDEFiles";
    String Section_PreviousUsedTStudioFilesCte = "PreviousUsedTStudioFiles";
    String Section_PreviousUsedSW4STM32FilesCte = "PreviousUsedSW4STM32Files";
    String Section_PreviousUsedRideFilesCte = "PreviousUsedRideFiles";
    String Section_PreviousUsedMakefileFilesCte = "PreviousUsedMakefileFiles";
    String Section_ExternalProjectFilesCte = "ProjectFiles";

    String Section_ExternalProjectOthersCte = "Others";

    String Key_DefineCte = "Define";
    String Key_HALModuleCte = "HALModule";
    String Key_LinkAdditionalLibsCte = "LinkAdditionalLibs";
    String Key_GroupNameCte = "GroupName";

    String Key_TemplateCte = "template";
    String Key_ConfigCte = "config";
    String Key_SourceFileCte = "source";
    String Key_HeaderFileCte = "header";
    String Key_DocFileCte = "doc";
    String Key_IncludePathCte = "include";
    String Key_LibraryFileCte = "library";
    String Key_ObjectFileCte = "object";
    String Key_SourceCFileCte = "sourceC";
    String Key_SourceCppFileCte = "sourceCpp";
    String KeySourceAsmFileCte = "sourceAsm";
    String KeyLinkerScriptCte = "linkerScript";
    String KeyUtilityFileCte = "utility";
    String KeyImageFileCte = "image";
    String KeyOtherFileCte = "other";

    /**
     * Thirteen file category keys built from the constants above. Template and config are left
     * out, so iterating this array skips those two kinds.
     */
    String[] KeyCategoryFilesCte = {Key_SourceFileCte,Key_HeaderFileCte,Key_DocFileCte,Key_IncludePathCte,
            Key_LibraryFileCte,Key_ObjectFileCte,Key_SourceCFileCte,Key_SourceCppFileCte,
            KeySourceAsmFileCte,KeyLinkerScriptCte,KeyUtilityFileCte,KeyImageFileCte,KeyOtherFileCte};
    /**
     * Pack category labels keep their spaces as part of the value, as in "Board Support".
     * "Utilities" and "Utility" are separate entries.
     */
    String Pdsc_BoardCte = "Board";
    String Pdsc_Board_SupportCte = "Board Support";
    String Pdsc_Board_ExtensionCte = "Board Extension";
    String Pdsc_Extension_BoardCte = "Extension Board";
    String Pdsc_Board_ComponentCte = "Board Component";
    String Pdsc_Board_PartCte = "Board Part";
    String Pdsc_CmsisCte = "CMSIS";
    String Pdsc_CmsisDriverCte = "CMSIS Driver";
    String Pdsc_CompilerCte = "Compiler";
    String Pdsc_DataExchangeCte = "Data Exchange";
    String Pdsc_DeviceCte = "Device";
    String Pdsc_FileSystemCte = "File System";
    String Pdsc_GraphicsCte = "Graphics";
    String Pdsc_NetworkCte = "Network";
    String Pdsc_RtosCte = "RTOS";
    String Pdsc_SafetyCte = "Safety";
    String Pdsc_SecurityCte = "Security";
    String Pdsc_UsbCte = "USB";
    String Pdsc_WirelessCte = "Wireless";
    String Pdsc_UitilitiesCte = "Utilities";
    String Pdsc_UitilityCte = "Utility";
    String Pdsc_BundleApplicationCte ="Application";
    /**
     * Project language markers, "Cpp" for C++ and "C" for C.
     */
    String CppProject  ="Cpp";
    String CProject  ="C";
}
