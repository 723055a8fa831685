/*
 * Writes and reads a PurePathSessionInfo layout that starts with the shared session metadata,
 * handled by the context (emitSessionMetaDataStatically / resolveSessionMetaDataStatically). A
 * flags byte follows, then the data time range, six version ints and the path count. Three
 * trailing fields depend on the inherited currentVersion: the session origin, the maximum visit ID
 * and the minimum visit ID, each appended only from its own build onward. Both methods test the
 * same conditions in the same order, which keeps the stream aligned.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PurePathSessionInfoSerializer31<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<PurePathSessionInfo, EmitterType, ResolverType> {
	public PurePathSessionInfoSerializer31(Version couldBeVersion) {
		super(couldBeVersion);
	}

	/**
	 * Origin is present only for versions strictly greater than this one, while the two visit ID
	 * gates below are inclusive. For example, 4.0.0.2429 carries no origin, 4.0.0.2455 carries
	 * origin and maximum visit ID but no minimum, and 4.0.0.2457 carries all three.
	 */
	private static final Version sessionOriginVersion =
		new Version( 4,0,0,2429);
	private static final Version maxVisitIdVersion =
		new Version( 4,0,0,2453);
	private static final Version minVisitIdVersion =
		new Version( 4,0,0,2457);
	
	// Flags
	private static final byte businessTransactionFlag = 0;
	/**
	 * Positions of the three booleans inside the flags byte; reader and writer share these
	 * constants, so changing one changes how stored records are read.
	 */
	private static final byte confidentialStringsFlag = 1;
	private static final byte systemProfileBackupFlag = 2;

	@Override
	public PurePathSessionInfo deserialize(final DataInputInterface input,
			final ResolverType context) throws IOException {
		// Created empty and filled step by step; fields that the current version does not carry
		// keep whatever this constructor gives them.
		PurePathSessionInfo res = new PurePathSessionInfo();

		// Must run before the flags byte is read, because serialize emits the metadata first.
		context.resolveSessionMetaDataStatically(input, res);

		/* Read Flags first */
		byte flags = input.readByte();

		// Fields
		res.setBusinessTransactionDataAvailable(isFlagSet(flags,
				businessTransactionFlag));
		res.setContainsConfidentialStrings(isFlagSet(flags,
				confidentialStringsFlag));
		res.setSystemProfileBackupExists(isFlagSet(flags,
				systemProfileBackupFlag));

		res.setDataStartTime(input.readLong());
		res.setDataEndTime(input.readLong());
		res.setSessionMajorVersion(input.readInt());
		res.setSessionMinorVersion(input.readInt());
		res.setPathMajorVersion(input.readInt());
		res.setPathMinorVersion(input.readInt());
		res.setNodeMajorVersion(input.readInt());
		res.setNodeMinorVersion(input.readInt());
		res.setPurePathCount(input.readInt());

		if (currentVersion.isVersionGreater( sessionOriginVersion )) {
			// Stored as the enum ordinal in one byte and mapped back by fromOrd, so the order of
			// the SessionOrigin constants is part of the stored format.
			res.setSessionOrigin(PurePathSessionInfo.SessionOrigin.fromOrd(input.readByte()));
		}

		if ( currentVersion.isVersionGreaterOrEqual(maxVisitIdVersion)) {
			res.setMaxVisitID(input.readLong());
		}

		if ( currentVersion.isVersionGreaterOrEqual(minVisitIdVersion)) {
			res.setMinVisitID(input.readLong());
		}
		
		return res;
	}

	@Override
	public void serialize(final PurePathSessionInfo object,
			final DataOutputInterface output, final EmitterType context)
			throws IOException {
		context.emitSessionMetaDataStatically(output, object);

		/* Write Flags first */
		byte flags = 0;

		if (object.isBusinessTransactionDataAvailable()) {
			flags = setFlag(flags, businessTransactionFlag);
		}
		if (object.containsConfidentialStrings()) {
			flags = setFlag(flags, confidentialStringsFlag);
		}
		if (object.systemProfileBackupExists()) {
			flags = setFlag(flags, systemProfileBackupFlag);
		}
		output.writeByte(flags);

		// Fields
		output.writeLong(object.getDataStartTime());
		output.writeLong(object.getDataEndTime());
		output.writeInt(object.getSessionMajorVersion());
		output.writeInt(object.getSessionMinorVersion());
		output.writeInt(object.getPathMajorVersion());
		output.writeInt(object.getPathMinorVersion());
		output.writeInt(object.getNodeMajorVersion());
		output.writeInt(object.getNodeMinorVersion());
		output.writeInt(object.getPurePathCount());

		if (currentVersion.isVersionGreater( sessionOriginVersion )) {
			// The ordinal is cast to a single byte to match the readByte on the read side.
			output.writeByte((byte) object.getSessionOrigin().ordinal());
		}

		if ( currentVersion.isVersionGreaterOrEqual(maxVisitIdVersion)) {
			output.writeLong(object.getMaxVisitID());
		}

		if ( currentVersion.isVersionGreaterOrEqual(minVisitIdVersion)) {
			output.writeLong(object.getMinVisitID());
		}
		
	}

	@Override
	public DefaultSerializer<PurePathSessionInfo, EmitterType, ResolverType> newInstance(
			Version version) {
		return new PurePathSessionInfoSerializer31<EmitterType, ResolverType>(version);
	}
}
