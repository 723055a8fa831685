/*
 * Deprecated, empty interface whose type parameter must be a subtype of this interface
 * parameterized by itself.
 */
package com.dynatrace.diagnostics.sdk.scheduling.environments;

@Deprecated
public interface ScheduleInformationInterface<SCHEDULE_INFORMATION extends ScheduleInformationInterface<SCHEDULE_INFORMATION>> {

}
