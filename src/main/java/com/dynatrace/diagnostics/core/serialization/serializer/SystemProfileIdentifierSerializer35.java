/*
 * Writes a SystemProfileIdentifier as just its key ID string through the emitter, and on reading
 * wraps the string from the resolver in a new SystemProfileIdentifier. String encoding, including
 * any null handling, is left entirely to emitString and resolveString.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.SystemProfileIdentifier;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Extends DefaultSerializer directly rather than DefaultLogicalOffsetSerializer, which the other
 * serializers here use. newInstance returns a new instance for the given version.
 */
public class SystemProfileIdentifierSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<SystemProfileIdentifier, EmitterType, ResolverType> {

	public SystemProfileIdentifierSerializer35(Version version) {
		super(version);
	}

	@Override
	public SystemProfileIdentifier deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		return new SystemProfileIdentifier(cri.resolveString(dii));
	}

	@Override
	public void serialize(SystemProfileIdentifier identifier, DataOutputInterface doi, EmitterType cei) throws IOException {
		cei.emitString(doi, identifier.getSystemProfileKeyId());
	}

	@Override
	public SystemProfileIdentifierSerializer35<EmitterType, ResolverType> newInstance(Version version) {
		return new SystemProfileIdentifierSerializer35<EmitterType, ResolverType>(version);
	}
}
