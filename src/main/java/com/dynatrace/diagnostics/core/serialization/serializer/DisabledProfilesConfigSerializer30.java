/*
 * Converts a DisabledProfilesConfig to and from a binary stream as an int count followed by that
 * many profile names. A count of -1 marks a null name set. serialize writes each name through the
 * emitter's string encoding, and deserialize reads it back with the matching resolver call, so
 * both sides must use a paired emitter and resolver. newInstance gives a copy bound to another
 * format version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.configuration.DisabledProfilesConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Set;

/**
 * Serialization of {@link DisabledProfilesConfig}
 */
public class DisabledProfilesConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<DisabledProfilesConfig, EmitterType, ResolverType> {

	/**
	 * Constructor
	 * 
	 * @param currentVersion
	 *            the version
	 */
	public DisabledProfilesConfigSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public DisabledProfilesConfig deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// The result is created before the count is read, so a -1 marker returns this freshly
		// constructed config with no names added.
		DisabledProfilesConfig result = new DisabledProfilesConfig();

		int size = dataInput.readInt();

		if (size == -1) {
			return result;
		}

		// A count of 0 also adds nothing. Names are added in stream order, and each resolveString
		// call must consume what one emitString wrote, or every later name is misread.
		for (int i = 0; i < size; i++) {
			result.addDisabledProfileName(resolver.resolveString(dataInput));
		}

		return result;
	}

	@Override
	public void serialize(
		DisabledProfilesConfig resource,
		DataOutputInterface dataOutput,
		EmitterType emitter)
		throws IOException {
		Set<String> data = resource.getDisabledProfileNames();

		// A null set is written as -1 so the reader can tell it apart from an empty set, which is
		// written as 0.
		if (data == null) {
			dataOutput.writeInt(-1);
			return;
		}

		dataOutput.writeInt(data.size());
		// Names go out in the set's iteration order, and the reader adds them back in that order.
		for (String name : data) {
			emitter.emitString(dataOutput, name);
		}
	}

	@Override
	public Serializer<DisabledProfilesConfig, DisabledProfilesConfig, EmitterType, ResolverType, NoContext, NoContext> newInstance(
		Version serVersion) {
		return new DisabledProfilesConfigSerializer30<EmitterType, ResolverType>(serVersion);
	}
}
