package com.dynatrace.diagnostics.util;

import org.apache.commons.compress.java.util.jar.Pack200;

import java.io.IOException;
import java.io.InputStream;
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
		Pack200.newUnpacker().unpack(in, out);
	}
}
