/*
 * Writes and reads three MeasureProbe kinds (JMX, PMI and PerfMon) in binary form. serialize picks
 * the kind with instanceof checks, writes its MeasureProbeType ordinal as a short, then writes the
 * agent info and the kind-specific fields. deserialize reads the short, creates the matching probe
 * and fills it in the same order. Agent info and strings pass through the emitter's emit methods
 * and the resolver's resolve methods, so the two sides must be paired. Collection counts here are
 * ints, not shorts.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.browse.JmxMeasureProbe;
import com.dynatrace.diagnostics.global.browse.MeasureProbe;
import com.dynatrace.diagnostics.global.browse.MeasureProbeType;
import com.dynatrace.diagnostics.global.browse.PerfMonMeasureProbe;
import com.dynatrace.diagnostics.global.browse.PmiMeasureProbe;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Map;

public class MeasureProbeSerializer32<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<MeasureProbe, EmitterType, ResolverType> {

	public MeasureProbeSerializer32(Version version) {
		super(version);
	}

	/**
	 * Returns a new serializer of this class for the given version.
	 */
	@Override
	public AbstractSerializer<MeasureProbe, MeasureProbe, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new MeasureProbeSerializer32<>(version);
	}

	@Override
	public MeasureProbe deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// The kind is an enum ordinal stored in a short, so the order of the MeasureProbeType
		// constants is part of the format.
		MeasureProbeType type = MeasureProbeType.fromOrdinal(dataInput.readShort());
		MeasureProbe measureProbe = null;
		switch (type) {
		case pmi:
			measureProbe = new PmiMeasureProbe();
			((PmiMeasureProbe) measureProbe).setAgentInfo(resolver.resolveAgentInfo(dataInput));
			// Module paths are added to the list returned by getModulePaths(), so a freshly built
			// PmiMeasureProbe must return a non-null, modifiable list. The statistic and counter
			// follow the paths.
			int pmiModuleCount = dataInput.readInt();
			for (int i = 0; i < pmiModuleCount; i++) {
				((PmiMeasureProbe) measureProbe).getModulePaths().add(resolver.resolveString(dataInput));
			}
			((PmiMeasureProbe) measureProbe).setStatistic(resolver.resolveString(dataInput));
			((PmiMeasureProbe) measureProbe).setCounter(resolver.resolveString(dataInput));
			break;
		case perfMon:
			// PerfMon fields come as counter, object, instance, which differs from the order used
			// for PerfMon measure configs; serialize writes them in this same order.
			measureProbe = new PerfMonMeasureProbe();
			((PerfMonMeasureProbe) measureProbe).setAgentInfo(resolver.resolveAgentInfo(dataInput));
			((PerfMonMeasureProbe) measureProbe).setPerformanceCounter(resolver.resolveString(dataInput));
			((PerfMonMeasureProbe) measureProbe).setPerformanceObject(resolver.resolveString(dataInput));
			((PerfMonMeasureProbe) measureProbe).setInstance(resolver.resolveString(dataInput));
			break;
		case jmx:
			measureProbe = new JmxMeasureProbe();
			((JmxMeasureProbe) measureProbe).setAgentInfo(resolver.resolveAgentInfo(dataInput));
			((JmxMeasureProbe) measureProbe).setDomain(resolver.resolveString(dataInput));
			((JmxMeasureProbe) measureProbe).setAttributeName(resolver.resolveString(dataInput));
			((JmxMeasureProbe) measureProbe).setAggregationType(dataInput.readByte());
			// Property keys are an int count of key/value string pairs, put into getPropertyKeys()
			// in place. The key is resolved before the value because arguments are evaluated left
			// to right.
			int propertyKeysCount = dataInput.readInt();
			for (int i = 0; i < propertyKeysCount; i++) {
				((JmxMeasureProbe) measureProbe).getPropertyKeys().put(resolver.resolveString(dataInput),
						resolver.resolveString(dataInput));
			}
			// Exclude keys are a separate int-counted list of strings, and the path expression is
			// read last.
			int excludeKeysCount = dataInput.readInt();
			for (int i = 0; i < excludeKeysCount; i++) {
				((JmxMeasureProbe) measureProbe).getExcludeKeys().add(resolver.resolveString(dataInput));
			}
			((JmxMeasureProbe) measureProbe).setPathExpression(resolver.resolveString(dataInput));
			break;
		// An unknown kind yields null rather than an exception.
		default:
			measureProbe = null;
		}
		return measureProbe;
	}

	/**
	 * Dispatches on the runtime class rather than on a stored type field. Each branch writes the
	 * ordinal that deserialize switches on for that class.
	 */
	@Override
	public void serialize(MeasureProbe object, DataOutputInterface dataOutput, EmitterType context) throws IOException {
		if (object instanceof JmxMeasureProbe) {
			dataOutput.writeShort((short) MeasureProbeType.jmx.ordinal());
			context.emitAgentInfo(dataOutput, ((JmxMeasureProbe) object).getAgentInfo());
			context.emitString(dataOutput, ((JmxMeasureProbe) object).getDomain());
			context.emitString(dataOutput, ((JmxMeasureProbe) object).getAttributeName());
			// The aggregation type is written as a raw byte with no enum conversion, and read back
			// with readByte.
			dataOutput.writeByte(((JmxMeasureProbe) object).getAggregationType());
			// Sizes are written as ints, followed by each entry's key and value, matching the read
			// loop.
			dataOutput.writeInt(((JmxMeasureProbe) object).getPropertyKeys().size());
			for (Map.Entry<String, String> stringStringEntry : ((JmxMeasureProbe) object).getPropertyKeys().entrySet()) {
				context.emitString(dataOutput, stringStringEntry.getKey());
				context.emitString(dataOutput, stringStringEntry.getValue());
			}
			dataOutput.writeInt(((JmxMeasureProbe) object).getExcludeKeys().size());
			for (String excludeKey : ((JmxMeasureProbe) object).getExcludeKeys()) {
				context.emitString(dataOutput, excludeKey);
			}
			context.emitString(dataOutput, ((JmxMeasureProbe) object).getPathExpression());
		} else if (object instanceof PmiMeasureProbe) {
			dataOutput.writeShort((short) MeasureProbeType.pmi.ordinal());
			context.emitAgentInfo(dataOutput, ((PmiMeasureProbe) object).getAgentInfo());
			// PMI writes the module-path count and paths before the statistic and counter.
			dataOutput.writeInt(((PmiMeasureProbe) object).getModulePaths().size());
			for (String modulePath : ((PmiMeasureProbe) object).getModulePaths()) {
				context.emitString(dataOutput, modulePath);
			}
			context.emitString(dataOutput, ((PmiMeasureProbe) object).getStatistic());
			context.emitString(dataOutput, ((PmiMeasureProbe) object).getCounter());
		} else if (object instanceof PerfMonMeasureProbe) {
			// The counter precedes the object here, matching the perfMon read branch.
			dataOutput.writeShort((short) MeasureProbeType.perfMon.ordinal());
			context.emitAgentInfo(dataOutput, ((PerfMonMeasureProbe) object).getAgentInfo());
			context.emitString(dataOutput, ((PerfMonMeasureProbe) object).getPerformanceCounter());
			context.emitString(dataOutput, ((PerfMonMeasureProbe) object).getPerformanceObject());
			context.emitString(dataOutput, ((PerfMonMeasureProbe) object).getInstance());
		}
	}

}
