package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.discovery.ExtensionListener;
import com.dynatrace.diagnostics.global.SystemProfileWatcher;
import com.dynatrace.diagnostics.scheduling.protocol.RemoteJobCenterInterface;
import com.dynatrace.diagnostics.sdk.PluginConfigListener;
import com.dynatrace.diagnostics.sdk.PluginRoleListener;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.compatible.Version;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;

import java.util.Collection;

/**
 * <p>
 * API Interface for JobCenter implementations.
 * </p>
 */
public interface JobCenterInterface extends ExtensionListener, ExecutorEventListener, JobCenterNameProvider, TaskEventListener,
                                            PluginConfigListener, PluginRoleListener {
  /**
	 * The constant to refer to this local job center as.
	 */
	public static final String JOBCENTER_NAME_SERVER = Version.getServerName();
	
	/**
	 * Default finished keep alive time in ms
	 */
	long DEFAULT_FINISHED_KEEPALIVE_TIME = 15 * 60 * 1000;
	
  /**
   * Use this name to log all messages of the scheduler.
   */
  String LOGGER_NAME = "com.dynatrace.diagnostics.Scheduler";
  
  /**
   * Property to switch on or off debug logging of all schedules execution.
   */
  String PROPERTY_DEBUG_JOBCENTER="com.dynatrace.diagnostics.scheduler.debug.all";
  
  /**
   * Set the maximum count of threads used by the job center.
   */
  String PROPERTY_JOBCENTER_MAX_THREAD_COUNT="com.dynatrace.diagnostics.scheduler.maxthread.count";

  /**
   * Set the number of core threads.
   */
  String PROPERTY_JOBCENTER_CORE_THREAD_COUNT="com.dynatrace.diagnostics.scheduler.corethread.count";

  /**
   * Set the keep alive time of the job center's threads.
   */
  String PROPERTY_JOBCENTER_THREAD_KEEPALIVE_TIME="com.dynatrace.diagnostics.scheduler.thread.keepalive.time";
  
  /**
   * Set the misfire threshold.
   */
  String PROPERTY_JOBCENTER_MISFIRE_THRESHOLD="com.dynatrace.diagnostics.scheduler.misfire.threshold";
  
  /**
   * tell job center to keep on working but not to fire new jobs
   */
	public void suspendScheduler();
	
  /**
   * Adds a task to the JobCenter.
   * @param scheduleReference the data for the job to be executed
   */
  public <P,R extends TaskResult> JobMonitorInterface<R> scheduleJob(TaskScheduleReference<P,R> scheduleReference);

  /**
   * Adds a task to the JobCenter and returns a {@link JobMonitorInterface} for possible cancellation of or waiting for the execution of the job.
   * @param scheduleReference the data for the job to be executed
   * @return a monitor instance
   */
  public <O extends TaskResult> JobMonitorInterface<O> scheduleAndMonitorJob(TaskScheduleReference<?, O> scheduleReference);
  
  /**
   * fetch the monitor to a previously schedules job
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   * @return the job monitor to the selected schedule identification
   */
  public JobMonitorInterface<? extends TaskResult> getJobMonitor(String groupKey, String idKey);
  
  /**
   * fetch the monitor to a previously schedules job
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   * @return the job monitor to the selected schedule identification
   */
  public JobMonitorInterface<?> getLiveJobMonitor(String groupKey, String idKey);
  
  /**
   * remove a scheduled task from the JobCenter
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   */
  public boolean removeSchedule(String groupKey, String idKey);

  /**
   * pause a scheduled task in the JobCenter
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   */
  public boolean pauseSchedule(String groupKey, String idKey);
  
	/**
	 * remove an entire schedule container from the systems schedules
	 * @param scheduleContainer
	 * @return true, if the schedule container has been removed, false otherwise
	 */
	public boolean removeSchedules(TaskScheduleContainer scheduleContainer);
  
  /**
   * pause a scheduled task in the JobCenter
   * @param scheduleRef the schedule to be pause
   * @return true, if the schedule has been paused, false otherwise
   */
  public boolean pauseSchedule(TaskScheduleReference<?,?> scheduleRef);

  /**
   * resume a scheduled task in the JobCenter
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   * @return true, if the schedule has been unpaused, false otherwise
   */
  public boolean resumeSchedule(String groupKey, String idKey);

  /**
   * resume a scheduled task in the JobCenter
   * @param scheduleRef the schedule to be resumed
   * @return true, if the schedule has been unpaused, false otherwise
   */
  public boolean resumeSchedule(TaskScheduleReference<?,?> scheduleRef);

  /**
   * interrupt a running task. The executor of this task is notified an will have to react individually.
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   */
  public boolean interruptTask(String groupKey, String idKey);

  /**
   * interrupt a running task. The executor of this task is notified an will have to react individually.
   * @param executionRecord the record identifying the job to be interrupted
   * @return true, when the executor has been notified, false otherwise
   */
  public boolean interruptTask(TaskScheduleReference<?,?> executionRecord);
  
  /**
   * get all registered executors matching the task type selection
   * @return a list of all registered executors matching the task type selection
   */
  public Collection<ExecutorRecord> getAvailableExecutors(int taskType);

  /**
   * get all registered executors
   * @return a list of all registered executors
   */
  public Iterable<ExecutorRecord> getAvailableExecutors();
  
  /**
   * return selected task schedule
   * @param groupKey the group key to search for the task identification key
   * @param idKey the id key to search for the task identification key
   * @return the identified task schedule reference
   */
  public TaskScheduleReference<?, ?> getTaskSchedule(String groupKey, String idKey);
  
  /**
   * Reschedules a task and returns a {@link JobMonitorInterface} for possible cancellation of or waiting for the execution of the job.
   * @param scheduleReference the schedule to be reschedules
   * @return a job monitor to control the rescheduled job instance
   */
  public <P,R extends TaskResult> JobMonitorInterface<R> reScheduleJob(TaskScheduleReference<P,R> scheduleReference);
  
  /**
   * Reschedules a task and returns a {@link JobMonitorInterface} for possible cancellation of or waiting for the execution of the job.
   * @param scheduleReference the schedule to be reschedules
   * @return a job monitor to control the rescheduled job instance
   */
  public <P,R extends TaskResult> JobMonitorInterface<R> reScheduleAndMonitorJob(TaskScheduleReference<P,R> scheduleReference);
  
  /**
	 * get the time zone of the JobCenter
	 */
	public String getJobCenterTimeZone();
	
  /**
   * Return the valid scheduling parameters
   * @param executorName
   */
	public MementoInterface getPluggableParameters(String executorName);
  
  /**
   * Fires a schedule immediately (even if schedule is paused).
   * This schedule will not disturb the next regular fire event
   * @param groupKey the task identification
   * @param idKey the task schedule identification
   */
  public boolean runScheduleNow(String groupKey, String idKey);

  /**
   * runs a schedule immediately (even if schedule is paused).
   * This schedule will not disturb the next regular fire event
   * @param schedule the schedule record to be fired
   * @return true, when the schedule is fired, false on failure
   */
  public boolean runScheduleNow(TaskScheduleReference<?, ?> schedule);
  
  /**
   * pause all schedules under the given timezone
   * @param timeZoneId
   */
  public void pauseSchedules(String timeZoneId);

  /**
   * resume all schedules under the given timezone
   * @param timeZoneId
   */
  public void resumeSchedules(String timeZoneId);
  
  /**
   * check, whether all schedules under the given timezone are paused
   * @param timeZoneId
   */
  public boolean isPaused(String timeZoneId);
  
  /**
   * Return a list of jobcenter names this jobcenter is aware of plus this jobcenter's name
   */
  public Collection<String> getAvailableTargets();
  
  /**
   * add a jobcenter as a possible target to this jobcenter.
   * @param jobCenter
   */
  public void addTarget(RemoteJobCenterInterface jobCenter);

  /**
   * remove a jobcenter as a possible target from this jobcenter.
   * @param jobCenter
   */
  public boolean removeTarget(RemoteJobCenterInterface jobCenter);
  
  /**
   * Return a list of jobcenter names this jobcenter is aware of matching the given system profile id plus this jobcenter's name
   * @return a collection of available targets
   */
  public Collection<String> getAvailableTargets(String systemProfileId);
  
  /**
   * Make sure schedules in the Scheduler match those in the SchedulesContainer
   * @param oldScheduleContainer
   * @param newScheduleContainer
   */
  public void synchronizeSchedules(TaskScheduleContainer oldScheduleContainer, TaskScheduleContainer newScheduleContainer);

  /**
   * get the current waiting and currently running jobs;
   * @param filter applied to this set of records to avoid transmitting to much information
   * @return the current task records matching the filter criteria
   */
  public Collection<TaskRecord> getCurrentTaskRecords(TaskRecordFilter filter);

  /**
   * Should shut down the JobCenter and clean up
   * @param killRunningJobs
   */
  public void shutdown(boolean killRunningJobs);

  /**
   * Listeners get veto, schedule and execution callbacks.
   */
  public void addJobCenterListener(JobCenterListener jobCenterListener);

  public void removeJobCenterListener(JobCenterListener jobCenterListener);

  /**
   * initilize the job center for use
   * @param systemProfileWatcher
   * @param bundleRequest
   * @param executorEventListener
   * @param taskEventListener
   * @param watchDog
   * @param misfireThreshold
   * @param nameProvider
   * @param jobCenterRegistry
   */
   public boolean init(SystemProfileWatcher systemProfileWatcher, BundleRequestInterface bundleRequest, ExecutorEventListener executorEventListener, TaskEventListener taskEventListener, WatchDog watchDog, long misfireThreshold, JobCenterNameProvider nameProvider, JobCenterRegistry jobCenterRegistry);
  
  /**
   * initilize the job center for use
   * @param systemProfileWatcher
   * @param bundleRequest
   * @param executorEventListener
   * @param taskEventListener
   * @param watchDog
   * @param misfireThreshold
   * @param nameProvider
   * @param jobCenterRegistry
   * @param checkSystemProfileOnInit check the system profile when initializing
   */
   public boolean init(SystemProfileWatcher systemProfileWatcher, BundleRequestInterface bundleRequest, ExecutorEventListener executorEventListener, TaskEventListener taskEventListener, WatchDog watchDog, long misfireThreshold, JobCenterNameProvider nameProvider, JobCenterRegistry jobCenterRegistry, boolean checkSystemProfileOnInit);
   
   /**
    * Cancels a task given by its group and id keys.
    */
   public boolean cancelTask(String groupKey, String idKey);
   
   public boolean isShutdown();
   
   /**
    * How long, in ms, finished job records stay visible; DEFAULT_FINISHED_KEEPALIVE_TIME is the
    * default.
    */
   public void setFinishedKeepAliveTime(long finishedKeepAliveTime);
   
   /**
    * get the extension Ids for the currently active schedules
    * @return the extension ids for the currently active schedules
    */
   public String[] getExtensionIdsForCurrentSchedules();
   
   /**
    * Pause all schedules for a given systemprofile and make running cancellable ones cancel themselves.
    * @param systemProfileId
    */
   public void pauseSystemProfile(String systemProfileId);

   /**
    * Resume all schedules for a given systemprofile.
    * @param systemProfileId
    */
   public void resumeSystemProfile(String systemProfileId);
   
  /**
   * Fills the given statistics object with the job center's current figures.
   */
  public void updateStatistics(JobCenterStatistics statistics);
  
  public void setServerJobCenterTimeZone(String timeZone);
  
  /**
   * Starts firing schedules, and resumes firing after suspendScheduler.
   */
  public void startScheduler();
}
