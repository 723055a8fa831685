/*
 * Connects RuleActionConfig to the memento-based serializer, which writes a null flag plus the
 * config's saved state and restores that state into the fresh config returned by create.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.serializer.StatefulObjectMementoSerializer;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * The configuration of an action plug-in that an incident rule runs, as the memento of its state.
 */
public class RuleActionConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<RuleActionConfig, EmitterType, ResolverType> {

	public RuleActionConfigSerializer30(Version version) {
		super(version);
	}

	/**
	 * A new instance per decoded object, so decoded configs never share state.
	 * StatefulObjectBuilder.restoreState fills it from the memento afterwards.
	 */
	@Override
	protected RuleActionConfig create() {
		return new RuleActionConfig();
	}

	@Override
	public DefaultSerializer<RuleActionConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new RuleActionConfigSerializer30<EmitterType, ResolverType>(version);
	}
}
