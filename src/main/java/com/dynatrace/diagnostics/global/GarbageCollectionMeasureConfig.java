/*
 * Identifies a garbage-collection measure by two byte ids, one for a JVM and one for a collector,
 * with -1 as the starting value of each. It saves and restores both ids through a memento under
 * fixed keys, and reports that it does not depend on the agent.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = {	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
						"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" }
			)
public class GarbageCollectionMeasureConfig extends MeasureConfig {
	
	// Returned by getMementoTypeId to identify this config type in saved mementos.
	public static final String MEMENTO_TYPE_ID = "garbagecollection";
	private static final String jvmIdKey = "jvmid";
	private static final String garbageCollectorIdKey = "garbagecollectorid";
	
	private byte jvmId = -1;
	private byte garbageCollectorId = -1;
	
	public GarbageCollectionMeasureConfig() {
		this.jvmId = -1;
		this.garbageCollectorId = -1;
	}
	
	public GarbageCollectionMeasureConfig(byte jvmId, byte garbageCollectorId) {
		this.jvmId = jvmId;
		this.garbageCollectorId = garbageCollectorId;
	}
	
	@Override
	public MeasureConfigType getMeasureConfigType() {
		return MeasureConfigType.GarbageCollectionMeasureConfig;
	}

	@Override
	public boolean isAgentDependent() {
		return false;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void restoreState(final MementoInterface mi, final StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// The current values are the defaults, so a memento missing a key leaves that id
		// unchanged; a fresh instance keeps -1.
		jvmId = mi.getByte(jvmIdKey, jvmId);
		garbageCollectorId = mi.getByte(garbageCollectorIdKey, garbageCollectorId);		
	}
	
	@Override
	public void saveState(final MementoInterface mi, final MementoCacheInterface mci) {
		mi.putByte(jvmIdKey, jvmId);
		mi.putByte(garbageCollectorIdKey, garbageCollectorId);
	}
	
	public void setJvmId(byte jvmId) {
		this.jvmId = jvmId;
	}
	
	public byte getJvmId() {
		return jvmId;
	}
	
	public void setGarbageCollectorId(byte garbageCollectorId) {
		this.garbageCollectorId = garbageCollectorId;
	}
	
	public byte getGarbageCollectorId() {
		return garbageCollectorId;
	}
	
	@Override
	public GarbageCollectionMeasureConfig clone() {
		// Delegates to the superclass clone and narrows the type; both ids are primitive bytes and
		// so are copied along.
		return (GarbageCollectionMeasureConfig) super.clone();
	}
	
}
