/*
 * Writes any SessionMetaDataInterface as a one-byte type tag followed by the body of its concrete
 * class, and reads it back by switching on that tag. The body encoding is left to the emitter's
 * and resolver's static methods for StoredSessionMetaData and PurePathSessionInfo. This class
 * handles only the tag and the dispatch.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class StoredSessionMetaDataInterfaceSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<SessionMetaDataInterface, EmitterType, ResolverType> {

	public StoredSessionMetaDataInterfaceSerializer31(Version version) {
		super(version);
	}

	@Override
	public SessionMetaDataInterface deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// The tag is the enum ordinal written by serialize, so reordering the
		// SessionMetaDataDynamicType constants would change what existing streams decode to.
		SessionMetaDataInterface.SessionMetaDataDynamicType type = SessionMetaDataInterface.SessionMetaDataDynamicType.fromOrd(dii.readByte());

		switch (type) {
		case SessionMetaData:
			return cri.resolveSessionMetaDataStatically(dii);
		case PurePathSessionInfo:
			return cri.resolveSessionInfoStatically(dii);
		// Any other tag value that fromOrd maps to has no reader here.
		default:
			throw new UnsupportedOperationException("Unable to deserialize type " + type);
		}

	}

	@Override
	public void serialize(SessionMetaDataInterface metaData, DataOutputInterface doi, EmitterType cei) throws IOException {
		// The tag byte comes before the body so the reader can pick the resolver method first. The
		// casts below rely on getSessionMetaDataDynamicType naming the object's actual class.
		doi.writeByte((byte) metaData.getSessionMetaDataDynamicType().ordinal());

		switch (metaData.getSessionMetaDataDynamicType()) {
		case SessionMetaData:
			cei.emitSessionMetaDataStatically(doi, (StoredSessionMetaData) metaData);
			break;
		case PurePathSessionInfo:
			cei.emitSessionInfoStatically(doi, (PurePathSessionInfo) metaData);
			break;
		default:
			throw new UnsupportedOperationException("Unable to serialize type " + metaData.getSessionMetaDataDynamicType());
		}
	}

	@Override
	public StoredSessionMetaDataInterfaceSerializer31<EmitterType, ResolverType> newInstance(Version version) {
		return new StoredSessionMetaDataInterfaceSerializer31<EmitterType, ResolverType>(version);
	}

}
