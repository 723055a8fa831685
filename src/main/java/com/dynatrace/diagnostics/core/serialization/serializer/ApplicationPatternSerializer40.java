/*
 * Serializer for ApplicationPattern built on StatefulObjectMementoSerializer, which handles the
 * stored state. This class only supplies a new, empty ApplicationPattern and a way to copy itself
 * for another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.configuration.ApplicationPattern;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * An application pattern as the memento of its state.
 */
public class ApplicationPatternSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<ApplicationPattern, EmitterType, ResolverType> {

	public ApplicationPatternSerializer40(Version version) {
		super(version);
	}

	/**
	 * Supplies a new ApplicationPattern instance for the base class to work with.
	 */
	@Override
	protected ApplicationPattern create() {
		return new ApplicationPattern();
	}

	/**
	 * Returns a new instance of this same class bound to the given version.
	 */
	@Override
	public DefaultSerializer<ApplicationPattern, EmitterType, ResolverType> newInstance(Version version) {
		return new ApplicationPatternSerializer40<EmitterType, ResolverType>(version);
	}
}
