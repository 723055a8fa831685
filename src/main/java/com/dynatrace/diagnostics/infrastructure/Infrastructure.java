package com.dynatrace.diagnostics.infrastructure;

import java.util.Collection;

/**
 * The hosts of an infrastructure.
 *
 * @param <HOST_TYPE>
 *            the type of the hosts contained in the infrastructure
 */
public interface Infrastructure<HOST_TYPE extends Host> {

	/**
	 * HOST_TYPE lets each infrastructure return its own host subtype without casts.
	 */
	Collection<HOST_TYPE> getHosts();
}
