// Stand-in for the host application's condition parser: evaluates a condition made of semaphore
// names, '!', '&' ('&&'), '|' ('||') and parentheses; a name is true while a semaphore of that
// name is registered.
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
		Evaluation evaluation = new Evaluation(condition);
		boolean result = evaluation.or();
		evaluation.skipSpaces();
		if (evaluation.pos != condition.length()) {
			throw new IllegalArgumentException("Unexpected '" + condition.charAt(evaluation.pos) + "' in condition: " + condition);
		}
		return result;
	}

	/** One pass of recursive descent over a condition. */
	private final class Evaluation {
		private final String text;
		private int pos;

		Evaluation(String text) {
			this.text = text;
		}

		boolean or() {
			boolean value = and();
			while (accept('|')) {
				accept('|');
				boolean right = and();
				value = value || right;
			}
			return value;
		}

		boolean and() {
			boolean value = not();
			while (accept('&')) {
				accept('&');
				boolean right = not();
				value = value && right;
			}
			return value;
		}

		boolean not() {
			if (accept('!')) {
				return !not();
			}
			if (accept('(')) {
				boolean value = or();
				if (!accept(')')) {
					throw new IllegalArgumentException("Missing ')' in condition: " + text);
				}
				return value;
			}
			skipSpaces();
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
				pos++;
			}
			if (start == pos) {
				throw new IllegalArgumentException("Name expected at position " + pos + " in condition: " + text);
			}
			return semaphores.containsKey(text.substring(start, pos));
		}

		boolean accept(char c) {
			skipSpaces();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}
	}
}
