/*
 * Serializes a StoredSessionMetaData as its labeled-object part followed by a flag byte, type,
 * state, recording type, three longs, directory, profile name, an optional server ID, name,
 * description and an optional file format version. deserialize and serialize walk this order step
 * for step. currentVersion decides whether the server ID is present, and a flag bit decides
 * whether the file format version is. The one-argument deserialize creates an empty object and
 * fills it via the two-argument form.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

public class StoredSessionMetaDataSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<StoredSessionMetaData, EmitterType, ResolverType> {
	/**
	 * These are bit indexes inside the flag byte. Bit 0 carries the deletion lock itself, and bit
	 * 1 marks that a file format version follows at the end of the record.
	 */
	private final static byte deletionLockFlagBit = 0;
	private final static byte fileFormatFlagBit = 1;
	/**
	 * Streams at or above this version carry the server ID string after the profile name; for
	 * older ones the server ID is passed to init as null.
	 */
	private final static Version serverIdSinceVersion = new Version(3, 5, 0, 2220);

	public StoredSessionMetaDataSerializer31(Version version) {
		super(version);
	}

	@Override
	public StoredSessionMetaData deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		StoredSessionMetaData result = new StoredSessionMetaData();
		deserialize(result, dii, cri);
		return result;
	}

	@Override
	public void deserialize(StoredSessionMetaData data, DataInputInterface dii, ResolverType cri) throws IOException {

		cri.resolveLabeledObjectStatically(dii, data);
		byte metaDataFlags = dii.readByte();
		data.setDeletionLock(isFlagSet(metaDataFlags, deletionLockFlagBit));
		// The type is read here but applied only in init below, together with the directory,
		// server ID and profile name, because init takes all four at once.
		SessionMetaDataInterface.StoredSessionType type = SessionMetaDataInterface.StoredSessionType.fromOrd(dii.readByte());
		data.setState(SessionMetaDataInterface.State.fromOrd(dii.readByte()));
		data.setRecordingType(dii.readByte());
		data.setBeginTimestamp(dii.readLong());
		data.setEndTimestamp(dii.readLong());
		data.setSize(dii.readLong());
		File directory = cri.resolveFile(dii);
		String profileName = cri.resolveString(dii);

		String serverId = null;

		if (currentVersion.isVersionGreaterOrEqual(serverIdSinceVersion)) {
			serverId = cri.resolveString(dii);
		}
		data.init(type, directory, serverId, profileName);
		data.setName(cri.resolveStringDirect(dii));
		data.setDescription(cri.resolveStringDirect(dii));

		// A clear bit means no version bytes follow. The field is then set to null explicitly, so
		// an object filled a second time does not keep an earlier value.
		if (isFlagSet(metaDataFlags, fileFormatFlagBit))
			data.setFileFormatVersion(cri.resolveVersion(dii));
		else
			data.setFileFormatVersion(null);
	}

	@Override
	public void serialize(StoredSessionMetaData data, DataOutputInterface doi, EmitterType cei) throws IOException {

		// The flag byte precedes every field it describes, so both flags must be computed before
		// anything after it is written; a locked session with a file format version sets both
		// bits.
		cei.emitLabeledObjectStatically(doi, data);
		byte metaDataFlags = 0;
		if (data.isDeletionLocked())
			metaDataFlags = setFlag(metaDataFlags, deletionLockFlagBit);

		if (data.getFileFormatVersion() != null)
			metaDataFlags = setFlag(metaDataFlags, fileFormatFlagBit);

		doi.writeByte(metaDataFlags);
		doi.writeByte((byte) data.getType().ordinal());
		doi.writeByte((byte) data.getState().ordinal());
		doi.writeByte(data.getRecordingType());
		doi.writeLong(data.getBeginTimestamp());
		doi.writeLong(data.getEndTimestamp());
		doi.writeLong(data.getSize());
		cei.emitFile(doi, data.getDirectory());
		// getSystemProfileId fills the slot that the reader treats as profileName.
		cei.emitString(doi, data.getSystemProfileId());

		if (currentVersion.isVersionGreaterOrEqual(serverIdSinceVersion))
			cei.emitString(doi, data.getServerId());

		cei.emitStringDirect(doi, data.getName());
		cei.emitStringDirect(doi, data.getDescription());

		// This is written only when bit 1 was set above, so reader and writer agree on whether the
		// trailing field exists.
		if (data.getFileFormatVersion() != null) {
			cei.emitVersion(doi, data.getFileFormatVersion());
		}
	}

	@Override
	public StoredSessionMetaDataSerializer31<EmitterType, ResolverType> newInstance(Version version) {
		return new StoredSessionMetaDataSerializer31<EmitterType, ResolverType>(version);
	}

}
