/*
 * Holds one toolchain name and its ordered list of versions, each carrying supported family names.
 * Every query scans all versions with exact string equality. Methods that return lists give null
 * rather than an empty list when nothing is found.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

public class toolchain {
    String toolchain; 
    List<version> versions = new ArrayList<>();
   
    public String getToulchain() {
        return toolchain;
    }
    public void setToulchain(String toulchain) {
        this.toolchain = toulchain;
    }
     public List<version> getVersion() {
        return  versions;
    }

    public void setVersion(List<version> version) {
        this.versions = version;
    }

    public void addVersionList(version version){
        this.versions.add(version);
    }
    
    /**
     * Yields the given name once per version that has it, so two versions named "v1" give
     * ["v1","v1"]; no match gives null.
     */
    public List<String> getVerqsionList(String version){
        List<String> list = new ArrayList<>();
      
        for (version currentVersion:versions){
            if (currentVersion.getVersionName().equals(version)){
                list.add(currentVersion.getVersionName());
            }
        }
     return  list.isEmpty()?null:list;
    }

    public List<String> getVerqsionList(){
        List<String> list = new ArrayList<>();
      
        for (version currentVersion:versions){
            list.add(currentVersion.getVersionName());
            
        }
     return  list.isEmpty()?null:list;
    }
    /**
     * Joins the family lists of all versions without removing duplicates: versions with [F1,F2]
     * and [F2] give [F1,F2,F2].
     */
    public List<String> getSupportedFamilies(){
        List<String> list = new ArrayList<>();
      
        for (version currentVersion:versions){
            list.addAll(currentVersion.getFamilies());
        }
     return  list.isEmpty()?null:list;
    }
    
    
      public List<String> getSupportedFamilies(String version){
        List<String> list = new ArrayList<>();
      
        for (version currentVersion:versions){
            if (currentVersion.getVersionName().equals(version))
                 list.addAll(currentVersion.getFamilies());
        }
     return  list.isEmpty()?null:list;
    }
      
     /**
      * True if any version lists the family, whatever its version; a null family never matches.
      */
     public boolean isSupportedFamilie(String Family){
         for (version currentVersion:versions){
                for (String familyCurrent:currentVersion.getFamilies()){
                if (familyCurrent.equals(Family)) return true;
                }
            }
         return false;
     }
     
      /**
       * Both the version name and the family must match; every version with that name is searched,
       * not just the first.
       */
      public boolean isSupportedFamilie(String Family,String version){
         for (version currentVersion:versions){
              if (currentVersion.getVersionName().equals(version)){
                for (String familyCurrent:currentVersion.getFamilies()){
                if (familyCurrent.equals(Family)) return true;
                }
              }
         }
         return false;
     }
    
}
