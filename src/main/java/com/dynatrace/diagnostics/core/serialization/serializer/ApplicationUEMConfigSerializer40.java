/*
 * Serializer for ApplicationUEMConfiguration on top of StatefulObjectMementoSerializer, which
 * handles the stored state. This class only supplies a new configuration object and a copy of
 * itself for another version, and serves as the base of the 62 and 63 serializers.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.ApplicationUEMConfiguration;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * The user experience configuration of an application as the memento of its state.
 */
public class ApplicationUEMConfigSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<ApplicationUEMConfiguration, EmitterType, ResolverType> {

	public ApplicationUEMConfigSerializer40(Version version) {
		super(version);
	}

	/**
	 * Gives the base class a new ApplicationUEMConfiguration instance.
	 */
	@Override
	protected ApplicationUEMConfiguration create() {
		return new ApplicationUEMConfiguration();
	}

	/**
	 * Subclasses override this so their copies keep their own class; this one returns another
	 * ApplicationUEMConfigSerializer40.
	 */
	@Override
	public DefaultSerializer<ApplicationUEMConfiguration, EmitterType, ResolverType> newInstance(Version version) {
		return new ApplicationUEMConfigSerializer40<EmitterType, ResolverType>(version);
	}
}
