/*
 * Single-method callback for restarting a process; implementations decide how the restart is done.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

public interface ProcessRestarter {
	void restart();
}
