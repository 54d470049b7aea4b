/*
 * Holds the identity of a third-party IDE toolchain: a key, a display name and version, the
 * toolchain class and a flag named isUnderRoot. Values are set only through the full constructor
 * and read through getters; the no-argument constructor leaves every field null or false.
 */
package com.st.microxplorer.plugins.projectmanager.model;

/** Describes a third-party IDE toolchain plugin.
 */
public class ThirdPartyIdePlugin {
    private String keyName;
    private String displayName;
    private String displayVersion;
    private Class  classToolchain;
    private boolean isUnderRoot;

    public ThirdPartyIdePlugin() {
    }

    public ThirdPartyIdePlugin(String keyName, String displayName, String displayVersion, Class classToolchain, boolean isUnderRoot) {
        this.keyName = keyName;
        this.displayName = displayName;
        this.displayVersion = displayVersion;
        this.classToolchain = classToolchain;
        this.isUnderRoot = isUnderRoot;
    }

    public String getKeyName () {
        return this.keyName;
    }

    public String getDisplayName () {
        return this.displayName;
    }

    public String getDisplayVersion () {
        return this.displayVersion;
    }

    /**
     * Returns the toolchain class given to the constructor, or null after the no-argument
     * constructor.
     */
    public Class getIDEClass () { return this.classToolchain; }
}
