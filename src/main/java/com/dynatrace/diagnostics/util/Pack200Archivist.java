package com.dynatrace.diagnostics.util;

import org.apache.commons.compress.java.util.jar.Pack200;
import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.commons.io.output.CloseShieldOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.jar.JarOutputStream;

/**
 * Restores jar files from the Pack200 format (the JDK has no Pack200 any more).
 */
public class Pack200Archivist {

	/**
	 * Reads a Pack200 archive and writes the jar entries it holds. Neither stream is closed.
	 *
	 * @param in the (uncompressed) Pack200 data
	 * @param out the jar to write
	 * @throws IOException if reading, unpacking or writing fails
	 */
	public void unpack(InputStream in, JarOutputStream out) throws IOException {
		// The unpacker reads a FilterInputStream's inner stream by reflection, but keeps a close shield as it is; and it
		// closes its log, System.out, when done, so it gets a shielded one while it runs.
		synchronized (Pack200Archivist.class) {
			// The class lock stops two concurrent unpacks from each saving the other's wrapper as
			// the stream to restore.
			PrintStream stdout = System.out;
			// Autoflush is on, so log lines reach the real stream as they are written even though
			// closing the wrapper is shielded.
			System.setOut(new PrintStream(CloseShieldOutputStream.wrap(stdout), true));
			try {
				Pack200.newUnpacker().unpack(CloseShieldInputStream.wrap(in), out);
			} finally {
				// Restored even when unpacking throws, so System.out never stays the wrapper.
				System.setOut(stdout);
			}
		}
	}
}
