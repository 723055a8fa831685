package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializationFactory;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Writing side of a set of serializers bound to one factory and one version.
 */
public interface EmitterInterface {

	/**
	 * The version is the format version that the bound serializers write.
	 */
	AbstractSerializationFactory<?, ?> getFactory();

	Version getVersion();
}
