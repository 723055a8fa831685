/*
 * Checks dashboard configuration behaviour that reaches into its sub-configurations. An edit to a
 * filter criterion marks the dashboard dirty. A copy keeps the id, data source, session and
 * filter, yet starts clean. Renames of host groups, hosts and system profiles reach the filter
 * criteria and the session reference, and report whether they changed anything. A folder that
 * survives a layout restore still makes the dashboard dirty.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostGroupOrLabelRef;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostRef;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;
import com.dynatrace.diagnostics.sdk.dashboard.layout.DashboardLayout;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class DashboardConfigTest {

	@Test
	void editsOfSubConfigurationsMakeTheDashboardDirtyAndSurviveACopy() throws Exception {
		DashboardConfig config = new DashboardConfig(ServerReference.createFromName("localhost:2021"), "ann");
		config.setDataSource(config.getSourceReference(), new LiveSessionReference("easyTravel"));
		// Clears the dirtiness left by construction and setDataSource, so the next assertion sees
		// only the timeframe edit.
		config.setDeepDirty(false);

		config.getFilterConfig().getCriterion(TimeframeFilterCriterion.class).setTimeframe(Timeframes.LAST_WEEK);
		assertTrue(config.isDirty());

		// The copy starts clean even though its source is dirty, and it carries the same id.
		DashboardConfig copy = config.copy();
		assertFalse(copy.isDirty());
		assertEquals(config.getId(), copy.getId());
		assertEquals(ServerReference.createFromName("localhost:2021"), copy.getSourceReference());
		assertEquals("easyTravel", copy.getSessionReference().getUniqueSessionId());
		assertEquals(Timeframes.LAST_WEEK, copy.getFilterConfig().getCriterion(TimeframeFilterCriterion.class).getTimeframe());
		// No compare source was ever set, so the copy has none either.
		assertNull(copy.getCompareSourceReference());
	}

	@Test
	void renamesReachTheFiltersAndSessions() {
		DashboardConfig config = new DashboardConfig(LocalSourceReference.getInstance(), "ann");
		config.setDataSource(LocalSourceReference.getInstance(), new LiveSessionReference("old profile"));
		HostFilterCriterion hosts = config.getFilterConfig().getCriterion(HostFilterCriterion.class);
		hosts.setSelectedHosts(Collections.singleton(new HostRef("web1")));
		hosts.setSelectedHostGroups(new HostGroupOrLabelRef[] { new HostGroupOrLabelRef("frontend") });

		// Each rename returns true when it changed something; renaming the group leaves the
		// selected host untouched.
		assertTrue(config.renameHostGroup("frontend", "edge"));
		assertEquals("edge", hosts.getSelectedHostGroups()[0].getName());
		assertTrue(hosts.getSelectedHosts().contains(new HostRef("web1")));
		assertTrue(config.renameHost("web1", "web9"));
		assertTrue(hosts.getSelectedHosts().contains(new HostRef("web9")));
		assertTrue(config.renameSystemProfile("old profile", "new profile"));
		assertEquals("new profile", config.getSessionReference().getUniqueSessionId());
		// The profile already carries the new name, so the old name is no longer found and the
		// rename returns false.
		assertFalse(config.renameSystemProfile("old profile", "other"));
	}

	@Test
	void anEmptyFolderKeptByARestoredLayoutStillMakesTheDashboardDirty() {
		DashboardConfig config = new DashboardConfig();
		PortletFolder dropped = new PortletFolder();
		PortletFolder kept = new PortletFolder();
		config.getLayout().addFolder(dropped);
		config.getLayout().addFolder(kept);
		MementoInterface onlyKept = new GenericMemento(DashboardLayout.MEMENTO_TYPE_ID);
		onlyKept.addChild(MementoBuilder.saveState(kept));

		// The memento holds only the kept folder, so the restore removes the dropped one and
		// leaves a folder equal to the kept one.
		config.getLayout().restoreState(onlyKept);

		assertArrayEquals(new PortletFolder[] { kept }, config.getLayout().getFolders());
		// After dirtiness is cleared, a change in the kept folder must still mark the dashboard
		// dirty, so the folder has to stay registered as a sub-configuration through the restore.
		config.setDeepDirty(false);
		kept.setIsPlaceholder(true);
		assertTrue(config.isDirty());
	}
}
