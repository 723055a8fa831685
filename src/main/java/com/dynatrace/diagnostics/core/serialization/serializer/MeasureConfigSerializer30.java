/*
 * Converts each MeasureConfig subtype to and from a compact binary form. serialize writes one byte
 * holding the ordinal of getMeasureConfigType() and then the fields of that subtype. deserialize
 * reads that byte, builds the matching subtype and reads the same fields in the same order.
 * Strings go out through the emitter's emitString and come back through the resolver's
 * resolveString, so both sides need paired emitter and resolver implementations. The field order
 * in each case branch is the wire format: changing it on one side alone makes the other side read
 * fields out of place.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.GarbageCollectionMeasureConfig;
import com.dynatrace.diagnostics.global.HadoopMeasureConfig;
import com.dynatrace.diagnostics.global.JmxMeasureConfig;
import com.dynatrace.diagnostics.global.MeasureConfig;
import com.dynatrace.diagnostics.global.MeasureConfigType;
import com.dynatrace.diagnostics.global.MemoryPoolMeasureConfig;
import com.dynatrace.diagnostics.global.MonitorMeasureConfig;
import com.dynatrace.diagnostics.global.PerfMonMeasureConfig;
import com.dynatrace.diagnostics.global.PmiMeasureConfig;
import com.dynatrace.diagnostics.global.ProcessPerformanceMeasureConfig;
import com.dynatrace.diagnostics.sdk.units.AggrType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameters let the same field layout work with any emitter and resolver pair that
 * implements the common interfaces.
 */
public class MeasureConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<MeasureConfig, EmitterType, ResolverType> {

	public MeasureConfigSerializer30(Version version) {
		super(version);
	}

	/**
	 * Creates a fresh serializer of this class for the given version; the class itself declares no
	 * fields.
	 */
	@Override
	public DefaultSerializer<MeasureConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new MeasureConfigSerializer30<>(version);
	}

	/**
	 * Reads the type byte and dispatches on it. Each branch assigns result before reading its
	 * fields, and a type with no branch throws, so the returned value is set on every path that
	 * reaches the return.
	 */
	@Override
	public MeasureConfig deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		MeasureConfig result = null;
		// The type is stored as an enum ordinal in one byte, so reordering or inserting
		// MeasureConfigType constants changes what existing data decodes to. For example, a byte
		// of 2 is read back as whatever constant is currently third.
		MeasureConfigType type = MeasureConfigType.fromOrdinal(dataInput.readByte());
		switch (type) {
		case JmxMeasureConfig:
			JmxMeasureConfig jmxMeasureConfig = new JmxMeasureConfig();
			result = jmxMeasureConfig;
			// The aggregation type is likewise an AggrType ordinal in one byte, read before the
			// three strings to match serialize.
			jmxMeasureConfig.setAggregationType(AggrType.fromOrdinal(dataInput.readByte()));
			jmxMeasureConfig.setAttributeName(resolver.resolveString(dataInput));
			jmxMeasureConfig.setPathExpression(resolver.resolveString(dataInput));
			jmxMeasureConfig.setDomain(resolver.resolveString(dataInput));
			// The key-property count is a signed short, and the loop reads key, value and exclude
			// flag for each element, in that order. A count of zero or less yields an empty list.
			short kvSize = dataInput.readShort();
			List<JmxMeasureConfig.KeyValuePair> keyPropertyList = new ArrayList<>(kvSize);
			for (short s = 0; s < kvSize; s++) {
				String key = resolver.resolveString(dataInput);
				String value = resolver.resolveString(dataInput);
				boolean exclude = dataInput.readBoolean();
				keyPropertyList.add(new JmxMeasureConfig.KeyValuePair(key, value, exclude));
			}
			jmxMeasureConfig.setKeyProperties(keyPropertyList);
			// The tag count may be -1, which serialize writes for null tags. Only a positive count
			// builds a map, so both -1 and 0 leave setJmxTags uncalled.
			short jmxTagsCount = dataInput.readShort();
			if (jmxTagsCount > 0) {
				Map<String, String> jmxTags = new HashMap<>(jmxTagsCount);
				for (int i = 0; i < jmxTagsCount; i++) {
					// The key is resolved before the value because Java evaluates arguments left
					// to right, which matches the key-then-value order written by serialize.
					jmxTags.put(resolver.resolveString(dataInput), resolver.resolveString(dataInput));
				}
				jmxMeasureConfig.setJmxTags(jmxTags);
			}
			break;
		case PmiMeasureConfig:
			PmiMeasureConfig pmiMeasureConfig = new PmiMeasureConfig();
			result = pmiMeasureConfig;
			pmiMeasureConfig.setPerformanceCounter(resolver.resolveString(dataInput));
			pmiMeasureConfig.setStatisticValue(resolver.resolveString(dataInput));
			// The module path is a short count followed by one string per ModuleName.
			short s = dataInput.readShort();
			List<PmiMeasureConfig.ModuleName> modulePath = new ArrayList<>(s);
			for (short i = 0; i < s; i++) {
				modulePath.add(new PmiMeasureConfig.ModuleName(resolver.resolveString(dataInput)));
			}
			pmiMeasureConfig.setModulePath(modulePath);
			// Uses the same tag encoding as JMX: -1 stands for null, and only a positive count
			// produces a map.
			short pmiTagCount = dataInput.readShort();
			if (pmiTagCount > 0) {
				Map<String, String> pmiTags = new HashMap<>(pmiTagCount);
				for (int i = 0; i < pmiTagCount; i++) {
					pmiTags.put(resolver.resolveString(dataInput), resolver.resolveString(dataInput));
				}
				pmiMeasureConfig.setPmiTags(pmiTags);
			}
			break;
		case PerfMonMeasureConfig:
			PerfMonMeasureConfig perfMonMeasureConfig = new PerfMonMeasureConfig();
			result = perfMonMeasureConfig;
			// Three strings, in the order object, counter, instance.
			perfMonMeasureConfig.setPerformanceObject(resolver.resolveString(dataInput));
			perfMonMeasureConfig.setPerformanceCounter(resolver.resolveString(dataInput));
			perfMonMeasureConfig.setInstance(resolver.resolveString(dataInput));
			break;
		case MonitorMeasureConfig:
			MonitorMeasureConfig monitorMeasureConfig = new MonitorMeasureConfig();
			result = monitorMeasureConfig;
			// Monitor configs carry no tag map. Their configuration items are preceded by a short
			// count, and each item is key, value and optional flag.
			monitorMeasureConfig.setMonitorScheduleId(resolver.resolveString(dataInput));
			monitorMeasureConfig.setMetricName(resolver.resolveString(dataInput));
			monitorMeasureConfig.setSubscribed(dataInput.readBoolean());
			short itemsCount = dataInput.readShort();
			List<MonitorMeasureConfig.ConfigurationItem> configurationItems = new ArrayList<>();
			for (short i = 0; i < itemsCount; i++) {
				String key = resolver.resolveString(dataInput);
				String value = resolver.resolveString(dataInput);
				boolean optional = dataInput.readBoolean();
				configurationItems.add(new MonitorMeasureConfig.ConfigurationItem(key, value, optional));
			}
			monitorMeasureConfig.setConfigurationItems(configurationItems);
			break;
		case ProcessPerformanceMeasureConfig:
			ProcessPerformanceMeasureConfig processPerformanceMeasureConfig = new ProcessPerformanceMeasureConfig();
			result = processPerformanceMeasureConfig;
			// Process performance and Hadoop configs each consist of a single int metric id.
			processPerformanceMeasureConfig.setMetricId(dataInput.readInt());
			break;
		case MemoryPoolMeasureConfig:
			MemoryPoolMeasureConfig memoryPoolMeasureConfig = new MemoryPoolMeasureConfig();
			result = memoryPoolMeasureConfig;
			// Memory pool configs are three single bytes: jvm id, pool id, pool attribute id.
			memoryPoolMeasureConfig.setJvmId(dataInput.readByte());
			memoryPoolMeasureConfig.setPoolId(dataInput.readByte());
			memoryPoolMeasureConfig.setPoolAttributeId(dataInput.readByte());
			break;
		case GarbageCollectionMeasureConfig:
			GarbageCollectionMeasureConfig gcMeasureConfig = new GarbageCollectionMeasureConfig();
			result = gcMeasureConfig;
			// GC configs are two bytes: jvm id, then collector id.
			gcMeasureConfig.setJvmId(dataInput.readByte());
			gcMeasureConfig.setGarbageCollectorId(dataInput.readByte());
			break;
		case HadoopMeasureConfig:
			HadoopMeasureConfig hadoopMeasureConfig = new HadoopMeasureConfig();
			result = hadoopMeasureConfig;
			hadoopMeasureConfig.setMetricId(dataInput.readInt());
			break;
		// A type with no branch here is rejected with IllegalArgumentException rather than
		// returned as null.
		default:
			throw new IllegalArgumentException("Serializing of measure config type " + type + " not supported!");
		}
		return result;
	}

	/**
	 * Writes the type byte, then casts object to the subtype named by getMeasureConfigType(). The
	 * cast relies on that type matching the runtime class; a mismatch throws ClassCastException.
	 */
	@Override
	public void serialize(MeasureConfig object, DataOutputInterface dataOutput, EmitterType context)
			throws IOException {
		dataOutput.writeByte((byte) object.getMeasureConfigType().ordinal());
		switch (object.getMeasureConfigType()) {
		case JmxMeasureConfig:
			JmxMeasureConfig jmxMeasureConfig = (JmxMeasureConfig) object;
			dataOutput.writeByte((byte) jmxMeasureConfig.getAggregationType().ordinal());
			context.emitString(dataOutput, jmxMeasureConfig.getAttributeName());
			context.emitString(dataOutput, jmxMeasureConfig.getPathExpression());
			context.emitString(dataOutput, jmxMeasureConfig.getDomain());
			// The count is written as a short, then key, value and exclude flag for each element,
			// mirroring the read loop.
			dataOutput.writeShort((short) jmxMeasureConfig.getKeyProperties().size());
			for (short i = 0; i < jmxMeasureConfig.getKeyProperties().size(); i++) {
				JmxMeasureConfig.KeyValuePair kv = jmxMeasureConfig.getKeyProperties().get(i);
				context.emitString(dataOutput, kv.getKey());
				context.emitString(dataOutput, kv.getValue());
				dataOutput.writeBoolean(kv.isExclude());
			}
			// -1 stands for null tags so the reader can skip the map. Otherwise the entry count
			// follows, then each key and its value.
			dataOutput.writeShort((short) (jmxMeasureConfig.getJmxTags() == null ? -1 : jmxMeasureConfig
					.getJmxTags().size()));
			if (jmxMeasureConfig.getJmxTags() != null) {
				for (Map.Entry<String, String> entry : jmxMeasureConfig.getJmxTags().entrySet()) {
					context.emitString(dataOutput, entry.getKey());
					context.emitString(dataOutput, entry.getValue());
				}
			}
			break;
		case PmiMeasureConfig:
			PmiMeasureConfig pmiMeasureConfig = (PmiMeasureConfig) object;
			context.emitString(dataOutput, pmiMeasureConfig.getPerformanceCounter());
			context.emitString(dataOutput, pmiMeasureConfig.getStatisticValue());
			// One string per module name follows the short count.
			dataOutput.writeShort((short) pmiMeasureConfig.getModulePath().size());
			for (short i = 0; i < pmiMeasureConfig.getModulePath().size(); i++) {
				context.emitString(dataOutput, pmiMeasureConfig.getModulePath().get(i).getName());
			}
			dataOutput.writeShort((short) (pmiMeasureConfig.getPmiTags() == null ? -1 : pmiMeasureConfig.getPmiTags()
					.size()));
			if (pmiMeasureConfig.getPmiTags() != null) {
				for (Map.Entry<String, String> entry : pmiMeasureConfig.getPmiTags().entrySet()) {
					context.emitString(dataOutput, entry.getKey());
					context.emitString(dataOutput, entry.getValue());
				}
			}
			break;
		case PerfMonMeasureConfig:
			PerfMonMeasureConfig perfMonMeasureConfig = (PerfMonMeasureConfig) object;
			context.emitString(dataOutput, perfMonMeasureConfig.getPerformanceObject());
			context.emitString(dataOutput, perfMonMeasureConfig.getPerformanceCounter());
			context.emitString(dataOutput, perfMonMeasureConfig.getInstance());
			break;
		case MonitorMeasureConfig:
			MonitorMeasureConfig monitorMeasureConfig = (MonitorMeasureConfig) object;
			context.emitString(dataOutput, monitorMeasureConfig.getMonitorScheduleId());
			context.emitString(dataOutput, monitorMeasureConfig.getMetricName());
			// The subscribed flag sits between the metric name and the item count, where the
			// reader expects it.
			dataOutput.writeBoolean(monitorMeasureConfig.isSubscribed());
			dataOutput.writeShort((short) monitorMeasureConfig.getConfigurationItems().size());
			for (short i = 0; i < monitorMeasureConfig.getConfigurationItems().size(); i++) {
				MonitorMeasureConfig.ConfigurationItem item = monitorMeasureConfig.getConfigurationItems().get(i);
				context.emitString(dataOutput, item.getKey());
				context.emitString(dataOutput, item.getValue());
				dataOutput.writeBoolean(item.isOptional());
			}
			break;
		case ProcessPerformanceMeasureConfig:
			ProcessPerformanceMeasureConfig processPerformanceMeasureConfig = (ProcessPerformanceMeasureConfig) object;
			dataOutput.writeInt(processPerformanceMeasureConfig.getMetricId());
			break;
		case MemoryPoolMeasureConfig:
			MemoryPoolMeasureConfig memoryPoolMeasureConfig = (MemoryPoolMeasureConfig) object;
			// Each id takes one byte on the wire and is read back with readByte.
			dataOutput.writeByte(memoryPoolMeasureConfig.getJvmId());
			dataOutput.writeByte(memoryPoolMeasureConfig.getPoolId());
			dataOutput.writeByte(memoryPoolMeasureConfig.getPoolAttributeId());
			break;
		case GarbageCollectionMeasureConfig:
			GarbageCollectionMeasureConfig gcMeasureConfig = (GarbageCollectionMeasureConfig) object;
			dataOutput.writeByte(gcMeasureConfig.getJvmId());
			dataOutput.writeByte(gcMeasureConfig.getGarbageCollectorId());
			break;
		case HadoopMeasureConfig:
			HadoopMeasureConfig hadoopMeasureConfig = (HadoopMeasureConfig) object;
			dataOutput.writeInt(hadoopMeasureConfig.getMetricId());
			break;
		// Unhandled types are rejected on the write side the same way as on the read side.
		default:
			throw new IllegalArgumentException("Serializing of measure config type " + object.getMeasureConfigType()
					+ " not supported!");
		}
	}

}
