/*
 * Configures a table that shows one TaskRecord per row: the thirteen columns, the value, image and
 * tooltip for each cell, the sort comparison per column, and one column group that lists every
 * column with a hint text. getValueForColumn, compare, getImageReferenceForColumn and
 * getTooltipTextForImage all switch on the same COLUMN_ indices. They share helpers such as
 * resolveName, currentStateImage, lastResultImage and formatRunDate, so a cell's text or icon and
 * its sort order come from the same logic. The TableImage constants pair an icon and a display
 * name with a numeric id, and that id is what the status column sorts on.
 * lastRunStatusRepresentation writes a derived ResultStatus back onto the record, so sorting by
 * last-run result can change the records being sorted.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.pdk.Status.StatusCode;
import com.dynatrace.diagnostics.scheduling.api.CronExpressionHandler;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.SamplingTaskResult;
import com.dynatrace.diagnostics.scheduling.api.StringTaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ExecutionStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ResultStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface.ScheduleType;
import com.dynatrace.diagnostics.sdk.InternalMonitorStatus;
import com.dynatrace.diagnostics.sdk.InternalStatus;
import com.dynatrace.diagnostics.sdk.MultiHostMonitorStatus;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.DurationFormat;
import com.dynatrace.diagnostics.sdk.resources.images.BaseImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.MainTableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnAlign;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.SortDirection;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableImage;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.units.CommonUnit;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Handles the content of the {@link TaskRecord}s table.<br/>
 *
 */

@SerializedBy(value="com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class ScheduledTaskAndMonitorsTableConfig extends TableConfiguration<TaskRecord> {

	// ----- CONSTANTS -----
	protected static final SimpleDateFormat dateFormatRun = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
	/**
	 * formatRunDate uses only this pattern and dateFormatRun above: time only when the run falls
	 * on the current day in the task's time zone, full date and time otherwise. Because both are
	 * shared static instances, formatRunDate sets their time zone again before every format call.
	 */
	protected static final SimpleDateFormat dateFormatRunToday = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
	/**
	 * Unit letters are quoted, so they print as literal text rather than as date fields; for
	 * instance the medium pattern renders a time of 5 minutes and 7 seconds as 5m 07s.
	 */
	protected static final SimpleDateFormat dateFormatDurationShort = new SimpleDateFormat("s's'"); //$NON-NLS-1$
	protected static final SimpleDateFormat dateFormatDurationMedium = new SimpleDateFormat("m'm' ss's'"); //$NON-NLS-1$
	protected static final SimpleDateFormat dateFormatDurationLong = new SimpleDateFormat("H'h' mm'm'"); //$NON-NLS-1$
	protected static final SimpleDateFormat dateFormatDurationExtraLong = new SimpleDateFormat("d'd' H'h' m'm'"); //$NON-NLS-1$

	/** only paused */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_SUSPENSION 					= new TableImage(Messages.ScheduledTaskAndMonitorsTableConfig_STATE_SUSPENDED,             	"suspend.gif", -2);    //$NON-NLS-1$
	/** only scheduled */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_SCHEDULED                    = new TableImage(ExecutionStatus.scheduled.getDisplayName(),               		"start.gif", ExecutionStatus.scheduled.ordinal()) ; //$NON-NLS-1$
	/** only running */
	public static final TableImage		  TABLEIMAGE_CURRENTSTATE_RUNNING                      = new TableImage(ExecutionStatus.running.getDisplayName(),                 		"purepath_processing.gif", ExecutionStatus.running.ordinal()); //$NON-NLS-1$
	/** only unknown */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_UNKNOWN						      = new TableImage(ExecutionStatus.unknown.getDisplayName(), 	  									  "help.gif", ExecutionStatus.unknown.ordinal()); //$NON-NLS-1$
	/** only refused */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_REFUSEDT                     = new TableImage(ExecutionStatus.refused.getDisplayName(), 										"stop_red.gif", ExecutionStatus.refused.ordinal()); //$NON-NLS-1$
	/** only failed */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_FAILED                       = new TableImage(ExecutionStatus.failed.getDisplayName(),   									 "error_portlet.gif", ExecutionStatus.failed.ordinal()); //$NON-NLS-1$
	/** only WatingForExecutor */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_WAITINGFOREXECUTOR       = new TableImage(ExecutionStatus.waitingForExecutor.getDisplayName(),       "sleeping.gif", ExecutionStatus.waitingForExecutor.ordinal()); //$NON-NLS-1$
	/** only configured */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_CONFIGURED               = new TableImage(ExecutionStatus.configured.getDisplayName(),           		"preferences.gif", ExecutionStatus.configured.ordinal()); //$NON-NLS-1$
	/** only queuerequest */
	public static final TableImage      TABLEIMAGE_CURRENTSTATE_QUEREQUEST               = new TableImage(ExecutionStatus.queuerequest.getDisplayName(),         "progress.gif", ExecutionStatus.queuerequest.ordinal()); //$NON-NLS-1$
	/** only finished -> similar to scheduled */
	public static final TableImage		  TABLEIMAGE_CURRENTSTATE_FINISHED                     = new TableImage(ExecutionStatus.finished.getDisplayName(), 	  						"start.gif", ExecutionStatus.finished.ordinal()) ; //$NON-NLS-1$
	/** disable system profile */
    public static final TableImage      TABLEIMAGE_CURRENTSTATE_DISABLE_SYSTEMPROFILE       = new TableImage(Messages.ScheduledTaskAndMonitorsTableConfig_STATE_SYSTEM_PROFILE_DISABLED,    "disable_systemprofile.png", -3 );//$NON-NLS-1$

	
	/** only unknown */
	public static final TableImage		TABLEIMAGE_LASTSTATE_UNKNOWN                         = new TableImage(ResultStatus.unknown.getDisplayName(), 						  	"help.gif", ResultStatus.unknown.ordinal());   //$NON-NLS-1$
	/** only ok */
	public static final TableImage		TABLEIMAGE_LASTSTATE_OK                              = new TableImage(ResultStatus.ok.getDisplayName(), 								"healthok.gif", ResultStatus.ok.ordinal()); //$NON-NLS-1$
	/** only incomplte */
	public static final TableImage		TABLEIMAGE_LASTSTATE_INCOMPLETE                      = new TableImage(ResultStatus.incomplete.getDisplayName(),   					 "healthwn.gif", ResultStatus.incomplete.ordinal()); //$NON-NLS-1$
	/** only failed */
	public static final TableImage		TABLEIMAGE_LASTSTATE_FAILED                          = new TableImage(ResultStatus.failed.getDisplayName(), 							"healthcr.gif", ResultStatus.failed.ordinal()); //$NON-NLS-1$
	/** only external Erro */
	public static final TableImage		TABLEIMAGE_LASTSTATE_EXTERNAL_ERROR       			  = new TableImage(ResultStatus.externalError.getDisplayName(),       		   	"error_portlet.gif", ResultStatus.externalError.ordinal()); //$NON-NLS-1$
	/** only Server Internal Error */
	public static final TableImage		TABLEIMAGE_LASTSTATE_SERVER_INTERNAL_ERROR           = new TableImage(ResultStatus.serverInternalError.getDisplayName(),        	"error_server.gif", ResultStatus.serverInternalError.ordinal()); //$NON-NLS-1$
	/** only Plugin Internal Error */
	public static final TableImage		TABLEIMAGE_LASTSTATE_PLUGIN_INTERNAL_ERROR           = new TableImage(ResultStatus.pluginInternalError.getDisplayName(),        	"error_plugin.gif", ResultStatus.pluginInternalError.ordinal()); //$NON-NLS-1$

	// IDs of the columns
	public final static int COLUMN_SCHEDULE_NAME = 0;
	/**
	 * Each index is a case label in the value, compare, image and tooltip switches and a position
	 * passed to columns.get. initializeColumns declares the columns in the same order, 0 to 12, so
	 * adding or moving a column means shifting these numbers with it.
	 */
	public final static int COLUMN_SCHEDULE_ID = 1;
	public final static int COLUMN_SCHEDULE_TYPE = 2;
	public final static int COLUMN_SCHEDULE_STATUS = 3;
	public final static int COLUMN_SCHEDULE_LASTRUN = 4;
	public final static int COLUMN_SCHEDULE_LASTRUN_RESULT = 5;
	public final static int COLUMN_SCHEDULE_NEXTRUN = 6;
	public final static int COLUMN_SCHEDULE_CURRENTRUN = 7;
	public final static int COLUMN_SCHEDULE_DURATION = 8;
	public final static int COLUMN_SCHEDULE_DESCRIPTION = 9;
	public final static int COLUMN_SCHEDULE_TEMPLATE = 10;
	public final static int COLUMN_SCHEDULE_TARGET = 11;
	public final static int COLUMN_SCHEDULE_PLUGIN_STATE = 12;

	/**
	 * Icons for the plugin-state column: getImageReferenceForColumn shows the complete image when
	 * the record's plugin is active and the error image when it is not.
	 */
	private static ImageReference errorImageReference = BaseImageManager.instance().getImageReference("error.gif"); //$NON-NLS-1$
	private static ImageReference completeImageReference = BaseImageManager.instance().getImageReference("complete.gif"); //$NON-NLS-1$


	@Override
	protected void initializeTable() {

		// COLUMN_SCHEDULE_NAME is the column created with an upward sort.
		setTableParameters(Messages.ScheduledTaskAndMonitorsTableConfig_TABLE_NAME, COLUMN_SCHEDULE_NAME);

	}

    /**
     * Reads columns by COLUMN_ index, so it relies on columns already holding the entries declared
     * in initializeColumns.
     */
    @Override
    protected void styleTableColumnComponents() {

        // The id column is marked deprecated.
        columns.get(COLUMN_SCHEDULE_ID).setDeprecated(true);

		// The status and last-run-result columns are icon-only. They get a header text for lists
		// and a fixed width.
		columns.get(COLUMN_SCHEDULE_STATUS).setAlternativeHeaderText(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_STATUS);
		columns.get(COLUMN_SCHEDULE_STATUS).setResizeable(false);

		columns.get(COLUMN_SCHEDULE_LASTRUN_RESULT).setAlternativeHeaderText(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_LAST_RUN_RESULT);
		columns.get(COLUMN_SCHEDULE_LASTRUN_RESULT).setResizeable(false);
		
    }


    /**
     * Declares the columns in COLUMN_ index order, each with a header text, a width, formatting
     * options and a string key as the last argument. Only the name column passes SortDirection.Up,
     * which matches the sort column chosen in initializeTable.
     */
    @Override
	protected void initializeColumns() {

		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_NAME, 180, ColumnFormat.None, SortDirection.Up, "header"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_ID, 100, true, ColumnFormat.None, "id"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_TYPE, 100, true, ColumnFormat.None, "type"); //$NON-NLS-1$
		// The status column has an empty header and a width of 20 so it fits only the icon; its
		// text header for lists is set in styleTableColumnComponents.
		setColumn("", 20, ColumnAlign.Center, ColumnFormat.None, "status").setTooltipText(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_TOOLTIP_STATUS); //$NON-NLS-1$ //$NON-NLS-2$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_LAST_RUN, 100, ColumnAlign.Right, ColumnFormat.Date, "lastrun"); //$NON-NLS-1$
		// Same layout as the status column; the tooltip reuses the last-run-result column name
		// message.
		setColumn("", 20, ColumnAlign.Center, ColumnFormat.None, "lastrunresult").setTooltipText(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_LAST_RUN_RESULT); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_NEXT_RUN, 100, ColumnAlign.Right, ColumnFormat.Date, "nextrun"); //$NON-NLS-1$
		// The current-run cell is text built by formatProgress, while sorting on this column uses
		// the raw execution start time.
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_CURRENT_RUN, 100, ColumnAlign.Right, ColumnFormat.None, SortDirection.None , true, "currentrun"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_DURATION, 70, ColumnAlign.Right, ColumnFormat.Date_ms, SortDirection.None , true, "duration"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_DESCRIPTION, 100, true, ColumnFormat.None, "description"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_SCHEDULE, 100, ColumnFormat.None, "schedule"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_EXECUTION_TARGET, 150, ColumnFormat.None, "target"); //$NON-NLS-1$
		setColumn(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_NAME_PLUGIN_ACTIVE, 90, ColumnFormat.None, "pluginstate"); //$NON-NLS-1$

	}


	/**
	 * Text columns compare the same strings that getValueForColumn shows, but the last-run,
	 * next-run, current-run and duration columns compare raw numbers rather than formatted text.
	 * Thus last run sorts chronologically, not alphabetically by strings such as 14:05:00 with a
	 * zone suffix.
	 */
	@Override
	public int compare(TaskRecord t1, TaskRecord t2, int columnIndex) {
		switch(columnIndex) {
		case COLUMN_SCHEDULE_NAME:
			return CompareUtils.compareString(resolveName(t1), resolveName(t2));
		case COLUMN_SCHEDULE_TYPE:
			return CompareUtils.compareString(resolvePluginRole(t1), resolvePluginRole(t2));
		case COLUMN_SCHEDULE_STATUS:
			// Sorts by TableImage id: ExecutionStatus ordinals for the normal states, -2 for
			// suspended and -3 for a disabled profile, so in ascending order those two come before
			// every ordinal state.
			return CompareUtils.compareInt(currentStateImage(t1).getId(), currentStateImage(t2).getId());
		case COLUMN_SCHEDULE_LASTRUN:
			return CompareUtils.compareLong(t1.getLastRun(), t2.getLastRun());
		case COLUMN_SCHEDULE_LASTRUN_RESULT:
			// Compares status names, not image ids. Each call to lastRunStatusRepresentation may
			// overwrite the record's stored ResultStatus while the sort runs.
			return CompareUtils.compareString(lastRunStatusRepresentation(t1), lastRunStatusRepresentation(t2));
		case COLUMN_SCHEDULE_NEXTRUN:
			return CompareUtils.compareLong(t1.getNextRun(), t2.getNextRun());
		case COLUMN_SCHEDULE_CURRENTRUN:
			// The arguments are swapped on purpose relative to the other cases, so ascending order
			// puts the latest execution start first.
			return CompareUtils.compareLong(t2.getExecutionStartTime(), t1.getExecutionStartTime());
		case COLUMN_SCHEDULE_DURATION:
			return CompareUtils.compareLong(t1.getDuration(), t2.getDuration());
		case COLUMN_SCHEDULE_DESCRIPTION:
			return CompareUtils.compareString(t1.getDescription(), t2.getDescription());
		case COLUMN_SCHEDULE_TEMPLATE:
			return CompareUtils.compareString(resolveScheduleName(t1), resolveScheduleName(t2));
		case COLUMN_SCHEDULE_TARGET:
			return CompareUtils.compareString(t1.getTarget(), t2.getTarget());
		case COLUMN_SCHEDULE_ID:
			return CompareUtils.compareString(t1.getKeyId(), t2.getKeyId());
		case COLUMN_SCHEDULE_PLUGIN_STATE:
			return CompareUtils.compareString(formatPluginState(t1), formatPluginState(t2));
		}
		// Any index without a case compares as equal.
		return 0;
	}

	/**
	 * Text columns return strings, while status and last-run result return a TableImage; the icon
	 * and tooltip for those two cells come from getImageReferenceForColumn and
	 * getTooltipTextForImage, which call the same helpers.
	 */
	@Override
	public Object getValueForColumn(TaskRecord taskRecord, int columnIndex) {
		switch(columnIndex) {
		case COLUMN_SCHEDULE_NAME:
			return resolveName(taskRecord);
		case COLUMN_SCHEDULE_TYPE:
			return resolvePluginRole(taskRecord);
		case COLUMN_SCHEDULE_STATUS:
			return currentStateImage(taskRecord);
		case COLUMN_SCHEDULE_LASTRUN:
			// Last run passes true and is shown even though it lies in the past. Next run passes
			// false, so formatRunDate shows "-" once that time has passed.
			return formatRunDate(taskRecord, taskRecord.getLastRun(), true);
		case COLUMN_SCHEDULE_LASTRUN_RESULT:
			return lastResultImage(taskRecord);
		case COLUMN_SCHEDULE_NEXTRUN:
			return formatRunDate(taskRecord, taskRecord.getNextRun(), false);
		case COLUMN_SCHEDULE_CURRENTRUN:
			return formatProgress(taskRecord);
		case COLUMN_SCHEDULE_DURATION:
			return formatDuration(taskRecord.getDuration());
		case COLUMN_SCHEDULE_DESCRIPTION:
			return taskRecord.getDescription();
		case COLUMN_SCHEDULE_TEMPLATE:
			return resolveScheduleName(taskRecord);
		case COLUMN_SCHEDULE_TARGET:
			return taskRecord.getTarget();
		case COLUMN_SCHEDULE_ID:
			return taskRecord.getKeyId();
		case COLUMN_SCHEDULE_PLUGIN_STATE:
			// Rows without a plugin show "-" straight away; for rows with a plugin the visible
			// text comes from getDetailValueForColumn.
			if(!taskRecord.hasPlugin()) {
				return "-"; //$NON-NLS-1$
			}
			return ""; //return empty string -> values for this column will be retrieved from #getDetailValueForColumn(TaskRecord, int)
		}
		// Unknown column indices yield an empty cell.
		return ""; //$NON-NLS-1$

	}

	/**
	 * Only the plugin-state column overrides the detail value, with the active or inactive text
	 * from formatPluginState; every other column keeps the superclass behaviour.
	 */
	@Override
	public Object getDetailValueForColumn(final TaskRecord taskRecord, final int columnIndex) {

		switch (columnIndex) {
			case COLUMN_SCHEDULE_PLUGIN_STATE:
				return formatPluginState(taskRecord);

			default:
				return super.getDetailValueForColumn(taskRecord, columnIndex);
		}
	}

	/**
	 * Uses the host key of the first monitor state only when the task details hold
	 * "masterMonitor.key" and the result is a MultiHostMonitorStatus with at least one state. Null
	 * details, a null or other result, or a null or empty state list all fall back to the display
	 * name. For example, a multi-host monitor whose states list host A then host B is shown as A.
	 */
	public static String resolveName(TaskRecord taskRecord) {
		if (null != taskRecord.getTaskDetails() && taskRecord.getTaskDetails().containsKey("masterMonitor.key")) { //$NON-NLS-1$
			TaskResult taskResult = taskRecord.getResult();
			if(null != taskResult && taskResult instanceof MultiHostMonitorStatus) {
				List<InternalMonitorStatus> internalStatusList = ((MultiHostMonitorStatus) taskResult).getMonitorStates();
				if(!(null == internalStatusList || internalStatusList.size() <= 0)) {
					return internalStatusList.get(0).getHostKeyId();
				}
			}
		}

		return taskRecord.getDisplayName();
	}
	
	/**
	 * Status and last-run-result icons come from the same TableImage used for the cell value and
	 * for sorting. Plugin state gets complete or error only when the record has a plugin; every
	 * other case, including plugin state without a plugin, defers to the superclass.
	 */
	@Override
	public ImageReference getImageReferenceForColumn(TaskRecord taskRecord, int columnIndex) {
		if(columnIndex == COLUMN_SCHEDULE_STATUS) {
			return currentStateImage(taskRecord).getImageReference();
		}else if(columnIndex == COLUMN_SCHEDULE_LASTRUN_RESULT) {
			return lastResultImage(taskRecord).getImageReference();
		} else if (columnIndex == COLUMN_SCHEDULE_PLUGIN_STATE && taskRecord.hasPlugin()) {
			return taskRecord.isPluginActive() ? completeImageReference : errorImageReference;
		}
		return super.getImageReferenceForColumn(taskRecord, columnIndex);
	}



	/**
	 * Serves as both the detail text and the sort key of the plugin-state column. Rows without a
	 * plugin yield "-", so in a sort they are ordered by that string against the localized active
	 * and inactive texts.
	 */
	private String formatPluginState(final TaskRecord task) {

		if (!task.hasPlugin()) {
			return "-"; //$NON-NLS-1$
		}

		return task.isPluginActive() ? Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_VALUE_PLUGIN_ACTIVE
				: Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_VALUE_PLUGIN_INACTIVE;
	}

	/**
	 * Tooltips exist only for the two icon columns and show the matching TableImage's name; every
	 * other column gets an empty string.
	 */
	@Override
	public String getTooltipTextForImage(TaskRecord taskRecord, int columnIndex) {
		if(columnIndex == COLUMN_SCHEDULE_STATUS) {
			return currentStateImage(taskRecord).getName();
		}else if(columnIndex == COLUMN_SCHEDULE_LASTRUN_RESULT) {
			return lastResultImage(taskRecord).getName();
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * The order of checks sets precedence. A "profile.disabled" task detail wins over everything,
	 * running and configured come next and win over paused, and only then is a paused task shown
	 * as suspended. For example, a paused task that is running shows running, while a paused task
	 * that is merely scheduled shows suspended.
	 */
	private TableImage currentStateImage(TaskRecord taskRecord) {
		
		//handle profile disabled
		if (null != taskRecord.getTaskDetails() && taskRecord.getTaskDetails().containsKey("profile.disabled")) { //$NON-NLS-1$
			return TABLEIMAGE_CURRENTSTATE_DISABLE_SYSTEMPROFILE;
		}
		
		ExecutionStatus status = taskRecord.getExecutionStatus();
		if(status == ExecutionStatus.running) {
			return TABLEIMAGE_CURRENTSTATE_RUNNING;
		} else if(status == ExecutionStatus.configured) {
			return TABLEIMAGE_CURRENTSTATE_CONFIGURED;
		} else if(taskRecord.isPaused()) {
			return TABLEIMAGE_CURRENTSTATE_SUSPENSION;
		}
		// Running and configured never reach this switch, and any status without a case here falls
		// through to unknown below.
		switch(status) {
			case scheduled: 
				return TABLEIMAGE_CURRENTSTATE_SCHEDULED;
			case unknown: 
				return TABLEIMAGE_CURRENTSTATE_UNKNOWN;
			case refused:
				return TABLEIMAGE_CURRENTSTATE_REFUSEDT;
			case failed:
				return TABLEIMAGE_CURRENTSTATE_FAILED;
			case waitingForExecutor: 
				return TABLEIMAGE_CURRENTSTATE_WAITINGFOREXECUTOR;
			case queuerequest:
				return TABLEIMAGE_CURRENTSTATE_QUEREQUEST;
			case finished:
				return TABLEIMAGE_CURRENTSTATE_FINISHED;
		}
		return TABLEIMAGE_CURRENTSTATE_UNKNOWN;
	}


	/**
	 * When a result object exists and the stored status is ok, the icon is derived from that
	 * result, because an ok status can still carry a failed outcome, a failing base status or
	 * partial success. In every other case the stored ResultStatus is mapped directly by the
	 * switch at the end.
	 */
	private TableImage lastResultImage(TaskRecord taskRecord) {
		ResultStatus resultStatus = taskRecord.getResultStatus(); 
		
		TaskResult taskResult = taskRecord.getResult();

		if (taskResult != null) {
			if (resultStatus.equals(ResultStatus.ok)) {
				// A failed outcome on the result object overrides the stored ok status.
				if (taskResult.getOutcome() == Outcome.failed) {
					return TABLEIMAGE_LASTSTATE_FAILED;
				}

				// For multi-host results the first monitor state stands in for the whole result.
				// With a null or empty state list the checks below continue with the
				// MultiHostMonitorStatus itself.
				if (taskResult instanceof MultiHostMonitorStatus) {
					
					List<InternalMonitorStatus> internalStatusList = ((MultiHostMonitorStatus) taskResult).getMonitorStates();
					if (null != internalStatusList && internalStatusList.isEmpty() == false) {
						taskResult = internalStatusList.get(0);
					}
				}

				if (taskResult instanceof InternalStatus) {
					InternalStatus status = (InternalStatus) taskResult; 
					// The base code decides the icon. Uninitialized counts as ok unless the
					// outcome failed, and Success is ok or, for the PartialSuccess code,
					// incomplete; any other base code is shown as failed.
					int baseStatus = status.getBaseStatus();
					if (baseStatus == StatusCode.Uninitialized.getBaseCode()) {
						if (taskResult.getOutcome() == Outcome.failed) {
							return TABLEIMAGE_LASTSTATE_FAILED;
						}
						return TABLEIMAGE_LASTSTATE_OK;
					} else if (baseStatus == StatusCode.Success.getBaseCode()) {
						if (status.getStatus() == StatusCode.PartialSuccess.getCode()) {
							return TABLEIMAGE_LASTSTATE_INCOMPLETE;
						}
						return TABLEIMAGE_LASTSTATE_OK;
					}
					return TABLEIMAGE_LASTSTATE_FAILED;
				} else if (taskResult instanceof SamplingTaskResult) {
					if (!((SamplingTaskResult) taskResult).isExecutionSuccessful()) {
						return TABLEIMAGE_LASTSTATE_FAILED;
					}
				}
			}
		}

		// binariesMissing and vetoed share the plugin-internal-error icon, and any status without
		// a case gets the unknown icon.
		switch(resultStatus) {
			case unknown:                 
				return TABLEIMAGE_LASTSTATE_UNKNOWN;               
			case ok:                      
				return TABLEIMAGE_LASTSTATE_OK;                    
			case incomplete:              
				return TABLEIMAGE_LASTSTATE_INCOMPLETE;            
			case failed:                  
				return TABLEIMAGE_LASTSTATE_FAILED;                
			case externalError:           
				return TABLEIMAGE_LASTSTATE_EXTERNAL_ERROR;        
			case serverInternalError:  
				return TABLEIMAGE_LASTSTATE_SERVER_INTERNAL_ERROR; 
			case pluginInternalError:  
				return TABLEIMAGE_LASTSTATE_PLUGIN_INTERNAL_ERROR; 
			case binariesMissing:
				return TABLEIMAGE_LASTSTATE_PLUGIN_INTERNAL_ERROR;
			case vetoed:
				return TABLEIMAGE_LASTSTATE_PLUGIN_INTERNAL_ERROR;
		}
		return TABLEIMAGE_LASTSTATE_UNKNOWN;
	}

	
	/**
	 * The type column prefers the "pluginrole.name" task detail and falls back to the executor id
	 * when that detail is absent or mapped to null.
	 */
	private String resolvePluginRole(TaskRecord taskRecord) {
		if(null != taskRecord.getTaskDetails() && taskRecord.getTaskDetails().containsKey("pluginrole.name")) { //$NON-NLS-1$
			String pluginRoleName = taskRecord.getTaskDetails().get("pluginrole.name"); //$NON-NLS-1$
			if(null != pluginRoleName) {
				return pluginRoleName;
			}
		}
		return taskRecord.getExecutorId();
	}
	
	/**
	 * Only incident-downtime schedules have their template label parsed as a cron expression and
	 * turned into readable text. If parsing or rendering throws, or the schedule has any other
	 * type, the raw label is returned.
	 */
	public static String resolveScheduleName(TaskRecord taskRecord) {
		if(ScheduleType.incidentdowntime == taskRecord.getScheduleType()) {
			try {
				CronExpressionHandler handler = new CronExpressionHandler();
				handler.tryParse(taskRecord.getScheduleTemplateLabel());
				return handler.toReadableString();
			} catch(Exception e) {
				return taskRecord.getScheduleTemplateLabel();
			}
		}
		return taskRecord.getScheduleTemplateLabel();
	}
	
	/**
	 * Null-tolerant status name: a null record yields the name of ExecutionStatus.unknown.
	 */
	public static String runStatusRepresentation(TaskRecord task) {
		if(null == task) {
			return ExecutionStatus.unknown.toString();
		}
		return task.getExecutionStatus().toString();
	}
	
	/**
	 * Returns the last-run status name and, as a side effect, stores a recomputed ResultStatus on
	 * the task whenever the result reduces to an InternalStatus or a StringTaskResult.
	 * binariesMissing and vetoed return before the result is inspected, so this method never
	 * overwrites them.
	 */
	public static String lastRunStatusRepresentation(TaskRecord task) {
		if(null == task) {
			return ResultStatus.unknown.toString();
		} 
		
		if(task.getResultStatus() == ResultStatus.binariesMissing) {
			return ResultStatus.binariesMissing.toString();
		} 

		if(task.getResultStatus() == ResultStatus.vetoed) {
			return ResultStatus.vetoed.toString();
		}
		
		InternalStatus status = null;
		StringTaskResult stringResult = null;
		TaskResult taskResult = task.getResult();
		
		// Reduces each result shape to either an InternalStatus or a StringTaskResult. A list uses
		// its first element if that is an InternalStatus, a sampling result uses its global
		// result, and a multi-host status uses its first monitor state; a null result leaves both
		// empty.
		if(null != taskResult) {
			if(taskResult instanceof InternalStatus) {
				status = (InternalStatus) taskResult;
			} else if(taskResult instanceof List<?>) {
				List<?> similarAlertingList = (List<?>) taskResult;
				if(false == similarAlertingList.isEmpty()) {
					Object element = similarAlertingList.get(0);
					if(element != null && element instanceof InternalStatus) {
						status = (InternalStatus) element;
					}
				}
			} else if(taskResult instanceof StringTaskResult) {
				stringResult = (StringTaskResult) taskResult;
			} else if(taskResult instanceof SamplingTaskResult) {
				SamplingTaskResult samplingResult = (SamplingTaskResult) taskResult;
				stringResult = samplingResult.getGlobalResult();
				if(stringResult == null) {
					// A sampling result without a global result returns its own result string and
					// skips the status update entirely.
					return samplingResult.getResultString();
				}
			} else if(taskResult instanceof MultiHostMonitorStatus) {
				List<InternalMonitorStatus> internalStatusList = ((MultiHostMonitorStatus) taskResult).getMonitorStates();
				if(null != internalStatusList && false == internalStatusList.isEmpty()) {
					status = internalStatusList.get(0);
				}
			} else {
				// The assertion fires only when assertions are enabled; otherwise status and
				// stringResult stay null and the stored status name is returned unchanged.
				assert false : "unhandled result " + taskResult; //$NON-NLS-1$
			}
		}
		
		if(null != status) {
			// Any base code not matched below leaves unknown, and that unknown still overwrites
			// the stored status at the end of this branch.
			ResultStatus resultStatus = ResultStatus.unknown;
			if(status.getBaseStatus() == StatusCode.ErrorDynatraceServer.getBaseCode()) {
				resultStatus = ResultStatus.serverInternalError;
			} else if(status.getBaseStatus() == StatusCode.ErrorInfrastructure.getBaseCode()) {
				resultStatus = ResultStatus.externalError;
			} else if(status.getBaseStatus() == StatusCode.ErrorTargetService.getBaseCode()) {
				resultStatus = ResultStatus.externalError;
			} else if(status.getBaseStatus() == StatusCode.ErrorInternal.getBaseCode()) {
				resultStatus = ResultStatus.pluginInternalError;
			} else if(status.getBaseStatus() == StatusCode.Success.getBaseCode()) {
				if(status.getStatus() == StatusCode.PartialSuccess.getCode()) {
					resultStatus = ResultStatus.incomplete;
				} else {
					resultStatus = ResultStatus.ok;
				}
			}
			// The write-back is what later calls to getResultStatus see, including the switch in
			// lastResultImage.
			task.setResultStatus(resultStatus);
		} else if(null != stringResult) {
			ResultStatus resultStatus = ResultStatus.unknown;
			// Text results only distinguish success from failure, so they map to ok or failed and
			// never to incomplete or the error kinds.
			if(stringResult.isExecutionSuccessful()) {
				resultStatus = ResultStatus.ok;
			}else {
				resultStatus = ResultStatus.failed;
			}
			task.setResultStatus(resultStatus);
		}
		
		return task.getResultStatus().toString();
	}
	
	/**
	 * Turns milliseconds into text. Zero gives "-", and anything below one second, negative values
	 * included, gives the less-than-one-second text. Below one hour the exact value is formatted
	 * with Hour as the largest unit; from one hour it is first truncated to whole minutes, and
	 * from 24 hours it is formatted with Day. For example, 3723500 ms is 62 minutes, so it is
	 * truncated to 3720000 (1 h 2 min), and 90061000 ms is 25 hours, so it becomes 90060000 and is
	 * formatted with Day.
	 */
	public static String formatDuration(long duration) {
		if(0 == duration) {
			return "-"; //$NON-NLS-1$
		}
		String representation = ""; //$NON-NLS-1$
		if(duration/1000 <= 0) {
			representation = Messages.ScheduledTaskAndMonitorsTableConfig_DURATION_LESS_THAN_ONE_SECOND;
		}else if(duration/1000 - 60 < 0) {
			representation = DurationFormat.formatDuration(duration, CommonUnit.Hour);
		}else if(duration/1000/60 - 60 < 0) {
			representation = DurationFormat.formatDuration(duration, CommonUnit.Hour);
		}else if(duration/1000/60/60 - 24 < 0) {
			representation = DurationFormat.formatDuration(duration/60000*60000, CommonUnit.Hour);
		}else {
			representation = DurationFormat.formatDuration(duration/60000*60000, CommonUnit.Day);
		}
		return representation; 
	}

	/**
	 * Only running tasks show progress; every other status shows "-". With a known start time and
	 * at least one second elapsed, the cell holds the elapsed time, plus the percentage when that
	 * is within 0 to 100. Otherwise it holds only the percentage, or "-" if the percentage is out
	 * of range. For example, a task started 90 s ago at 40 percent merges "40" and the 90 s text
	 * into the combined message.
	 */
	public static String formatProgress(TaskRecord taskRecord) {
	    
	    String percentDone = "-"; //$NON-NLS-1$
	    
	    if(!ExecutionStatus.running.equals(taskRecord.getExecutionStatus())) {
	        return percentDone;
	    }
	    
	    // Clamped at zero so a start time ahead of the local clock cannot give a negative elapsed
	    // time.
	    long runTime = Math.max(0, System.currentTimeMillis() - taskRecord.getExecutionStartTime());
	    boolean completionPercentageValid = (taskRecord.getPercentageDone() >= 0 && taskRecord.getPercentageDone() <= 100);
	    
	    // A start time of zero or less counts as unknown, and under one second the elapsed time is
	    // left out.
	    if (0 < taskRecord.getExecutionStartTime() && 1000 <= runTime) {
	        String elapsedTime = DurationFormat.formatDuration(runTime, CommonUnit.Hour);
	        if(completionPercentageValid) {
	            percentDone = TextUtils.merge(Messages.ScheduledTaskAndMonitorsTableConfig_CURRENT_RUN_PERCENTAGE_AND_ELAPSED_TIME, 
	                    Integer.toString(taskRecord.getPercentageDone()), elapsedTime);
	        }else {
	            percentDone = TextUtils.merge(Messages.ScheduledTaskAndMonitorsTableConfig_CURRENT_RUN_ELAPSED_TIME, elapsedTime);
	        }
	    }else {
	        if(completionPercentageValid) {
	            percentDone = Integer.toString(taskRecord.getPercentageDone()) + "%"; //$NON-NLS-1$
	        }
	    }
	    return percentDone;
	}
	
	/**
	 * Zero means no run and gives "-", and for a next run (lastRun false) a time already in the
	 * past also gives "-". The time is shown in the task's time zone with that zone's short name
	 * in parentheses; an id that TimeZone does not recognise yields GMT. A run on the same
	 * calendar day in that zone shows only HH:mm:ss.
	 */
	public static String formatRunDate(TaskRecord task, long date, boolean lastRun) {
		if (date == 0) {
			return "-"; //$NON-NLS-1$
		}
		TimeZone tzUser = TimeZone.getTimeZone(task.getTimeZoneId());
		Calendar runDate = Calendar.getInstance(tzUser);
		runDate.setTimeInMillis(date);
		Calendar current  = Calendar.getInstance(tzUser);
		if(!lastRun && current.getTimeInMillis() > date) {
			return "-"; //$NON-NLS-1$
		}
		SimpleDateFormat preferredFormat;
		if(current.get(Calendar.YEAR) == runDate.get(Calendar.YEAR)
				&& current.get(Calendar.DAY_OF_YEAR) == runDate.get(Calendar.DAY_OF_YEAR)) {
			preferredFormat = dateFormatRunToday;
		} else {
			preferredFormat = dateFormatRun;
		}
		// The static formatter is shared across calls, so its zone is set here on every call to
		// match tzUser before formatting.
		preferredFormat.setTimeZone(tzUser);

		// getDisplayName(false, SHORT) always gives the standard-time short name, even when
		// daylight saving time is in effect for the shown date.
		return preferredFormat.format(runDate.getTime()) + " (" + tzUser.getDisplayName(false, TimeZone.SHORT) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Places all thirteen columns in one main group, each with a hint text. The listing order here
	 * is independent of the column indices; description, for example, comes before id.
	 */
	@Override
	protected void createColumnGroups(ArrayList<TableColumnGroup> columnGroups) {
		TableColumnGroup group = new MainTableColumnGroup(Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_GROUP_SCHEDULE_DETAILS);

		group.addToList(columns.get(COLUMN_SCHEDULE_NAME), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_SCHEDULE_NAME);
		group.addToList(columns.get(COLUMN_SCHEDULE_STATUS), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_STATUS);
		group.addToList(columns.get(COLUMN_SCHEDULE_DESCRIPTION), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_DESCRIPTION);
		group.addToList(columns.get(COLUMN_SCHEDULE_ID), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_SCHEDULE_ID);
		group.addToList(columns.get(COLUMN_SCHEDULE_TYPE), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_TASK_TYPE);
		group.addToList(columns.get(COLUMN_SCHEDULE_LASTRUN), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_LAST_RUN);
		group.addToList(columns.get(COLUMN_SCHEDULE_LASTRUN_RESULT), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_LAST_RUN_RESULT);
		group.addToList(columns.get(COLUMN_SCHEDULE_NEXTRUN), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_NEXT_RUN);
		group.addToList(columns.get(COLUMN_SCHEDULE_CURRENTRUN), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_CURRENT_RUN);
		group.addToList(columns.get(COLUMN_SCHEDULE_DURATION), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_DURATION);
		group.addToList(columns.get(COLUMN_SCHEDULE_TEMPLATE), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_SCHEDULE_TEMPLATE);
		group.addToList(columns.get(COLUMN_SCHEDULE_TARGET), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_EXECUTION_TARGET);
		group.addToList(columns.get(COLUMN_SCHEDULE_PLUGIN_STATE), Messages.ScheduledTaskAndMonitorsTableConfig_COLUMN_HINT_PLUGIN_STATE);
		columnGroups.add(group);
	}
	
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// Returns a new instance of this configuration for the copy mechanism of the stateful base
		// class.
		return new ScheduledTaskAndMonitorsTableConfig();
	}

	/** {@inheritDoc} */
	@Override
	public String getTableXmlTagName() {
		// Element name for the whole table when it is written as XML; getRecordXmlTagName below
		// names each row element.
		return "statustaskmonitorrecords"; //$NON-NLS-1$
	}
	
	/** {@inheritDoc} */
	@Override
	public String getRecordXmlTagName() {
		return "statustaskmonitorrecord"; //$NON-NLS-1$
	}

}
