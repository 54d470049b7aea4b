// Stand-in for the host library's user preferences: a properties file, by default
// ~/.mxplugins/preferences.properties, or the file named by the system property "mx.prefs".
// Each write saves the file at once.
package com.st.components.swing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public final class ToolPreferences {
	private static ToolPreferences accessor;

	private final File file;
	private final Properties values = new Properties();

	private ToolPreferences(File file) {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				values.load(in);
			} catch (IOException e) {
				System.err.println("Cannot read preferences " + file + ": " + e.getMessage());
			}
		}
	}

	/** The preferences of the file "mx.prefs" names now (read again when the property changes). */
	public static synchronized ToolPreferences getPreferencesAccessor() {
		File file = new File(System.getProperty("mx.prefs",
				System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "preferences.properties"));
		if (accessor == null || !accessor.file.equals(file)) {
			accessor = new ToolPreferences(file);
		}
		return accessor;
	}

	public synchronized String readString(String key, String defaultValue) {
		return values.getProperty(key, defaultValue);
	}

	public synchronized void writeString(String key, String value) {
		values.setProperty(key, value);
		try {
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null) {
				Files.createDirectories(folder.toPath());
			}
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				values.store(out, "User preferences");
			}
		} catch (IOException e) {
			System.err.println("Cannot write preferences " + file + ": " + e.getMessage());
		}
	}
}
