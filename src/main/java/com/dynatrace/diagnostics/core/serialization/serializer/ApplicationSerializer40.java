/*
 * Serializer for Application on top of StatefulObjectMementoSerializer, which handles the stored
 * state. This class adds only the creation of a new Application and a copy bound to another
 * version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.Application;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * An application as the memento of its state.
 */
public class ApplicationSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<Application, EmitterType, ResolverType> {

	public ApplicationSerializer40(Version version) {
		super(version);
	}

	/**
	 * Hands the base class a new Application instance.
	 */
	@Override
	protected Application create() {
		return new Application();
	}

	/**
	 * Produces another ApplicationSerializer40 bound to the requested version.
	 */
	@Override
	public DefaultSerializer<Application, EmitterType, ResolverType> newInstance(Version version) {
		return new ApplicationSerializer40<EmitterType, ResolverType>(version);
	}
}
