// Stand-in for the host library's ini-file settings (the project's .mxproject): "[Section]" lines
// followed by "key=value" lines. The file is read when opened and saved again on every change.
package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParameterSetting {
	private final File file;
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/** Opens the ini file fileName; a missing file is an empty one, created at the first change. */
	public ParameterSetting(String fileName) {
		file = new File(fileName);
		if (!file.isFile()) {
			return;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
		Map<String, String> section = null;
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith(";") || text.startsWith("#")) {
				continue;
			}
			if (text.startsWith("[") && text.endsWith("]")) {
				section = sections.computeIfAbsent(text.substring(1, text.length() - 1), name -> new LinkedHashMap<String, String>());
			} else if (section != null && text.indexOf('=') > 0) {
				int equal = text.indexOf('=');
				section.put(text.substring(0, equal).trim(), text.substring(equal + 1).trim());
			}
		}
	}

	public synchronized String getProperty(String section, String key, String defaultValue) {
		Map<String, String> keys = sections.get(section);
		String value = keys == null ? null : keys.get(key);
		return value == null ? defaultValue : value;
	}

	/** The value, or "" when the section or key is missing. */
	public String getProperty(String section, String key) {
		return getProperty(section, key, "");
	}

	public synchronized void setProperty(String section, String key, String value) {
		sections.computeIfAbsent(section, name -> new LinkedHashMap<String, String>()).put(key, value == null ? "" : value);
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> entry : sections.entrySet()) {
			lines.add("[" + entry.getKey() + "]");
			for (Map.Entry<String, String> keyValue : entry.getValue().entrySet()) {
				lines.add(keyValue.getKey() + "=" + keyValue.getValue());
			}
			lines.add("");
		}
		try {
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot write " + file, e);
		}
	}
}
