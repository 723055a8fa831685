/*
 * Returns file's path relative to baseDir by removing the base directory's absolute path plus
 * separator, then uses forward slashes; base /a and file /a/b/c.txt give b/c.txt.
 */
package com.dynatrace.diagnostics.global.configuration;

import java.io.File;

public class ConfigHelper {

	public static String getRelativePath(File baseDir, File file) {
		String baseDirPath = baseDir.getAbsoluteFile() + File.separator;
		String filePath = file.getAbsolutePath().replace(baseDirPath, "");
		if (!File.separator.equals("/")) {
			filePath = filePath.replace(File.separator, "/");
		}
		return filePath;
	}
}
