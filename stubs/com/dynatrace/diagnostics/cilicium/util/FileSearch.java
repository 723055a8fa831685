// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds files by name below a directory.
 */
public final class FileSearch {

	private FileSearch() {
	}

	/**
	 * @return the files of that name in the directory and all directories below it
	 */
	public static List<File> searchFile(String rootDir, String fileName) {
		List<File> result = new ArrayList<File>();
		search(new File(rootDir), fileName, result);
		return result;
	}

	private static void search(File dir, String fileName, List<File> result) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				search(file, fileName, result);
			} else if (file.getName().equals(fileName)) {
				result.add(file);
			}
		}
	}
}
