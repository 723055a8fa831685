package com.dynatrace.diagnostics.infrastructure;

import java.util.Collection;

/**
 * A null argument and a null result both mean "all hosts"; callers must not treat null as an empty
 * set.
 */
public interface InfrastructureComponentIdProvider {
	
	/**
	 * @param hostGroupId
	 * unique hostGroupId - or null to return the list of ALL hosts
	 * @return
	 * a collection of hostIds or NULL if ALL hosts
	 */
	Collection<String> getHostGroupAndLabelId(String hostGroupId);

}
