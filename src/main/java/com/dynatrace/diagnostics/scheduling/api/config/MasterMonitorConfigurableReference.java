package com.dynatrace.diagnostics.scheduling.api.config;

/**
 * A reference to a configurable which is just a property container but not a plugin
 */
public interface MasterMonitorConfigurableReference<DO extends MasterMonitorConfigurable> extends TaskAndScheduleConfigurableReference<DO>{

}
