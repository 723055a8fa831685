/*
 * Callback contract for sensor changes: batches added, modified or replaced, single removals by
 * name, or full clearing.
 */
package com.dynatrace.diagnostics.ruleset;

import java.util.Collection;

public interface RuleSetChangeListener {
    void sensorsAddedModifiedOrReplaced(Collection<Sensor> added);
    void sensorRemoved(String sensorName);
    void sensorsCleared();
}
