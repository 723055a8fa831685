package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;

import java.util.Collection;

/**
 * Provides the configurated {@link RuleActionConfig}s for a given pluginName and roleName
 */
public interface ActionRuleConfigProvider {

	/**
	 * Returns the rule action configs set up for this plugin name and role name.
	 */
	Collection<RuleActionConfig> getRuleActionConfigsForPluginRole(String pluginName, String roleName);

}
