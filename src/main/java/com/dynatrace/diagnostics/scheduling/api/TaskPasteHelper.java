package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.CoreApplicationConfig;
import com.dynatrace.diagnostics.scheduling.api.config.TaskAndScheduleConfigurable;
import com.dynatrace.diagnostics.scheduling.api.config.TaskAndScheduleConfigurableReference;

import java.util.Collection;

public class TaskPasteHelper {
	/**
	 * Check if tasks are allowed to be pasted to the given configuration.
	 * Session reference aware tasks may only be pasted where they are compatible.
	 * @param config the configuration where the tasks should be pasted to
	 * @param configurableReferences references to configurables that should be transfered (pasted)
	 * @return true, when the tasks are compatible with the configuration
	 */
	public static boolean canPaste(CoreApplicationConfig<?> config, Collection<? extends TaskAndScheduleConfigurableReference<?>> configurableReferences) {
		// Null references are skipped, so an empty or all-null collection is always pasteable.
		for (TaskAndScheduleConfigurableReference<?> reference : configurableReferences) {
			if (reference == null) {
				continue;
			}
			
			// Only a session reference aware schedule that reports itself incompatible with config
			// blocks the paste; any other task, including a null one, passes.
			TaskAndScheduleConfigurable task = reference.getDataObjectReadOnly();
			// check for SessionScoped tasks, that are not compatible with the profile
			if (!(task instanceof SessionReferenceAwareTaskSchedule)
					|| ((SessionReferenceAwareTaskSchedule)task).isCompatible(config))
			{
				// classic schedules and compatible scoped schedules can be copied to everthing
				continue;
			}
			// One incompatible task is enough to refuse the whole paste.
			return false;
		}
		return true;
	}
}
