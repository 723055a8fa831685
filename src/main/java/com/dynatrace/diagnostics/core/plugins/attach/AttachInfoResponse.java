package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Command class. Holds a map of AttachInfo objects.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachInfoResponse {
    /* The collector command id used to request the vm infos of a jvm */
    public static final String COLLECTOR_COMMAND_ID = "com.dynatrace.diagnostics.collector.attach.GetAttachInfo";
    /* The server command id used to request the vm infos of a jvm */
    public static final String SERVER_COMMAND_ID = "com.dynatrace.diagnostics.server.attach.GetAttachInfo";

    /**
     * Keyed by AttachSource, whose equals compares name, host and type, so infos from the same
     * source go into one set.
     */
    private Map<AttachSource, Set<AttachInfo>> attachInfoMap = new HashMap<AttachSource, Set<AttachInfo>>();

    /**
     * Add an attach info to the response.
     * 
     * @param source
     * @param attachInfo
     */
    public void addAttachInfo(AttachSource source, AttachInfo attachInfo) {
        // Creates the set for a source on first use, so later calls for that source add to the
        // same set.
        Set<AttachInfo> attachInfoSet = attachInfoMap.get(source);
        if (attachInfoSet == null) {
            attachInfoSet = new HashSet<AttachInfo>();
            attachInfoMap.put(source, attachInfoSet);
        }

        attachInfoSet.add(attachInfo);
    }

    /**
     * Add a set of attach info to the response.
     * 
     * @param source
     * @param attachInfoSet
     */
    public void addAttachInfoSet(AttachSource source, Set<AttachInfo> attachInfoSet) {
        // Replaces any set already held for the source instead of merging; infos added before for
        // that source are dropped.
        attachInfoMap.put(source, attachInfoSet);
    }

    /**
     * Get a map of attach infos.
     * 
     * @return The attach info map.
     */
    public Map<AttachSource, Set<AttachInfo>> getAttachInfoMap() {
        // Returns the live map, not a copy.
        return attachInfoMap;
    }
}
