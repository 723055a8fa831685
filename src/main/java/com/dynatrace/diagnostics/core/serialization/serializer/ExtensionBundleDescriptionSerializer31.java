/*
 * Encodes an ExtensionBundleDesc as its bundle description followed by a list of extension ids,
 * where -1 as the count marks a null list. The bundle description goes through the emitter's and
 * resolver's bundle-description calls, and the ids go through their string calls. serialize and
 * deserialize keep that order so each read lines up with a write.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.ExtensionBundleDesc;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serialization of {@link ExtensionBundleDesc}
 */
public class ExtensionBundleDescriptionSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<ExtensionBundleDesc, EmitterType, ResolverType> {

	public ExtensionBundleDescriptionSerializer31(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public ExtensionBundleDesc deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// Extension Bundle
		BundleDesc bundleDesc = resolver.resolveBundleDescription(dataInput);
		// The result is built from the bundle description before any ids are read, because ids are
		// then added to it one at a time.
		ExtensionBundleDesc result = new ExtensionBundleDesc(bundleDesc);

		// List of extensions
		int size = dataInput.readInt();
		// A negative count, -1 or otherwise, adds nothing and leaves the id list as the
		// constructor set it. A count of 0 likewise adds nothing.
		if (size > -1) {
			for (int i = 0; i < size; i++) {
				result.addExtensionId(resolver.resolveString(dataInput));
			}
		}

		return result;
	}

	@Override
	public Serializer<ExtensionBundleDesc, ExtensionBundleDesc, EmitterType, ResolverType, NoContext, NoContext> newInstance(
		Version serVersion) {
		return new ExtensionBundleDescriptionSerializer31<EmitterType, ResolverType>(serVersion);
	}

	@Override
	public void serialize(ExtensionBundleDesc desc, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {
		// The desc itself is handed to emitBundleDescription. The reader gets that part back
		// through resolveBundleDescription before reading the count.
		emitter.emitBundleDescription(dataOutput, desc);

		// List of extensions
		if (desc.getExtensionIds() == null) {
			// -1 marks a null list so it can be told apart from an empty one, which is written as
			// 0.
			dataOutput.writeInt(-1);
		} else {
			dataOutput.writeInt(desc.getExtensionIds()
				.size());
			// Ids are emitted in the collection's iteration order and re-added in that order by
			// the reader.
			for (String id : desc.getExtensionIds()) {
				emitter.emitString(dataOutput, id);
			}
		}
	}

}
