// Stand-in for the server's scheduling engine (not in this code base): keeps tasks and runs their executors.
package com.dynatrace.diagnostics.scheduling.engine;

import com.dynatrace.diagnostics.discovery.ExtensionInfo;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.SystemProfileWatcher;
import com.dynatrace.diagnostics.scheduling.api.BundleRequestInterface;
import com.dynatrace.diagnostics.scheduling.api.CronExpressionBasedTimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.ExecutorEvent;
import com.dynatrace.diagnostics.scheduling.api.ExecutorEventListener;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.JobCenterEvent;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterListener;
import com.dynatrace.diagnostics.scheduling.api.JobCenterNameProvider;
import com.dynatrace.diagnostics.scheduling.api.JobCenterRegistry;
import com.dynatrace.diagnostics.scheduling.api.JobCenterStatistics;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.api.RecurrenceBasedTimeTableEntry;
import com.dynatrace.diagnostics.scheduling.api.TaskEvent;
import com.dynatrace.diagnostics.scheduling.api.TaskEventListener;
import com.dynatrace.diagnostics.scheduling.api.TaskIdentifier;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ExecutionStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord.ResultStatus;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleContainer;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TimeTable;
import com.dynatrace.diagnostics.scheduling.api.TimeTableEntry;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobCenterInterface;
import com.dynatrace.diagnostics.sdk.MigratiorExtension;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.CronExpression;

/**
 * Keeps the tasks of all system profiles, keyed by (schedule id, system profile id) as the request handlers pass
 * them, and runs each task's executor when its time table is due or when asked to run now. Recurrence entries are
 * fired by their interval, cron entries when Quartz's reading of the expression is due.
 */
public class JobCenter implements JobCenterInterface {

	private static final Logger logger = Logger.getLogger(LOGGER_NAME);

	private final Map<TaskIdentifier, Job> jobs = new ConcurrentHashMap<>();
	private final List<JobCenterListener> listeners = new CopyOnWriteArrayList<>();
	private final Set<String> pausedProfiles = ConcurrentHashMap.newKeySet();
	private final Set<String> targets = new LinkedHashSet<>();
	private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
		Thread thread = new Thread(r, "JobCenter");
		thread.setDaemon(true);
		return thread;
	});
	private JobCenterRegistry registry = new ExecutorRegistry();
	private SystemProfileWatcher systemProfileWatcher;
	private ExecutorEventListener executorEventListener;
	private TaskEventListener taskEventListener;
	private JobCenterNameProvider nameProvider;
	private volatile String timeZone = TimeZone.getDefault().getID();
	private volatile boolean suspended;
	private volatile boolean shutdown;

	/** One task with its monitor and its pending firing */
	private final class Job {
		final TaskScheduleReference<?, ?> reference;
		final JobMonitor<TaskResult> monitor;
		volatile ScheduledFuture<?> future;

		Job(TaskScheduleReference<?, ?> reference) {
			this.reference = reference;
			this.monitor = new JobMonitor<>(reference.getKeyId(), reference.getSystemProfileId(), schedule().getExecutorId(), timeZone);
		}

		TaskSchedule<?, ?> schedule() {
			return reference.getDataObjectReadOnly();
		}
	}

	public JobCenterRegistry getRegistry() {
		return registry;
	}

	@Override
	public boolean init(SystemProfileWatcher systemProfileWatcher, BundleRequestInterface bundleRequest, ExecutorEventListener executorEventListener,
			TaskEventListener taskEventListener, WatchDog watchDog, long misfireThreshold, JobCenterNameProvider nameProvider, JobCenterRegistry jobCenterRegistry) {
		return init(systemProfileWatcher, bundleRequest, executorEventListener, taskEventListener, watchDog, misfireThreshold, nameProvider, jobCenterRegistry, true);
	}

	@Override
	public boolean init(SystemProfileWatcher systemProfileWatcher, BundleRequestInterface bundleRequest, ExecutorEventListener executorEventListener,
			TaskEventListener taskEventListener, WatchDog watchDog, long misfireThreshold, JobCenterNameProvider nameProvider, JobCenterRegistry jobCenterRegistry,
			boolean checkSystemProfileOnInit) {
		this.systemProfileWatcher = systemProfileWatcher;
		this.executorEventListener = executorEventListener;
		this.taskEventListener = taskEventListener;
		this.nameProvider = nameProvider;
		if (jobCenterRegistry != null) {
			this.registry = jobCenterRegistry;
		}
		return true;
	}

	// ---- scheduling

	@Override
	public <P, R extends TaskResult> JobMonitorInterface<R> scheduleJob(TaskScheduleReference<P, R> scheduleReference) {
		return schedule(scheduleReference);
	}

	@Override
	public <O extends TaskResult> JobMonitorInterface<O> scheduleAndMonitorJob(TaskScheduleReference<?, O> scheduleReference) {
		return schedule(scheduleReference);
	}

	@SuppressWarnings("unchecked")
	private <R extends TaskResult> JobMonitorInterface<R> schedule(TaskScheduleReference<?, R> reference) {
		Job job = new Job(reference);
		Job previous = jobs.put(key(reference.getKeyId(), reference.getSystemProfileId()), job);
		if (previous != null) {
			cancelFiring(previous);
		}
		job.monitor.setPaused(job.schedule().isPaused());
		for (JobCenterListener listener : listeners) {
			listener.notifyTaskScheduled(reference, new HashMap<String, String>());
		}
		fireTaskEvent(job, previous == null ? JobCenterEvent.CHANGE_ADD : JobCenterEvent.CHANGE_UPDATE);
		planNext(job, System.currentTimeMillis());
		return (JobMonitorInterface<R>) job.monitor;
	}

	private static TaskIdentifier key(String scheduleId, String systemProfileId) {
		return new TaskIdentifier(scheduleId, systemProfileId);
	}

	/**
	 * Plans the next firing of the task after the given time, at the earliest time an entry of its time table fires.
	 */
	private void planNext(Job job, long after) {
		TimeTable timeTable = job.schedule().getScheduleReference() == null ? null : job.schedule().getScheduleReference().getDataObjectReadOnly();
		long next = timeTable == null ? -1 : nextFireTime(timeTable, after, job.monitor.getLastRun());
		job.monitor.setNextRun(Math.max(next, 0));
		if (next >= 0 && !shutdown) {
			job.future = timer.schedule(() -> fire(job, false), Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * @return the next time after the given one at which an entry fires, -1 if none does
	 */
	static long nextFireTime(TimeTable timeTable, long after, long lastRun) {
		long next = -1;
		for (TimeTableEntry entry : timeTable.getIncludes()) {
			if (entry instanceof CronExpressionBasedTimeTableEntry) {
				try {
					Date time = new CronExpression(((CronExpressionBasedTimeTableEntry) entry).getCronExpression()).getNextValidTimeAfter(new Date(after));
					if (time != null && (next < 0 || time.getTime() < next)) {
						next = time.getTime();
					}
				} catch (ParseException e) {
					logger.log(Level.WARNING, "Invalid cron expression of a time table", e);
				}
				continue;
			}
			if (!(entry instanceof RecurrenceBasedTimeTableEntry)) {
				continue;
			}
			RecurrenceBasedTimeTableEntry recurrence = (RecurrenceBasedTimeTableEntry) entry;
			long first = Math.max(recurrence.getFirstFireTime(), 0);
			long candidate;
			if (recurrence.getRepeatCount() == 0) {
				candidate = lastRun > 0 ? -1 : Math.max(first, after);
			} else {
				long period = Math.max(1, recurrence.getRepeatInterval()) * unitMillis(recurrence.getRecurrenceMode());
				candidate = first > after ? first : after + period - ((after - first) % period);
				if (recurrence.getLastFireTime() > 0 && candidate > recurrence.getLastFireTime()) {
					candidate = -1;
				}
			}
			if (candidate >= 0 && (next < 0 || candidate < next)) {
				next = candidate;
			}
		}
		return next;
	}

	private static long unitMillis(RecurrenceBasedTimeTableEntry.RecurrenceMode mode) {
		switch (mode) {
		case seconds:
			return 1000L;
		case minutes:
			return 60 * 1000L;
		case hours:
			return 60 * 60 * 1000L;
		case days:
			return 24 * 60 * 60 * 1000L;
		case weeks:
			return 7 * 24 * 60 * 60 * 1000L;
		case months:
			return 30 * 24 * 60 * 60 * 1000L;
		default:
			return 365 * 24 * 60 * 60 * 1000L;
		}
	}

	private void cancelFiring(Job job) {
		ScheduledFuture<?> future = job.future;
		if (future != null) {
			future.cancel(false);
		}
	}

	/**
	 * Runs the task's executor unless the task, its profile or the scheduler is paused, or a listener vetoes it.
	 */
	private void fire(Job job, boolean now) {
		TaskSchedule<?, ?> schedule = job.schedule();
		String profile = job.reference.getSystemProfileId();
		boolean profileInactive = systemProfileWatcher != null && profile != null && !systemProfileWatcher.isSystemProfileActive(profile);
		if (!now && (suspended || job.monitor.isPaused() || pausedProfiles.contains(profile) || profileInactive)) {
			planNext(job, System.currentTimeMillis());
			return;
		}
		Map<String, String> parameters = new HashMap<>();
		for (JobCenterListener listener : listeners) {
			if (listener.vetoJobExecution(job.reference, parameters)) {
				job.monitor.refused(parameters.get(TaskRecord.VETO_MESSAGE_KEY));
				listener.notifyExecutionVetoed(listener.getClass().getName(), parameters);
				planNext(job, System.currentTimeMillis());
				return;
			}
		}
		for (JobCenterListener listener : listeners) {
			listener.notifyExecutionStarting(job.reference, parameters);
		}
		job.monitor.runStarting(System.currentTimeMillis());
		fireTaskEvent(job, JobCenterEvent.CHANGE_UPDATE);
		TaskResult result = null;
		try {
			result = (TaskResult) registry.execute(job.reference.getKeyId(), job.monitor, schedule.getExecutorId(), schedule.getParam(), null,
					key(job.reference.getKeyId(), profile));
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "task " + job.reference + " failed", e);
			job.monitor.error(e.toString());
		}
		job.monitor.runFinished(result, System.currentTimeMillis());
		for (JobCenterListener listener : listeners) {
			listener.notifyExecutionFinished(job.reference, parameters);
		}
		fireTaskEvent(job, JobCenterEvent.CHANGE_UPDATE);
		if (!now && jobs.get(key(job.reference.getKeyId(), profile)) == job) {
			planNext(job, System.currentTimeMillis());
		}
	}

	@Override
	public boolean runScheduleNow(String groupKey, String idKey) {
		Job job = jobs.get(key(groupKey, idKey));
		if (job == null || shutdown) {
			return false;
		}
		timer.execute(() -> fire(job, true));
		return true;
	}

	@Override
	public boolean runScheduleNow(TaskScheduleReference<?, ?> schedule) {
		if (!jobs.containsKey(key(schedule.getKeyId(), schedule.getSystemProfileId()))) {
			schedule(schedule);
		}
		return runScheduleNow(schedule.getKeyId(), schedule.getSystemProfileId());
	}

	@Override
	public <P, R extends TaskResult> JobMonitorInterface<R> reScheduleJob(TaskScheduleReference<P, R> scheduleReference) {
		return schedule(scheduleReference);
	}

	@Override
	public <P, R extends TaskResult> JobMonitorInterface<R> reScheduleAndMonitorJob(TaskScheduleReference<P, R> scheduleReference) {
		return schedule(scheduleReference);
	}

	@Override
	public boolean removeSchedule(String groupKey, String idKey) {
		Job job = jobs.remove(key(groupKey, idKey));
		if (job == null) {
			return false;
		}
		cancelFiring(job);
		job.monitor.setUnscheduled();
		for (JobCenterListener listener : listeners) {
			listener.notifyTaskUnscheduled(job.reference, new HashMap<String, String>());
		}
		fireTaskEvent(job, JobCenterEvent.CHANGE_UNSCHEDULE);
		return true;
	}

	@Override
	public boolean removeSchedules(TaskScheduleContainer scheduleContainer) {
		boolean removed = false;
		for (TaskScheduleReference<?, ?> reference : scheduleContainer) {
			removed |= removeSchedule(reference.getKeyId(), reference.getSystemProfileId());
		}
		return removed;
	}

	@Override
	public void synchronizeSchedules(TaskScheduleContainer oldScheduleContainer, TaskScheduleContainer newScheduleContainer) {
		if (oldScheduleContainer != null) {
			removeSchedules(oldScheduleContainer);
		}
		for (TaskScheduleReference<?, ?> reference : newScheduleContainer) {
			schedule(reference);
		}
	}

	@Override
	public JobMonitorInterface<? extends TaskResult> getJobMonitor(String groupKey, String idKey) {
		Job job = jobs.get(key(groupKey, idKey));
		return job == null ? null : job.monitor;
	}

	@Override
	public JobMonitorInterface<?> getLiveJobMonitor(String groupKey, String idKey) {
		return getJobMonitor(groupKey, idKey);
	}

	@Override
	public TaskScheduleReference<?, ?> getTaskSchedule(String groupKey, String idKey) {
		Job job = jobs.get(key(groupKey, idKey));
		return job == null ? null : job.reference;
	}

	@Override
	public boolean pauseSchedule(String groupKey, String idKey) {
		return setPaused(groupKey, idKey, true);
	}

	@Override
	public boolean pauseSchedule(TaskScheduleReference<?, ?> scheduleRef) {
		return setPaused(scheduleRef.getKeyId(), scheduleRef.getSystemProfileId(), true);
	}

	@Override
	public boolean resumeSchedule(String groupKey, String idKey) {
		return setPaused(groupKey, idKey, false);
	}

	@Override
	public boolean resumeSchedule(TaskScheduleReference<?, ?> scheduleRef) {
		return setPaused(scheduleRef.getKeyId(), scheduleRef.getSystemProfileId(), false);
	}

	private boolean setPaused(String groupKey, String idKey, boolean paused) {
		Job job = jobs.get(key(groupKey, idKey));
		if (job == null) {
			return false;
		}
		job.monitor.setPaused(paused);
		fireTaskEvent(job, JobCenterEvent.CHANGE_UPDATE);
		return true;
	}

	/**
	 * The request handlers pass a system profile id: all of its tasks stop firing.
	 */
	@Override
	public void pauseSchedules(String systemProfileId) {
		pausedProfiles.add(systemProfileId);
	}

	@Override
	public void resumeSchedules(String systemProfileId) {
		pausedProfiles.remove(systemProfileId);
	}

	@Override
	public boolean isPaused(String systemProfileId) {
		return pausedProfiles.contains(systemProfileId);
	}

	@Override
	public void pauseSystemProfile(String systemProfileId) {
		pauseSchedules(systemProfileId);
	}

	@Override
	public void resumeSystemProfile(String systemProfileId) {
		resumeSchedules(systemProfileId);
	}

	@Override
	public boolean interruptTask(String groupKey, String idKey) {
		return registry.interruptExecutor(key(groupKey, idKey));
	}

	@Override
	public boolean interruptTask(TaskScheduleReference<?, ?> executionRecord) {
		return interruptTask(executionRecord.getKeyId(), executionRecord.getSystemProfileId());
	}

	@Override
	public boolean cancelTask(String groupKey, String idKey) {
		Job job = jobs.get(key(groupKey, idKey));
		if (job == null) {
			return false;
		}
		job.monitor.cancel();
		return true;
	}

	// ---- records

	@Override
	public Collection<TaskRecord> getCurrentTaskRecords(TaskRecordFilter filter) {
		List<TaskRecord> records = new ArrayList<>();
		for (Job job : jobs.values()) {
			TaskSchedule<?, ?> schedule = job.schedule();
			if (filter != null && !accepts(filter, job)) {
				continue;
			}
			TaskRecord record = new TaskRecord();
			record.setKeyId(job.reference.getKeyId());
			record.setSystemProfileId(job.reference.getSystemProfileId());
			record.setExecutorId(schedule.getExecutorId());
			record.setDescription(schedule.getDescription());
			record.setTarget(schedule.getTarget());
			record.setScheduleType(schedule.getType());
			record.setHidden(schedule.isHidden());
			record.setPersistant(schedule.isPersistant());
			record.setScheduleTemplateLabel(schedule.getScheduleTemplateName());
			record.setTaskDetails(schedule.getTaskDetailsMap());
			JobMonitor<?> monitor = job.monitor;
			record.setExecutionStatus(monitor.getExecutionStatus());
			record.setResultStatus(resultStatus(monitor));
			record.setResult(monitor.getResult());
			record.setDone(monitor.isDone());
			record.setPaused(monitor.isPaused());
			record.setReadyForExecution(monitor.isReadyForExecution());
			record.setLastRun(monitor.getLastRun());
			record.setNextRun(monitor.getNextRun());
			record.setDuration(monitor.getDuration());
			record.setExecutionStartTime(monitor.getExecutionStart());
			record.setPercentageDone(monitor.getPercentageDone());
			record.setPercentageDoneDescription(monitor.getPercentageDoneDescription());
			record.setTimeZoneId(monitor.getTimeZoneId());
			records.add(record);
		}
		for (JobCenterListener listener : listeners) {
			listener.decorateTaskRecords(records);
		}
		return records;
	}

	private static boolean accepts(TaskRecordFilter filter, Job job) {
		TaskSchedule<?, ?> schedule = job.schedule();
		if (schedule.isHidden() && !filter.isIncludeHiddenTasks()) {
			return false;
		}
		if (filter.getScheduleIds() != null && !Arrays.asList(filter.getScheduleIds()).contains(job.reference.getKeyId())) {
			return false;
		}
		if (filter.getScheduleTypes() != null && !schedule.matches(filter.getScheduleTypes())) {
			return false;
		}
		return filter.getTarget() == null || filter.getTarget().equals(schedule.getTarget());
	}

	private static ResultStatus resultStatus(JobMonitor<?> monitor) {
		if (monitor.getExecutionStatus() == ExecutionStatus.refused) {
			return ResultStatus.vetoed;
		}
		if (!monitor.isDone()) {
			return ResultStatus.unknown;
		}
		return monitor.getErrorMessage() == null ? ResultStatus.ok : ResultStatus.failed;
	}

	private void fireTaskEvent(Job job, byte change) {
		if (taskEventListener != null) {
			TaskRecord record = new TaskRecord();
			record.setKeyId(job.reference.getKeyId());
			record.setSystemProfileId(job.reference.getSystemProfileId());
			record.setExecutionStatus(job.monitor.getExecutionStatus());
			taskEventListener.handleEvent(new TaskEvent(record, getJobCenterName(), change));
		}
	}

	@Override
	public void updateStatistics(JobCenterStatistics statistics) {
		statistics.triggersToFire = 0;
		for (Job job : jobs.values()) {
			if (job.future != null && !job.future.isDone()) {
				statistics.triggersToFire++;
			}
		}
	}

	// ---- executors and targets

	@Override
	public Collection<ExecutorRecord> getAvailableExecutors(int taskType) {
		return registry instanceof ExecutorRegistry ? ((ExecutorRegistry) registry).getExecutorRecords(taskType) : Collections.<ExecutorRecord>emptyList();
	}

	@Override
	public Iterable<ExecutorRecord> getAvailableExecutors() {
		return getAvailableExecutors(0);
	}

	@Override
	public MementoInterface getPluggableParameters(String executorName) {
		return registry.getPluggableParameters(executorName);
	}

	@Override
	public synchronized Collection<String> getAvailableTargets() {
		List<String> result = new ArrayList<>();
		result.add(getJobCenterName());
		result.addAll(targets);
		return result;
	}

	@Override
	public Collection<String> getAvailableTargets(String systemProfileId) {
		return getAvailableTargets();
	}

	@Override
	public synchronized void addTarget(RemoteJobCenterInterface jobCenter) {
		targets.add(jobCenter.getJobCenterName(null));
	}

	@Override
	public synchronized boolean removeTarget(RemoteJobCenterInterface jobCenter) {
		return targets.remove(jobCenter.getJobCenterName(null));
	}

	@Override
	public String[] getExtensionIdsForCurrentSchedules() {
		Set<String> ids = new LinkedHashSet<>();
		for (Job job : jobs.values()) {
			String[] required = job.schedule().getRequiredExtensions();
			if (required != null) {
				ids.addAll(Arrays.asList(required));
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	@Override
	public String getJobCenterName() {
		return nameProvider != null ? nameProvider.getJobCenterName() : JOBCENTER_NAME_SERVER;
	}

	@Override
	public String getJobCenterTimeZone() {
		return timeZone;
	}

	@Override
	public void setServerJobCenterTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	// ---- lifecycle

	@Override
	public void suspendScheduler() {
		suspended = true;
	}

	@Override
	public void startScheduler() {
		suspended = false;
	}

	@Override
	public void shutdown(boolean killRunningJobs) {
		shutdown = true;
		for (Job job : jobs.values()) {
			cancelFiring(job);
			if (killRunningJobs) {
				job.monitor.cancel();
			}
		}
		if (killRunningJobs) {
			timer.shutdownNow();
		} else {
			timer.shutdown();
		}
	}

	@Override
	public boolean isShutdown() {
		return shutdown;
	}

	@Override
	public void setFinishedKeepAliveTime(long finishedKeepAliveTime) {
		// runs are kept until the task is removed
	}

	@Override
	public void addJobCenterListener(JobCenterListener jobCenterListener) {
		listeners.add(jobCenterListener);
	}

	@Override
	public void removeJobCenterListener(JobCenterListener jobCenterListener) {
		listeners.remove(jobCenterListener);
	}

	// ---- events handed on

	@Override
	public void handleEvent(ExecutorEvent event) {
		if (executorEventListener != null) {
			executorEventListener.handleEvent(event);
		}
	}

	@Override
	public void handleEvent(TaskEvent e) {
		if (taskEventListener != null) {
			taskEventListener.handleEvent(e);
		}
	}

	// ---- plug-ins come and go: the tasks keep their executor ids, so nothing changes here

	@Override
	public void extensionAdded(ExtensionInfo info) {
		// executors are registered with the registry
	}

	@Override
	public void extensionRemoved(ExtensionInfo info) {
		// executors are unregistered with the registry
	}

	@Override
	public void extensionChanged(ExtensionInfo info) {
		// executors are registered with the registry
	}

	@Override
	public String getExtensionPointId() {
		return null;
	}

	@Override
	public void serviceShutdown() {
		shutdown(false);
	}

	@Override
	public void pluginConfigAdded(PluginTypeConfig plugin, boolean forceNotification) {
		// plug-in executors find their configs themselves
	}

	@Override
	public void pluginConfigRemoved(PluginTypeConfig plugin, boolean forceNotification) {
		// plug-in executors find their configs themselves
	}

	@Override
	public void migratorAdded(Set<MigratiorExtension> migrator, boolean inOSGI) {
		// migration is done by the plug-in migrator
	}

	@Override
	public void intializationPhaseFinished() {
		startScheduler();
	}

	@Override
	public void pluginRoleAdded(String roleKey, PluginRole role, boolean isAvailable) {
		// plug-in executors find their roles themselves
	}

	@Override
	public void pluginRoleRemoved(String roleKey, PluginRole role, boolean isAvailable) {
		// plug-in executors find their roles themselves
	}
}
