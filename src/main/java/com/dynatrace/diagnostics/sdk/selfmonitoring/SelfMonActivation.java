/*
 * Reports whether self-monitoring is switched on; the launch decision checks it before the
 * instance and collector checks.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

public interface SelfMonActivation {

	boolean isSelfMonActivated();

}
