/*
 * An enum with two constants, SINGLE_INSTANCE and CLUSTER.
 */
package com.dynatrace.diagnostics.global.dbagent;

public enum DbMonitoringClusterOption {
	SINGLE_INSTANCE,
	CLUSTER
}
