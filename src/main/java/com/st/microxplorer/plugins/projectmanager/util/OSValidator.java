package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Tells which operating system the tool runs on, from the "os.name" system property.
 */
public class OSValidator {

    /**
     * The name is read once, when the class loads. Later changes to the property are not seen.
     */
    private static final String OS = System.getProperty("os.name").toLowerCase();

    /**
     * Same test as the rest of the plug-in: the lower-cased OS name contains "win".
     */
    public static boolean isWindows() {
        return OS.indexOf("win") != -1;
    }
}
