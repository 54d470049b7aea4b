// Stand-in for the host application's "true" semaphore: a named condition that holds while it is
// registered on a LogicalParser (see LogicalParser.addSemaphore).
package com.st.microxplorer.util;

public class SemaphoreTrue {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
