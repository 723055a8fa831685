package com.dynatrace.diagnostics.global;

/**
 * Listener for changes of core application configurations.
 */
public interface CoreApplicationConfigChangeListener extends ProfileChangeListener<CoreApplicationConfig<? extends CoreApplicationProfileConfig>> {

}
