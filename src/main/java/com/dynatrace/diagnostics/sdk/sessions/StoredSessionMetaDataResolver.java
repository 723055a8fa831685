/*
 * Looks up the stored-session meta data for a stored session reference.
 */
package com.dynatrace.diagnostics.sdk.sessions;

public interface StoredSessionMetaDataResolver {
	StoredSessionMetaData resolveMetaData(StoredSessionReference sessionToResolve);
}
