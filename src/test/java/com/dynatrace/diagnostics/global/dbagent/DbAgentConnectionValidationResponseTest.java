/*
 * Checks that a validation response built from a null single result still carries the error
 * message and yields no validation result.
 */
package com.dynatrace.diagnostics.global.dbagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.dbagent.DbAgentConnectionValidationResponse65.DbAgentConnectionValidationSingleResult;

class DbAgentConnectionValidationResponseTest {

	@Test
	void nullSingleResultKeepsTheErrorMessageAndNoAgents() {
		// The cast picks the constructor overload that takes a single result.
		DbAgentConnectionValidationResponse response = new DbAgentConnectionValidationResponse((DbAgentConnectionValidationSingleResult) null, "no agent");
		assertEquals("no agent", response.getNewResponse().getErrorMessage());
		assertNull(response.getValidationResult());
	}
}
