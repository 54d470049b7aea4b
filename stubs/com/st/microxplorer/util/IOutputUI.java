// Stand-in for the host application's output interface: where the host's error, warning and
// information messages are written.
package com.st.microxplorer.util;

public interface IOutputUI {
	void printError(String message);

	void printWarning(String message);

	void printMessage(String message);
}
