package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Source references are used by Dashboards and Portlets to reference Sources.
 * The reference also provides a unique identifier for the source.
 */
public final class ServerReference extends AbstractSourceReference {

	/**
	 * Instances are created only through createFromName.
	 */
	private ServerReference(final String serverAddress) {
		super(SourceType.server, serverAddress);
	}

	/**
	 * The given name becomes the reference id that ServerDetails.isReferencedBy compares with its
	 * server name.
	 */
	public static ServerReference createFromName(String serverAddress) {
		return new ServerReference(serverAddress);
	}
}
