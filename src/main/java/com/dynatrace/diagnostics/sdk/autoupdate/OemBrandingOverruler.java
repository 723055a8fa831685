package com.dynatrace.diagnostics.sdk.autoupdate;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * OEM branding decision helper.
 */
public class OemBrandingOverruler {
	/** class logger */
	private static final Logger logger = Logger.getLogger(OemBrandingOverruler.class.getName());
	
	/** branding jar file name */
	private static final String BRANDING_JAR_NAME = "com.dynatrace.diagnostics.client.branding.jar.tar";
	/** branding directory file name */
	private static final String BRANDING_DIR_NAME = "branding";
	/** branding file */
	private static final File brandingFile = new File(new File("lib", BRANDING_DIR_NAME), BRANDING_JAR_NAME);

	/** whether branding jar file is present on the client */
	private Boolean brandingPresent = null;
	
	/**
	 * Tells whether the branding file is present on the current client.
	 * @return {@code true} if the branding is present, {@code false} otherwise
	 */
	private boolean isBrandingPresent() {
		// The file check runs once per instance and is cached. A branding file added or removed
		// later is not noticed by the same instance.
		if (this.brandingPresent == null) {
			this.brandingPresent = brandingFile.exists();
		}
		
		// The path is relative, so it resolves against the process working directory.
		return this.brandingPresent;
	}
	
	/**
	 * Tells whether the specified resource name is to be overruled with client brand files.
	 * @param resourceName resource file name to check
	 * @return {@code true} if resource is to be overruled, {@code false} otherwise
	 */
	public boolean isResourceOverrulingRequired(String resourceName) {
		if (!this.isBrandingPresent()) {
			return false;
		}
		
		// Only the branding archive itself is overruled; every other resource keeps its web start
		// source.
		return (BRANDING_JAR_NAME.equals(resourceName));
	}
	
	/**
	 * Gives web start client branding executable archive.
	 * @return {@link java.net.URL} of web start client branding archive file or
	 *         {@code null} on error
	 */
	public URL getClientBrandingOverruleUrl() {
		try {
			// The URL is built even if the file does not exist; callers should check
			// isResourceOverrulingRequired first.
			return brandingFile.toURI().toURL();
		} catch (MalformedURLException mue) {
			logger.log(Level.WARNING, "Failed to apply branding for WebStart client (branding file:'" + brandingFile.getAbsolutePath() + "')", mue);
			return null;
		}
	}

}
