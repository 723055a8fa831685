/*
 * Each constructor sets one of two keys and leaves the other null, which lets schedule-driven and
 * action-driven containers share one identifier type. Equality and hashing cover both fields with
 * null-safe checks, and toString shows whichever key is set.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Objects;

/**
 * Identifies a plug-in container: by schedule key for tasks and monitors, by action environment key for actions.
 */
public class PluginContainerIdentifier {

	private final ScheduleKey scheduleKey;
	private final ActionEnvironmentKey actionEnvironmentKey;

	public PluginContainerIdentifier(ScheduleKey scheduleKey) {
		this.scheduleKey = scheduleKey;
		this.actionEnvironmentKey = null;
	}

	public PluginContainerIdentifier(ActionEnvironmentKey actionEnvironmentKey) {
		this.scheduleKey = null;
		this.actionEnvironmentKey = actionEnvironmentKey;
	}

	public ScheduleKey getScheduleKey() {
		return scheduleKey;
	}

	public ActionEnvironmentKey getActionEnvironmentKey() {
		return actionEnvironmentKey;
	}

	@Override
	public int hashCode() {
		return Objects.hash(scheduleKey, actionEnvironmentKey);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PluginContainerIdentifier)) {
			return false;
		}
		PluginContainerIdentifier other = (PluginContainerIdentifier) obj;
		return Objects.equals(scheduleKey, other.scheduleKey) && Objects.equals(actionEnvironmentKey, other.actionEnvironmentKey);
	}

	@Override
	public String toString() {
		// When the schedule key is null this prints the action key, or "null" if that is null too.
		return scheduleKey != null ? scheduleKey.toString() : String.valueOf(actionEnvironmentKey);
	}
}
