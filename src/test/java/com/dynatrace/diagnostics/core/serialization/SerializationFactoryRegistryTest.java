/*
 * Checks how the memento serialization factory chooses a default serializer by type and protocol
 * version. It returns the registration with the highest version that does not exceed the requested
 * one. It rejects versions below every registration and types with no registration.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.serializer.StringSerializer30;
import com.dynatrace.diagnostics.core.serialization.serializer.UTF8Serializer30;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SerializationFactoryRegistryTest {

	@Test
	void lookupTakesTheNewestRegistrationNotAboveTheVersion() throws Exception {
		MementoSerializationFactory<?, ?> factory = MementoSerializationFactory.getInstance();
		// From 3.0.0 release up to and including build 4.0.0.2512, strings use StringSerializer30.
		assertEquals(StringSerializer30.class, factory.getDefaultSerializer(String.class, Version.version_3_0_0_release).getClass());
		assertEquals(StringSerializer30.class, factory.getDefaultSerializer(String.class, new Version(4, 0, 0, 2512)).getClass());
		// From build 4.0.0.2513 onward, UTF8Serializer30 takes over, and it is still chosen at the
		// current version.
		assertEquals(UTF8Serializer30.class, factory.getDefaultSerializer(String.class, new Version(4, 0, 0, 2513)).getClass());
		assertEquals(UTF8Serializer30.class, factory.getDefaultSerializer(String.class, Version.current).getClass());
	}

	@Test
	void typesUnknownOrTooOldAreRefused() {
		MementoSerializationFactory<?, ?> factory = MementoSerializationFactory.getInstance();
		assertThrows(UnsupportedVersionException.class, () -> factory.getDefaultSerializer(String.class, new Version(1, 0, 0, 0)));
		// Thread has no registration at any version, so the lookup throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> factory.getDefaultSerializer(Thread.class, Version.current));
	}
}
