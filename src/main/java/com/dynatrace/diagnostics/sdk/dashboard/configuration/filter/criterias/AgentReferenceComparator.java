/*
 * Orders agent references by name and, when names compare equal, by host, both through
 * CompareUtils string comparison.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.analytics.AgentReferenceInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;

import java.util.Comparator;

public class AgentReferenceComparator implements Comparator<AgentReferenceInterface> {

	@Override
	public int compare(AgentReferenceInterface o1, AgentReferenceInterface o2) {
		
		int nameResult = CompareUtils.compareString(o1.getName(), o2.getName());
		if (nameResult != 0) return nameResult;
		
		
		return CompareUtils.compareString(o1.getHost(), o2.getHost());
	}

}
