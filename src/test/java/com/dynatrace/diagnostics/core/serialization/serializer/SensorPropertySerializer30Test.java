/*
 * Checks that a list of sensor properties serialized at version 5.0.0 still reads back in step
 * when one element cannot be restored at that version. Writing and reading use separate
 * SerializationManager instances, each with its own string cache, so the bytes are all the two
 * sides share.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.SerializationManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.StringCache;
import com.dynatrace.diagnostics.ruleset.DotNetAdoSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPMySQLSensorProperty;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SensorPropertySerializer30Test {

	private static SerializationManager<CommonEmitterInterface, CommonResolverInterface> newManager(Version version) {
		SerializationManager<CommonEmitterInterface, CommonResolverInterface> manager = new SerializationManager<>(
				CommonSerializationFactory.getCommonInstance(), version, false);
		// Registers a global StringCache with the INT reference type and 10240 as its size
		// argument; the manager's third constructor argument is false.
		manager.registerGlobalCache(new StringCache(SerializationCache.ReferenceType.INT, 10240));
		return manager;
	}

	@Test
	void aPropertyWrittenBelowItsVersionGateLeavesTheNextOneReadable() throws Exception {
		DotNetAdoSensorProperty ado = new DotNetAdoSensorProperty();
		ado.setMaxSQLStringLength((short) 1234);
		List<SensorProperty> properties = Arrays.asList(new PHPMySQLSensorProperty(), ado);

		ByteBuffer bytes = newManager(Version.version_5_0_0_release).serializeObjects(properties, SensorProperty.class).getBuffer();
		List<SensorProperty> read = new ArrayList<>(newManager(Version.version_5_0_0_release)
				.deserializeObjects(SensorProperty.class, new ByteBufferWrapper(bytes)));

		// The PHP MySQL property is expected to come back as null, yet the ADO property after it
		// must still decode equal, with its max SQL string length of 1234, so the reader has to
		// skip exactly what the writer left for the first element.
		assertNull(read.get(0));
		assertEquals(ado, read.get(1));
	}
}
