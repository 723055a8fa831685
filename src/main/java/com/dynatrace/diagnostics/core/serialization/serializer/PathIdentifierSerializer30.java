/*
 * Encodes a path identifier as three ints (agent id, tag id, path id). For stream versions of at
 * least 4.0.0.2480 a session id string follows. Both directions consult the same currentVersion
 * check, so reader and writer agree on the layout only when they are built for the same version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PathIdentifierSerializer30<PathIdentifierType extends PathIdentifier, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PathIdentifierType, EmitterType, ResolverType> {

	/**
	 * Cutoff for the session id field. It is compared with isVersionGreaterOrEqual, so this exact
	 * version already carries the field.
	 */
	private Version sessionIdMinVersion = new Version(4,0,0,2480);
	
	public PathIdentifierSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public PathIdentifierType deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		PathIdentifier result = new PathIdentifier();
		deserialize((PathIdentifierType) result, dis, resolver);
		return (PathIdentifierType) result;
	}

	@Override
	public void deserialize(PathIdentifierType object, DataInputInterface dis, ResolverType resolver)
			throws IOException {
		object.setAgentId(dis.readInt());
		object.setTagId(dis.readInt());
		// The path id is held in a local until the session id is known, because setStorageLocation
		// takes both together.
		int pathId = dis.readInt();
		// For older streams the session id stays null and is passed on as null.
		String sessionId = null;
		if (this.currentVersion.isVersionGreaterOrEqual(this.sessionIdMinVersion)) {
			sessionId = resolver.resolveString(dis);
		}
		object.setStorageLocation(sessionId, pathId);
	}

	@Override
	public void serialize(PathIdentifierType object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		dos.writeInt(object.getAgentId());
		dos.writeInt(object.getTagId());
		// Written from getFilePathId; the reader hands this value back to setStorageLocation as
		// the path id.
		dos.writeInt(object.getFilePathId());
		if (this.currentVersion.isVersionGreaterOrEqual(this.sessionIdMinVersion)) {
			emitter.emitString(dos, object.getSessionId());
		}
	}

	@Override
	public DefaultSerializer<PathIdentifierType, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new PathIdentifierSerializer30<PathIdentifierType, EmitterType, ResolverType>(currentVersion);
	}

}
