package com.dynatrace.diagnostics.communication.tcp;

/**
 * Names of the attributes a connection carries.
 */
public interface CommunicationConstants {

	/** The serializer caches a connection keeps across its requests */
	String ATTRIBUTE_CONNECTION_GLOBAL_CACHES = "connection.globalcaches";

	/** The cached serializers attached to a connection for the length of one request */
	String ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS = "connection.cachedserializers";
}
