package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;

/**
 * Subclasses supply the steps. generate() calls them in a fixed order: find, filter, generate
 * needed files, generate project files, save.
 */
public abstract class ProjectFilesGenerator implements GuiConstants, EngineConstants
{
	/**
	 * These variables are used to configure the flow of execution of the generate method
	 */
	private Boolean findNeddedFiles = true;
	private Boolean filterData = true;
	private Boolean generateNeddedFiles = true;
	private Boolean generateProjectFiles = true;
	private Boolean saveGenerateFiles = true;
	
	/**
	 * Skeletal generate method - TEMPLATE PATTERN
	 */
	public void generate()
	{
		// These flags are Boolean objects, so passing null to a setter makes this check throw a
		// NullPointerException.
		if(findNeddedFiles)
			this.findNeddedFiles();
		if(filterData)
			this.filterData();
		if(generateNeddedFiles)
			this.generateNeddedFiles();
		// Project files are built after the needed files are generated, since later steps may
		// depend on earlier output.
		if(generateProjectFiles)
			this.generateProjectFiles();
		if(saveGenerateFiles)
			this.saveGenerateFiles();
		
	}
	
	/**
	 * This method sets the list of needed files for project generation
	 * 
	 * The needed files criteria is defined by derived classes
	 */
	public abstract void setNeddedFiles();
	
	/**
	 * This method finds the needed files for project generation
	 * 
	 * The needed files are defined by derived classes
	 */
	public abstract void findNeddedFiles();
	/**
	 * This method filters the data used for generation
	 */	
	public abstract void filterData();
	/**
	 * This method generates the needed files
	 */
	public abstract void generateNeddedFiles();
	/**
	 * This method generate the project files(build configuration's files)
	 */
	public abstract void generateProjectFiles();
	/**
	 * This method saves the generated files
	 */	
	public abstract void saveGenerateFiles();
	
	
	//Setters
	public void setFindNeddedFiles(Boolean findNeddedFiles) 
	{
		this.findNeddedFiles = findNeddedFiles;
	}

	public void setFilterData(Boolean filterData) 
	{
		this.filterData = filterData;
	}

	public void setGenerateNeddedFiles(Boolean generateNeddedFiles)
	{
		this.generateNeddedFiles = generateNeddedFiles;
	}

	public void setGenerateProjectFiles(Boolean generateProjectFiles) 
	{
		this.generateProjectFiles = generateProjectFiles;
	}

	public void setSaveGenerateFiles(Boolean saveGenerateFiles) 
	{
		this.saveGenerateFiles = saveGenerateFiles;
	}
}
