/*
 * Connects UEMSensorConfig to the memento-based serializer, which writes a null flag plus the
 * config's saved state and restores that state into the fresh config returned by create.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.configuration.UEMSensorConfig;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * A user experience sensor configuration as the memento of its state.
 */
public class UEMSensorConfigSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<UEMSensorConfig, EmitterType, ResolverType> {

	public UEMSensorConfigSerializer40(Version version) {
		super(version);
	}

	/**
	 * A new instance per decoded object, so decoded configs never share state. The memento is
	 * applied to it afterwards.
	 */
	@Override
	protected UEMSensorConfig create() {
		return new UEMSensorConfig();
	}

	@Override
	public DefaultSerializer<UEMSensorConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new UEMSensorConfigSerializer40<EmitterType, ResolverType>(version);
	}
}
