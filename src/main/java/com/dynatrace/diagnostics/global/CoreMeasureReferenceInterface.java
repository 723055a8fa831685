/*
 * Declares the measure-reference contract that CoreMeasureReference implements: key and parent
 * key, metric ids, the splitting properties (agent, collector, application and tags), runtime id
 * access, and equality of metadata without key identity.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Map;

public interface CoreMeasureReferenceInterface<T extends MeasureConfig> extends
	ReferenceObjectInterface<CoreMeasureInterface<T>>,
	StatefulObjectInterface {
    @Override
    String getKeyId();

    String getParentKeyId();

    void setParentKeyId(String parentKeyId);

    String getMetricKeyId();

    String getMetricGroupKeyId();

    @Override
    public int getRuntimeId();

    @Override
    public void setRuntimeId(int id);

    /**
     * The map is set as a whole; implementations may keep the given instance rather than a copy.
     */
    void setTags(Map<String, Object> tags);

    String getAgentName();

    String getAgentHost();

    String getMetricSimpleDisplayName();

    String getCollectorId();

    String getApplication();

    Map<String, Object> getTags();

    CoreMeasureInterface<? extends MeasureConfig> getPreparedDataObject();

    boolean equalsInstanceOf(CoreMeasureReferenceInterface<?> cmr);

    /**
     * Clears agent host, agent name, application, collector and tags.
     */
    void removeSplittingProperties();

}
