// Stand-in for the host application: what a plug-in registers to run one typed command
// (see CommandLineManager); it gets the words after the command name.
package com.st.components.util;

public interface CommandLineListener {

	boolean onCommandEntered(String[] args);
}
