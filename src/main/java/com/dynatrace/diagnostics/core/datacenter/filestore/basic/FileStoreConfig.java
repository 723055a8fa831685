package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * Configuration holder for session / pp storage performance debugging.
 */
public final class FileStoreConfig {
	
	/** You can set this system property to enable checks in the asynchronous pool file writer. */
	public static final String PROP_ASYNC_WRITER_CHECKED = "com.dynatrace.diagnostics.core.datacenter.filestore.AsyncWriter.checked";
	
	public static final String PROP_ASYNC_WRITER_DEBUG = "com.dynatrace.diagnostics.core.datacenter.filestore.AsyncWriter.debug";

	/** private ctor for constants */
	private FileStoreConfig() {
		
	}

	/**
	 * If set to <code>true</code>, checks are enabled in the async pool file writer.
	 */
	public static final boolean ASYNC_WRITER_CHECKED = Boolean.valueOf(System.getProperty(PROP_ASYNC_WRITER_CHECKED, "false")).booleanValue();
	
	/**
	 * If set to <code>true</code>, debugging is enabled in the async pool file writer.
	 */
	public static final boolean ASYNC_WRITER_DEBUG = Boolean.valueOf(System.getProperty(PROP_ASYNC_WRITER_DEBUG, "false")).booleanValue();
	
}
