/*
 * Lets the user pick a toolchain plug-in jar, checks its PlugIn.properties and copies it into the
 * third_parties_plugins folder, reporting each outcome in a dialog. All of the work runs in the
 * constructor, which blocks on a modal file chooser. The getters read back the three values taken
 * from the jar. If the user cancels, TC_class and NameToolchain stay empty and TC_version stays
 * null.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ImportToolchain {
	
	
    /**
     * This initializer runs before the constructor body. It replaces doubled backslashes or
     * slashes in the database path with the file separator, then appends .. and
     * third_parties_plugins, so the result names a sibling of the database folder.
     */
    File pluginsDir = new File(MicroXplorer.getDataBaseInstallationPath().replace("\\\\",
    		  EngineConstants.fileSeparator).replace("//", EngineConstants.fileSeparator)
            + ".." + EngineConstants.fileSeparator + "third_parties_plugins"  + EngineConstants.fileSeparator);
    private String IdePluginWorkspaceDir;

		
	private JarFile jarfile;
	public String TC_class="";
	public String NameToolchain="";
    public String TC_version; 




	
	public ImportToolchain() throws InterruptedException, IOException{
		// getCanonicalPath resolves the .. segment. If it throws IOException, the constructor
		// exits before any dialog opens.
		this.IdePluginWorkspaceDir = 	pluginsDir.getCanonicalPath() + EngineConstants.fileSeparator;

	    JFileChooser chooser = new JFileChooser();
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setDialogTitle("Add Toolchain");
	    int returnVal = chooser.showOpenDialog(null);
	    if (returnVal == JFileChooser.APPROVE_OPTION){
	        File selectedFile = chooser.getSelectedFile();//The selected file;
	        String path = selectedFile.getAbsolutePath();
	        
	        try {
				jarfile = new JarFile(path);
				JarEntry propertiesEntry = jarfile.getJarEntry("PlugIn.properties");
				if(propertiesEntry != null){
				InputStream inputStream = jarfile.getInputStream(propertiesEntry);
				Properties properties = new Properties();
				properties.load(inputStream);
				TC_class = properties.getProperty("Class");
				NameToolchain = properties.getProperty("ListOfDisplayName");
				TC_version = properties.getProperty("ListOfDisplayVersion");
                String version = properties.getProperty("Version");
				String compiler =properties.getProperty("Compiler");
				// All five keys must be present, though Version and Compiler are only checked for
				// null. The three fields keep whatever was read even when this check fails, so a
				// getter can then return null.
				if ((TC_class!=null) &&(NameToolchain!=null) &&(TC_version!=null)&&(version!=null)&&(compiler!=null))
				{
					// On failure, xCopy has already shown its own error message.
					if (xCopy(path))
			        JOptionPane.showMessageDialog(null, NameToolchain+ " is added successfully");
				}
			    else{
			    	JOptionPane.showMessageDialog(null,"Problem in jar file", "Error", JOptionPane.ERROR_MESSAGE);
			    }
			        
			    
				}
				else{
				        JOptionPane.showMessageDialog(null, "Problem in jar file", "Error",JOptionPane.ERROR_MESSAGE); 
				    	}
			
					

			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Verify that you load a jar file", "Error",JOptionPane.ERROR_MESSAGE);

			}
			finally
			{
				// Closing the jar closes the stream read from it too
				IOUtils.closeQuietly(jarfile);
			}
	        
	    }

        }
    
    
    /** Copies the jar into the plug-in folder; false, once the error is shown, when it fails */
    public boolean xCopy(String path){
    	
	   	 String UserLib=IdePluginWorkspaceDir;
	   	 System.out.println(UserLib);
	   	 try {
	   	 // A jar with the same file name already in the folder is overwritten.
	   	 FileUtils.copyFileToDirectory(new File(path), new File(UserLib));
	   	 } catch (IOException | IllegalArgumentException e) {
	   	 	JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	   	 	return false;
	   	 }
	   	 return true;
        }

	public String getTC_Class(){
		return TC_class;
	}
	public String getTC_Name(){
		return NameToolchain;
	}
	public String getTC_version(){
		return TC_version;
	}



}
