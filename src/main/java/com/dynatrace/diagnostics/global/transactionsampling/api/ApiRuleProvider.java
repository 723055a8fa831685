/*
 * Supplies the API rule list for a numeric technology type.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import java.util.List;

public interface ApiRuleProvider {

	List<APIRule> getApiRules(int technologyType);

}
