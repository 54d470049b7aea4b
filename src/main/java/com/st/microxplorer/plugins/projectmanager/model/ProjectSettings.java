/*
 * Holds the settings of one code-generation project, reads them from the MxSystem properties in
 * load and writes them back in save. It also derives absolute paths from them: project folder,
 * toolchain folder, firmware driver folders. When a project is loaded but its name or path is
 * still empty, getProjectName and getProjectPath fill it in lazily from the file manager plugin.
 * Both load and save rebuild the logical parser semaphores for compiler, IDE version, core, FPU
 * and endianness. They also exchange the generated-function list with CodeGenerator as a
 * comma-separated string of dash-separated fields. The constructor calls reset, so MxSystem must
 * already provide a current MCU.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * class create to store all setting of the project
 */

public class ProjectSettings implements EngineConstants{

	/**
	 * Name of the project without the project file extension; kept empty until set, loaded or
	 * derived lazily by getProjectName.
	 */
	private String projectName;
	
	/**
	 * Property of the Mx project location.<br>
	 * The path is the absolute project path : D:/WorkarespacePathm/PojectName
	 */
	private String m_sProjectPath;
	
	/**
	 * Property of the IDE project location.<br>
	 * The path is the absolute project path : D:/WorkarespacePathm/PojectName
	 */
	private String m_sProjectIDEPath;
	
	/**
	 * Property of the Toolchain project location.<br>
	 * The path is the relative path from the Mx one in the project folder.
	 * To get the absolute path, refer to the getToolChainLocation() method.
	 */
	private String m_sToolChainLocation;
	
	/**
	 * Property of the target toolchain name of the project.
	 */
	private String targetToolchain;
	
	/**
	 * Property of the main source location of the project (Src or Core/Src).
	 */
	private String m_mainLocation;
	
	/**
	 * Property of the boot mode
	 */	
	private String m_bootMode;
	
	/**
	 * Property for managing the version toolchain if manual 
	 */	
	private boolean computedToolchain;
	
	/**
	 * Property for managing the device package selected
	 */	
	private String deviceId;
	
	/**
	 * Property of the Firmware package location.
	 */
	private String m_sFirmwarePackage;
	
	/**
	 * Property of the customer Firmware package location.
	 */
	private String m_sCustomerFirmwarePackage;
	
	/**
	 * Property for managing the solution to download the last Firmware package version
	 */
	private boolean m_bLastFirmware;
	
	/**
	 * When true, driver paths come from the repository folder; when false they come from the
	 * customer firmware package.
	 */
	private boolean defaultFWLocation = true;
	
	/**
	 * Property of the cube firmware root folder.
	 */
	private String m_sRepositoryFolder;
	
	/**
	 * Property for managing the board name
	 */
	private String boardName;
	
    /**
	 * Property for managing the load icf location
	 */
	private String icfLoc = "0";
	
	/**
	 * Property for external toolchain.
	 */
	public String new_nameToolchain = "";
	
	/**
	 * Property of the Device tree folder location.
	 */
	private String m_sDeviceTreeLocation = "";
	
	/**
	 * Property for managing the update of the project
	 */
	private boolean m_bProjectBuild;
	
	/**
	 * Saved under PropertyName_AskForMigrateCte but never read back by load, so after a load it
	 * keeps the value set by reset or setAskForMigrate.
	 */
	private boolean m_bAskForMigrate;
	
	/**
	 * Property for managing the type of library to copy
	 */
	private int m_iLibraryCopyType;
	/**
	 * Property for managing the "couple files by IP" flag
	 */
	private boolean m_bCoupleFilesByIp;
	/**
	 * Property for managing the backup of the existing files flag.
	 */
	private boolean m_bBackupExistingFiles;
	/**
	 * Property for managing the usercode keeping flag
	 */
	private boolean m_bKeepUserCode;
	/**
	 * Property for managing the deleting of the previous files
	 */
	private boolean m_bDeletePreviousFiles;
	
	/**
	 * Cache written each time getM_sCoreFolder runs, so a value stored by setM_sCoreFolder is
	 * replaced on the next read.
	 */
	private String m_sCoreFolder="";
	/**
	 * Property for managing the HAL assert type of the project.
	 */
	private boolean m_bHalFullAssert;
	/**
	 * Property for managing the free pins as analog flag.
	 */
	private boolean m_bFreePinsAsAnalog;
	
	/**
	 * Set by callers before a save; when it is true and generation is under root, save records the
	 * current toolchain as the previous IDE and clears the flag.
	 */
	private boolean generateProjectBeforeSaving = false;
	/**
	 * Property for managing the compiler optimization of the project.
	 */
	private int m_iCompilerOptimization;
	
	/**
	 * Shared with CodeGenerator through setAllFunctionList; load and setfunctionList refill this
	 * same list object, while reset replaces it with a new one.
	 */
	public ArrayList<fctDefinition> functionList;
	
	/**
	 * Property for managing the overwrite project feature.
	 */
	private boolean m_bOverrideProject;
	
	/**
	 * Property for managing the board name loaded
	 */
	private boolean isBoardLoaded = false;
	
	/**
	 * Lets isProjectComplete accept an empty project path when the tool runs from the command
	 * line.
	 */
	public boolean isUsedCommandLine() {
		return usedCommandLine;
	}
	public void setUsedCommandLine(boolean usedCommandLine) {
		this.usedCommandLine = usedCommandLine;
	}


	/**
	 * System file separator, set in reset and used to split project paths; the '/' fallback covers
	 * paths written with forward slashes.
	 */
	private String m_sSeparator;
	private String m_sProjectNature;
	private boolean m_bLoadProjectDone;
	private boolean m_bLoadImportProject;
	private boolean m_bFirstGetProjectName;
	private boolean m_bSaveProjectDone;
	/**
	 * Updater plugin remembered by setLoadImportProject; load passes it to
	 * getDbFirmwarePackageList when importing.
	 */
	private PluginView m_clUpdater;
	private boolean m_clSaveAsAction=false;
	private boolean m_bImportProjectSetting;
	private boolean m_bImportProject;
	private Map<String,String> startupFiles;
	/**
	 * Heap and stack sizes are kept as text such as "0x200" and written to the properties
	 * unchanged.
	 */
	private String heapSize="0x200";
	private String stackSize="0x400";
	/**
	 * When true, getProjectLocation uses the project path itself instead of appending the
	 * toolchain folder.
	 */
	private boolean underRoot=false;
	private boolean m_bBackupProject= false;
	/**
	 * Both start from the stored previous-toolchain property in load; save updates previousIde and
	 * removeSemaphore uses it to drop the old IDE semaphore.
	 */
	private String lastIdeUnderRoot = "";
	private String previousIde = "";
	private boolean noMain= false;
	private boolean usedCommandLine = false;
	private PluginView m_clFileManagerPlugin;
	private String m_sPacksRepositoryFolder = "";
	/**
	 * Set by load when no board was loaded; getM_mainLocation then returns "Src" while the main
	 * location is still empty.
	 */
	private boolean firstSave = false;
	/**
	 * Fragments concatenated into semaphore names in setSemaphore and the build*SemaphoreName
	 * methods; removal only works if the same fragments are used when adding.
	 */
	private static final String PATCH_UNDERSCORE_CTE = "Ii";
	private static final String PATCH_SEMAPHORE_CTE = "SIi";
	
	//IDE plugin settings
	private String[] arrayOfJar = null;
	/**
	 * Folder "third_parties_plugins" next to the database installation folder, with doubled
	 * separators collapsed first; it is scanned for external IDE plugin jars.
	 */
	File idePluginFolder = new File(MicroXplorer.getDataBaseInstallationPath()
			.replace("\\\\", fileSeparator)
			.replace("//", fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);
	/**
	 * getCanonicalPath can throw IOException inside a field initializer, which is why the
	 * constructor declares it; the constructor then sets the value again after reset.
	 */
	private String IdePluginWorkspaceDir =idePluginFolder.getCanonicalPath()+fileSeparator;
	private String sIdeName="";
	private JarFile jarfile;
	/**
	 * Must be set before load or setTargetToolchain run in IDE mode (not agnostic), since both
	 * then read its display name.
	 */
	private ThirdPartyIdePlugin ThirdPartyIdePlugin;
	
	//CubeIde call back attribute for getting the errors during code generation 
	private static ICodeGenerationStatus sCubeIdeCallack = null;
	
	 /**
	  * set the callBack class object 
	  * 
	  * @param cubeIdeCallBackClass
	  * 	the callBack class object
	  */
	 public static void setCubeIdeCallBack(ICodeGenerationStatus cubeIdeCallBackClass){
		 sCubeIdeCallack = cubeIdeCallBackClass;
	 }
	 
	 /**
	  * 
	  * @return the callBack class object
	  */
	 public static ICodeGenerationStatus getCubeIdeCallack(){
		 return sCubeIdeCallack;
	 }
	 
		/**
		 * Raw boot mode key, "boot0" to "boot4"; it is only read and written for dual-core MCUs.
		 */
		public String getM_bootMode() {
			return m_bootMode;
		}
		public void setM_bootMode(String m_bootMode) {
			this.m_bootMode = m_bootMode;
		}

	/**
	 * reset runs first so every field has its default before any load; it needs
	 * MxSystem.getMxMcu() to be non-null.
	 */
	public ProjectSettings() throws IOException{
		// parameters inialization
		reset();
		this.IdePluginWorkspaceDir =idePluginFolder.getCanonicalPath()+fileSeparator;
	}
	
	public String getM_sProjectIDEPath() {
		return m_sProjectIDEPath;
	}
	public void setM_sProjectIDEPath(String m_sProjectIDEPath) {
		this.m_sProjectIDEPath = m_sProjectIDEPath;
	}

	/**
	 * Restores every setting to its default and clears CodeGenerator's function list; the
	 * repository folders, board flag, startup files and IDE plugin are not touched.
	 */
	public void reset(){
		
		projectName = "";
		m_sProjectPath = "";
		// The device tree location is cleared only for MCUs whose name contains "STM32MP"; for
		// other MCUs it keeps its value.
		if(MxSystem.getMxMcu().getName().contains("STM32MP")){
		m_sDeviceTreeLocation = "";}
		m_sToolChainLocation="";
		targetToolchain = "";
		computedToolchain=ComputerToolchain_DefaultCte;
		deviceId="";
		m_sFirmwarePackage="";
		m_mainLocation = "";
		m_bootMode="";
		m_bLastFirmware = LastFirmware_DefaultCte;
		underRoot=false;
		noMain=false;
		defaultFWLocation=true;
		m_bBackupProject=false;
		lastIdeUnderRoot="";
		previousIde = "";
		m_bProjectBuild=ProjectBuild_DefaultCte;
		m_iLibraryCopyType = LibraryCopy_DefaultCte;
		m_bCoupleFilesByIp=CoupleFile_DefaultCte;
		m_bBackupExistingFiles=BackupPrevious_DefaultCte;
		m_bKeepUserCode=KeepUserCode_DefaultCte;
		m_bDeletePreviousFiles=DeletePrevious_DefaultCte;
		m_bFreePinsAsAnalog=FreePins_DefaultCte;
		m_bHalFullAssert = HalFullAssert_DefaultCte;
		m_iCompilerOptimization=CompilerOptimize_DefaultCte;
		m_bAskForMigrate=AskForMigrate_DefaultCte;
		m_bLoadProjectDone=false;
		m_bSaveProjectDone = false;
		m_bLoadImportProject = false;
		m_bImportProjectSetting = false;
		m_bImportProject = false;
		m_bFirstGetProjectName = false;
		m_bOverrideProject = false;
		m_clUpdater = null;
		// A new list is created, so references to the previous functionList held elsewhere no
		// longer follow this object.
		functionList=new ArrayList<fctDefinition>();
		generateProjectBeforeSaving=false;
		
		// Read here rather than at declaration, so the separator is set again on every reset.
		m_sSeparator = System.getProperty("file.separator");
		CodeGenerator.clearAllFunctionList();
		heapSize = "0x200";
		stackSize = "0x400";
		m_sCoreFolder="";
		m_sCustomerFirmwarePackage="";
		icfLoc="0";
	}
	
	/**
	 * A project is complete when it has a name, a device id and a firmware package other than
	 * NoFirmwareAvailableCte. Its path may be empty only after a load or in command-line mode;
	 * save does nothing unless this holds.
	 */
	public boolean isProjectComplete(){
		boolean  bRet = true;
		
		if (getProjectName().isEmpty() || 
				m_sFirmwarePackage.isEmpty() ||
				(m_sProjectPath.isEmpty() &&  !m_bLoadProjectDone && !isUsedCommandLine())||
				deviceId.isEmpty() ||
				m_sFirmwarePackage.equals(NoFirmwareAvailableCte)){
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * True only after a load or save has set m_bLoadProjectDone and the name is not empty; unlike
	 * getProjectName it reads the field directly and never derives the name.
	 */
	public boolean isProjectLoaded(){
		boolean bRet = false;
		
		if ((m_bLoadProjectDone) && !projectName.isEmpty()){
			bRet = true;
		}
		return bRet;
	}
	
	public boolean isBackupProject() {
		return m_bBackupProject;
	}
	public void setBackupProject(boolean backupProject) {
		this.m_bBackupProject = backupProject;
	}
	
	/**
	 * Marks the next load as an import; load then takes the first firmware package from the DB
	 * through clUpdater.
	 */
	public void setLoadImportProject(boolean bImportProject, PluginView clUpdater){
		m_bLoadImportProject = bImportProject;
		m_clUpdater = clUpdater;
	}

	public String getM_mainLocation() {
		// A new project that has not been saved yet uses "Src" until a main location is set or
		// loaded.
		if(m_mainLocation.isEmpty() && isFirstSave()) return "Src";
		return m_mainLocation;
	}
	
	public boolean isM_bImportProject() {
		return m_bImportProject;
	}

	public void setM_bImportProject(boolean m_bImportProject) {
		this.m_bImportProject = m_bImportProject;
	}

	/**
	 * Any value other than "Advanced" gives "Src", so "Advanced" gives "Core/Src" and, for
	 * example, "Basic" or "" gives "Src"; the first assignment is always overwritten.
	 */
	public void setM_mainLocation(String m_mainLocation) {
		this.m_mainLocation=m_mainLocation;
		if (m_mainLocation.equals("Advanced")){
			this.m_mainLocation="Core/Src";
		}else{
			this.m_mainLocation="Src";
		}
	}
	
	/**
	 * Prepares an import: a non-empty name is replaced by the default project file name, the
	 * loaded flag is cleared so the name is not taken from the file manager, and the
	 * import-settings flag keeps the device id in load.
	 */
	public void importProject (){
		
		if(!projectName.isEmpty()){
			projectName = Default_ProjectFileNameCte;
		}
		m_bLoadProjectDone=false;
		m_bFirstGetProjectName = false;
		m_bImportProjectSetting =true;
		
		// When the MCU is not LL supported, the function list is emptied in this object and in
		// CodeGenerator.
		if (!CodeGenerator.isMCULLSupported()){
			functionList.clear();
			CodeGenerator.setAllFunctionList(functionList);
		}
	}
	
	/**
	 * Fills the settings from MxSystem properties after a project file has been read;
	 * sPathLoadedIoc is the project file path, used for the name and to resolve a relative
	 * customer firmware folder. Flags read with new Boolean are true only for the text "true" in
	 * any case, and new Integer throws NumberFormatException on a non-numeric stored value.
	 */
	public void load(String sPathLoadedIoc){
		// The project name comes from the file name minus the extension, e.g. "/w/Demo" plus the
		// extension gives "Demo", unless a board is loaded or an import is in progress.
		if(!isBoardLoaded && !m_bImportProject){
			File fl = new File(sPathLoadedIoc);
            this.projectName = fl.getName().replace(ProjectFile_ExtensionCte, "");
		}
		
		// icfLoc is "0" when getIP returns null for "CORTEX_M7", else "2" when the TCM flash
		// interface condition holds and "1" otherwise.
		IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
		
		if (null != cortexM7){
			  if (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed"))
				  this.icfLoc="2";
			  else
				  this.icfLoc="1";
		}
		else
		  this.icfLoc="0";
		
		
		// The stored list is parsed by stringToArray and copied into the existing functionList,
		// which is then handed to CodeGenerator.
		String functionListString= MxSystem.getMxSystem().getProperty(PropertyName_functionlistCte,"");
		
	    functionList.clear();
		functionList.addAll(stringToArray(functionListString)); 
		CodeGenerator.setAllFunctionList(functionList);
		
		// Clearing the path lets getProjectPath derive it from the file manager once
		// m_bLoadProjectDone is set.
		m_sProjectPath = "";
		if(MxSystem.getMxMcu().getName().contains("STM32MP"))
		m_sDeviceTreeLocation = 	MxSystem.getMxSystem().getProperty(PropertyName_DeviceTreeLocationCte,"");
		// In IDE plugin mode (not agnostic) the stored toolchain is ignored and the plugin's
		// display name is used, so ThirdPartyIdePlugin must be set.
		m_sToolChainLocation = 	MxSystem.getMxSystem().getProperty(PropertyName_ToolChainLocationCte, "");
		//Ide plugin is loaded add its name
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) 
			targetToolchain = ThirdPartyIdePlugin.getDisplayName();
		else
		targetToolchain = MxSystem.getMxSystem().getProperty(PropertyName_TargetToolchainCte, "");
		// A project stored with IDEName_IARCte is moved to IDEName_IARV7Cte.
		if(targetToolchain.equals(IDEName_IARCte)) targetToolchain=IDEName_IARV7Cte;
		computedToolchain   = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_ComputerToolchainCte,String.valueOf(ComputerToolchain_DefaultCte)));
		// During an import the device id already chosen is kept; otherwise the stored one replaces
		// it.
		if(!isImportProjectSetting() && !isM_bImportProject() ) // keep the current device id when importing a project
		deviceId = MxSystem.getMxSystem().getProperty(PropertyName_DeviceIdCte, "");
		this.boardName =MxSystem.getMxSystem().getProperty("board", "");
		m_mainLocation = MxSystem.getMxSystem().getProperty(PropertyName_MainLocationCte, "Src");
		// Only dual-core MCUs have a boot mode; a missing property gives "boot0", which is passed
		// to CodeGenerator.
		if(CodeGenerator.isMCUDualCore()) {
			m_bootMode=MxSystem.getMxSystem().getProperty(PropertyName_BootMode, "boot0");
			CodeGenerator.setBootMode(m_bootMode);
		}
			
		// When a board was loaded, MxSystem's board name is left as it is.
		if(!isBoardLoaded)
			MxSystem.getMxBoard().setBoardName(this.boardName);//set Board loaded on Board Mx
		
		// The flags below fall back to their defaults when absent; free pins as analog is also
		// pushed to CodeGenerator right away.
		m_bProjectBuild = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_ProjectBuildCte,String.valueOf(ProjectBuild_DefaultCte)));
		m_iLibraryCopyType = new Integer(MxSystem.getMxSystem().getProperty(PropertyName_LibraryCopyCte,String.valueOf(LibraryCopy_DefaultCte)));
		m_bCoupleFilesByIp = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_CoupleFileCte,String.valueOf(CoupleFile_DefaultCte)));
		m_bBackupExistingFiles = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_BackupPreviousCte,String.valueOf(BackupPrevious_DefaultCte)));
		m_bKeepUserCode = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_KeepUserCodeCte,String.valueOf(KeepUserCode_DefaultCte)));
		m_bDeletePreviousFiles = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_DeletePreviousCte,String.valueOf(DeletePrevious_DefaultCte)));
		m_bFreePinsAsAnalog = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_FreePinsCte,String.valueOf(FreePins_DefaultCte)));
		CodeGenerator.setFreePinsAsAnalog(m_bFreePinsAsAnalog);
		m_bHalFullAssert = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_HalAssertFullCte,String.valueOf(HalFullAssert_DefaultCte)));
		m_iCompilerOptimization = new Integer(MxSystem.getMxSystem().getProperty(PropertyName_CompilerOptimizeCte,String.valueOf(CompilerOptimize_DefaultCte)));
		// In a normal load the firmware package, default location, customer package and latest
		// firmware flag all come from the properties.
		if (!m_bLoadImportProject){
			m_sFirmwarePackage = MxSystem.getMxSystem().getProperty(PropertyName_FirmwarePackageCte, "");
			
			defaultFWLocation = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_defaultFWLocationCte,"true"));
			m_sCustomerFirmwarePackage = MxSystem.getMxSystem().getProperty(PropertyName_CustomerFirmwarePackageCte,"");
			// A customer firmware path (relative to the .ioc's folder) that lacks the HAL driver and
			// CMSIS folders is dropped, and generation falls back to the default repository location.
			if (!m_sCustomerFirmwarePackage.isEmpty() && !isAvailablleCustomerFW(m_sCustomerFirmwarePackage,sPathLoadedIoc)){
				m_sCustomerFirmwarePackage =null;
				defaultFWLocation=true;
			}
			m_bLastFirmware = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_LastFirmwareCte,String.valueOf(LastFirmware_DefaultCte)));
			
		}
		else{
			// In the import case the package becomes the first DB entry, or NoFirmwareAvailableCte
			// when the list is empty. The customer package ends empty with the default location
			// forced, and the main panel is marked modified.
			m_sFirmwarePackage = 	getDbFirmwarePackageList(m_clUpdater).get(0);
			defaultFWLocation = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_defaultFWLocationCte,"true"));
			m_sCustomerFirmwarePackage = MxSystem.getMxSystem().getProperty(PropertyName_CustomerFirmwarePackageCte,"");
			if (!m_sCustomerFirmwarePackage.isEmpty() && !isAvailablleCustomerFW(m_sCustomerFirmwarePackage,sPathLoadedIoc)){
				m_sCustomerFirmwarePackage =null;
				defaultFWLocation=true;
			}
			m_sCustomerFirmwarePackage ="";
			defaultFWLocation=true;
			MicroXplorer.getIMainFrame().getMainPanel().setModified();
		}
		// Set from the name before the device tree step, so getProjectLocation can already derive
		// the path when a name exists; the flag is set true unconditionally at the end.
		m_bLoadProjectDone = !projectName.isEmpty();
		m_bFirstGetProjectName = false;
		// Heap and stack keep their current values when the properties are absent, e.g. "0x200"
		// and "0x400" after reset.
		heapSize = MxSystem.getMxSystem().getProperty(PropertyName_HeapSizeCte, heapSize);
		stackSize = MxSystem.getMxSystem().getProperty(PropertyName_StackSizeCte, stackSize);
		underRoot= new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_UnderRootCte,"false"));
		noMain = new Boolean(MxSystem.getMxSystem().getProperty(PropertyName_NoMainCte,"false"));
		lastIdeUnderRoot= MxSystem.getMxSystem().getProperty(PropertyName_PreviousToolChainCte,"");
		previousIde = lastIdeUnderRoot;
		// Semaphores for every compiler and the previous IDE are removed before the current ones
		// are added, so a stale compiler semaphore does not survive a toolchain change.
		removeSemaphore(previousIde,MxSystem.getMxMcu());
		setSemaphore(MxSystem.getMxMcu());
		CodeGenerator.setsExternalTemplateFolder(MxSystem.getMxSystem().getProperty(PropertyName_TemplateSourcePathCte,null));
		CodeGenerator.setsExternalDestinationFolder(MxSystem.getMxSystem().getProperty(PropertyName_TemplateDestinationPathCte,null));
		// The template list is stored as comma-separated names; split drops the trailing empty
		// element that save's final comma produces.
		String templateProperty = MxSystem.getMxSystem().getProperty(PropertyName_TemplatesListCte,null);
		if(templateProperty != null){
		List<String> templates = new ArrayList<String>();
		String[] templateList = MxSystem.getMxSystem().getProperty(PropertyName_TemplatesListCte,null).split(",");
		for(String template : templateList){
			templates.add(template);
		}
		CodeGenerator.setCustomerTemplatesList(templates);
		}
		
		// Both checkboxes default to selected when their properties are missing.
		TemplateSettingsDialog.setSourceCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty(PropertyName_UseDefaultSourcePathCte,"true")));
		TemplateSettingsDialog.setDestinationCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty(PropertyName_UseDefaultDestinationPathCte,"true")));

		// STM32MP projects without a stored device tree folder get the project location plus
		// "\DeviceTree\".
		if (MxSystem.getMxMcu().getName().contains("STM32MP") && m_sDeviceTreeLocation.equals("")){
			m_sDeviceTreeLocation = getProjectLocation() + "\\DeviceTree\\";
		}
		
		// A load without a loaded board counts as a first save, which affects getM_mainLocation.
		if(!isBoardLoaded)
				firstSave=true;
		
		m_bLoadProjectDone = true;
	}
	
	/**
	 * Splits the loaded version on dots and compares the major and minor numbers: "3.9" and
	 * "4.5.1" give true, "4.6" and "5.0" give false.
	 */
	public boolean isMxOldVersion(){
		boolean bReturn = true;
		String      mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		String[] mx =mxVersion.split("[.]");
		if (Integer.parseInt(mx[0])>4)
			bReturn=false;
		else if (Integer.parseInt(mx[0])<4)
			bReturn=true;
		else if (Integer.parseInt(mx[1])<6)
			bReturn=true;
		else
		{
			//Mx version is 4.6 or later
			bReturn = false;
		}
		return bReturn;
	}
	
	/**
	 * Writes every setting to MxSystem properties, but only when isProjectComplete holds; the
	 * board handling and the workspace update after that block run in all cases. The path argument
	 * is not used.
	 */
	public void save(String path){
		
		// Semaphores are rebuilt before writing, from the toolchain now selected.
		if(isProjectComplete()){
			MxSystem.getMxSystem().setProperty(PropertyName_ProjectNameCte, projectName);
			removeSemaphore(previousIde,MxSystem.getMxMcu());
			setSemaphore(MxSystem.getMxMcu());
			String functionListString= arrayToString();
			MxSystem.getMxSystem().setProperty(PropertyName_functionlistCte,functionListString);
			// getRelativeToolChainLocation also rewrites m_sToolChainLocation to the relative form
			// it returns.
			MxSystem.getMxSystem().setProperty(PropertyName_ToolChainLocationCte, getRelativeToolChainLocation());
			MxSystem.getMxSystem().setProperty(PropertyName_TargetToolchainCte, targetToolchain);
			MxSystem.getMxSystem().setProperty(PropertyName_ComputerToolchainCte, String.valueOf(computedToolchain));
			MxSystem.getMxSystem().setProperty(PropertyName_DeviceIdCte, deviceId);
			MxSystem.getMxSystem().setProperty(PropertyName_FirmwarePackageCte, m_sFirmwarePackage);
			MxSystem.getMxSystem().setProperty(PropertyName_MainLocationCte, m_mainLocation);
			if(CodeGenerator.isMCUDualCore()){
				MxSystem.getMxSystem().setProperty(PropertyName_BootMode, m_bootMode);
			}
			if(MxSystem.getMxMcu().getName().contains("STM32MP"))
			MxSystem.getMxSystem().setProperty(PropertyName_DeviceTreeLocationCte, getDeviceTreeLocation());
			if(MxSystem.getMxMcu().getName().contains("STM32MP"))
			MxSystem.getMxSystem().setProperty(PropertyName_DeviceTreeLocationCte, getDeviceTreeLocation());
			// A customer package is stored as a path relative to the project, via
			// computeRelativePath, only when it is set and the default location is off; otherwise
			// an empty value is stored.
			if(m_sCustomerFirmwarePackage != null && !isDefaultFWLocation()){
			MxSystem.getMxSystem().setProperty(PropertyName_CustomerFirmwarePackageCte, computeRelativePath());
			} else{
				MxSystem.getMxSystem().setProperty(PropertyName_CustomerFirmwarePackageCte, "");
			}
			MxSystem.getMxSystem().setProperty(PropertyName_LastFirmwareCte, String.valueOf(m_bLastFirmware));
			
			
			MxSystem.getMxSystem().setProperty(PropertyName_ProjectBuildCte, String.valueOf(m_bProjectBuild));
			MxSystem.getMxSystem().setProperty(PropertyName_ProjectFileNameCte, getProjectFileName());
			MxSystem.getMxSystem().setProperty(PropertyName_LibraryCopyCte, String.valueOf(m_iLibraryCopyType));
			MxSystem.getMxSystem().setProperty(PropertyName_CoupleFileCte, String.valueOf(m_bCoupleFilesByIp));
			MxSystem.getMxSystem().setProperty(PropertyName_BackupPreviousCte, String.valueOf(m_bBackupExistingFiles));
			MxSystem.getMxSystem().setProperty(PropertyName_KeepUserCodeCte, String.valueOf(m_bKeepUserCode));
			MxSystem.getMxSystem().setProperty(PropertyName_DeletePreviousCte, String.valueOf(m_bDeletePreviousFiles));
			MxSystem.getMxSystem().setProperty(PropertyName_FreePinsCte, String.valueOf(m_bFreePinsAsAnalog));
			MxSystem.getMxSystem().setProperty(PropertyName_HalAssertFullCte, String.valueOf(m_bHalFullAssert));
			MxSystem.getMxSystem().setProperty(PropertyName_HeapSizeCte, heapSize);
			MxSystem.getMxSystem().setProperty(PropertyName_StackSizeCte, stackSize);
			MxSystem.getMxSystem().setProperty(PropertyName_UnderRootCte, String.valueOf(isGeneratingUnderRoot()));
			MxSystem.getMxSystem().setProperty(PropertyName_NoMainCte, String.valueOf(isNoMain()));
			MxSystem.getMxSystem().setProperty(PropertyName_defaultFWLocationCte, String.valueOf(isDefaultFWLocation()));
			// Under-root generation that ran before this save records the current toolchain as the
			// previous IDE and clears the request flag; otherwise previousIde is written
			// unchanged.
			if(isGeneratingUnderRoot()  && isGenerateProjectBeforeSaving()){
				MxSystem.getMxSystem().setProperty(PropertyName_PreviousToolChainCte, targetToolchain);
				previousIde = targetToolchain;
				generateProjectBeforeSaving =false;
			}
			else{
				MxSystem.getMxSystem().setProperty(PropertyName_PreviousToolChainCte, previousIde);
			}
			MxSystem.getMxSystem().setProperty(PropertyName_CompilerOptimizeCte, String.valueOf(m_iCompilerOptimization));
			MxSystem.getMxSystem().setProperty(PropertyName_AskForMigrateCte, String.valueOf(m_bAskForMigrate));
			if(CodeGenerator.sExternalTemplateFolder != null){
			MxSystem.getMxSystem().setProperty(PropertyName_TemplateSourcePathCte, CodeGenerator.sExternalTemplateFolder);
			}
			if(CodeGenerator.sExternalDestinationFolder != null){
			MxSystem.getMxSystem().setProperty(PropertyName_TemplateDestinationPathCte, CodeGenerator.sExternalDestinationFolder);
			}
			// Names are joined with a comma after each one, e.g. "a,b,"; an empty or null list
			// leaves the stored property as it was.
			if(CodeGenerator.getCustomerTemplatesList() != null && CodeGenerator.getCustomerTemplatesList().size() > 0){
			StringBuilder templatesList = new StringBuilder();
			for(String template : CodeGenerator.getCustomerTemplatesList()){
				templatesList.append(template);
				templatesList.append(",");
			}
			if(templatesList.toString() != null){
			MxSystem.getMxSystem().setProperty(PropertyName_TemplatesListCte, templatesList.toString());}
			}
			// The source and destination checkbox properties are written only when all three
			// template settings exist; the panel values are written last, so they replace the
			// dialog values.
			if((CodeGenerator.sExternalTemplateFolder != null && CodeGenerator.sExternalDestinationFolder != null && CodeGenerator.getCustomerTemplatesList() != null)){
			MxSystem.getMxSystem().setProperty(PropertyName_UseDefaultSourcePathCte, String.valueOf(TemplateSettingsDialog.isSourceCheckBoxSelected));
			MxSystem.getMxSystem().setProperty(PropertyName_UseDefaultDestinationPathCte, String.valueOf(TemplateSettingsDialog.isDestinationCheckBoxSelected));
			MxSystem.getMxSystem().setProperty(PropertyName_UseDefaultSourcePathCte, String.valueOf(TemplateSettingsPanel.isSourceCheckBoxSelected));
			MxSystem.getMxSystem().setProperty(PropertyName_UseDefaultDestinationPathCte, String.valueOf(TemplateSettingsPanel.isDestinationCheckBoxSelected));
			}

			
			// After a save the project counts as loaded and the next getProjectName call will not
			// mark a first read.
			m_bSaveProjectDone = true;
			m_bLoadProjectDone = true;
			m_bLoadImportProject = false;
			m_bFirstGetProjectName = true;
			
			}
		// A board flagged as loaded but without a name is unflagged, then given
		// Default_BoardName_Cte, so the "board" property is written whenever a name results.
		if (MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
			MxSystem.getMxBoard().setBoardLoaded(false);
		if (!MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
			MxSystem.getMxBoard().setBoardName(Default_BoardName_Cte);
		if (!MxSystem.getMxBoard().getBoardName().isEmpty())
        	MxSystem.getMxSystem().setProperty("board",MxSystem.getMxBoard().getBoardName() ); // save board loaded if not set yet by load board method
		
		// CodeGenerator's workspace follows the project path, which getProjectPath may derive from
		// the file manager.
		CodeGenerator.setWorkSpace(getProjectPath());
	
	}

	/**
	 * Compute the relative Path of the CustomerFirmwarePackage according to the
	 * Workspace and set in the same driver
	 * 
	 * @return The relative path, or the path as it is when no relative path is kept.
	 */
	private String computeRelativePath(){

		// Starts with the stored path so it is returned unchanged when the roots differ or the
		// relative form is too short.
		String relativePathToProjectRoot = this.m_sCustomerFirmwarePackage;
		String sProjectPath = ""; // project path
	
		sProjectPath = getProjectPath().replace("/", fileSeparator);
		Path clPathAbsolute = Paths.get(this.m_sCustomerFirmwarePackage);
		Path clPathBase = Paths.get(sProjectPath);

		// Check the two paths have the same root path (i.e. say if they are the
		// same unit (C:, D:, E: ...))
		if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
			// Compare the two paths to extract a relative path
			Path clPathRelative = clPathBase.relativize(clPathAbsolute);
			
			//The relative path is kept only if it has more than two elements, else the path is kept as it is
			if(clPathRelative.getNameCount()>2)
			relativePathToProjectRoot = clPathRelative.toString();
		}
		// Example: project C:\w\p and package C:\w\fw\pkg give ..\fw\pkg, 3 names, so it is kept;
		// package C:\w\p\fw gives fw, 1 name, so the absolute path is returned.
		return relativePathToProjectRoot;
	
		
		
			
	}
	//getters and setters of all properties
	public String getProjectName() {
		// Once loaded with an empty name, the name is the string returned by the file manager's
		// task 9 with the project extension removed, and m_bFirstGetProjectName is set.
		if(m_bLoadProjectDone && projectName.isEmpty()){
			PluginView clFileManager =MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			 String sFileProjectName = (String)MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin().getSpecificTask(9, null);
			 sFileProjectName = sFileProjectName.replace(ProjectFile_ExtensionCte, "");
		if (!sFileProjectName.equals(this.projectName)){
			this.projectName = sFileProjectName;
			}
			m_bFirstGetProjectName = true;
		}
		
		return this.projectName;
	}
	public void setProjectName(String sProjectName) {
		this.projectName = sProjectName;
	}
	
	
	
	public void setIcfLoc(String icfLoc) {
		this.icfLoc = icfLoc;
	}
	
	
	public String getIcfLoc() {
		return this.icfLoc ;
	}
	
	public boolean isGeneratingUnderRoot() {
		return underRoot;
	}
	public void setGeneratingUnderRoot(boolean underRoot) {
		this.underRoot = underRoot;
	}
	
	
	public boolean isNoMain() {
		return noMain;
	}
	public void setNoMain(boolean noMain) {
		this.noMain = noMain;
	}
	
	public String getLastIdeUnderRoot() {
		return lastIdeUnderRoot;
	}
	public void setLastIdeUnderRoot(String lastIdeUnderRoot) {
		this.lastIdeUnderRoot = lastIdeUnderRoot;
	}
	
	
	public String getPreviousIde() {
		return previousIde;
	}
	public void setPreviousIde(String previousIde) {
		this.previousIde = previousIde;
	}
	
	/**
	 * Derives the folder only after a load and while the path is empty: the string from the file
	 * manager's task 10 is cut at its last separator, e.g. "/w/p/x.ioc" gives "/w/p". Without any
	 * separator the path stays empty.
	 */
	public String getProjectPath() {
		 if(m_bLoadProjectDone && m_sProjectPath.isEmpty()){
			PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			 String sRealProjectPath = (String)clFileManager.getSpecificTask(10, null);
			 // The system separator is tried first, then '/', so paths written with forward
			 // slashes on Windows are handled too.
			 int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);
			 if (iIndex == -1)
				 iIndex = sRealProjectPath.lastIndexOf("/");
				 if (iIndex != -1){
				 sRealProjectPath = sRealProjectPath.substring(0,iIndex);
		 if (!m_sProjectPath.equals(sRealProjectPath)){
				this.m_sProjectPath = sRealProjectPath;
				 }
				 }
		}
		return this.m_sProjectPath;
	}
	
	
	/**
	 * Same derivation as getProjectPath but without waiting for m_bLoadProjectDone, so it can be
	 * called while the project file is still being loaded.
	 */
	public String getPathOfLoadedIoc() {
		if(m_sProjectPath.isEmpty()){
			PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			 String sRealProjectPath = (String)clFileManager.getSpecificTask(10, null);
			 int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);
			 if (iIndex == -1)
				 iIndex = sRealProjectPath.lastIndexOf("/");
				 if (iIndex != -1){
				 sRealProjectPath = sRealProjectPath.substring(0,iIndex);
		 if (!m_sProjectPath.equals(sRealProjectPath)){
				this.m_sProjectPath = sRealProjectPath;
				 }
				 }
		}
		return this.m_sProjectPath;
	}
	
	/**
	 * With no project path the location is the stored preference. If the project name appears at
	 * or after the last separator, it is the parent folder: "/w/Demo" with name "Demo" gives "/w".
	 * Otherwise it is the project path, with the toolchain folder appended unless generation is
	 * under root.
	 */
	public String getProjectLocation(){
		String sProjectLocation;
		if (getProjectPath().isEmpty()){
			sProjectLocation=ToolPreferences.getPreferencesAccessor().readString(PropertyName_ProjectPathCte, "");
		}
		else{
			
			int iIndex = m_sProjectPath.lastIndexOf(m_sSeparator);
			if (iIndex == -1)
			 iIndex = m_sProjectPath.lastIndexOf("/");
			// When no separator exists iIndex is -1, and indexOf treats a negative start as 0.
			if (m_sProjectPath.indexOf(getProjectName(),iIndex) != -1)
			{
				sProjectLocation = m_sProjectPath.substring(0,iIndex);
			}
			else
			{
				
				if (underRoot == false){
					sProjectLocation = this.m_sProjectPath + m_sSeparator + m_sToolChainLocation;
				}	else{
					sProjectLocation = this.m_sProjectPath;
				}
			}
		}
		return sProjectLocation;
	}
	public String getDeviceTreeLocation() {
		return this.m_sDeviceTreeLocation;
	}
	public void setDeviceTreeLocation(String sDeviceTreeLocation) {
		this.m_sDeviceTreeLocation = sDeviceTreeLocation;
	}
	
	/**
	 * Returns the toolchain folder relative to the project path and stores that result in
	 * m_sToolChainLocation with '/' replaced by the system separator. Files from Mx versions
	 * before 4.6 always give "Projects"; the other two cases depend on whether the version is
	 * before 4.21.
	 */
	public String getRelativeToolChainLocation() {
		String sLocation = "";
		// A path that Paths.get rejects is treated as absolute.
		if(isMxOldVersion()){
			sLocation = "Projects";
		}
		else if(isMxVersionOldThan4_21()){
			boolean isAbsolute;
				try 
				{
					isAbsolute = Paths.get(m_sToolChainLocation).isAbsolute();
				} 
				catch (Exception e)
				{
					isAbsolute = true;
				}

				// An absolute path inside the project is made relative by URI relativize, e.g.
				// /w/p and /w/p/EWARM give EWARM, with a trailing slash when that folder exists;
				// an absolute path elsewhere is replaced by the folder from the preferences.
				if(isAbsolute){
					if(m_sToolChainLocation.contains(m_sProjectPath)){
						sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI()).getPath();
					}else{
						sLocation = checkToolchainLocationAfterLoad (m_sToolChainLocation) ;
					}
				} else {
					sLocation = m_sToolChainLocation;
				}
		}
        else
         {
            // From 4.21 on, a path containing the project path is made relative only when the
            // project path is non-empty, since every string contains "".
            if (m_sToolChainLocation.contains(m_sProjectPath)  && !m_sProjectPath.equals("")){
               sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI()).getPath();
            }else{
               sLocation = m_sToolChainLocation;
            }
         }
		m_sToolChainLocation = sLocation.replace("/", m_sSeparator);
		return this.m_sToolChainLocation;
	}
	/**
	 * A relative folder is joined to the project path, e.g. "/w/p" and "EWARM" give "/w/p/EWARM";
	 * getRelativeToolChainLocation runs up to twice and rewrites the field each time.
	 */
	public String getToolChainLocation() {
		String sToolChainLocation = "";
		if(Paths.get(getRelativeToolChainLocation()).isAbsolute()){
			sToolChainLocation = getRelativeToolChainLocation();
		}
		else{
			sToolChainLocation = m_sProjectPath + m_sSeparator + getRelativeToolChainLocation();
		}
		
		return sToolChainLocation;
	}
	/**
	 * Returns the field as last stored, which is the relative form once
	 * getRelativeToolChainLocation or save has run.
	 */
	public String getFolderToolChainLocation() {
		return m_sToolChainLocation;
	}
	public void setToolChainLocation(String sToolChainLocation) {
		
		this.m_sToolChainLocation = sToolChainLocation;
	}
	public void setProjectPath(String sProjectPath) {
		this.m_sProjectPath = sProjectPath;
	}
	
		
	public String getTargetToolchain() {
		return targetToolchain;
	}
	/**
	 * In IDE plugin mode (not agnostic) the argument is ignored and the plugin display name is
	 * used; null becomes an empty string.
	 */
	public void setTargetToolchain(String sTargetToolchain) {
		//Used for IDE plugins : replace toolchain by IDE plugin name
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) 
			targetToolchain = ThirdPartyIdePlugin.getDisplayName();
		else if (sTargetToolchain == null){
			targetToolchain = "";
		}
		else{
			targetToolchain = sTargetToolchain;
			
		}
	}
	public boolean isComputerToolchain() {
		return computedToolchain;
	}
	public void setComputerToolchain(boolean bComputerToolchain) {
		this.computedToolchain = bComputerToolchain;
	}
	
	/**
	 * The first entry of Supported_IDEListCte found inside the given name selects the entry at the
	 * same index of CompilerFolderNames, so both arrays must stay in the same order; no match or
	 * an empty name gives "".
	 */
	public String getCompilerName(String previousIde){
		String sName = "";
		boolean bFound=false;
		int iIndex = 0;
		if (!previousIde.isEmpty()){
			while (!bFound && iIndex < Supported_IDEListCte.length){
				
				if (previousIde.contains(Supported_IDEListCte[iIndex])){
					sName = CompilerFolderNames[iIndex];
					bFound=true;
				}
				iIndex++;
			}
		 return sName;
		}
		else
		{
			return "";
		}
		
	}
	
	public String getCompilerName(){
		String sName = "";
		boolean bFound=false;
		int iIndex = 0;
		// CubeIDE and IDE plugin mode always give GCCCompilerCte; otherwise the same ordered
		// search as the overload runs on targetToolchain.
		if (!targetToolchain.equalsIgnoreCase(IDEName_CUBEIDECte) && !(MainPanel.isIdeMode()&& !MainPanel.isIdeAgnosticMode())){
			if (!targetToolchain.isEmpty()){
				while (!bFound && iIndex < Supported_IDEListCte.length){
					
					if (targetToolchain.contains(Supported_IDEListCte[iIndex])){
						sName = CompilerFolderNames[iIndex];
						bFound=true;
					}
					iIndex++;
				}
			}
			return sName;
		}
		else
        {
        //cube IDE
        return GCCCompilerCte;
        }
	}
	
	/**
	 * Same search as getCompilerName but reads PdscCompilerNames, whose values feed the compiler
	 * semaphore in setSemaphore.
	 */
	public String getPdscCompilerName(){
		String sName = "";
		boolean bFound=false;
		int iIndex = 0;
		if (!targetToolchain.equalsIgnoreCase(IDEName_CUBEIDECte) && !(MainPanel.isIdeMode()&& !MainPanel.isIdeAgnosticMode())){
			if (!targetToolchain.isEmpty()){
				while (!bFound && iIndex < Supported_IDEListCte.length){
					
					if (targetToolchain.contains(Supported_IDEListCte[iIndex])){
						sName = PdscCompilerNames[iIndex];
						bFound=true;
					}
					iIndex++;
				}
			}
			return sName;
		}
		else
        {
        //cube IDE
        return GCCCompilerCte;
        }
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String sDeviceId) {
		this.deviceId = sDeviceId;
	}
	
	public String getHeapSize() {
		return heapSize;
	}
	/**
	 * The heap/stack change event is fired only when the text really changes, e.g. setting "0x200"
	 * again fires nothing.
	 */
	public void setHeapSize(String heapSize) {
		if(!heapSize.equals(this.heapSize)){
			this.heapSize = heapSize;
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
		}
	}
	public String getStackSize() {
		return stackSize;
	}
	public void setStackSize(String stackSize) {
		if(!stackSize.equals(this.stackSize)){
			this.stackSize = stackSize;
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
		}
	}
	
	public String getFirmwarePackage() {
		return m_sFirmwarePackage;
	}
	/**
	 * Null is stored as "", so isProjectComplete and the name parsers below can call string
	 * methods on it.
	 */
	public void setFirmwarePackage(String sFirmwarePackage) {
		if(sFirmwarePackage == null){
			this.m_sFirmwarePackage = "";
		} 
		else {
			this.m_sFirmwarePackage = sFirmwarePackage;
		}
	}
	/**
	 * Asks the updater plugin, task 13, for the sub path of the current package.
	 */
	public String getFirmwarePackageSubPath(PluginView clUpdater){
		String sSubPath = "";
		sSubPath = (String)clUpdater.getSpecificTask(13, m_sFirmwarePackage);
		return sSubPath;
	}
	
	/**
	 * Spaces become underscores, and the character before any "-RC" or "RC" suffix, or the last
	 * character, is forced to '0'. For example "AB V1.2.3" gives "AB_V1.2.0" and "AB V1.2.3RC1"
	 * gives "AB_V1.2.0RC1".
	 */
	public String getFirmwarePackageSubPath(){
		String sFinalPath = "";
		String sSubPath = m_sFirmwarePackage.replace(" ", "_");
		int iPatchIndex = sSubPath.indexOf("-RC");
		if (iPatchIndex == -1)
			iPatchIndex = sSubPath.indexOf("RC");
		if (iPatchIndex != -1){
			sFinalPath = sSubPath.substring(iPatchIndex);	
		}
		else
		{
			iPatchIndex = sSubPath.length();
		}
		// Steps back to the last digit of the version, which is the one replaced.
		iPatchIndex--;
		
		if(sSubPath.charAt(iPatchIndex) != '0'){
			sSubPath = sSubPath.substring(0,iPatchIndex) + "0" + sFinalPath;
		}	
		
		return sSubPath;
	}
	
	//To get avaialble Fw version of current mcu for patch
	public String getFirmwarePackageVersion(){
		String sVersion = "";
		// Everything after the last "V", e.g. "AB V1.2.3" gives "1.2.3"; without any "V" the
		// result is "".
		int iStartIndex = m_sFirmwarePackage.lastIndexOf("V");
		if (iStartIndex != -1){
			iStartIndex++;
			sVersion = m_sFirmwarePackage.substring(iStartIndex);
		}
		return sVersion;
	}
	
	//To get avaialble Fw family of current mcu for patch
	public String getFirmwarePackageFamily(){
		String sFamily = "";
		// Text between the first "_" and the next space, e.g. "X_F4 V1.0" gives "F4"; missing
		// either gives "".
		int iStartIndex = m_sFirmwarePackage.indexOf("_");
		if (iStartIndex != -1){
			iStartIndex++;
			int iEndIndex = m_sFirmwarePackage.indexOf(" ",iStartIndex);
			if (iEndIndex  != -1){
				sFamily = m_sFirmwarePackage.substring(iStartIndex,iEndIndex);
			}
		}
		return sFamily;
	}
	
	
	public String getM_sCoreFolder() {
		// Removes every "/" and "Src", so "Core/Src" gives "Core" and "Src" gives "".
		m_sCoreFolder = getM_mainLocation().replace("/", "").replace("Src", "");
	   return m_sCoreFolder;
	}
	public void setM_sCoreFolder(String m_sCoreFolder) {
		this.m_sCoreFolder = m_sCoreFolder;
	}
	
	/**
	 * Get the firmware package list available for the MCU.
	 * 
	 * @param clUpdater PluginView that has the DB locker.
	 * 
	 * @return List of the firmware version for the current mcu.
	 */
	public List<String> getMcuFirmwarePackageList(PluginView clUpdater){
		// Patched firmware from DbFinder wins; only when it is null or empty is the updater asked
		// (task 1) with the family minus "STM32".
		List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();
		if(sFirmwareList == null || sFirmwareList.isEmpty()) {
			String sMcuReference = MxSystem.getMxMcu().getFamily().replace("STM32", "");
			sFirmwareList = (List<String>)clUpdater.getSpecificTask(1, sMcuReference);
		}
		if (sFirmwareList == null){
			sFirmwareList = new ArrayList<String>();
		}
		// An empty result becomes the single entry NoFirmwareAvailableCte, which isProjectComplete
		// treats as incomplete.
		if (sFirmwareList.isEmpty()){
			sFirmwareList.add( NoFirmwareAvailableCte);
		}
		return sFirmwareList;
	}
	/**
	 * Get the firmware package list available from the DB for the MCU.
	 * 
	 * @param clUpdater PluginView that has the DB locker.
	 * 
	 * @return List of the firmware version for the current mcu.
	 */
	public List<String> getDbFirmwarePackageList(PluginView clUpdater){
		List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();
			// Unlike getMcuFirmwarePackageList, the updater (task 2 here) is asked only when the
			// patched list is null, so an empty patched list is used as it is.
			if(sFirmwareList == null){
			String sMcuReference = MxSystem.getMxMcu().getFamily().replace("STM32", "");
			sFirmwareList = (List<String>)clUpdater.getSpecificTask(2, sMcuReference);
		}
		if (sFirmwareList.isEmpty()){
			sFirmwareList.add( NoFirmwareAvailableCte);
		}
		return sFirmwareList;
	}

	public boolean isLastFirmware() {
		return m_bLastFirmware;
	}
	public void setLastFirmware(boolean bLastFirmware) {
		this.m_bLastFirmware = bLastFirmware;
	}
	
	
	public boolean isProjectBuild() {
		return m_bProjectBuild;
	}
	public void setProjectBuild(boolean bProjectBuild) {
		this.m_bProjectBuild = bProjectBuild;
	}
	
	public String getProjectFileName() {
		return getProjectName() + ProjectFile_ExtensionCte;
	}
	
	public String getProjectFullFileName(){
		return getProjectPath() + m_sSeparator + getProjectFileName();
	}
	
	/**
	 * Compares only the first character of location with each file system root, e.g. "D:\x" gives
	 * "D" and is valid when a root such as "D:\" contains it; true means no root matched.
	 */
	public boolean isWrongPath(String location){
		String drive = location.substring(0, 1);
		File[] roots = File.listRoots();
		boolean ret = true;
		for (int i = 0; i < roots.length; i++) {
		    if (roots[i].toString().contains(drive)) {
		        ret = false;
		    }
		}
		return ret;
	}
	/**
	 * Getter of the library copy type.
	 * 
	 * @return The library copy type.
	 */
	public int getLibraryCopyType() {
		return m_iLibraryCopyType;
	}
	public void setLibraryCopyType(int iLibraryCopyType) {
		this.m_iLibraryCopyType = iLibraryCopyType;
	}
	public boolean isCoupleFilesByIp() {
		return m_bCoupleFilesByIp;
	}
	public void setCoupleFilesByIp(boolean bCoupleFilesByIp) {
		// HAL compliant mode in CodeGenerator is set to the opposite of this flag before the flag
		// is stored.
		CodeGenerator.setHalCompliantMode(!bCoupleFilesByIp);
		this.m_bCoupleFilesByIp = bCoupleFilesByIp;
	}
	public boolean isBackupPreviousFiles() {
		return m_bBackupExistingFiles;
	}
	public void setBackupExistingFiles(boolean bBackupExistingFiles) {
		this.m_bBackupExistingFiles = bBackupExistingFiles;
	}
	public boolean isKeepUserCode() {
		return m_bKeepUserCode;
	}
	public void setKeepUserCode(boolean bKeepUserCode) {
		this.m_bKeepUserCode = bKeepUserCode;
	}
	public boolean isDeletePreviousFiles() {
		return m_bDeletePreviousFiles;
	}
	public void setDeletePreviousFiles(boolean bDeletePreviousFiles) {
		this.m_bDeletePreviousFiles = bDeletePreviousFiles;
	}

	public boolean isFreePinsAsAnalog() {
		return m_bFreePinsAsAnalog;
	}
	public void setFreePinsAsAnalog(boolean bFreePinsAsAnalog) {
		this.m_bFreePinsAsAnalog = bFreePinsAsAnalog;
	}
	public void setAskForMigrate(boolean bAskForMigrate) {
		this.m_bAskForMigrate = bAskForMigrate;
	}
	
	/**
	 * Getter of the compilation optimization.
	 * 
	 * @return The optimization mode.
	 */
	public int getCompilerOptimization() {
		return m_iCompilerOptimization;
	}
	/**
	 * Default from EngineConstants, independent of the current setting.
	 */
	public int getDefaultCompilerOptimization() {
		return CompilerOptimize_DefaultCte;
	}
	/**
	 * Setter of the compilation optimization.
	 * 
	 * @param iCompilerOptimization Optimization mode.
	 */
	public void setCompilerOptimization(int iCompilerOptimization) {
		this.m_iCompilerOptimization = iCompilerOptimization;
	}
	/**
	 * Getter for the firmware repository folder.
	 * 
	 * @return Repository directory.
	 */
	public String getRepositoryFolder() {
		return m_sRepositoryFolder;
	}
	
	public void setRepositoryFolder(String m_sRepositoryFolder) {
		this.m_sRepositoryFolder=m_sRepositoryFolder;
	}
	
	public void setPackRepositoryFolder(String m_sPacksRepositoryFolder) {
		this.m_sPacksRepositoryFolder=m_sPacksRepositoryFolder;
	}
	
	public String getPackRepositoryFolder() {
		return m_sPacksRepositoryFolder;
	}
	/**
	 * Getter for the override flag in case project path + name already exists.
	 * 
	 * @return The override flag.
	 */
	public boolean isOverrideProject() {
		return m_bOverrideProject;
	}
	public void setOverrideProject(boolean m_bOverrideProject) {
		this.m_bOverrideProject = m_bOverrideProject;
	}
	
	/**
	 * Getter for the HAL full assert flag.
	 * 
	 * @return The HAL full assert flag.
	 */
	public boolean isHalFullAssert() {
		return m_bHalFullAssert;
	}
	public void setHalAssertFull(boolean m_bHalFullAssert) {
		this.m_bHalFullAssert = m_bHalFullAssert;
	}
	
	public boolean isFirstGetProjectName() {
		return m_bFirstGetProjectName;
	}
	
	
	/**
	 * Getter for the save as action flag.
	 * 
	 * @return The save as action flag.
	 */
	public boolean isSaveAsAction() {
		return m_clSaveAsAction;
	}
	/**
	 * Setter for the save as action flag.
	 * 
	 * @param m_clSaveAsAction New value.
	 */
	public void setSaveAsAction(boolean m_clSaveAsAction) {
		this.m_clSaveAsAction = m_clSaveAsAction;
	}
	/**
	 * Getter for the absolute path of the CMSIS driver directory.
	 * 
	 * @return The CMSIS driver folder.
	 */
	public String getDriversAbsolutePath() {
		  // Picks the repository folder or the customer package, adds a separator if missing, then
		  // appends SubFolder_CMSISCte.
		  String FwPath=getRepositoryFolder();
		  String devicePath;
		  if (isDefaultFWLocation())
		    { 
		        if(!FwPath.replace("/", fileSeparator).endsWith(fileSeparator))
		            {FwPath = FwPath + fileSeparator;}
		        devicePath = FwPath + SubFolder_CMSISCte;
		    }else{
		        FwPath = getM_sCustomerFirmwarePackage();
		        if(!FwPath.replace("/", fileSeparator).endsWith(fileSeparator)){
		            FwPath = FwPath + fileSeparator;}
		        devicePath = FwPath + SubFolder_CMSISCte;           
		    }
		    // Separators are unified and doubled backslashes collapsed. With a backslash
		    // fileSeparator, "//srv/fw" becomes "\srv\fw", and the extra leading separator
		    // restores "\\srv\fw".
		    if(devicePath.startsWith("//")){
		        devicePath = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		        devicePath = fileSeparator + devicePath;
		    } else{
		        devicePath = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		        }
		   return devicePath;
	}
	
	
	/**
	 * Returns the supported IDE list plus the external plugin display name when one exists and is
	 * not already listed; each call rescans the plugin jars.
	 */
	public List<String> getIDEVersions(){
		List<String> sIDEVerionsList = new ArrayList<String>();
		int iIndex = 0;
		while (iIndex < Supported_IDEListCte.length){
			String sIdeName=Supported_IDEListCte[iIndex];
			sIDEVerionsList.add(sIdeName);
			iIndex ++;
		}
		if(!new_TC_name().isEmpty())
			if(! sIDEVerionsList.contains(new_nameToolchain)) 
			{sIDEVerionsList.add(new_nameToolchain);} //add new toolchain if exist
		return sIDEVerionsList;
	}
	
	/**
	 * Reads "ListOfDisplayName" from PlugIn.properties in each jar of the plugin folder; the last
	 * jar that has it wins. The value stays in new_nameToolchain between calls, and a jar that
	 * cannot be read is skipped.
	 */
	public String new_TC_name() {
		// this method search if a new toolchain "external" exist in the ideworkspace  
		String path = IdePluginWorkspaceDir;
		if (SearchJar()!=null)
		{
		   for (int iIndex = 0; iIndex < arrayOfJar.length; iIndex ++){
			    sIdeName=arrayOfJar[iIndex];
			    if(sIdeName.endsWith(".jar")){//is jar
		          path = IdePluginWorkspaceDir +sIdeName;
		          try {
		              jarfile = new JarFile(path);
		              JarEntry propertiesEntry =  jarfile.getJarEntry("PlugIn.properties");
		              if (propertiesEntry != null){
		                  InputStream is = jarfile.getInputStream(propertiesEntry);
		                  Properties properties = new Properties();
		                  properties.load(is);
		                  is.close();
		                  String nameToolchain = properties.getProperty("ListOfDisplayName");
		                  if (nameToolchain != null){
		                        new_nameToolchain=nameToolchain;
		                    }
		                }
		              jarfile.close();
		            } catch (IOException e) {
		            }
			    }
		    }
		}
	return new_nameToolchain;
    }
	
	 /**
	  * Getter for the absolute path of the HAL_Driver location.
	  * 
	  * @return The HAL_Driver folder.
	  */
	public String getHalDriversAbsolutePath() {
		
		
		// Same base folder choice and separator handling as getDriversAbsolutePath, without the
		// CMSIS subfolder or trailing separator.
		String driverPath;
		
		if (isDefaultFWLocation())
		{
			driverPath = getRepositoryFolder();
		}else {
			driverPath = getM_sCustomerFirmwarePackage(); 
		}
		if(driverPath.startsWith("//")){
			driverPath = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
			driverPath = fileSeparator + driverPath;
		}
		else{
			driverPath = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		
		return driverPath;
	}
	

	/**
	 * Same jar scan as new_TC_name but reads "IsUnderRoot"; returns "" when no jar has it, else
	 * the value from the last jar that does.
	 */
	public String new_TC_isUnderroot() {
		// this method search if a new toolchain is "external" or not
		String TC_IsUnderRoot="";
		String path= IdePluginWorkspaceDir;
		if (SearchJar()!=null)
		{
		   for (int iIndex = 0; iIndex < arrayOfJar.length; iIndex ++){
			    sIdeName=arrayOfJar[iIndex];
			    if(sIdeName.endsWith(".jar")){//is jar
		            path= IdePluginWorkspaceDir+sIdeName;
		             try {
		                jarfile = new JarFile(path);
		                JarEntry propertiesEntry =  jarfile.getJarEntry("PlugIn.properties");
		                if (propertiesEntry != null){
		                    InputStream is = jarfile.getInputStream(propertiesEntry);
		                    Properties properties = new Properties();
		                    properties.load(is);
		                    is.close();
		                    String IsUnderRoot = properties.getProperty("IsUnderRoot");
		                      if (IsUnderRoot != null){
		                    TC_IsUnderRoot=IsUnderRoot;
		                      		}
			                	}
		                jarfile.close();
			            } catch (IOException e) {
			            }
			    	}
		        }
		}
	return TC_IsUnderRoot;
    }
	
	/**
	 * When the folder exists and holds at least one .jar, arrayOfJar becomes its whole listing,
	 * non-jar entries included, so callers filter on ".jar" again; otherwise the previous array is
	 * returned.
	 */
	public String[] SearchJar() {
		
		String path= IdePluginWorkspaceDir;
	    File pluginFolder = new File(path);
	    String[] array = pluginFolder.list();
	    if (pluginFolder.exists()&&pluginFolder.isDirectory())
	        for (String entry : array) {
	            if (entry.endsWith(".jar")) 
	            		{arrayOfJar = array;}
	            }
	    return arrayOfJar;
    }
	
	public Map<String, String> getStartupFiles() {
		return startupFiles;
	}

	public void setStartupFiles(Map<String, String> startupFiles) {
		this.startupFiles = startupFiles;
	}
	
	/**
	 * "jtag" when the SYS entry's parser holds the JTAG condition, "swd" otherwise, and "" when
	 * getIP returns null for "SYS".
	 */
	public String getDebugProtocol() {
		String debugProtocol = "";
		IP ipSYS = MxSystem.getMxMcu().getIP("SYS");
		if(ipSYS != null) {
			if(ipSYS.parser.checkCondition("JTAG")) {
				debugProtocol = "jtag";
			} else {
				debugProtocol = "swd";
			}
		}
		return debugProtocol;
	}
	
	public boolean isImportProjectSetting() {
		return m_bImportProjectSetting;
	}
	
	public ArrayList<fctDefinition> getfuctionlist() {
		return this.functionList;
	}
	
	/**
	 * Refills the existing list instead of replacing it, so CodeGenerator's reference to it stays
	 * valid.
	 */
	public void setfunctionList(ArrayList<fctDefinition> functionList) {
		this.functionList.clear();
		this.functionList.addAll(functionList) ;
	}

	/**
	 * Each entry of CodeGenerator's list becomes rank-name-ip-notGenerated-driver-static, plus
	 * -core on dual-core MCUs, and entries are joined by commas; e.g. two entries give
	 * "1-f-A-false-HAL-false,2-g-B-false-LL-false".
	 */
	public String arrayToString(){
			String current,listLockedElement="";
			int cpt1=0;
			for (fctDefinition curentElement: CodeGenerator.getAllFunctionList()) {
			current= Integer.toString(curentElement.getRank()) +"-"+
					 curentElement.getFunctionName() 	+"-"+
					 curentElement.getIpName() 			+"-"+
					 curentElement.isNotGenerated.toString() 	+"-"+
					 curentElement.getDriver()			+"-"+
					 curentElement.IsStatic().toString();
			if(CodeGenerator.isMCUDualCore()){
				current = current +"-"+ curentElement.getCore();
			}
					 if(cpt1>0)     listLockedElement = listLockedElement +","+current;
					  else listLockedElement = current;
					  cpt1++;
		    }
			return listLockedElement;
		}
	
	/**
	 * Inverse of arrayToString: each comma token is split on "-" and value[2] selects the MCU
	 * entry, which also decides the peripheral, middleware or third-party type. An empty string
	 * gives an empty list.
	 */
	public ArrayList<fctDefinition> stringToArray(String functionListString){
		ArrayList<fctDefinition> fctList = new ArrayList<fctDefinition> ();
		StringTokenizer periphsListTok =new StringTokenizer(functionListString,",");
		 if (!functionListString.isEmpty()){
			while (periphsListTok.hasMoreTokens()) {
				String token= periphsListTok.nextToken();
				String[] value=token.split("-");
				// Tokens whose getIP result is null, whose instance is used by a BSP bus IO or
				// common driver, or whose value[2] and core were already collected are skipped.
				IP ip = MxSystem.getMxMcu().getIP(value[2]);
				String ipType = "peripheral";
				if (ip instanceof ThirdPartySw) ipType = "thirdparty";
				else if (ip instanceof Middleware)ipType = "middleware";
				
				// Tokens with 7 fields carry the core; shorter ones keep "" as the core.
				String core = "";
				// dual core entries end with the core name
				if(value.length == 7){
					core = value[6];
				}
				// skip IPs used by the BSP drivers and entries already loaded
				if(null != ip)
					if (!CodeGenerator.getListOfIpsUsedByBspBusIODriver().contains(ip.getInstanceName()) 
							&& !CodeGenerator.getListOfIpsUsedByBspCommonDriver().contains(ip.getInstanceName()))
						if (searchFunctionDef(value[2], fctList, core)==null ){
							// A token with fewer than five fields throws here and is rebuilt with
							// "HAL" as driver; the static flag is read only when a sixth field
							// exists.
							try{
								fctDefinition fct = new fctDefinition(Integer.parseInt(value[0]),value[2], ip.getName(),value[1],Boolean.parseBoolean(value[3]),value[4],core);
								if(value.length >= 6){
									fct.setIsStatic(Boolean.parseBoolean(value[5]));
								}
								fct.setIpType(ipType);
								fctList.add(fct);
							}catch (ArrayIndexOutOfBoundsException e){
								fctDefinition fct = new fctDefinition(Integer.parseInt(value[0]),value[2], ip.getName(),value[1],Boolean.parseBoolean(value[3]),"HAL",core);
								if(value.length >= 6){
									fct.setIsStatic(Boolean.parseBoolean(value[5]));
								}
								fct.setIpType(ipType);
								fctList.add(fct);
								}
							}
			}
		}
		return fctList;
	}
	
	/**
	 * Returns the first definition whose IP name and core both match, or null.
	 */
	private  static fctDefinition searchFunctionDef( String ipName, List<fctDefinition> _functionList, String core){
		for (fctDefinition fct :_functionList ) {
			if (fct.getIpName().equals(ipName) && fct.getCore().equals(core))
				{
					return fct;
				}
			}
		return null;
	}
	
	public boolean isGenerateProjectBeforeSaving() {
		return generateProjectBeforeSaving;
	}
	public void setGenerateProjectBeforeSaving(boolean generateProjectBeforeSaving) {
		this.generateProjectBeforeSaving = generateProjectBeforeSaving;
	}
	
	
	public String getM_sCustomerFirmwarePackage() {
		// A relative customer folder is resolved against the project path and made canonical, e.g.
		// "/w/p" and "../fw" give "/w/fw"; absolute, empty or null values and failed
		// canonicalization return the stored value.
		if(m_sCustomerFirmwarePackage != null && !m_sCustomerFirmwarePackage.isEmpty() && !new File(m_sCustomerFirmwarePackage).isAbsolute()){
			File customerFwFolder = new File(m_sProjectPath +fileSeparator+ m_sCustomerFirmwarePackage);
			try {
				return customerFwFolder.getCanonicalPath();
			} catch (IOException ex) {
				return m_sCustomerFirmwarePackage;
			}
		}
		return m_sCustomerFirmwarePackage;
		
	}
	public void setM_sCustomerFirmwarePackage(String m_sCustomerFirmwarePackage) {
		this.m_sCustomerFirmwarePackage = m_sCustomerFirmwarePackage;
	}
	
	public boolean isDefaultFWLocation() {
		return defaultFWLocation;
	}

	public void setDefaultFWLocation(boolean defaultFWLocation) {
		this.defaultFWLocation = defaultFWLocation;
	}
	
	 /**
	  * set The plugin IDE 
	  */
	public void setThirdPartyIdePlugin (ThirdPartyIdePlugin ThirdPartyIdePlugin ){
		this.ThirdPartyIdePlugin =ThirdPartyIdePlugin;
	}
	
	 /**
	  * Get The plugin IDE 
	  */
	public ThirdPartyIdePlugin getThirdPartyIdePlugin (){
		return this.ThirdPartyIdePlugin ;
	}
	
	/**
	 * Returns the folder part of the "FileManager.FilePathName" preference, cut before
	 * "<separator><name><extension>" when that occurs after position 0; the argument never affects
	 * the result.
	 */
	public String   checkToolchainLocationAfterLoad(String toolchainLocation) {
		String currentPathFileName = ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");
		int index = currentPathFileName.indexOf(m_sSeparator+projectName+ProjectFile_ExtensionCte);
		if(index>0) currentPathFileName = currentPathFileName.substring(0,index);
		if (!toolchainLocation.equals(currentPathFileName)){
			toolchainLocation = currentPathFileName;
		}
		return toolchainLocation ;
	}
	
	/**
	 * Same parsing as isMxOldVersion with 21 as the minor limit: "4.20.1" gives true, "4.21" and
	 * "5.0" give false.
	 */
	public boolean isMxVersionOldThan4_21(){
		boolean bReturn = true;
		String      mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		String[] mx =mxVersion.split("[.]");
		if (Integer.parseInt(mx[0])>4)
			bReturn=false;
		else if (Integer.parseInt(mx[0])<4)
			bReturn=true;
		else if (Integer.parseInt(mx[1])<21)
			bReturn=true;
		else
		{
			//Mx version is 4.21 or later
			bReturn = false;
		}
		return bReturn;
	}
	
	/**
	 * Removes the five compiler semaphores whatever is selected, plus the one for the previous
	 * IDE; the name built from previousIde must match the one added when it was current.
	 */
	private void removeSemaphore(String previousIde, Mcu mcu){
		LogicalParser parser = mcu. getParser();
		parser.removeSemaphore(buildCompilerSemaphoreName(GCCCompilerCte));
		parser.removeSemaphore(buildCompilerSemaphoreName(ARMCompilerCte));
		parser.removeSemaphore(buildCompilerSemaphoreName(IARCompilerCte));
		parser.removeSemaphore(buildCompilerSemaphoreName(TaskingCompilerCte));
		parser.removeSemaphore(buildCompilerSemaphoreName(GreenHillsCompilerCte));
		parser.removeSemaphore(buildIDEVersionSemaphoreName(previousIde));
	}
	
	/**
	 * Adds compiler and IDE version semaphores only when getPdscCompilerName finds a compiler,
	 * then always a core semaphore, an FPU one for M4 and M7, and the little-endian one.
	 */
	private void setSemaphore(Mcu mcu){
		LogicalParser parser = mcu. getParser();
		String value = getPdscCompilerName();
		String fpu ="";
		if (!value.isEmpty()){
			String semaphoreName = buildCompilerSemaphoreName(value);
			SemaphoreTrue sem = new SemaphoreTrue (semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
			semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
			sem = new SemaphoreTrue (semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
			
		}
		String semaphoreName = PATCH_SEMAPHORE_CTE+"Dcore";//SIiDcore
		String core =mcu.getCore();
		// "Cortex-M0+" is tested before "Cortex-M0" because contains would match both; a core
		// matching no case is used as is in the name.
		if(core.contains("Cortex-M0+"))	{core = "CortexAaM0Hh";}//SIiDcoreSIiCortexAaM0Hh
		else if(core.contains("Cortex-M0"))	{core = "CortexAaM0";}//SIiDcoreSIiCortexAaM0
		else if(core.contains("Cortex-M1"))		{core = "CortexAaM1";}//SIiDcoreSIiCortexAaM1
		else if(core.contains("Cortex-M3"))		{core = "CortexAaM3";}//SIiDcoreSIiCortexAaM3
		else if(core.contains("Cortex-M4"))		{core = "CortexAaM4"; fpu = PATCH_SEMAPHORE_CTE+"DfpuIiFPU";}//SIiDcoreSIiCortexAaM4 and fpu case SIiDfpuIiFPU
		else if(core.contains("Cortex-M7"))		{core = "CortexAaM7"; fpu = PATCH_SEMAPHORE_CTE+"DfpuIiFPU";}//SIiDcoreSIiCortexAaM7 and fpu case SIiDfpuIiFPU
		else if(core.contains("SC000")) 		{core = "SC000";}//SIiDcoreSIiSC000
		else if(core.contains("SC300")) 		{core = "SC300";}//SIiDcoreSIiSC300
		else if(core.contains("Cortex-R4"))		{core = "CortexAaR4";}//SIiDcoreSIiCortexAaR4
		else if(core.contains("Cortex-R5"))		{core = "CortexAaR5";}//SIiDcoreSIiCortexAaR5
		else if(core.contains("Cortex-A8"))		{core = "CortexAaA8";}//SIiDcoreSIiCortexAaA8
		else if(core.contains("Cortex-A9"))		{core = "CortexAaA9";}//SIiDcoreSIiCortexAaA9
		else if(core.contains("Cortex-A15"))	{core = "CortexAaA15";}//SIiDcoreSIiCortexAaA15
		semaphoreName = semaphoreName+PATCH_SEMAPHORE_CTE+core;//e.g. SIiDcoreSIiCortexAaM7
		SemaphoreTrue sem = new SemaphoreTrue (semaphoreName);
		parser.addSemaphore(semaphoreName, sem);
		if(!fpu.isEmpty())
		{//add SIiDfpuIiFPU for M7 and M4 only
			semaphoreName= fpu;
			sem = new SemaphoreTrue (semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
		}
		
		semaphoreName = PATCH_SEMAPHORE_CTE+"Dendian"+PATCH_UNDERSCORE_CTE+"LittleIi"+"endian";//SIiDendianIiLittleIiendian
		sem = new SemaphoreTrue (semaphoreName);
		parser.addSemaphore(semaphoreName, sem);
	}
	
	/**
	 * Removes the semaphores for the current toolchain only, using getCompilerName, which can
	 * differ from the pdsc name used when adding them.
	 */
	public void removeCompilerSemaphore(Mcu mcu){
		LogicalParser parser = mcu.getParser();
		String value = getCompilerName();
		if (!value.isEmpty()){
			String semaphoreName = buildCompilerSemaphoreName(value);
			parser.removeSemaphore(semaphoreName);
			semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
			parser.removeSemaphore(semaphoreName);
		}
	}
	
	/**
	 * Compiler names map to fixed suffixes. CPPCompiletCte keeps the bare "SIiTcompiler" and any
	 * unknown name gets the IAR suffix, so two different values can produce the same semaphore.
	 */
	private String buildCompilerSemaphoreName(String value){
		String semaphoreName = PATCH_SEMAPHORE_CTE+"Tcompiler";
		switch (value) {
		case GCCCompilerCte : 
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"GCC";
			break;
		case CPPCompiletCte :
			break;
		case ARMCompilerCte : 
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"ARMCC";// SIiTcompilerIiARMCC
			break;
		case IARCompilerCte : 
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"IAR";// SIiTcompilerIiIAR
			break;
		case TaskingCompilerCte : 
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"Tasking";//SIiTcompilerIiTasking
			break;
		case GreenHillsCompilerCte: 
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"GHS";
			break;
		default:
			semaphoreName = semaphoreName+PATCH_UNDERSCORE_CTE+"IAR";// SIiTcompilerIiIAR
			break ;
		}
	return semaphoreName;
	}
	
	/**
	 * Builds the IDE semaphore name from the toolchain name given in value. The first
	 * space-separated word is the IDE name and the second word, if any, is its version. A dash
	 * inside the name becomes "Aa", and the version is appended after "Oo". For example, "EWARM
	 * V8" gives PATCH_SEMAPHORE_CTE + "TideIiEWARMOoV8", and "MDK-ARM V5" gives
	 * PATCH_SEMAPHORE_CTE + "TideIiMDKAaARMOoV5".
	 */
	private String buildIDEVersionSemaphoreName(String value){
		String semaphoreName = "";
		String[] ide =value.split(" ");
		String ideName = ide[0];
		// Only the part after the first dash is kept and only the second word is used as version,
		// so "X-Y-Z V1 extra" gives ideName "XAaY" and version "V1".
		String[] ideSplit = ideName.split("-");
		ideName = ideSplit[0];
		if(ideSplit.length > 1 ){ 
			ideName = ideName + "Aa"+ideSplit[1];
		}
		String ideVersion ="";
		if(ide.length > 1 ){ ideVersion =ide[1];}
		semaphoreName= PATCH_SEMAPHORE_CTE+"TideIi" + ideName;
		if(ideVersion != "") {semaphoreName = semaphoreName+"Oo"+ideVersion;}
		
		return semaphoreName;
	}
	
	/**
	 * A customer folder counts as available only if Drivers/<family>xx_HAL_Driver and
	 * Drivers/CMSIS both exist as directories in it. A relative path is resolved against the
	 * folder of the loaded project file; an empty project file path gives false.
	 */
	private boolean isAvailablleCustomerFW(String path, String pathOfLoadedIoc){
		File fwPath = new File(path);
		if (!pathOfLoadedIoc.isEmpty()){
		String mxProjectPath = new File(pathOfLoadedIoc).getParent();
       if (!mxProjectPath.endsWith(fileSeparator)){
    	   mxProjectPath = mxProjectPath + fileSeparator;
       }
		if(!fwPath.isAbsolute()){
			fwPath = new File(mxProjectPath+path);
		} 
			
				File drivers = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
				File cmsisDir = new File(fwPath + fileSeparator + "Drivers" + fileSeparator +"CMSIS");
				if((drivers.exists() && drivers.isDirectory()) && (cmsisDir.exists() && cmsisDir.isDirectory())){
					return true;
				}
				return false;
			
			
		} else
		{
		return false;
		}
	}
	public boolean isFirstSave() {
		return firstSave;
	}
	public void setFirstSave(boolean firstSave) {
		this.firstSave = firstSave;
	}
	/**
	 * Missing "Name" or "Path" entries leave the current values; the result is always true.
	 */
	public boolean setProjectNameAndPath(Map<String, String> projectInfo){
		if(projectInfo != null){
			if(projectInfo.get("Name")!= null)
				projectName = projectInfo.get("Name");
			if(projectInfo.get("Path")!= null)
				m_sProjectPath = projectInfo.get("Path");
		}
		return true;
	}
	
	
	public boolean isM_bLoadProjectDone() {
		return m_bLoadProjectDone;
	}
	public boolean isM_bSaveProjectDone() {
		return m_bSaveProjectDone;
	}
	public void setM_bLoadProjectDone(boolean m_bLoadProjectDone) {
		this.m_bLoadProjectDone = m_bLoadProjectDone;
	}
	public boolean isIsBoardLoaded() {
		return isBoardLoaded;
	}
	public void setIsBoardLoaded(boolean isBoardLoaded) {
		this.isBoardLoaded = isBoardLoaded;
	}
	
	/**
	 * Maps "boot0" to "boot4" to their description; any other key gives the "boot0" text.
	 */
	public String getM_bootModeText(){
		String returnString ="";
		switch (m_bootMode) {
		case "boot0" : 
			returnString = "Both CPUs booting at once";
			break;
		case "boot1" : 
			returnString = "CM7 booting, CM4 gated";
			break;
		case "boot2": 
			returnString = "CM4 booting, CM7 gated";
			break;
		case "boot3": 
			returnString = "CM7 in D1 booting, CM4 in D2 gated";
			break;
		case "boot4":
			returnString = "CM4 in D1 booting, CM7 in D2 gated";
			break;
		default:
			returnString = "Both CPUs booting at once";
			break;
		}
		return returnString;
	}
	
	/**
	 * Inverse of getM_bootModeText for the five known descriptions.
	 */
	public String getBootModeIndex(String bootModeText){
		String returnString ="";
		switch (bootModeText) {
		case "Both CPUs booting at once" : 
			returnString = "boot0";
			break;
		case "CM7 booting, CM4 gated" : 
			returnString = "boot1";
			break;
		case "CM4 booting, CM7 gated": 
			returnString = "boot2";
			break;
		case "CM7 in D1 booting, CM4 in D2 gated": 
			returnString = "boot3";
			break;
		case "CM4 in D1 booting, CM7 in D2 gated":
			returnString = "boot4";
			break;
		default:
			returnString = "Both CPUs booting at once";
			break;
		}
		return returnString;
	}
}
