/*
 * Five recommendation constants; declaration order fixes their ordinals and compareTo order.
 */
package com.dynatrace.diagnostics.ruleset;

public enum MigrationRecommendation {

	none,
	nested,
	enable,
	disable,
	enableDelegationSuppression
	
}
