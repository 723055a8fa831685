/*
 * Converts a CollectorInfo to and from a binary stream whose layout depends on the Version given
 * to the constructor. serialize writes fields in a fixed order and deserialize reads them back in
 * that same order, so both methods must keep one sequence and identical version checks. Strings,
 * versions and properties go through the emitter and resolver. Plain numbers, booleans and enum
 * ordinals go straight to the data stream. newInstance builds a fresh serializer with the same
 * layout rules for another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.CollectorInfo;
import com.dynatrace.diagnostics.global.CollectorStatus;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

public class CollectorInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
    extends DefaultLogicalOffsetSerializer<CollectorInfo, EmitterType, ResolverType>
{
	/**
	 * The version decides which optional fields are written and expected; it is handed to the
	 * superclass, and the methods below read it back as currentVersion.
	 */
	public CollectorInfoSerializer30(Version currentVersion)
	{
		super(currentVersion);
	}


	@Override
	public CollectorInfo deserialize(DataInputInterface dii, ResolverType cri) throws IOException
	{
		CollectorInfo out = new CollectorInfo();

		out.setCollectorId(dii.readInt());
		out.setName(cri.resolveString(dii));
		out.setHost(cri.resolveString(dii));
		out.setConnected(dii.readBoolean());
		out.setLocal(dii.readBoolean());

		// This check is inclusive, while the blocks below use isVersionGreater(3.5.0). A stream at
		// exactly 3.5.0 therefore carries the required flag but none of the CMDB, SSL,
		// compression, restart or process fields.
		if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_0_release)) {
			out.setRequired(dii.readBoolean());
		}

		out.setConnectedTimestamp(dii.readLong());

		// The check is strictly greater, so a stream at exactly 3.0.0 has no version entry here.
		if(currentVersion.isVersionGreater(Version.version_3_0_0_release))
		{
			out.setVersion(cri.resolveVersion(dii));
		}

		if(currentVersion.isVersionGreater(Version.version_3_5_0_release))
		{
			out.setFromCmdb(dii.readBoolean());
			out.setSSLConnection(dii.readBoolean());
			out.setCompressionMode(dii.readInt());
			// The restart reason travels as one byte holding the enum ordinal that serialize
			// wrote; fromOrd maps it back.
			out.setRestartPending(CollectorInfo.RestartPendingReason.fromOrd(dii.readByte()));
		}

		{
			// The status object is taken from the new CollectorInfo and filled in place:
			// connection status first, then sync status, matching the write order.
			CollectorStatus status = out.getStatus();
			status.setConnectionStatus(CollectorStatus.ConnectionStatus.fromOrd(dii.readByte()));
			status.setSyncStatus(CollectorStatus.SyncStatus.fromOrd(dii.readByte()));
		}
		if(currentVersion.isVersionGreater(Version.version_3_5_0_release))
		{
			out.setProcessId(dii.readInt());
			// This is a presence flag. serialize writes false for null properties and then skips
			// them, so in that case nothing more is read and the properties are left untouched.
			if (dii.readBoolean()) {
				out.setProperties(cri.resolveProperties(dii));
			}
		}
		if(currentVersion.isVersionGreater(Version.version_3_5_1_release))
		{
			// length-prefixed raw address bytes; a length of 0 means no address
			int size = dii.readInt();
			if (size > 0) {
				// Only 4-byte (IPv4) and 16-byte (IPv6) addresses are accepted. Any other positive
				// length ends the read with UnknownHostException before a buffer is allocated.
				if (size != 4 && size != 16) {
					throw new UnknownHostException("addr is of illegal length: " + size);
				}
				byte[] addrBytes = new byte[size];
				dii.read(addrBytes);

				InetAddress adr = InetAddress.getByAddress(addrBytes);
				out.setInetAddress(adr);
			}
		}
		// The group name exists only in streams strictly newer than 6.0.0.
		if (currentVersion.isVersionGreater(Version.version_6_0_0_release)) {
			out.setGroupName(cri.resolveString(dii));
		}
		return out;
	}


	@Override
	public void serialize(CollectorInfo object, DataOutputInterface doi, EmitterType cei) throws IOException
	{
		doi.writeInt(object.getCollectorId());
		cei.emitString(doi, object.getName());
		cei.emitString(doi, object.getHost());
		doi.writeBoolean(object.isConnected());
		doi.writeBoolean(object.isLocal());

		if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_0_release)) {
			doi.writeBoolean(object.isRequired());
		}

		// The timestamp must be non-null. It is written as the long returned by getTime(), which
		// deserialize passes to setConnectedTimestamp.
		doi.writeLong(object.getConnectionTimestamp().getTime());

		if(currentVersion.isVersionGreater(Version.version_3_0_0_release))
		{
			cei.emitVersion(doi, object.getVersion());
		}
		if(currentVersion.isVersionGreater(Version.version_3_5_0_release))
		{
			doi.writeBoolean(object.isFromCmdb());
			doi.writeBoolean(object.isSSLConnection());
			doi.writeInt(object.getCompressionMode());
			// The ordinal is cast to one byte and deserialize reverses it with fromOrd, so
			// reordering the enum constants changes the meaning of stored data.
			doi.writeByte((byte) object.getRestartPendingReason().ordinal());
		}

		{
			CollectorStatus status = object.getStatus();
			doi.writeByte((byte) status.getConnectionStatus().ordinal());
			doi.writeByte((byte) status.getSyncStatus().ordinal());
		}
		if(currentVersion.isVersionGreater(Version.version_3_5_0_release))
		{
			doi.writeInt(object.getProcessId());
			Properties properties = object.getProperties();
			boolean hasProperties = properties != null;
			doi.writeBoolean(hasProperties);
			if (hasProperties) {
				cei.emitProperties(doi, properties);
			}
		}
		if(currentVersion.isVersionGreater(Version.version_3_5_1_release))
		{
			// A null address is written as length 0, which deserialize reads as no address.
			// Otherwise the length is followed by the raw bytes, e.g. 4 and then four bytes for an
			// IPv4 address.
			if (object.getInetAddress() != null) {
				byte[] addr = object.getInetAddress().getAddress();
				doi.writeInt(addr.length);
				doi.write(addr);
			} else {
				doi.writeInt(0);
			}
		}
		if (currentVersion.isVersionGreater(Version.version_6_0_0_release)) {
			cei.emitString(doi, object.getGroupName());
		}
	}

	/**
	 * Returns a new serializer bound to the given version; the version of this instance is not
	 * reused.
	 */
	@Override
	public DefaultSerializer<CollectorInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new CollectorInfoSerializer30<EmitterType, ResolverType>(version);
	}
}
