/*
 * Checks that migrate splits an old option string into module switches plus a remaining agent
 * option string, and that downgrade joins them back into the old form.
 */
package com.dynatrace.diagnostics.global.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JSAgentOptionsTest {

	private static final String JQUERY = "com.dynatrace.diagnostics.knowledgesensor.js.jquery";
	private static final String DOJO = "com.dynatrace.diagnostics.knowledgesensor.js.dojo";

	@Test
	void oldOptionStringBecomesModulesAndTimingParametersAndBack() {
		// "jquery.ajax=TRUE" enables the jquery module in any case and leaves the string.
		// "dojo.xhr=false" stays in the string and leaves dojo disabled. The fourth tp value
		// becomes 1 during migration.
		JSAgentOptions options = JSAgentOptions.migrate("jquery.ajax=TRUE|dojo.xhr=false|tp=500,50,3,0,ext|cux=1");
		assertTrue(options.isJSAgentModuleEnabled(JQUERY));
		assertFalse(options.isJSAgentModuleEnabled(DOJO));
		assertEquals("dojo.xhr=false|tp=500,50,3,1,ext|cux=1", options.getAgentOption());
		// Downgrade appends each enabled module at the end, in lower case, as "jquery.ajax=true".
		assertEquals("dojo.xhr=false|tp=500,50,3,1,ext|cux=1|jquery.ajax=true", JSAgentOptions.downgrade(options));
		assertEquals("", JSAgentOptions.migrate("").getAgentOption());
	}
}
