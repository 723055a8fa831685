/*
 * Rebuilds a received task schedule reference from a profile name followed by the reference. It
 * commits the reference's schedule reference and attaches a session reference chosen by that name.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.ServerSessionReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

abstract class SerializationUtil {
	private SerializationUtil() {
	}
	
    public static TaskScheduleReference<?, ?> readTaskSchedule(DataInputInterface in, CommonResolverInterface common)
			throws IOException {
		String profileName = common.resolveString(in);

		TaskScheduleReference ts = common.resolveTaskScheduleReference(in);

		// The cast requires the read-only data object to be a TaskSchedule; a null schedule
		// reference is skipped rather than committed.
		TaskSchedule schedule = (TaskSchedule) ts.getDataObjectReadOnly();
		ScheduleReference reference = schedule.getScheduleReference();
		if (reference != null) {
			reference.commitPreparedDataObject();
		}

		LiveSessionReference sRef = null;
		// One fixed profile name maps to a server session reference, and every other name gets a
		// live session reference for that profile; a null name also takes the else branch, because
		// equals is called on the literal.
		if ("dynaTrace Self-Monitoring".equals(profileName)) {
			sRef = new ServerSessionReference();
		} else {
			sRef = new LiveSessionReference(profileName);
		}
		ts.setSessionReference(sRef);
		return ts;
	}
}
