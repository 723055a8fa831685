/*
 * Groups AttachInfo values into one set per AttachSource and holds two command ID constants.
 * Entries are added singly or as a whole set, and the backing map itself is handed out for
 * serialization.
 */
package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SerializedBy(value="com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachInfoMap {
	
	public static final String COLLECTOR_COMMAND_ID = "com.dynatrace.diagnostics.collector.attach.GetAttachInfo";
	public static final String SERVER_COMMAND_ID = "com.dynatrace.diagnostics.server.attach.GetAttachInfo";
	
	private Map<AttachSource, Set<AttachInfo>> infoMap = new HashMap<AttachSource, Set<AttachInfo>>();
	
	public void addAttachInfo(AttachSource attachSource, AttachInfo attachInfo) {
		// The set for a source is created on first use, and adding an equal info again leaves it
		// unchanged.
		Set<AttachInfo> infoSet = infoMap.get(attachSource);
		if (infoSet == null) {
			infoSet = new HashSet<AttachInfo>();
			infoMap.put(attachSource, infoSet);
		}
		infoSet.add(attachInfo);
	}
	
	public void addAttachInfoSet(AttachSource attachSource, Set<AttachInfo> attachInfoSet) {
		// Replaces any set already held for this source and stores the passed set itself.
		infoMap.put(attachSource, attachInfoSet);
	}
	
	public Map<AttachSource, Set<AttachInfo>> getAttachInfoMap() {
		return infoMap;
	}
}
