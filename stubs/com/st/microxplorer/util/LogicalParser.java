// Stand-in for the host application's condition parser: the plug-ins check one semaphore name at a
// time, which holds while a semaphore of that name is registered.
package com.st.microxplorer.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogicalParser {
	private final Map<String, SemaphoreTrue> semaphores = new ConcurrentHashMap<String, SemaphoreTrue>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public boolean checkCondition(String condition) {
		return semaphores.containsKey(condition);
	}
}
