// Stand-in for the host library's user preferences: a properties file, by default
// ~/.mxplugins/preferences.properties, or the file named by the system property "mx.prefs".
// Each write saves the file at once.
package com.st.components.swing;

import com.st.components.util.ApplicationProperties;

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

	/** The preferences, read at the first call from the file "mx.prefs" names then. */
	public static synchronized ToolPreferences getPreferencesAccessor() {
		if (accessor == null) {
			accessor = new ToolPreferences(new File(System.getProperty("mx.prefs",
					ApplicationProperties.getUserFolder() + File.separator + "preferences.properties")));
		}
		return accessor;
	}

	public synchronized String readString(String key, String defaultValue) {
		return values.getProperty(key, defaultValue);
	}

	public synchronized void writeString(String key, String value) {
		values.setProperty(key, value);
		try {
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			try (OutputStream out = Files.newOutputStream(file.toPath())) {
				values.store(out, "User preferences");
			}
		} catch (IOException e) {
			System.err.println("Cannot write preferences " + file + ": " + e.getMessage());
		}
	}
}
