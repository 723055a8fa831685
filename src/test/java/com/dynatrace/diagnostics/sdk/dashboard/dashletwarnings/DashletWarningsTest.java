/*
 * Checks what dashlet warnings report. An analyzer exception warning names the dashlet in its
 * message, has its own warning type, high severity and the given source reference. A
 * cache-not-used warning has low severity, and its message starts with the cache-not-available
 * text.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.ServerReference;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning.Severity;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning.WarningType;

import org.junit.jupiter.api.Test;

class DashletWarningsTest {

	@Test
	void warningsNameTheDashletAndTellTheirKindAndSeverity() {
		AbstractDashletWarning analyzer = new WarningAnalyzerException(ServerReference.createFromName("srv"), null, "Top Web Requests", false);
		assertTrue(analyzer.getMessage().contains("Top Web Requests"), analyzer.getMessage());
		assertEquals(WarningType.unexpected_analyzer_exception, analyzer.getWarningType());
		assertEquals(Severity.high, analyzer.getSeverity());
		assertEquals(ServerReference.createFromName("srv"), analyzer.getSourceReference());
		// Equality depends on the arguments, the source reference among them: the same arguments
		// give an equal warning, and another server name gives an unequal one.
		assertEquals(analyzer, new WarningAnalyzerException(ServerReference.createFromName("srv"), null, "Top Web Requests", false));
		assertNotEquals(analyzer, new WarningAnalyzerException(ServerReference.createFromName("other"), null, "Top Web Requests", false));

		AbstractDashletWarning cache = new WarningCacheNotUsed(null, false, 0);
		assertEquals(Severity.low, cache.getSeverity());
		assertTrue(cache.getMessage().startsWith(Messages.WarningCacheNotUsed_CACHE_NOT_AVAILABLE), cache.getMessage());
	}
}
