// Stand-in for the server's scheduling engine (not in this code base): the registry of task executors it runs.
package com.dynatrace.diagnostics.scheduling.engine;

import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.JobCenterRegistry;
import com.dynatrace.diagnostics.scheduling.api.JobMonitorInterface;
import com.dynatrace.diagnostics.scheduling.api.RegistryListener;
import com.dynatrace.diagnostics.scheduling.api.TaskIdentifier;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered executors with their task types and the environments they are handed, and runs them.
 */
public class ExecutorRegistry implements JobCenterRegistry {

	private final Map<String, TaskExecutor<?, ?, ?, ?>> executors = new ConcurrentHashMap<>();
	private final Map<String, Integer> taskTypes = new ConcurrentHashMap<>();
	private final Map<Class<?>, Object> environments = new ConcurrentHashMap<>();
	private final Map<TaskIdentifier, TaskExecutor<?, ?, ?, ?>> running = new ConcurrentHashMap<>();
	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void registerExecutor(TaskExecutor<?, ?, ?, ?> executor, int taskType, boolean execute) {
		executors.put(executor.getId(), executor);
		taskTypes.put(executor.getId(), taskType);
		for (RegistryListener listener : listeners) {
			listener.notifyExecutorRegistered(toRecord(executor));
		}
	}

	@Override
	public void unregisterExecutor(TaskExecutor<?, ?, ?, ?> executor) {
		if (executors.remove(executor.getId()) != null) {
			taskTypes.remove(executor.getId());
			for (RegistryListener listener : listeners) {
				listener.notifyExecutorUnregistered(toRecord(executor));
			}
		}
	}

	ExecutorRecord toRecord(TaskExecutor<?, ?, ?, ?> executor) {
		return new ExecutorRecord(executor.getId(), executor.getLabel(), executor.getDescription(), taskTypes.getOrDefault(executor.getId(), 0), true);
	}

	Collection<ExecutorRecord> getExecutorRecords(int taskType) {
		List<ExecutorRecord> records = new ArrayList<>();
		for (TaskExecutor<?, ?, ?, ?> executor : executors.values()) {
			if (matchesFilter(executor.getId(), taskType)) {
				records.add(toRecord(executor));
			}
		}
		return records;
	}

	/**
	 * Runs the executor on the calling thread; the monitor is its feedback.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object execute(String groupKey, JobMonitorInterface<?> monitor, String executorId, Object param, Object transactionRef, TaskIdentifier callerRef) {
		TaskExecutor executor = executors.get(executorId);
		TaskFeedbackInterface feedback = (TaskFeedbackInterface) monitor;
		if (executor == null) {
			feedback.error("no executor registered for " + executorId);
			return null;
		}
		running.put(callerRef, executor);
		try {
			return executor.execute(param, transactionRef, findEnvironment(executor.getEnvironmentClass()), feedback);
		} finally {
			running.remove(callerRef);
		}
	}

	private Object findEnvironment(Class<?> environmentClass) {
		if (environmentClass == null) {
			return null;
		}
		for (Map.Entry<Class<?>, Object> entry : environments.entrySet()) {
			if (environmentClass.isAssignableFrom(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}

	@Override
	public <E> void registerEnvironment(E obj, Class<? extends E> registrationKey) {
		environments.put(registrationKey, obj);
	}

	@Override
	public <E> void unregisterEnvironment(E obj, Class<? extends E> registrationKey) {
		environments.remove(registrationKey, obj);
	}

	@Override
	public boolean isRunningExecutorSuspendable(TaskIdentifier id) {
		TaskExecutor<?, ?, ?, ?> executor = running.get(id);
		return executor != null && executor.isSuspendable();
	}

	@Override
	public boolean isRunningExecutorInterruptable(TaskIdentifier id) {
		TaskExecutor<?, ?, ?, ?> executor = running.get(id);
		return executor != null && executor.isInterruptable();
	}

	@Override
	public void suspendExecutor(TaskIdentifier id) {
		if (isRunningExecutorSuspendable(id)) {
			running.get(id).suspend();
		}
	}

	@Override
	public boolean interruptExecutor(TaskIdentifier id) {
		if (!isRunningExecutorInterruptable(id)) {
			return false;
		}
		running.get(id).interrupt();
		return true;
	}

	@Override
	public Collection<TaskIdentifier> getRunningExecutorIds() {
		return new ArrayList<>(running.keySet());
	}

	@Override
	public boolean isScheduleRunning(TaskIdentifier scheduleIdentifier) {
		return running.containsKey(scheduleIdentifier);
	}

	@Override
	public void addRegistryListener(RegistryListener rl) {
		listeners.add(rl);
	}

	@Override
	public void removeRegistryListener(RegistryListener rl) {
		listeners.remove(rl);
	}

	/**
	 * @param taskType a mask of task types, 0 for all
	 */
	@Override
	public boolean matchesFilter(String executorId, int taskType) {
		Integer type = taskTypes.get(executorId);
		return type != null && (taskType == 0 || (type & taskType) != 0);
	}

	@Override
	public boolean isExecutorAvailable(String executorId) {
		return executors.containsKey(executorId);
	}

	/**
	 * @return the executor's default parameter as memento, null if it has none that can be saved
	 */
	@Override
	public MementoInterface getPluggableParameters(String executorId) {
		TaskExecutor<?, ?, ?, ?> executor = executors.get(executorId);
		Object parameter = executor == null ? null : executor.getDefaultParameter();
		if (parameter instanceof MementoInterface) {
			return (MementoInterface) parameter;
		}
		return parameter instanceof StatefulObjectInterface ? MementoBuilder.saveState((StatefulObjectInterface) parameter) : null;
	}

	/**
	 * Generic tasks hand their parameter memento to the executor as it is.
	 */
	@Override
	public Object getExecutionParameters(MementoInterface paramMem) {
		return paramMem;
	}
}
