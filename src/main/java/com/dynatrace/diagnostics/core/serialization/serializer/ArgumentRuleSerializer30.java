/*
 * Serializer for ArgumentRule on top of StatefulObjectMementoSerializer, which handles the stored
 * state. This class contributes only the creation of a new ArgumentRule and a copy of itself bound
 * to another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.ruleset.ArgumentRule;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * An argument rule as the memento of its state.
 */
public class ArgumentRuleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<ArgumentRule, EmitterType, ResolverType> {

	public ArgumentRuleSerializer30(Version version) {
		super(version);
	}

	/**
	 * Provides the base class with a new ArgumentRule instance.
	 */
	@Override
	protected ArgumentRule create() {
		return new ArgumentRule();
	}

	/**
	 * Builds another ArgumentRuleSerializer30 for the requested version.
	 */
	@Override
	public DefaultSerializer<ArgumentRule, EmitterType, ResolverType> newInstance(Version version) {
		return new ArgumentRuleSerializer30<EmitterType, ResolverType>(version);
	}
}
