/*
 * Plugs MethodRule into the memento-based serializer: the base writes a null flag plus the rule's
 * saved state, and on read restores that state into the empty rule returned by create.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * A method rule, with its argument and annotation rules, as the memento of its state.
 */
public class MethodRuleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<MethodRule, EmitterType, ResolverType> {

	public MethodRuleSerializer30(Version version) {
		super(version);
	}

	/**
	 * Called once per decoded rule. The memento is applied to this instance, so returning a shared
	 * object would make decoded rules alias each other.
	 */
	@Override
	protected MethodRule create() {
		return new MethodRule();
	}

	@Override
	public DefaultSerializer<MethodRule, EmitterType, ResolverType> newInstance(Version version) {
		return new MethodRuleSerializer30<EmitterType, ResolverType>(version);
	}
}
