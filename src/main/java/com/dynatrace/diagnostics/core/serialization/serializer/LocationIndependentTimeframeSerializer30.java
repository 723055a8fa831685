/*
 * Serializes timeframes through the memento path of StatefulObjectMementoSerializer, but overrides
 * restore so that LocationIndependentTimeframe.restoreInstance builds the concrete timeframe from
 * the memento instead of filling a preset object. create is therefore never reached through this
 * class's restore.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.memento.IllegalMementoTypeException;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * A timeframe as the memento of its state, from which the timeframe of the right kind is restored.
 */
public class LocationIndependentTimeframeSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends StatefulObjectMementoSerializer<LocationIndependentTimeframe, EmitterType, ResolverType> {

	public LocationIndependentTimeframeSerializer30(Version version) {
		super(version);
	}

	/**
	 * Throws because the overridden restore does not call it. Only a caller going through the base
	 * restore would reach it.
	 */
	@Override
	protected LocationIndependentTimeframe create() {
		throw new IllegalStateException("timeframes are restored by their kind"); //$NON-NLS-1$
	}

	@Override
	protected LocationIndependentTimeframe restore(MementoInterface memento) throws IOException {
		try {
			return LocationIndependentTimeframe.restoreInstance(memento);
		} catch (IllegalMementoTypeException e) {
			throw new IOException(e);
		}
	}

	@Override
	public DefaultSerializer<LocationIndependentTimeframe, EmitterType, ResolverType> newInstance(Version version) {
		return new LocationIndependentTimeframeSerializer30<EmitterType, ResolverType>(version);
	}
}
