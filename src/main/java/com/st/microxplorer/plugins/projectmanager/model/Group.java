/*
 * Builds a tree of source-file groups from path-like names and keeps, for each leaf, a list of
 * file names. The first path segment names the current group and the rest goes to a new nested
 * Group, recursively, until one segment remains; that leaf collects files, either all of them or
 * only those whose names contain the group name. Middleware names can be swapped for display names
 * through the parallel arrays in EngineConstants. Only single-segment groups get a non-empty
 * m_sGroup, so isGroupExist tells them apart from multi-segment levels.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.util.ArrayList;
import java.util.List;

public class Group {
	
	private String m_sName 							= "";
	private String m_sGroup 						= "";
	/**
	 * Sub groups in insertion order; getSubGroup returns the first one whose name matches.
	 */
	private List <Group> subGroups 					= new ArrayList<Group>();
	/**
	 * Stays null for a multi-segment group built by the second constructor, so callers of the
	 * getters must allow for null.
	 */
	private List <String> m_sSourceFilesNameList 	= null;
	private String configName 						= "";
	private String excludedFrom 					= "";
	
	public Group(String _sName, List <String> sSourceFilesNameList, boolean bFilter) {
			
			// Backslashes become slashes first, so "Drivers\\CMSIS" and "Drivers/CMSIS" split the
			// same way.
			String [] groupNames = _sName.replace("\\", "/").split("/");
		    String subGrpName = "";

		    if (sSourceFilesNameList == null) {
		    	sSourceFilesNameList = new ArrayList<String>();
		    }
		    
		    // Example: "Core/Src" gives name "Core" and no sub group, since "Src" is skipped, so
		    // "Core" itself keeps files containing "Core" or "Core/Src" yet leaves m_sGroup empty.
		    // "Middlewares/Third_Party/FatFs" gives "Middlewares" holding "Third_Party", which
		    // holds "FatFs".
		    if (groupNames.length > 1) {
		    	m_sName = groupNames [0];
	    		
		    	// "Src" path levels do not create sub groups
		    	for (int i = 1; i < groupNames.length; i ++) {
		        	if (!groupNames [i].equals("Src")) {
		        		if (!subGrpName.isEmpty()){
		        			subGrpName = subGrpName + "/" + groupNames [i];
		        		}
		        		else {
		        			subGrpName = groupNames [i];
		        		}
		            }
		        }
		    	
		    	if (!subGrpName.isEmpty()) {
		    		addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
		    	}
		    	else {
		    		
		    		if (m_sSourceFilesNameList == null) {
		    			m_sSourceFilesNameList = new ArrayList<String>();
		    		}
		    		
		    		for (String fileName : sSourceFilesNameList) {
						if ((fileName.contains(m_sName) || fileName.contains(_sName)) && (!m_sSourceFilesNameList.contains(fileName))) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
		    	}
			}
			else {
				m_sSourceFilesNameList = new ArrayList<String>();
				
				// With filtering, a file is kept when its name contains either the mapped display
				// name or the name as given; both branches drop duplicates.
				if (bFilter) {
					setName(_sName);
					
					for (String fileName : sSourceFilesNameList) {
						if ((fileName.contains(m_sName) || fileName.contains(_sName)) && (!m_sSourceFilesNameList.contains(fileName))) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}
				else {
					m_sName = _sName;
					for (String file : sSourceFilesNameList) {
						if (!m_sSourceFilesNameList.contains(file)) {
							m_sSourceFilesNameList.add(file);
						}
					}
				}
				
				// m_sGroup is set only here, for single-segment names.
				m_sGroup = m_sName;
				makeInputsXmlCompliant(m_sSourceFilesNameList);
		}
	}

	public Group(String _sName, List <String> sSourceFilesNameList, boolean bFilter, String _configName) {
			// Unlike the first constructor, backslashes are not converted and "Src" segments are
			// not skipped; the first segment is mapped through setName when filtering.
			String [] groupNames = _sName.split("/");
		    String subGrpName = "";
		    
		    // Set in both branches, on this group only.
		    configName = _configName;

			if (groupNames.length > 1) {
		    	if (bFilter) {
		    		setName (groupNames[0]);
		    	}
		    	else {
		    		m_sName = groupNames [0];
		    	}
		    	
		    	for (int i = 1; i < groupNames.length; i ++) {
		        	if (!subGrpName.isEmpty()){
		        		subGrpName = subGrpName + "/" + groupNames [i];
		        	}
		        	else {
		        		subGrpName = groupNames [i];
		            }
		        }
		    	// The nested group is built by the first constructor, so its own levels skip "Src"
		    	// and keep an empty configName.
		    	addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
			}
			else {
				m_sSourceFilesNameList = new ArrayList<String>();
				if (bFilter) {
					setName(_sName);
					System.out.println("_sName==" + _sName + " m_sName==" + m_sName);
					for (String fileName : sSourceFilesNameList) {
						if ((fileName.contains(m_sName) || fileName.contains(_sName)) && (!m_sSourceFilesNameList.contains(fileName))) {
							m_sSourceFilesNameList.add(fileName);
						}
					}
				}
				else {
					m_sName = _sName;
					for (String file : sSourceFilesNameList) {
						if (!m_sSourceFilesNameList.contains(file)) {
							m_sSourceFilesNameList.add(file);
						}
					}
				}
				m_sGroup = m_sName;
				makeInputsXmlCompliant(m_sSourceFilesNameList);
			}
	}
	
	 public Group(String relativePath, String folder ,String name, List <String> sSourceFilesNameList) {
		
		 // Example: relativePath "../", folder "Core" and file "main.c" give "../Core//main.c"; no
		 // separator is added between relativePath and folder.
		 String separator = "//";
		 m_sName 	= name;
		 m_sGroup 	= name;
		 m_sSourceFilesNameList = new ArrayList<String>();
		 
		 for (String nextFile : sSourceFilesNameList) {
			 String newFile = new String(relativePath + folder + separator + nextFile);
			 m_sSourceFilesNameList.add(newFile);
		 }
		 makeInputsXmlCompliant(m_sSourceFilesNameList);
	 }
	 
	 
	 // Middleware names are replaced by their group display names
	 private void setName(String _name) {
		int    iIndex 				= 0;
		
		// Matches case-insensitively and takes the display name at the same index, so
		// MIDDLEWARES_GROUP_NAMES must be at least as long as MIDDLEWARES; with no match the name
		// is kept as given.
		for (String sMiddelwareName : EngineConstants.MIDDLEWARES) {
			if (sMiddelwareName.equalsIgnoreCase(_name)) {
				m_sName = EngineConstants.MIDDLEWARES_GROUP_NAMES [iIndex];
				return;
			}
			iIndex += 1;
		}
		m_sName = _name;
	}
	
	public String getName() {
		return m_sName;
	}
	
	public boolean isGroupExist() {
		boolean bRes = true;
		
		// Multi-segment groups leave m_sGroup empty and so report false here.
		if (m_sGroup == null || m_sGroup.isEmpty()) {
			bRes = false;
		}
		return bRes;
	}
	
	public boolean isSubGroupExist() {
		return !subGroups.isEmpty();
	}
	
	public Group getSubGroup(String groupName) {
		Group groupFound = null;
		
		for (Group group : subGroups) {
			// contentEquals compares exact characters, so case matters.
			if (group.getM_sName().contentEquals(groupName)) {
				groupFound = group;
				break;
			}
		}
		return groupFound;
	}
	
	public String getConfigName() {
		return configName;
	}
	
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	
	public List <String> getSourceFilesNameList () {
		return m_sSourceFilesNameList;
	}
	
	public void addSourceFilesNameList (List <String> files) {
		// Files are appended in order and any name already present is skipped.
		if (m_sSourceFilesNameList == null) {
			m_sSourceFilesNameList = new ArrayList<String>();
		}
		for (String file : files) {
			if (!m_sSourceFilesNameList.contains(file)) {
				m_sSourceFilesNameList.add(file);
			}
		}
	}
	
	public void addSourceFileName (String file) {
		if (m_sSourceFilesNameList == null) {
			m_sSourceFilesNameList = new ArrayList<String>();
		}
		if (!m_sSourceFilesNameList.contains(file)) {
			m_sSourceFilesNameList.add(file);
		}
	}
	
	 public void protectSpaces () {
		 // Replaces each space with "%20" in place, e.g. "my file.c" becomes "my%20file.c";
		 // removing and reinserting at the same index keeps the order. The list must not be null.
		 for (int iIndex = 0; iIndex < m_sSourceFilesNameList.size(); iIndex ++) {
			 String sFileName = m_sSourceFilesNameList.get(iIndex).replace(" ", "%20");
			 m_sSourceFilesNameList.remove(iIndex);
			 m_sSourceFilesNameList.add(iIndex, sFileName);
		 }
	 }
	 
	 private List<String> makeInputsXmlCompliant(List<String> InputsList){
			// Builds and returns a new escaped list; the list passed in is not changed.
			ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
			for(String input : InputsList)
				XmlCompliantInputs.add(makeInputsXmlCompliant(input));
			return XmlCompliantInputs;
		}
	 
		private String makeInputsXmlCompliant(String name){
			return xmlEscapeText (name);
		}
	 
		/**
		 * Escapes the five XML special characters, and any character above 0x7e as a decimal
		 * reference: 'é' becomes "&#233;". Characters at or below 0x7e pass through.
		 */
		private String xmlEscapeText(String t) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < t.length(); i++){
		        char c = t.charAt(i);
		        switch(c){
		        	case '<': sb.append("&lt;"); break;
		        	case '>': sb.append("&gt;"); break;
		        	case '\"': sb.append("&quot;"); break;
		        	case '&': sb.append("&amp;"); break;
		        	case '\'': sb.append("&apos;"); break;
		        	default:
		                if(c>0x7e) {
		                    sb.append("&#"+((int)c)+";");
		                }else
		                    sb.append(c);
		        }
		    }
			return sb.toString();
		}

    public String getM_sName() {
		return m_sName;
	}
	public void setM_sName(String m_sName) {
		this.m_sName = m_sName;
	}
	public String getM_sGroup() {
		return m_sGroup;
	}
	public void setM_sGroup(String m_sGroup) {
		this.m_sGroup = m_sGroup;
	}

	
	public List<String> getM_sSourceFilesNameList() {
		return m_sSourceFilesNameList;
	}
	public void setM_sSourceFilesNameList(List<String> m_sSourceFilesNameList) {
		this.m_sSourceFilesNameList = m_sSourceFilesNameList;
	}
	public List<Group> getSubGroups() {
		return subGroups;
	}
	public void setSubGroups(List<Group> subGroups) {
		this.subGroups = subGroups;
	}
	public void addSubGroups(Group subGroup) {
		 // Creates the list again if setSubGroups left it null.
		 if (subGroups == null)
		       subGroups = new ArrayList<Group>();
		      
		 subGroups.add(subGroup);
	}
	
	public void addSubGroups(String subGroupName, String separator, List <String> sExternalSourceFileNameList) {
	  Group subGroup;
	 
	  if (subGroups == null) {
	      subGroups = new ArrayList<Group>();
	  }
	  
	  if (subGroupName != null) {
		  if (!subGroupName.isEmpty()) {
			  // split takes a regular expression, so a separator such as "." or "|" must be
			  // escaped by the caller.
			  String [] goupsName = subGroupName.split(separator);
			  // Each level starts from an empty file list without filtering.
			  subGroup = new Group(goupsName[0], new ArrayList<String> (), false);
			  
			  if (goupsName.length == 1) {
				  // The last segment gets the caller's list itself, not a copy, so later changes
				  // to either show in both. Example: "A/B/C" with "/" yields A holding B holding
				  // C, and only C holds the files.
				  subGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
				  subGroups.add(subGroup);
			  }
			  else {
				  subGroups.add(subGroup);
				  String subGrpName = "";
				  for (int i = 1; i < goupsName.length; i ++) {
			        	if (!subGrpName.isEmpty()){
			        		subGrpName = subGrpName + separator + goupsName [i];
			        	}
			        	else {
			        		subGrpName = goupsName [i];
			            }
			        }
				  subGroup.addSubGroups(subGrpName, separator, sExternalSourceFileNameList);
			  }
		  }
	  }
	}

	public String getExcludedFrom() {
		// The names "CM4" and "CM7" override the stored value with "M7" and "M4"; any other name
		// returns what setExcludedFrom stored, "" by default.
		if (m_sName.equals("CM4")) {
			return "M7";
		}
		else if (m_sName.equals("CM7")) {
			return "M4";
		}
		return excludedFrom;
	}

	public void setExcludedFrom(String excludedFrom) {
		this.excludedFrom = excludedFrom;
	}

	     
};
