package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.Pack200Archivist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;

/**
 * Writes a bundle to an output stream. A packed bundle inside a tar archive is unpacked with unpack200, any other file is copied as is.
 * 
 */
public class ClientBundleDispatcher {
	
	private static final Logger LOGGER = Logger.getLogger(ClientBundleDispatcher.class.getName());
	
	/**
	 * Writes a bundle.
	 * 
	 * @param src
	 *            the bundle to be written
	 * @param destination
	 *            the stream to write to
	 * @return <code>true</code> if a packed bundle was unpacked to the destination
	 */
	public boolean dispatch(URL src, OutputStream destination) {
		// A missing URL is logged and reported as false, the same as a failed copy.
		if (src == null) {
			LOGGER.log(Level.WARNING, "Unable to write bundle because no bundle URL specified");
			return false;
		}
		InputStream in = null;
		TarArchiveInputStream min = null;
		GZIPInputStream gin = null;
		JarOutputStream jos = null;
		try {
			in = src.openStream();
			String name = src.getFile();
			// Only names ending in ".tar" are searched for a packed entry. Any other file is
			// copied byte for byte, and the method still returns false.
			if ((name != null) && name.endsWith(".tar")) {
				min = new TarArchiveInputStream(in);
				boolean found = false;
				// stop on the packed entry so that its content is read next
				TarArchiveEntry entry = min.getNextTarEntry();
				while ((entry != null) && !found) {
					if (entry.getName().endsWith(".pack.gz")) {
						found = true;
					} else {
						entry = min.getNextTarEntry();
					}
				}
				if (found) {
					// The stream is positioned on the found entry, so the gzip reader sees only
					// that entry's bytes.
					gin = new GZIPInputStream(min);
					jos = new JarOutputStream(destination);
					new Pack200Archivist().unpack(gin, jos);
					return true;
				}
				// A tar with no ".pack.gz" entry writes nothing and returns false.
				LOGGER.log(Level.WARNING, "No bundle found within: '" + src.getPath() + "'.");
			} else {
				IOUtils.copy(in, destination);
			}
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, TextUtils.merge("Unable to write bundle ''{0}''", src.toString()), ex);
			return false;
		} finally {
			// The gzip and jar streams are closed before the tar and source streams they wrap.
			// Closing jos also closes the destination stream.
			IOUtils.closeQuietly(gin);
			IOUtils.closeQuietly(jos);
			IOUtils.closeQuietly(min);
			IOUtils.closeQuietly(in);
		}
		return false;
	}
	
}
