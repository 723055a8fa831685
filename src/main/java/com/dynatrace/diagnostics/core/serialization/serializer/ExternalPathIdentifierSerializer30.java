/*
 * Extends the path-identifier layout of PathIdentifierSerializer30 with a session id, a server id
 * and, for streams at or above systemProfileVersion, an optional system profile. The one-argument
 * deserialize creates an empty ExternalPathIdentifier and fills it through the two-argument form.
 * That form first lets the superclass read its own fields. serialize mirrors this by writing the
 * superclass fields first, and that shared order keeps the two directions aligned.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ExternalPathIdentifierSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends PathIdentifierSerializer30<ExternalPathIdentifier, EmitterType, ResolverType> {

	public ExternalPathIdentifierSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Compared against currentVersion in both directions. Streams older than this carry neither
	 * the presence flag nor the profile string.
	 */
	private Version systemProfileVersion = Version.version_6_0_0_release;

	@Override
	public ExternalPathIdentifier deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		ExternalPathIdentifier pathIdentifier = new ExternalPathIdentifier();
		// The field reading lives in the two-argument form, so this overload only supplies the new
		// object.
		deserialize(pathIdentifier, dataInput, resolver);
		return pathIdentifier;
	}

	@Override
	public void deserialize(
		ExternalPathIdentifier pathIdentifier,
		DataInputInterface dataInput,
		ResolverType resolver)
			throws IOException {
		// Superclass fields come first in the stream, and reading the local fields before them
		// would shift every value.
		super.deserialize(pathIdentifier, dataInput, resolver);

		pathIdentifier.setSessionID(resolver.resolveString(dataInput));
		pathIdentifier.setServerID(dataInput.readLong());
		// Below systemProfileVersion nothing more is read, and setSystemProfile is not called.
		if (currentVersion.isVersionGreaterOrEqual(systemProfileVersion)) {
			boolean hasSystem = dataInput.readBoolean();
			// When the flag is false no string follows, so nothing else is consumed.
			if (hasSystem) {
				pathIdentifier.setSystemProfile(resolver.resolveString(dataInput));
			}
		}
	}

	@Override
	public void serialize(ExternalPathIdentifier identifier, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {
		super.serialize(identifier, dataOutput, emitter);

		emitter.emitString(dataOutput, identifier.getSessionID());
		dataOutput.writeLong(identifier.getServerID());

		// Uses the same version test as the reader, so a writer and a reader built with one
		// version agree on whether the flag exists at all.
		if (currentVersion.isVersionGreaterOrEqual(systemProfileVersion)) {
			String systemProfile = identifier.getSystemProfile();
			dataOutput.writeBoolean(systemProfile != null);
			// The string is emitted only when the flag is true, matching what the reader consumes.
			if (systemProfile != null) {
				emitter.emitString(dataOutput, systemProfile);
			}
		}
	}

	@Override
	public DefaultSerializer<ExternalPathIdentifier, EmitterType, ResolverType> newInstance(Version serVersion) {
		return new ExternalPathIdentifierSerializer30<EmitterType, ResolverType>(serVersion);
	}

}
