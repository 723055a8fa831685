/*
 * Encodes agent settings as a flag byte, an optional agent-group reference, numeric settings, a
 * placeholder double, a counted list of sensor configurations, two rulesets and a CPU-times
 * option. The two-argument deserialize fills an existing settings object, and the one-argument
 * form creates one and delegates to it. serialize writes every field in the order deserialize
 * reads it. The agent-group reference appears only when its flag is set, so both sides depend on
 * the same flag.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentSettingsConfig;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorConfigurations;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializer for agent settings, such as default agent group, sensor config, etc
 * 
 */
public class AgentSettingsConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultSerializer<AgentSettingsConfig, EmitterType, ResolverType> {
	
	/**
	 * Flag identifiers passed to isFlagSet and setFlag; each boolean must be packed and unpacked
	 * with the same constant, since all of them share the single flag byte.
	 */
	private static final byte FLAG_AUTO_CAPTURE_STRINGS = 0;
	private static final byte FLAG_IGNORE_GETTER_SETTER = 1;
	private static final byte FLAG_AGENT_GROUP = 4;

	public AgentSettingsConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public void deserialize(AgentSettingsConfig t, DataInputInterface dii, ResolverType resolver) throws IOException {
		byte flags = dii.readByte();
		
		t.setIgnoreGetterSetter (isFlagSet(flags, FLAG_IGNORE_GETTER_SETTER));
		t.setAutoCaptureStrings(isFlagSet(flags, FLAG_AUTO_CAPTURE_STRINGS));
		
		// The agent-group reference is in the stream only when serialize found a non-null group;
		// reading it without the flag would consume the next field's bytes.
		if (isFlagSet(flags, FLAG_AGENT_GROUP)) {
			t.setAgentGroup(resolver.resolveAgentGroupReference(dii));			
		}
		
		t.setStringCaptureLength(dii.readShort());
		t.setExecPathPercentage(dii.readFloat());
		// The double is still read so the following fields stay aligned; serialize writes 0 in
		// this slot.
		dii.readDouble(); //not needed anymore
		
		// The count is a signed short; a negative value leaves the loop unrun, and the settings
		// get an empty SensorConfigurations.
		short sensorConfigurationCount = dii.readShort();
		SensorConfigurations sensors = new SensorConfigurations();
		for (int i = 0; i < sensorConfigurationCount; i++) {
			sensors.addSensorConfiguration(resolver.resolveSensorConfiguration(dii));
		}
		t.setSensorConfigurations(sensors);
		
		// Both rulesets go through the instrumentation ruleset resolver, the instrumentation
		// ruleset first and the memory ruleset second, matching the emit order.
		t.setInstrumentationRuleset(resolver.resolveInstrumentationRuleset(dii));
		t.setMemoryRuleset(resolver.resolveInstrumentationRuleset(dii));
		
		t.setCaptureCPUTimesOption(dii.readInt());
	}
	
	@Override
	public AgentSettingsConfig deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		AgentSettingsConfig config = new AgentSettingsConfig();
		
		deserialize(config, dii, resolver);
		
		return config;
	}

	@Override
	public void serialize(AgentSettingsConfig dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
		byte flags = 0;
		
		if (dataObject.isIgnoreGetterSetter()) {
			flags = setFlag(flags, FLAG_IGNORE_GETTER_SETTER);
		}
		if (dataObject.isAutoCaptureStrings()) {
			flags = setFlag(flags, FLAG_AUTO_CAPTURE_STRINGS);
		}
		// This null check and the one before the emit below test the same condition, so the flag
		// bit and the reference payload agree.
		if (dataObject.getAgentGroup() != null) {
			flags = setFlag(flags, FLAG_AGENT_GROUP);
		}
		
		doi.writeByte(flags);
		
		if (dataObject.getAgentGroup() != null) {
			emitter.emitAgentGroupReference(doi, dataObject.getAgentGroup());
		}
		
		doi.writeShort(dataObject.getStringCaptureLength());
		doi.writeFloat(dataObject.getExecPathPercentage());
		// Placeholder that keeps the layout deserialize expects; the reader discards it.
		doi.writeDouble(0); 
		
		// The configurations are copied into a list first so their count is known before any of
		// them is written.
		List<SensorConfig> sensorConfigurations = new ArrayList<SensorConfig>();
		sensorConfigurations.clear();
		for (SensorConfig sc : dataObject.getSensorConfigurations().getSensorConfigurations()) {
			sensorConfigurations.add(sc);
		}
		
		// The count is narrowed to a short, so sizes above 32767 wrap; for example, 40000 becomes
		// -25536.
		doi.writeShort((short)sensorConfigurations.size());
		for (SensorConfig sc : sensorConfigurations) {
			emitter.emitSensorConfiguration(doi, sc);
		}
		
		emitter.emitInstrumentationRuleset(doi, dataObject.getInstrumentationRuleset());
		emitter.emitInstrumentationRuleset(doi, dataObject.getMemoryRuleset());
		
		// Last field in the stream, read last by deserialize as an int.
		doi.writeInt(dataObject.getCaptureCPUTimesOption());
	}

	@Override
	public DefaultSerializer<AgentSettingsConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new AgentSettingsConfigSerializer30<EmitterType, ResolverType>(version);
	}

}
