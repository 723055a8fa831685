package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializes {@link UpdateBundle}s. 
 */
public abstract class AbstractUpdateBundleSerializer<UpdateBundleType extends UpdateBundle, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<UpdateBundleType, EmitterType, ResolverType> {
	
	public AbstractUpdateBundleSerializer(Version version) {
		super(version);
	}

	@Override
	public final UpdateBundleType deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		String symbolicName = resolveInterface.resolveString(input);
		// The stored version text is parsed as an OSGi version, so it must be in that format.
		org.osgi.framework.Version bundleVersion = new org.osgi.framework.Version(resolveInterface.resolveString(input));
		String checksum = resolveInterface.resolveString(input);

		// Streams older than 6.1.0 carry an extra boolean after the checksum; it is read and
		// dropped only to stay aligned.
		if (currentVersion.isVersionLess(Version.version_6_1_0_release)) {
			@SuppressWarnings("unused") boolean deprecated = input.readBoolean();
		}
		
		// The subclass reads the bundle payload at this point, after the common header fields.
		UpdateBundleType result = createBundle(symbolicName, bundleVersion, input);
		result.setChecksum(checksum);
		return result;
	}

	/**
	 * In impl you have to try to create appropriate UpdateBundle and read its data from DataInputInterface
	 */
	abstract UpdateBundleType createBundle(String symbolicName, org.osgi.framework.Version version, DataInputInterface input) throws IOException;

	@Override
	public final void serialize(final UpdateBundleType toSerialize, final DataOutputInterface output, final EmitterType emitInterface) throws IOException {
		serialize(toSerialize, output, emitInterface, true);
	}

	public final void serialize(final UpdateBundleType toSerialize, final DataOutputInterface output, final EmitterType emitInterface, final boolean saveChecksum) throws IOException {
		emitInterface.emitString(output, toSerialize.getSymbolicName());
		emitInterface.emitString(output, toSerialize.getVersion().toString());
		// With saveChecksum false a fixed placeholder string is written in place of the checksum,
		// so the field is still present and readers stay aligned.
		emitInterface.emitString(output, saveChecksum ? toSerialize.getChecksum() : "<NO_CHECKSUM>");

		// Mirrors the read side: the legacy flag byte is written only for targets older than
		// 6.1.0.
		if (currentVersion.isVersionLess(Version.version_6_1_0_release)) {
			output.writeBoolean(isLegacyFlagSet());
		}

		writeBundleData(toSerialize, output);
	}

	/**
	 * Writes the actual {@link UpdateBundle} data to the given {@link DataOutputInterface}. 
	 * 
	 * @param bundle the {@link UpdateBundle} to write
	 * @param output the {@link DataOutputInterface} to use
	 * @throws IOException if the {@link DataOutputInterface} used throws any
	 */
	abstract void writeBundleData(UpdateBundleType bundle, DataOutputInterface output) throws IOException;
	
	/**
	 * Returns the flag that is written for versions before 6.1.
	 * 
	 * @return the legacy flag
	 */
	@Deprecated
	abstract boolean isLegacyFlagSet();
	
}
