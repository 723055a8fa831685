/*
 * Serializer for ActionGroupConfig that reads and writes exactly as ActionGroupConfigSerializer63,
 * since its only own code is construction and copying. It exists as a separate type so the 62
 * format can be registered under its own class.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupConfig;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * The format of 6.2, which 6.3 kept unchanged.
 */
public class ActionGroupConfigSerializer62<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends ActionGroupConfigSerializer63<EmitterType, ResolverType> {

	public ActionGroupConfigSerializer62(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Returns a new instance of this class, not of the superclass, bound to the given version, so
	 * a per-version copy is still an ActionGroupConfigSerializer62.
	 */
	@Override
	public AbstractSerializer<ActionGroupConfig, ActionGroupConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new ActionGroupConfigSerializer62<EmitterType, ResolverType>(version);
	}
}
