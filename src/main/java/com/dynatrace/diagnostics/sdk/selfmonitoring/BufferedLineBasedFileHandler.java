/*
 * Reads a text file into a list of lines and writes a list of lines back to a file, both through
 * buffered character streams using the platform default encoding. Reading drops line terminators,
 * and writing puts the system line separator after every line, including the last. A round trip
 * can therefore change terminators, and it adds a final newline if the file had none. Failures to
 * close the stream on either path are logged as warnings, not thrown.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple implementation of {@link IniFileAgentInjector.LineBasedFileHandler} based on {@link BufferedReader} and {@link BufferedWriter}.
 */
public class BufferedLineBasedFileHandler implements IniFileAgentInjector.LineBasedFileHandler {

	private final static Logger logger = Logger.getLogger(BufferedLineBasedFileHandler.class.getName());

	/**
	 * Read once at class load; for example, this is CRLF on Windows.
	 */
	private final static String lineSeparator = System.getProperty("line.separator");

	@Override
	public List<String> readContentFromFile(File file) throws IOException {
		BufferedReader reader = null;

		List<String> result = new ArrayList<String>();

		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.add(line);
			}
		} finally {
			try {
				// The reader stays null if opening the file failed, so this check keeps a
				// NullPointerException from hiding the original FileNotFoundException.
				if (reader != null) reader.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "Failed to close input stream for file '" + file.getAbsolutePath() + "'", e);
			}
		}

		return result;
	}

	@Override
	public void writeContentToFile(File file, List<String> lines) throws IOException {
		Writer writer = null;
		try {
			// FileWriter truncates an existing file before anything is written, so an error during
			// the write can leave the file empty or partly written.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(joinLines(lines));
			writer.flush();
		} finally {
			if (writer != null) {
				try {
					// The buffer was already flushed above; a close failure here is only logged and
					// the caller sees no exception.
					writer.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "Failed to close input stream for file '" + file.getAbsolutePath() + "'", e);
				}
			}
		}
	}

	private String joinLines(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			// Every line is followed by a separator, so ["a","b"] becomes "a" sep "b" sep. An
			// empty list yields an empty string, which leaves an empty file.
			sb.append(line).append(lineSeparator);
		}

		return sb.toString();
	}

}
