/*
 * Writes and reads a CustomTierConfig as an int count followed by that many rules. Each rule is
 * written with the emitter's emitCustomTierRule and read back through the resolver's
 * resolveCustomTierRule. deserialize adds the rules to the list returned by getRules on a new
 * CustomTierConfig, so that list has to accept additions.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.customtiers.CustomTierConfig;
import com.dynatrace.diagnostics.global.customtiers.CustomTierRuleState;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class CustomTierConfigSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
   extends DefaultLogicalOffsetSerializer<CustomTierConfig, EmitterType, ResolverType>
{
	public CustomTierConfigSerializer63(Version version) {
		super(version);
	}

	@Override
	public CustomTierConfig deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		CustomTierConfig out = new CustomTierConfig();

		List<CustomTierRuleState> rules = out.getRules();

		// A count of 0 or less skips the loop, and the config is returned with whatever getRules
		// already held.
		int rulesSize = dii.readInt();
		for (int i = 0; i < rulesSize; i++) {
			rules.add(cri.resolveCustomTierRule(dii));
		}

		return out;
	}

	@Override
	public void serialize(CustomTierConfig object, DataOutputInterface doi, EmitterType cei) throws IOException {
		// The count is written first so the reader knows how many rules follow.
		doi.writeInt(object.getRules().size());
		for (CustomTierRuleState rule : object.getRules()) {
			cei.emitCustomTierRule(doi, rule);
		}
	}

	@Override
	public AbstractSerializer<CustomTierConfig, CustomTierConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new CustomTierConfigSerializer63<EmitterType, ResolverType>(version);
	}
}
