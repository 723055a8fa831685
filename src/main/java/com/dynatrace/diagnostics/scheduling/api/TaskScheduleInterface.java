package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.scheduling.api.config.TaskAndScheduleConfigurable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Contains the target description for a scheduled instance and is tied to <br>
 * a schedule.
 *
 * @param <P> The concrete type of the parameter object
 * @param <O> The concrete type of the supported output object
 */
public interface TaskScheduleInterface<P, O extends TaskResult> extends TaskAndScheduleConfigurable, DataObjectInterface, StatefulObjectInterface {

	/** Used to indicate a repeatable task with an "infinite" repeat period */
	public static final int REPEAT_INDEFINITELY = -1;
	/**
	 * Default system profile id and labels for new schedules.
	 */
	public static final String DEFAULT_SYSTEM_PROFILE_ID = "dynaTrace Self-Monitoring";
	public static final String DEFAULT_LABEL = "New Schedule";
	/**
	 * Label used for a schedule that is private to its task.
	 */
	public static final String PRIVATE_TIMETABLE_LABEL = "-";

	@Override
	public String getDescription();

	@Override
	public void setDescription(String descr);

	@Override
	public ScheduleReference getScheduleReference();

	public boolean isTriggeredEqually(TaskScheduleInterface<?, ?> o);

	public void updateSchedule(TaskScheduleInterface<?, ?> ts);

	public boolean isPersistant();

	public boolean isHidden();

	@Override
	public String getTarget();
	@Override
	public void setTarget(String target);

	public void setParam(P param);
	@Override
	public P getParam();

	@Override
	public String getExecutorId();
	public void setExecutorId(String executor);

	@Override
	public String getScheduleTemplateName();

	public boolean matches(ScheduleType[] scheduleTypes);

	@Override
	public boolean isSchedulePrivate();

	public void setSchedulePrivate(boolean schedulePrivate);

	public TaskScheduleInterface<P, O>clone();

	/**
	 * @return true if this instance was marked as paused.
	 */
	@Override
	public boolean isPaused();

	public void applySystemProfileName(String previousSystemProfileName,String newSystemProfileName);

	/**
	 * The collection task types as used by the collector.
	 */
	public enum ScheduleType { generic, memdump, threaddump, plugintask, pluginmonitor, reporting,
		/**
		 * Ordinals are used by fromOrdinal, so new constants belong at the end; reordering would
		 * change the type read back for stored ordinals.
		 */
		repositoryimport, @Deprecated repositoryaging, repositorydeletion, undefined, repositorycheckconnection, sessionrecording, sampling,incidentdowntime, analyticsstreamjob;

		public static ScheduleType fromOrdinal(int ordinal){
			// Accepts only 0 to values().length - 1; anything else throws rather than returning
			// undefined.
			if(ordinal >= 0 && ordinal < values().length) {
				return values()[ordinal];
			} else {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
		}

		public boolean isCollectorVisible(){
			// Only generic, plugin task and plugin monitor schedules are shown for collectors.
			return this == generic || this == plugintask || this == pluginmonitor;
		}
	}

	/**
	 * How a task was created.
	 */
	public enum CreationType {
		MANUAL,
		AUTOMATIC;

		private static String	mementoTypeId = "creationtype";

		/**
		 * @return this class's memento type id
		 */
		public static String getMementoTypeId() { return mementoTypeId; }

		public static CreationType fromOrdinal(int ordinal){
			// With two constants only 0 and 1 are valid; the message reports the allowed maximum
			// and the input.
			if(ordinal >= 0 && ordinal < values().length) {
				return values()[ordinal];
			} else {
				throw new IndexOutOfBoundsException(TextUtils.merge("Invalid ordinal - only 0 to {0} are permitted, but input was {1}", Integer.valueOf(values().length - 1), Integer.valueOf(ordinal)));
			}
		}
	}

	public void setCreationType(CreationType type);

	public CreationType getCreationType();

}
