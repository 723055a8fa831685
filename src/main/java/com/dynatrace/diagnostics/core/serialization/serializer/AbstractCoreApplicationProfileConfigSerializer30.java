/*
 * Reads and writes a core application profile config as a fixed sequence: name, description, one
 * flags byte whose flag 0 holds the active state, a short count, then that many pairs of agent
 * group reference and agent settings config. Subclasses supply the concrete object through
 * createInstance, which deserialize calls first with the decoded name. Every later field is then
 * set on that object. serialize must emit the fields in exactly the order deserialize reads them,
 * or every later read is misaligned.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.AgentSettingsConfig;
import com.dynatrace.diagnostics.global.CoreApplicationProfileConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class AbstractCoreApplicationProfileConfigSerializer30<InputOutput extends CoreApplicationProfileConfig, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<InputOutput, EmitterType, ResolverType> {
	
	/**
	 * Position of the active flag within the flags byte; serialize also uses it as the starting
	 * value of that byte, so the byte begins with no flags set.
	 */
	private static final int zero = 0; 
	
	public AbstractCoreApplicationProfileConfigSerializer30(Version version) {
		super(version);
	}
	
	/**
	 * Called with the already-resolved name before any other field is read; the returned object
	 * then receives description, active state and mappings.
	 */
	protected abstract InputOutput createInstance(String name);
	
	@SuppressWarnings("deprecation")
	@Override
	public InputOutput deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		InputOutput toReturn = createInstance(resolveInterface.resolveString(input));
		
		toReturn.setDescription(resolveInterface.resolveString(input));
		
		byte flags = input.readByte();
		
		if (isFlagSet(flags, zero))
			toReturn.setActive(true);
		else
			toReturn.setActive(false);
		
		// The loop runs zero times for a count of zero or below, leaving the profile without
		// mappings.
		short mappingCount = input.readShort();
		for (int i = 0; i < mappingCount; i++) {
			AgentGroupReference agentGroup = resolveInterface.resolveAgentGroupReference(input);
			AgentSettingsConfig settings = resolveInterface.resolveAgentSettingsConfig(input);
			// Every settings config loaded here is marked as defining runtime settings; serialize
			// writes no such value, so this is set on each load rather than restored from the
			// stream.
			settings.setDefinesRuntimeSettings(true);
			toReturn.addAgentSettingsConfig(agentGroup, settings);
		}
		
		debug(input, CoreApplicationProfileConfig.class);
		
		return toReturn;
	}

	
	
	@Override
	public void serialize(final InputOutput input, final DataOutputInterface output, final EmitterType emitInterface) throws IOException {
		
		emitInterface.emitString(output, input.getName());
		emitInterface.emitString(output, input.getDescription());
		
		byte flags = zero;
		
		if (input.isActive())
			flags = setFlag(flags, zero);
		
		output.writeByte(flags);
		
		// Cast to short to match readShort in deserialize, so this format carries at most 32767
		// mappings.
		short count = (short) input.getAgentGroupSettingsMappings().size();
		output.writeShort(count);
		for (int i = 0; i < count; i++) {
			CoreApplicationProfileConfig.AgentGroupSettingsMapping mapping = input.getAgentGroupSettingsMappings().get(i);
			AgentGroupReference agentGroup = mapping.getAgentGroup();
			AgentSettingsConfig settings = mapping.getSettingsConfig();
			emitInterface.emitAgentGroupReference(output, agentGroup);
			emitInterface.emitAgentSettingsConfig(output, settings);
		}
		
		debug(output, CoreApplicationProfileConfig.class);
	}

}
