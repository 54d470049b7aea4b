// Stand-in for the host application's "true" semaphore: a named condition that holds while it is
// registered on a LogicalParser (see LogicalParser.addSemaphore).
package com.st.microxplorer.util;

public class SemaphoreTrue {
	public SemaphoreTrue(String name) {
	}
}
