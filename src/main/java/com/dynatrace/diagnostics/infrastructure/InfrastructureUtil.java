/*
 * Static helpers that shorten a profile name for display and check which portlet classes support
 * an infrastructure profile.
 */
package com.dynatrace.diagnostics.infrastructure;

import java.util.Objects;

import javax.annotation.Nullable;

public final class InfrastructureUtil {
	@Nullable
	public static String toDisplayName(@Nullable String name) {
		// Objects.equals accepts null, so null and any other name come back unchanged; only the
		// exact ".*Infrastructure" is shortened.
		if (Objects.equals(name, ".*Infrastructure")) {
			return "Infrastructure";
		} else {
			return name;
		}
	}

	public static boolean supportsInfrastructureProfile(String portletClassName) {
		// Compares the argument exactly against three class names; a null argument throws
		// NullPointerException.
		return portletClassName
				.equals("com.dynatrace.diagnostics.portlets.chart.Chart")
				|| portletClassName.equals("com.dynatrace.diagnostics.portlets.incident.IncidentManagement")
				|| portletClassName.equals("com.dynatrace.diagnostics.portlets.chart.DualAxisChart");
	}
	
	private InfrastructureUtil() {
	}
}
