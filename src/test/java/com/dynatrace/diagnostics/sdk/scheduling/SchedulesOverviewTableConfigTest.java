/*
 * Checks the schedule overview table: 14 columns in one group, the state image per record, the
 * last-result image, the duration text and column comparison. Sorting by last result writes a
 * result status derived from each record's Status back into the record, which the later assertions
 * read.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.pdk.Status.StatusCode;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ExecutionStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ResultStatus;
import com.dynatrace.diagnostics.sdk.InternalStatus;

import org.junit.jupiter.api.Test;

class SchedulesOverviewTableConfigTest {

	@Test
	void rowsShowStateResultAndDurationAndSortByTheirColumns() {
		SchedulesOverviewTableConfig table = new SchedulesOverviewTableConfig();
		assertEquals(14, table.getColumnCount());
		assertEquals(1, table.getColumnGroups().size());

		TaskRecord partial = new TaskRecord();
		partial.setExecutionStatus(ExecutionStatus.running);
		partial.setResultStatus(ResultStatus.ok);
		partial.setResult(new InternalStatus(StatusCode.PartialSuccess, "partly"));
		partial.setDuration(65000);
		TaskRecord paused = new TaskRecord();
		paused.setExecutionStatus(ExecutionStatus.scheduled);
		paused.setPaused(true);
		paused.setResult(new InternalStatus(StatusCode.ErrorInternal, "broken"));

		// Execution status running selects the running image, even though the result is only
		// partial.
		assertSame(ScheduledTaskAndMonitorsTableConfig.TABLEIMAGE_CURRENTSTATE_RUNNING,
				table.getValueForColumn(partial, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_STATUS));
		// The paused flag selects the suspension image over the scheduled execution status.
		assertSame(ScheduledTaskAndMonitorsTableConfig.TABLEIMAGE_CURRENTSTATE_SUSPENSION,
				table.getValueForColumn(paused, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_STATUS));
		// A PartialSuccess result shows the incomplete image, although the result status was set
		// to ok.
		assertSame(ScheduledTaskAndMonitorsTableConfig.TABLEIMAGE_LASTSTATE_INCOMPLETE,
				table.getValueForColumn(partial, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_LASTRUN_RESULT));
		// No duration was set on the paused record, so "-" is shown.
		assertEquals("-", table.getValueForColumn(paused, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_DURATION));
		// On the status column, a paused record sorts before a running one.
		assertTrue(table.compare(paused, partial, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_STATUS) < 0);

		// sorting by the last result derives each record's status from its result
		assertTrue(table.compare(partial, paused, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_LASTRUN_RESULT) != 0);
		// PartialSuccess becomes incomplete, replacing the ok set above, and ErrorInternal becomes
		// pluginInternalError.
		assertEquals(ResultStatus.incomplete, partial.getResultStatus());
		assertEquals(ResultStatus.pluginInternalError, paused.getResultStatus());
		// 65000 ms is 65 seconds, shown as one minute and five seconds.
		assertEquals("1min 5s", table.getValueForColumn(partial, ScheduledTaskAndMonitorsTableConfig.COLUMN_SCHEDULE_DURATION));
		// Durations under one second are shown as "< 1s" rather than as zero seconds.
		assertEquals("< 1s", ScheduledTaskAndMonitorsTableConfig.formatDuration(500));
	}
}
