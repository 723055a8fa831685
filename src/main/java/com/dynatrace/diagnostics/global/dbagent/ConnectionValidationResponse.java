/*
 * Pairs a connection validation result with a set of database host names, both fixed at
 * construction. The getters return the very instances passed in, so the set is shared with the
 * caller rather than copied.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.Set;

public class ConnectionValidationResponse {
	private final ConnectionValidationResult validationResult;
	private final Set<String> databaseHostNames;

	public ConnectionValidationResponse(ConnectionValidationResult validationResult, Set<String> databaseHostNames) {
		this.validationResult = validationResult;
		this.databaseHostNames = databaseHostNames;
	}

	public ConnectionValidationResult getValidationResult() {
		return validationResult;
	}

	public Set<String> getDatabaseHostNames() {
		return databaseHostNames;
	}
}
