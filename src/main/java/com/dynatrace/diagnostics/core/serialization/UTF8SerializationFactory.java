/*
 * Factory for a single String serializer using UTF8Serializer30, registered from the 2.0.0
 * release. It exposes a lazily created shared instance and returns a new UTF8CachedSerializers for
 * each version requested.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.UTF8CachedSerializers;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringResolverInterface;
import com.dynatrace.diagnostics.core.serialization.serializer.UTF8Serializer30;
import com.dynatrace.diagnostics.util.modern.Version;

public class UTF8SerializationFactory extends
		AbstractSerializationFactory<StringEmitterInterface, StringResolverInterface> {

	/**
	 * Shared singleton instance
	 */
	private static UTF8SerializationFactory instance;

	/**
	 * Creates the shared instance on first call and returns the same instance afterwards.
	 */
	public static AbstractSerializationFactory<StringEmitterInterface, StringResolverInterface> getInstance() {
		if (instance == null) {
			instance = new UTF8SerializationFactory();
		}

		return instance;
	}

	/**
	 * The constructor is public, so callers can also build separate factories with the same single
	 * registration.
	 */
	public UTF8SerializationFactory() {
		registerSerializer(new UTF8Serializer30<StringEmitterInterface, StringResolverInterface>(null), String.class,
				String.class, Version.version_2_0_0_release);
	}

	@Override
	public AbstractCachedSerializers<StringEmitterInterface, StringResolverInterface> getCachedSerializerHandler(
			Version version) {
		// Builds a new cached serializers object on every call; the factory itself is not passed
		// to it, only the version.
		return new UTF8CachedSerializers(version);
	}
}
