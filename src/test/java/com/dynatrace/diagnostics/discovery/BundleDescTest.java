/*
 * Round-trips BundleDesc and BundleInstallState through the common emitter and resolver over
 * DataOutput and DataInput streams, using two serializer handlers taken from the same factory and
 * version. A description, a null description and an install state are written back to back and
 * read in the same order. The test checks that the URL, timestamp, manifest, version qualifier,
 * installed flag and missing dependencies survive, and how isUserBundle answers for a bundle under
 * "plugins" and for one at the plugins URL.
 */
package com.dynatrace.diagnostics.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.io.DataInputStreamDataInput;
import com.dynatrace.diagnostics.sdk.io.DataOutputStreamDataOutput;
import com.dynatrace.diagnostics.sdk.io.streams.IoStats;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.junit.jupiter.api.Test;

class BundleDescTest {

	@Test
	void bundleDescriptionsAndInstallStatesSurviveTheWireFormat() throws Exception {
		// File.toURI makes the relative "plugins" path an absolute file URL under the working
		// directory.
		URL site = new File("plugins").toURI().toURL();
		// The four-argument constructor carries the timestamp 42, and the version has the
		// qualifier "beta".
		BundleDesc bundle = new BundleDesc(site, "com.example.plugin", new org.osgi.framework.Version(1, 2, 3, "beta"), 42L);
		Map<String, String> manifest = new HashMap<>();
		manifest.put("Bundle-Vendor", "Example");
		bundle.setManifestInfo(manifest);
		// Reading back uses getMissingDependencies()[0], so the first array, holding one
		// requirement on com.example.lib in [1.0.0,2.0.0), is the missing dependencies; the final
		// true is checked through isInstalled.
		BundleInstallState state = new BundleInstallState("com.example.plugin", bundle.getVersion(),
				new BundleRequirement[] { new BundleRequirement("com.example.lib", new VersionRange("[1.0.0,2.0.0)")) }, new BundleRequirement[0], true);
		AbstractCachedSerializers<CommonEmitterInterface, CommonResolverInterface> writer = CommonSerializationFactory.getCommonInstance().getCachedSerializerHandler(Version.current);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStreamDataOutput out = new DataOutputStreamDataOutput(bytes, new IoStats());
		writer.getEmitter().emitBundleDescription(out, bundle);
		// A null description is written between the two values, and the resolver must return null
		// at the matching point in the stream.
		writer.getEmitter().emitBundleDescription(out, null);
		writer.getEmitter().emitBundleInstallState(out, state);

		// A second handler does the reading, so nothing from the writing handler carries over in
		// memory.
		AbstractCachedSerializers<CommonEmitterInterface, CommonResolverInterface> reader = CommonSerializationFactory.getCommonInstance().getCachedSerializerHandler(Version.current);
		DataInputStreamDataInput in = new DataInputStreamDataInput(new ByteArrayInputStream(bytes.toByteArray()), new IoStats());
		// Reads must follow the write order exactly: description, null, install state.
		BundleDesc readBundle = reader.getResolver().resolveBundleDescription(in);
		assertNull(reader.getResolver().resolveBundleDescription(in));
		BundleInstallState readState = reader.getResolver().resolveBundleInstallState(in);

		assertEquals(bundle, readBundle);
		// The URL, timestamp and manifest are asserted one by one, in addition to the equals
		// check.
		assertEquals(site, readBundle.getURL());
		assertEquals(42L, readBundle.getTimestamp());
		assertEquals(manifest, readBundle.getManifestInfo());
		assertTrue(readBundle.isUserBundle());
		assertEquals("beta", readState.getVersion().getQualifier());
		assertTrue(readState.isInstalled());
		assertEquals("com.example.lib", readState.getMissingDependencies()[0].getName());
		// Built from getPluginsURL with the sdk bundle's name, this description must not be a user
		// bundle, unlike the one read back from the "plugins" directory.
		assertFalse(new BundleDesc(BundleDesc.getPluginsURL(), "com.dynatrace.diagnostics.sdk", bundle.getVersion()).isUserBundle());
	}
}
