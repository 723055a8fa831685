/*
 * Writes a PurePathSessionInfo to a binary stream and reads it back in a fixed field order. The
 * order is a flags byte, four timestamps, six version ints, the path count and size, then the
 * directory and strings through the emitter or resolver. After those come the incomplete marker,
 * the system profile, an optional server ID, the recording type, the confidential marker and an
 * optional file format version. The stream marks no field boundaries, so serialize and deserialize
 * must change together. The flags byte decides whether a file format version ends the record, and
 * the inherited currentVersion decides whether the server ID is present.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

public class PurePathSessionInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<PurePathSessionInfo, EmitterType, ResolverType> {

	// File Format Flag
	private static final byte fileFormatFlag = 0;
	/**
	 * Flag positions within the leading flags byte, passed to setFlag and isFlagSet by both
	 * methods; changing either value changes how existing records are read.
	 */
	private static final byte businessTransactionFlag = 1;
	
	public PurePathSessionInfoSerializer30(Version couldBeVersion) {
		super(couldBeVersion);
	}

	/**
	 * Records handled at or above version 3.5.0.2220 carry a server ID right after the system
	 * profile; for older versions it is neither written nor read.
	 */
	private static final Version version35 = new Version( 3, 5, 0, 2220 );

	@Override
	public PurePathSessionInfo deserialize(final DataInputInterface input,
			final ResolverType context) throws IOException {
		/* Read Flags first */
		byte flags = input.readByte();
		// Fields
		long beginTimestamp = input.readLong();
		long endTimestamp = input.readLong();
		long dataStartTime = input.readLong();
		long dataEndTime = input.readLong();
		int sessionMajor = input.readInt();
		int sessionMinor = input.readInt();
		int pathMajor = input.readInt();
		int pathMinor = input.readInt();
		int nodeMajor = input.readInt();
		int nodeMinor = input.readInt();
		int purePathCount = input.readInt();
		long size =input.readLong();
		// The directory and the strings go through the resolver, so their encoding is decided by
		// the context rather than by this class.
		File directory = context.resolveFile(input);
		String sessionName = context.resolveString(input);
		String sessionDescription = context.resolveString(input);
		boolean isIncomplete = input.readBoolean();

		String systemProfile = context.resolveString(input);
		String serverID = null;
		// For older versions serverID stays null and is passed to the constructor that way.
		if (currentVersion.isVersionGreaterOrEqual(version35)) {
			serverID = context.resolveString(input);
		}
		byte type = input.readByte();

		boolean containsConfidentialData = input.readBoolean();

		// The stream stores no session origin, so it is always unknown for records read here.
		PurePathSessionInfo res = new PurePathSessionInfo(PurePathSessionInfo.SessionOrigin.unknown, directory, serverID, systemProfile,
				sessionName, sessionDescription);
		res.setBusinessTransactionDataAvailable(isFlagSet(flags, businessTransactionFlag));
		res.setBeginTimestamp(beginTimestamp);
		res.setEndTimestamp(endTimestamp);
		res.setDataStartTime(dataStartTime);
		res.setDataEndTime(dataEndTime);
		res.setSessionMajorVersion(sessionMajor);
		res.setSessionMinorVersion(sessionMinor);
		res.setPathMajorVersion(pathMajor);
		res.setPathMinorVersion(pathMinor);
		res.setNodeMajorVersion(nodeMajor);
		res.setNodeMinorVersion(nodeMinor);
		res.setPurePathCount(purePathCount);
		res.setSize(size);
		// Only a boolean is stored, so any state other than incomplete comes back as finished.
		if (isIncomplete) {
			res.setState(SessionMetaDataInterface.State.incomplete);
		} else {
			res.setState(SessionMetaDataInterface.State.finished);
		}
		res.setRecordingType(type);
		res.setContainsConfidentialStrings(containsConfidentialData);
		// The flag tells whether a trailing version was written; without it the file format
		// version is set to null explicitly.
		if (isFlagSet( flags, fileFormatFlag ) ) {
			res.setFileFormatVersion(context.resolveVersion(input));
		} else {
			res.setFileFormatVersion(null);
		}


		return res;
	}

	@Override
	public void serialize(final PurePathSessionInfo object,
			final DataOutputInterface output, final EmitterType context)
			throws IOException {
		/* Write Flags first */
		byte flags = 0;
		// The flags must be fully computed before any field is written, because the byte leads the
		// record.
		if ( object.getFileFormatVersion() != null ) {
			flags = setFlag(flags, fileFormatFlag);
		}
		if (object.isBusinessTransactionDataAvailable()) {
			flags = setFlag(flags, businessTransactionFlag);
		}
		output.writeByte(flags);

		// Fields
		output.writeLong(object.getBeginTimestamp());
		output.writeLong(object.getEndTimestamp());
		output.writeLong(object.getDataStartTime());
		output.writeLong(object.getDataEndTime());
		output.writeInt(object.getSessionMajorVersion());
		output.writeInt(object.getSessionMinorVersion());
		output.writeInt(object.getPathMajorVersion());
		output.writeInt(object.getPathMinorVersion());
		output.writeInt(object.getNodeMajorVersion());
		output.writeInt(object.getNodeMinorVersion());
		output.writeInt(object.getPurePathCount());
		output.writeLong(object.getSize());
		context.emitFile(output, object.getDirectory());
		context.emitString(output, object.getName());
		context.emitString(output, object.getDescription());
		output.writeBoolean(object.getState() == SessionMetaDataInterface.State.incomplete);
		
		context.emitString(output, object.getSystemProfileId());
		if (currentVersion.isVersionGreaterOrEqual(version35)) {
			context.emitString(output, object.getServerId());
		}
		output.writeByte( object.getRecordingType() );
		output.writeBoolean( object.containsConfidentialStrings() );
		// Written last and only when present, which matches the fileFormatFlag set above.
		if ( object.getFileFormatVersion() != null ) {
			context.emitVersion(output, object.getFileFormatVersion());
		}
	}

	@Override
	public DefaultSerializer<PurePathSessionInfo, EmitterType, ResolverType> newInstance(
			Version version) {
		return new PurePathSessionInfoSerializer30<EmitterType, ResolverType>(version);
	}
}
