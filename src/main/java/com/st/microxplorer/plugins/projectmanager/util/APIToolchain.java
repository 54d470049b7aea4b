/*
 * Loads toolchains, their versions and the MCU families each version supports from an XML file at
 * construction, then answers lookups against that in-memory list. The constructor walks root,
 * "Toulchain", "versions", "version", "Families" and "Family" elements, building toolchain and
 * version objects in document order. Queries scan the list by exact, case-sensitive name and stop
 * at the first match.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class APIToolchain {
    
    /**
     * Filled once by the constructor; if the file cannot be read or parsed it stays empty, so
     * lookups give null or false.
     */
    List<toolchain> lisToolchain = new ArrayList<>();
    
    public APIToolchain(){
         SAXBuilder sxb = new SAXBuilder();
         /* Do not resolve external entities */
         sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
         sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         File fXmlFile=new File("c:\\gfx.xml");
        try {
            Document doc = sxb.build(fXmlFile);
            
            Element racine = doc.getRootElement();
            // Only direct children of the root with exactly this name are read.
            List list = racine.getChildren("Toulchain");
            for (int i=0;i<list.size();i++){
                Element node = (Element) list.get(i);
                toolchain toolchain = new toolchain();
                toolchain.setToulchain(node.getAttributeValue("name"));
                Element e = node.getChild("versions");
               
                List listVersion = e.getChildren("version");
                for (int j=0;j<listVersion.size();j++){
                   Element nodeVersion = (Element) listVersion.get(j);
                   version version = new version();
                   version.setVersionName(nodeVersion.getAttributeValue("name"));
                   Element ee = nodeVersion.getChild("Families");
                   List listFamilies = ee.getChildren("Family");
                   for (int k=0;k<listFamilies.size();k++){
                       Element nodefali = (Element) listFamilies.get(k);
                       // getText keeps the raw text, so whitespace around a family name in the XML
                       // becomes part of the stored name.
                       String  str = nodefali.getText();
                       version.addFamilyList(str);
                }
                  
                 toolchain.addVersionList(version); 
                }
                   
                   lisToolchain.add(toolchain);
                }
            
            
            
        } catch (JDOMException ex) {
            // Both exceptions come from the build step, so the error is logged and the object is
            // still created with an empty list.
            Logger.getLogger(APIToolchain.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(APIToolchain.class.getName()).log(Level.SEVERE, null, ex);
        }
        
       
    }
    
    public List<toolchain> getLisToolchain() {
        return lisToolchain;
    }

    public void setLisToolchain(List<toolchain> lisToolchain) {
        this.lisToolchain = lisToolchain;
    }
    
    
    /**
     * Returns the first matching toolchain's own version list, not a copy, or null when no name
     * matches.
     */
    public List<version> getLesSupportedVersion(String toolchainName){
        
        for (toolchain currentToolchain:lisToolchain ){
            if (currentToolchain.getToulchain().equals(toolchainName)){
                return currentToolchain.getVersion();
            }
        }
        return null;
    }
   /**
    * return true if the mcu is supported by toolchain
    * @param toochainName name of the toolchain
    * @param FamilyString name of the mcu family
    * @return true if the family is supported by the toolchain
    */
    public boolean ispportedMcu(String toochainName,String FamilyString){
         // Only the first toolchain with a matching name is checked; an unknown name gives false.
         for (toolchain currentToolchain:lisToolchain ){
            if (currentToolchain.getToulchain().equals(toochainName)){
               return currentToolchain.isSupportedFamilie(FamilyString);
            }
        }
        return false;
    }
    
    public int getToolchainNumber(){
    return lisToolchain.size();
    }
}
