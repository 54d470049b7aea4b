// Stand-in for the host library's memory helper: prints the heap in use.
package com.st.components.util;

public final class UtilMem {
	private UtilMem() {
	}

	public static void printUsedHeapMemory(String label) {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		System.out.println(label + ": used heap " + (used / (1024 * 1024)) + " MB");
	}
}
