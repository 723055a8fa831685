/*
 * Builds report file locations and writes report bytes to disk under generated names.
 * getRandomFile picks a directory through selectDirectory and appends a name from getFileName, and
 * createFileRegardingExt passes such a name to createFile. createFile writes only to a name that
 * does not exist yet, adding a numbered prefix when the name is taken. Its synchronized modifier
 * makes concurrent calls within this JVM pick free names one at a time.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.format.PredefinedDateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportFileUtil {

	private final static Logger logger = Logger.getLogger(ReportFileUtil.class.getName());

	public static File getRandomFile(File suppliedFile, File defaultDir, String fileExtension) {
		File parent = selectDirectory(suppliedFile, defaultDir);

		String fileName = getFileName(fileExtension);
		return new File(parent, fileName);
	}

	public static File getRandomFile(File defaultDir, String fileExtension) {
		return getRandomFile(null, defaultDir, fileExtension);
	}

	/**
	 * A null suppliedFile yields defaultDir, which may itself be null.
	 */
	private static File selectDirectory(File suppliedFile, File defaultDir) {
		File parent = null;
		if (suppliedFile == null) {
			parent = defaultDir;
		} else {
			// when there is only a filename, the getParent will be null
			if (suppliedFile.getParent() == null) {
				// A bare name such as "out.pdf" is returned as the directory itself, not as a file
				// inside defaultDir.
				parent = suppliedFile;
			} else {
				parent = suppliedFile.getParentFile();
			}
		}

		return parent;
	}

	/**
	 * Returns a directory, not a file, despite the method name.
	 */
	public static File getSpecifiedFile(File suppliedFile, File defaultDir) {
		return selectDirectory(suppliedFile, defaultDir);
	}

	/** Generates new filename */
	public static String getFileName(String fileExtension) {

		StringBuilder fileName = new StringBuilder();
		fileName.append("report");
		fileName.append('_');
		fileName.append(TextUtils.formatDate(new Date(), PredefinedDateFormat.yyyyMMddHHmmss));
		fileName.append(".").append(fileExtension);
		// Spaces become underscores first, then TextUtils replaces any characters not allowed in
		// file names.
		return TextUtils.replaceInvalidFileNameCharacters(fileName.toString().replace(" ", "_"));

	}

	public static File createFileRegardingExt(String fileExtension, byte[] content, File targetDir) {
		String fileName = getFileName(fileExtension);

		return createFile(fileName, content, targetDir);
	}

	/**
	 * Returns the file actually written, whose name may differ from targetFilename.
	 */
	public static synchronized File createFile(String targetFilename, byte[] content, File targetDir) {
		int tryNr = 0;
		String fileNameWithExt = targetFilename;
		
		File newFile = new File(targetDir, fileNameWithExt);
		
		boolean warningLogged = false;
		
		// Loops until a name that does not yet exist is written, or until a second write failure,
		// after which an IllegalStateException is thrown.
		while (true) {
			if (!newFile.exists()) {
				// on the first write failure another filename is tried once
				boolean retry = false;
				try {
					OutputStream out = new FileOutputStream(newFile);
					try {
						// A null content array still produces a file containing a single newline.
						if (content != null) {
							out.write(content);
						} else {
							// Just write a newline instead of leaving an empty file
							out.write("\n".getBytes());
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					// warningLogged is never reset, so at most two write failures are tolerated in
					// total, even across different names.
					if (!warningLogged) {
						logger.warning("Could not create file: " + newFile + ": " + e.getMessage() + ", trying different filename");
						warningLogged = true;
						retry = true;
					} else {
						logger.severe("Could not create file: " + newFile + ": " + e.getMessage());
						throw new IllegalStateException("Could not create file: " + newFile, e);
					}
				}

				if (!retry) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Using file: " + newFile.getAbsolutePath());
					}

					return newFile;
				}
			}

			tryNr++;
			
			StringBuilder prefixBuilder = new StringBuilder();
			// Prepends "(n)_" to the original name, so try 2 gives "(2)_report.pdf" rather than
			// stacking prefixes.
			prefixBuilder.append(duplicateSuffix(tryNr));
			
			fileNameWithExt = prefixBuilder.toString() + targetFilename;
			newFile = new File(targetDir, fileNameWithExt);
		}
	}

	private static String duplicateSuffix(int tryNr) {
		StringBuilder suffikBuilder = new StringBuilder();
		suffikBuilder.append("(");
		suffikBuilder.append(tryNr);
		suffikBuilder.append(")");
		suffikBuilder.append("_");
		return suffikBuilder.toString();
	}

}
