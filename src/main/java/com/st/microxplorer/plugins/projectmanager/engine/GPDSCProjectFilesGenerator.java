/*
 * Builds a GPDSC project description for the current MCU configuration and writes it through the
 * code generator. generateProjectFiles first fills the McuDataModel from CodeGenerator with the
 * project settings. It also stores XML fragments for startup files, generated header and source
 * files, and components. It then renders a .gpdsc template into the project folder. The fragment
 * builders read file and component lists held by CodeGenerator, so only entries already recorded
 * there appear in the output.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class GPDSCProjectFilesGenerator extends ProjectFilesGenerator
{	
	
	//Inputs
	private ProjectSettings projectSettings;
	
	
	public GPDSCProjectFilesGenerator(ProjectSettings projectSettings)
	{
		this.projectSettings = projectSettings;
	}
	
	/**
	 * Empty, as are the other steps except generateProjectFiles, which produces all the GPDSC
	 * output on its own.
	 */
	@Override
	public void filterData() 
	{
		
	}
	
	@Override
	public void findNeddedFiles() 
	{
		

	}

	@Override
	public void generateNeddedFiles() 
	{

	}

	@Override
	public void generateProjectFiles() 
	{
		 // Must come first: the template below is rendered against the model this fills.
		 McuDataModel mcuConfig = prepareGPDSCDataModel();
		
		//Generate the gpdsc project file
		File tmplGPDSC = new File(MicroXplorer.getDataBaseInstallationPath() + GPDSCTemplate);
		CodeInput inputDataGPDSC;
		
		// Backslashes become forward slashes before the separator constant is appended, so
		// C:\Work\Demo is passed as C:/Work/Demo followed by that separator.
		String projectFolder = projectSettings.getProjectPath().replace("\\", "/");
		inputDataGPDSC = CodeGenerator.customCodeGeneration(projectFolder + fileSeparator, projectSettings.getProjectName() + ".gpdsc", tmplGPDSC, mcuConfig);
		// A null result skips writing the output without any error.
		if(inputDataGPDSC != null)
		{
			// A failure while writing the output is printed and passed on, so the caller is told
			// that generation failed.
			try {
				CodeGenerator.generateGPDSCOutputCode(Arrays.asList(inputDataGPDSC));	    		
		    		} catch(Exception e)
		    		{
		    			System.out.println("Problem in GPDSC Generation");
		    			
		    			e.printStackTrace();
		    			throw new IllegalStateException("Problem in GPDSC Generation", e);
		    		}
		}
		
		
		
		
	}

	@Override
	public void saveGenerateFiles() 
	{
		
		
	}
	
	@Override
	public void setNeddedFiles() 
	{
		
	}
	
	private McuDataModel prepareGPDSCDataModel()
	{
		//Generate GPDSC Project file
		McuDataModel mcuConfig = CodeGenerator.getMcuConfig();
		mcuConfig.setProjectName(this.projectSettings.getProjectName());
		mcuConfig.setProjectPath(this.projectSettings.getProjectPath());
		
		// Stays empty for any other toolchain, and an empty type contains no MDK, so the
		// components section then gets no RTE_Components_h blocks.
		String templateType = ""; 
		
		if(projectSettings.getTargetToolchain().equals(IDEGPDSCCte)) 
			templateType = IDEGPDSCCte;
		if(projectSettings.getTargetToolchain().equals(IDEMDKGPDSCCte))
			templateType = IDEMDKGPDSCCte;
		mcuConfig.setTemplateType(templateType);
		
		
		
		boolean isPackComponentstUse = false; 
		
		// MX components are the default; only the pack copy type switches the source, and it also
		// makes buildGPDSCComponentsSection keep only middleware components.
		mcuConfig.setGpdsComponentsSource("USE_MX_Components");
		if(projectSettings.getLibraryCopyType() == LibraryPackUsedCte)
		{
			isPackComponentstUse = true;
			mcuConfig.setGpdsComponentsSource("USE_PACK_Components");
		}
		
		
		mcuConfig.setDebugProtocol(projectSettings.getDebugProtocol());
		mcuConfig.setHeapSize(projectSettings.getHeapSize());
		mcuConfig.setStackSize(projectSettings.getStackSize());
		
		
		String libraryReferencePath = null;
		// Only the reference copy type prefixes file names with a repository path; it is turned
		// into backslashes to match the file names built in the sections below.
		if(projectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte)
			libraryReferencePath = getFWRelativePathToProjectRoot(this.projectSettings.getProjectPath(), this.projectSettings.getRepositoryFolder()).replace("/", "\\");

		
		// Other copy types use an empty prefix, so component and startup file names stay as given.
		libraryReferencePath = (libraryReferencePath != null)? libraryReferencePath : "" ;
		
		
		
		

		mcuConfig.setStartupFiles(buildGPDSCStartUPFilesSection(libraryReferencePath));
		
		
		
		
		mcuConfig.setSourceRepository(libraryReferencePath);
		
		
		
		mcuConfig.setGeneratedFiles(buildGPDSCGeneratedFilesSection());
		mcuConfig.setComponents(buildGPDSCComponentsSection(templateType, libraryReferencePath,isPackComponentstUse));
		
		
		
		return mcuConfig;
		
	}
	private String buildGPDSCGeneratedFilesSection()
	{
		// This section starts with a newline and, unlike the other builders, keeps its trailing
		// newline.
		StringBuilder sb = new StringBuilder("\n");
		
		Map<String,List<String>> generatedFiles = CodeGenerator.getListOfGeneratedFiles();
		
		
		
		 Iterator<Entry<String, List<String>>> genFileEntries = generatedFiles.entrySet().iterator();
		 while (genFileEntries.hasNext()) 
		 {
		        Map.Entry<String, List<String>> generatedFileEntry = genFileEntries.next();
		        String key = generatedFileEntry.getKey();
		        List<String> files = generatedFileEntry.getValue();
		        
		        // Keys are compared lowercased; keys other than the header and source categories
		        // are ignored.
		        if(key.toLowerCase().equals(CodeGen_HeaderFilesCte))
		        {
		        	for(String file : files)
		        	{
		        		// Each path must start with the project path plus one separator character:
		        		// with project path C:/P (length 4), C:/P/Src/main.c becomes Src/main.c. A
		        		// path shorter than five characters throws
		        		// StringIndexOutOfBoundsException.
		        		sb.append("        <file category=\"header\" name=\"" + file.subSequence(projectSettings.getProjectPath().length()+1, file.length()) + "\"/>\n");
		        	}
		        }
		        
		        if(key.toLowerCase().equals(CodeGen_SourceFilesCte))
		        {
		        	for(String file : files)
		        	{
		        		sb.append("        <file category=\"source\" name=\"" + file.subSequence(projectSettings.getProjectPath().length()+1, file.length()) + "\"/>\n");
		        	}
		        }
		        
		        
		        
		        
		 }
		
		
		
		
		
		
		return sb.toString();
		
	}
	
	private String buildGPDSCComponentsSection(String templateType, String libraryReferencePath, boolean isPackComponentstUse)
	{
		StringBuilder sb = new StringBuilder("");
		
		
		Map<String,RefComponent> componentslist = CodeGenerator.getListOfComponentForGPDSC();
		
		
		
		 Iterator<Entry<String, RefComponent>> componentsEntries = componentslist.entrySet().iterator();
		 while (componentsEntries.hasNext()) 
		 {
		        Map.Entry<String, RefComponent> componentsEntry = componentsEntries.next();
		        String key = componentsEntry.getKey();
		        RefComponent refComponents = componentsEntry.getValue();
		        List<IP> listIP = MxSystem.getMxMcu().getIPs(refComponents.getCgroup());
		        // With pack components, a component is written only when its group maps to at
		        // least one IP and the first of them is a Middleware; without pack components
		        // every component is written.
		        if((isPackComponentstUse)&&(listIP.isEmpty()|| !(listIP.get(0) instanceof Middleware)))
		        	continue;
		        
		        
		        
		        // Cversion falls back to 1.0.0 when the component has no version or an empty one.
		        sb.append(	"    <component Cclass=\"Device\" Cgroup=\"STM32Cube HAL\" Csub=\"" + refComponents.getCgroup()  +
		        			"\" Cversion=\"" + ((refComponents.getcVersion()!= null)&&(refComponents.getcVersion().length()>0)? refComponents.getcVersion(): "1.0.0") + "\">\n"
		        		   );
		        
		        
		        sb.append("      <description>"+ (refComponents.getDescription() != null ? refComponents.getDescription(): "") +"</description>\n");
		        
		        if(templateType.contains("MDK")) //RTE_Components_h section only for MDK templates
		        {
		        	sb.append(
		        			 "      <RTE_Components_h>\n" 
		      	        	          + "        #define RTE_DEVICE_HAL_" 
		      	        	          + refComponents.getCgroup()
		      	        	          + "\n"
		      	        	  	  + "      </RTE_Components_h>\n"
		      	        	);
		        } 
		        
		        

			sb.append("      <files>\n");
			for(MwFile fileEntry: refComponents.getFiles())
			{
		        
			    // The condition attribute is added only when one is set; with prefix ..\..\ and
			    // full name Drivers/x.c the name becomes ..\..\Drivers\x.c.
			    sb.append( "        <file category=\"" + fileEntry.getCategory() + ((fileEntry.getCondition()!=null)? ("\" condition=\"" + fileEntry.getCondition()): "" ) + "\" name=\"" + libraryReferencePath + fileEntry.getFullName().replace("/", "\\")+"\"/>\n");
						
			
			}
			sb.append("      </files>\n");
			sb.append("    </component>\n");
		 
		        
		        
		        
		        
		 }
		 
		      String tmp = sb.toString();
		      
		      if((tmp != null)&&(tmp.length() > 0))
		      {
		    	  // Removes the newline after the last component; an empty component map yields an
		    	  // empty string.
		    	  return tmp.substring(0,tmp.length()-1);
		      }
		
		      

	   return "";
		
	}
	
	public String buildGPDSCStartUPFilesSection(String libraryReferencePath)
	{
		
		StringBuilder sb = new StringBuilder("");
		
		Iterator<Entry<String, String>> hmIterator = projectSettings.getStartupFiles().entrySet().iterator(); 
		while (hmIterator.hasNext()) 
		{ 
		            Map.Entry<String, String> mapElement = hmIterator.next(); 
		            
		            
		            
		            
		       String startupFile= mapElement.getValue();
		       // Entries with a null or empty file name are skipped, and each map key becomes that
		       // file's condition attribute.
		       if ( (startupFile != null)  && (!startupFile.equals("")))
		       {
		    	   sb.append( "        <file category=\"sourceAsm\" condition=\"" + mapElement.getKey()+ "\" name=\"" + libraryReferencePath + startupFile.replace("/", "\\")+"\"/>\n");
		    	   
		       }
		           
		} 
		
		
		String tmp = sb.toString();
		
	      if((tmp != null)&&(tmp.length() > 0))
	      {
	    	  return tmp.substring(0,tmp.length()-1);
	      }
		
		return "";
	}
	
	private String getFWRelativePathToProjectRoot(String sProjectPath, String sRepositoryFolder)
	{
		String relativePathToProjectRoot = "";

		// In the repository folder, forward slashes and doubled backslashes become the separator;
		// in the project path only forward slashes are replaced.
		sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		sProjectPath = sProjectPath.replace("/", fileSeparator);
		
		Path clPathAbsolute = Paths.get(sRepositoryFolder);
		Path clPathBase = Paths.get(sProjectPath);

		// Both paths need a root, since getRoot returns null for a relative path. Paths on
		// different roots, such as two drives, are not relativized, and the absolute repository
		// folder is used.
		if  (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
		{
			Path clPathRelative = (clPathBase).relativize(clPathAbsolute);
			
			// The relative form is used only when the project lies inside the repository and the
			// relative text is shorter: project C:\Repo\Projects\Demo with repository C:\Repo
			// gives ..\.. (5 characters against 7), returned as ..\..\ after the separator is
			// added.
			if((clPathBase).startsWith(clPathAbsolute) && (clPathRelative.toString().length() < clPathAbsolute.toString().length()))	
			{
				if((clPathRelative.toString().length() > clPathAbsolute.toString().length())&& (!projectSettings.isGeneratingUnderRoot()))
				{
					clPathRelative = clPathAbsolute;
					relativePathToProjectRoot = clPathRelative.toString();
					
				}
				else
				{
					if(projectSettings.isGeneratingUnderRoot())	
					{
						// Drops the first two names, so the relative path must have more than two
						// names or subpath throws IllegalArgumentException.
						Path clPathRelativeSub = clPathRelative.subpath(2, clPathRelative.getNameCount());
						relativePathToProjectRoot = clPathRelativeSub.toString();
					}	
					else
						relativePathToProjectRoot = clPathRelative.toString();
				}
			}
			else			
				relativePathToProjectRoot = sRepositoryFolder;

			// The trailing separator lets callers append file names directly to the prefix.
			if(!relativePathToProjectRoot.endsWith(fileSeparator))
				relativePathToProjectRoot += fileSeparator;
		}
		else 
		{
			relativePathToProjectRoot = sRepositoryFolder;		
			if(!relativePathToProjectRoot.endsWith(fileSeparator))
				relativePathToProjectRoot += fileSeparator;
		}
		return relativePathToProjectRoot;
	}
}
