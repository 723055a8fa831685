/*
 * Value key made of rule name, system profile name and action name. It is compared and hashed on
 * all three with null-safe checks, so it can serve as a hash map key.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Objects;

/**
 * Groups incidents for one action environment by rule, system profile and action; all parts may be null.
 */
public class ActionEnvironmentKey {

	private final String ruleName;
	private final String systemProfileName;
	private final String actionName;

	public ActionEnvironmentKey(String ruleName, String systemProfileName, String actionName) {
		this.ruleName = ruleName;
		this.systemProfileName = systemProfileName;
		this.actionName = actionName;
	}

	@Override
	public int hashCode() {
		return Objects.hash(ruleName, systemProfileName, actionName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The getClass check keeps subclasses from matching.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ActionEnvironmentKey other = (ActionEnvironmentKey) obj;
		return Objects.equals(ruleName, other.ruleName) && Objects.equals(systemProfileName, other.systemProfileName)
				&& Objects.equals(actionName, other.actionName);
	}

	@Override
	public String toString() {
		// Null parts print as "null"; e.g. rule "R" with no profile and action "A" gives "R null
		// A".
		return ruleName + " " + systemProfileName + " " + actionName;
	}
}
