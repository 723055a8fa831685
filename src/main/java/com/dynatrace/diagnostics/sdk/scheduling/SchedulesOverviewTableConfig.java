/*
 * Configures a table of TaskRecord rows that adds one column, each record's system profile id, to
 * the columns the parent task-and-monitor table already defines. initializeColumns lets the parent
 * build its columns first, then appends the system column and adjusts two parent columns. compare
 * and getValueForColumn handle only the system index and pass every other index to the parent.
 * createColumnGroups puts all fourteen columns, indices 0 to COLUMN_SYSTEM, into one main group,
 * and the two tag-name methods give the XML element names for the table and for each record.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.MainTableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class SchedulesOverviewTableConfig extends ScheduledTaskAndMonitorsTableConfig {

	/**
	 * Index of the column that setColumn appends in initializeColumns; compare, getValueForColumn
	 * and createColumnGroups look that column up by this number, so it must match the position it
	 * actually receives after the parent's columns.
	 */
	public static final int COLUMN_SYSTEM = 13;


	public SchedulesOverviewTableConfig() {
		super();
	}


	@Override
	protected void initializeTable() {
		this.setTableParameters(Messages.SchedulesOverviewTableConfig_TABLE_NAME,
				COLUMN_SCHEDULE_NAME);
	}


	@Override
	protected void initializeColumns() {		
		// The parent's columns must exist first: the system column is appended after them, and
		// getColumnAt below changes columns that only the parent creates.
		super.initializeColumns();
		
		// Column 100 wide, with no value format, under the id "system".
		setColumn(Messages.SchedulesOverviewTableConfig_COLUMN_NAME_SYSTEM, 100,
				TableColumnComponent.ColumnFormat.None, "system");
		
		getColumnAt(COLUMN_SCHEDULE_PLUGIN_STATE).setDebug(false,true);
		// Overrides whatever width the parent gave the name column, which is why this runs after
		// super.initializeColumns().
		getColumnAt(COLUMN_SCHEDULE_NAME).setWidth(300);
	}

	@Override
 	public int compare(TaskRecord o1, TaskRecord o2, int columnIndex) {
 		
 		if (columnIndex==COLUMN_SYSTEM) {
 			// Sorting on the system column compares the two profile ids as strings through
 			// CompareUtils.
 			return CompareUtils.compareString(o1.getSystemProfileId(), o2.getSystemProfileId());
 		}
 		
 		// Every other column index keeps the parent's ordering.
 		return super.compare(o1, o2, columnIndex);
 	}
 
	@Override
	public Object getValueForColumn(TaskRecord tableContent, int columnIndex) {
		
		if (columnIndex==COLUMN_SYSTEM) {			
			// The cell shows the raw profile id, the same string compare uses for sorting.
			return tableContent.getSystemProfileId(); 
		}
		
		
		return super.getValueForColumn(tableContent, columnIndex);
	}
	@Override
	public ImageReference getImageReferenceForColumn(
			TaskRecord tableContent, int columnIndex) {
	
		// No column gets a special icon here; every index, the system one included, gets the
		// parent's image.
		return super.getImageReferenceForColumn(tableContent, columnIndex);
	}
	/**
	 * The order of addToList calls sets the group order, which differs from index order (the
	 * description column comes right after the status column). Every index from 0 to COLUMN_SYSTEM
	 * must exist in columns or get() throws.
	 */
	@Override
	protected void createColumnGroups(ArrayList<TableColumnGroup> columnGroups) {
		
		// One main group, titled with the schedule-details message, holds every column.
		TableColumnGroup mainTableColumnGroup = new MainTableColumnGroup(Messages.SchedulesOverviewTableConfig_COLUMN_GROUP_SCHEDULE_DETAILS);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_NAME), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_NAME);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_STATUS), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_STATUS);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_DESCRIPTION), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_DESCRIPTION);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_ID), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_SCHEDULE_ID);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_TYPE), Messages.SchedulesOverviewTableConfig_COLUMN_ID_TASK_TYPE);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_LASTRUN), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_LAST_RUN);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_LASTRUN_RESULT), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_LAST_RUN_RESULT);		
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_NEXTRUN), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_NEXT_RUN);
		// This hint reuses the parent table's current-run message, while the other hints come from
		// this table's own messages.
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_CURRENTRUN), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_CURRENT_RUN);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_DURATION), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_DURATION);		
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_TEMPLATE), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_SCHEDULE);		
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_TARGET), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_EXECUTION_TARGET);
		mainTableColumnGroup.addToList(columns.get(COLUMN_SCHEDULE_PLUGIN_STATE), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_PLUGIN_STATE);
		// The system column is shown with the monitored-process hint.
		mainTableColumnGroup.addToList(columns.get(COLUMN_SYSTEM), Messages.SchedulesOverviewTableConfig_COLUMN_HINT_MONITORED_PROCESS);
		
		
		columnGroups.add(mainTableColumnGroup);
	}


	@Override
	public String getTableXmlTagName() {
		// Element name for the whole table when it is written as XML.
		return "taskmonitorrecords";
	}


	@Override
	public String getRecordXmlTagName() {
		// Element name for each TaskRecord inside that table element.
		return "taskmonitorrecord";
	}

}
