// Stand-in for the host library's file helpers: delete, rename and file-name extension change.
package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FilesUtils {
	private FilesUtils() {
	}

	/** Deletes the file; false when there was nothing to delete. */
	public static boolean delete(File file) throws IOException {
		return Files.deleteIfExists(file.toPath());
	}

	/** Moves source to target, replacing target if it exists. */
	public static void renameTo(File source, File target) throws IOException {
		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Replaces the extension of the file name at the end of path (from its last '.') by extension,
	 * e.g. ".pdf", or removes it when extension is ""; a name without extension gets it appended.
	 */
	public static String changeExtension(String path, String extension) {
		int nameStart = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1;
		int dot = path.lastIndexOf('.');
		String base = dot > nameStart ? path.substring(0, dot) : path;
		return base + extension;
	}
}
