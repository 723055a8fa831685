/*
 * Serializer for ApplicationUEMConfiguration that extends ApplicationUEMConfigSerializer40
 * directly, not the 62 class, and takes all reading, writing and object creation from it. Its only
 * own behaviour is that newInstance returns another ApplicationUEMConfigSerializer63.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.ApplicationUEMConfiguration;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * The user experience configuration of an application from 6.3; its memento carries the settings added since.
 */
public class ApplicationUEMConfigSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends ApplicationUEMConfigSerializer40<EmitterType, ResolverType> {

	public ApplicationUEMConfigSerializer63(Version version) {
		super(version);
	}

	/**
	 * Keeps version copies of this class, so a copy stays a 63 serializer and not a 40 one.
	 */
	@Override
	public DefaultSerializer<ApplicationUEMConfiguration, EmitterType, ResolverType> newInstance(Version version) {
		return new ApplicationUEMConfigSerializer63<EmitterType, ResolverType>(version);
	}
}
