/*
 * Round-trip tests for SerializationManager. Objects serialized by one manager are deserialized by
 * a second manager built the same way, and cloneObject is checked to give an equal but distinct
 * object. Every manager comes from newManager, so writer and reader register a StringCache with
 * the same reference type and size. Each serialized buffer is drained into a byte array and
 * wrapped again in a ByteBufferWrapper for reading.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.StringCache;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerInterface;
import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class SerializationManagerTest {

	/**
	 * Builds a manager over the common factory at the current version and registers one global
	 * StringCache with INT references and size 10240. Writer and reader must get identical cache
	 * registrations, because the first test relies on both sides having the same caches.
	 */
	private static SerializationManager<CommonEmitterInterface, CommonResolverInterface> newManager() {
		SerializationManager<CommonEmitterInterface, CommonResolverInterface> manager = new SerializationManager<>(
				CommonSerializationFactory.getCommonInstance(), Version.current, false);
		manager.registerGlobalCache(new StringCache(SerializationCache.ReferenceType.INT, 10240));
		return manager;
	}

	/**
	 * Reads from the buffer's current position to its limit, which advances that ByteBuffer's
	 * position to its limit. A second call on the same buffer would return an empty array.
	 */
	private static byte[] copy(BufferManagerInterface<ByteBuffer> buffer) {
		ByteBuffer bytes = buffer.getBuffer();
		byte[] result = new byte[bytes.remaining()];
		bytes.get(result);
		return result;
	}

	@Test
	void objectsWrittenByOneManagerAreReadByAnotherWithTheSameCaches() throws Exception {
		SerializationManager<CommonEmitterInterface, CommonResolverInterface> writer = newManager();
		SerializationManager<CommonEmitterInterface, CommonResolverInterface> reader = newManager();
		Properties properties = new Properties();
		properties.setProperty("host", "localhost");
		UUID uuid = UUID.randomUUID();
		// The list holds a repeated "a", multi-byte characters, a null element and an empty
		// string, so one round trip covers duplicates, non-ASCII text, null and the empty case.
		List<String> strings = Arrays.asList("a", "ä€", "a", null, "");

		byte[] first = copy(writer.serializeObject(properties, Properties.class));
		byte[] second = copy(writer.serializeObject(uuid, UUID.class));
		byte[] third = copy(writer.serializeObjects(strings, String.class));

		// Each value is read from its own array by a manager that wrote nothing, so the result
		// depends only on the bytes and the matching cache setup.
		assertEquals(properties, reader.deserializeObject(Properties.class, new ByteBufferWrapper(ByteBuffer.wrap(first))));
		assertEquals(uuid, reader.deserializeObject(UUID.class, new ByteBufferWrapper(ByteBuffer.wrap(second))));
		// The result of deserializeObjects is copied into an ArrayList so that List equality
		// compares it element by element, including the null, against the Arrays.asList input.
		assertEquals(strings, new ArrayList<>(reader.deserializeObjects(String.class, new ByteBufferWrapper(ByteBuffer.wrap(third)))));
	}

	@Test
	void pathIdentifiersWithAndWithoutSystemProfileAreReadBack() throws Exception {
		// The first identifier uses the constructor without a system profile and the second passes
		// "profile", so both forms are written in one list.
		List<ExternalPathIdentifier> identifiers = Arrays.asList(new ExternalPathIdentifier(1, 2, "session", 3L),
				new ExternalPathIdentifier(4, 5, "other", 6L, "profile"));

		// Writing and reading use two separate managers, as in the first test.
		byte[] bytes = copy(newManager().serializeObjects(identifiers, ExternalPathIdentifier.class));
		List<ExternalPathIdentifier> read = new ArrayList<>(
				newManager().deserializeObjects(ExternalPathIdentifier.class, new ByteBufferWrapper(ByteBuffer.wrap(bytes))));

		// An identifier built without a system profile must come back with null rather than some
		// default value.
		assertEquals(null, read.get(0).getSystemProfile());
		assertEquals("other", read.get(1).getSessionID());
		assertEquals(6L, read.get(1).getServerID());
		assertEquals("profile", read.get(1).getSystemProfile());
	}

	@Test
	void cloneGivesAnEqualCopy() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("key", "value");
		Properties clone = newManager().cloneObject(properties, Properties.class);
		assertEquals(properties, clone);
		// assertNotSame proves cloneObject builds a new object instead of returning its argument.
		assertNotSame(properties, clone);
	}
}
