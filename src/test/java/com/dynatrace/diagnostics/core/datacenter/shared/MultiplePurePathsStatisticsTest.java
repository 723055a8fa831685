/*
 * Checks that statistics over several paths combine them: the number of paths, the union of API
 * categories taken from each path's API strings, and the kinds of path taken from the state bits.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MultiplePurePathsStatisticsTest {

	@Test
	void statisticsCombineTheApiCategoriesAndStatesOfThePaths() {
		ExtendedPathIdentifier web = new ExtendedPathIdentifier(1, 10);
		web.setApiStrings(new String[] { "Servlet", "JDBC" });
		web.setState(PurePathState.PUREPATH_PROCESSING);
		ExtendedPathIdentifier browser = new ExtendedPathIdentifier(2, 20);
		browser.setApiStrings(new String[] { "JMS" });
		// Two state bits joined by a bitwise or; the statistics must report a browser path for it,
		// yet no end user paths.
		browser.setState(PurePathState.RIA_PATH | PurePathState.END_USER_PATH);

		MultiplePurePathsStatistics statistics = new MultiplePurePathsStatistics(Arrays.asList(web, browser));

		assertEquals(2, statistics.getNrOfPurePaths());
		// In these assertions Servlet leads to WebRequest, JDBC to Database and JMS to Messaging,
		// and no string gives Logging.
		assertTrue(statistics.containsAPICategory(APICategory.WebRequest));
		assertTrue(statistics.containsAPICategory(APICategory.Database));
		assertTrue(statistics.containsAPICategory(APICategory.Messaging));
		assertFalse(statistics.containsAPICategory(APICategory.Logging));
		// A single path holds only its own categories, so the browser path lacks Database even
		// though the statistics contain it.
		assertFalse(browser.containsAPICategory(APICategory.Database));
		assertTrue(web.isPurePathProcessing());
		assertTrue(browser.isBrowserPath());
		assertTrue(statistics.containsBrowserPaths());
		assertTrue(statistics.containsServerSidePurePaths());
		assertFalse(statistics.containsEndUserPaths());
	}
}
