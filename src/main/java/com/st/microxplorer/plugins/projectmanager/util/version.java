package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of a toolchain with the MCU families it supports.
 */
public class version {
    String versionName;
    /**
     * The list starts empty, never null.
     */
    List<String> families = new ArrayList<>();

    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The live list, in the order the families were added; duplicates are kept.
     */
    public List<String> getFamilies() {
        return families;
    }

    public void addFamilyList(String family){
        // No check is made for null or duplicates. Families appear in the order of the calls.
        this.families.add(family);
    }
}
