// Stand-in for the host application: the table of typed commands (started with -i).
// The first registration of a name is kept; a line runs the longest registered name it starts with.
package com.st.components.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandLineManager {

	private static final Map<String, CommandLineListener> listeners = new LinkedHashMap<>();
	private static final Map<String, String> helps = new LinkedHashMap<>();

	private CommandLineManager() {
	}

	private static final Map<String, Integer> counts = new LinkedHashMap<>();

	/**
	 * Registers a command; the name may be several words ("project generate"). A command
	 * registered with arguments does not run without any (the listener checks how many it has).
	 */
	public static synchronized void addCommand(String sName, String sHelp, int iArgCount, CommandLineListener listener) {
		String key = String.join(" ", words(sName));
		if (!listeners.containsKey(key)) {
			listeners.put(key, listener);
			helps.put(key, sHelp);
			counts.put(key, iArgCount);
		}
	}

	/**
	 * Host side: runs one typed line and returns the text to print: the listener's answer
	 * ("true" or "false"; the command's usage before "false" when it lacks its arguments), or why
	 * nothing ran. Words may be quoted to hold spaces.
	 */
	public static String runCommand(String sLine) {
		List<String> words = words(sLine);
		if (words.isEmpty())
			return "";
		CommandLineListener listener = null;
		String name = null;
		int used = 0;
		synchronized (CommandLineManager.class) {
			for (int n = words.size(); n > 0 && listener == null; n--) {
				name = String.join(" ", words.subList(0, n));
				listener = listeners.get(name);
				used = n;
			}
		}
		if (listener == null)
			return "unknown command: " + sLine.trim();
		String[] args = words.subList(used, words.size()).toArray(new String[0]);
		if (args.length == 0 && counts.get(name) > 0)
			return "usage: " + helps.get(name) + System.lineSeparator() + "false";
		try {
			return String.valueOf(listener.onCommandEntered(args));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "false (" + e + "; usage: " + helps.get(name) + ")";
		}
	}

	/** Splits a line on blanks; a double-quoted part is one word. */
	private static List<String> words(String sLine) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : sLine.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null)
					word = new StringBuilder();
			} else if (Character.isWhitespace(c) && !quoted) {
				if (word != null)
					words.add(word.toString());
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}
}
