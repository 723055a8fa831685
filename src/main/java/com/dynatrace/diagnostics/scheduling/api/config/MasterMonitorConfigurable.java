package com.dynatrace.diagnostics.scheduling.api.config;

/**
 * A configurable which is just a property container but not a plugin
 */
public interface MasterMonitorConfigurable extends TaskAndScheduleConfigurable {

}
