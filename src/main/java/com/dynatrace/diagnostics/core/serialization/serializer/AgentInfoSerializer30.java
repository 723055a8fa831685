/*
 * Writes an AgentInfo as a fixed sequence of fields and reads it back in exactly the same order,
 * so adding, removing or moving a field on one side breaks every record unless the other side
 * changes with it. Strings, properties, stat counters, collector info and capabilities go through
 * the emitter and resolver, while primitives go straight to the stream. Optional parts are
 * preceded by a boolean presence flag, and dates travel as epoch milliseconds with -1 for none.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Date;

/**
 * The description of an agent, field by field (dates as milliseconds, -1 = none).
 */
public class AgentInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<AgentInfo, EmitterType, ResolverType> {

	public AgentInfoSerializer30(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<AgentInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new AgentInfoSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(AgentInfo info, DataOutputInterface out, EmitterType emitter) throws IOException {
		// Strings go through the emitter, which decides their encoding and any caching; the reader
		// must use resolveString at the same point.
		emitter.emitString(out, info.getName());
		emitter.emitString(out, info.getHost());
		out.writeInt(info.getProcessId());
		out.writeInt(info.getAgentId());
		out.writeInt(info.getMasterAgentId());
		// Written as a single byte, and read back with readByte.
		out.writeByte(info.getAgentTechnology());
		// A missing date is written as -1; a real date of exactly -1 ms, one millisecond before
		// the epoch, would come back as null through toDate.
		out.writeLong(info.getStartupDate() == null ? -1 : info.getStartupDate().getTime());
		out.writeLong(info.getVirtualDate() == null ? -1 : info.getVirtualDate().getTime());
		out.writeLong(info.getTimestamp());
		out.writeLong(info.getEventCount());
		out.writeInt(info.getClassLoadCount());
		out.writeInt(info.getTotalClassLoadCount());
		out.writeBoolean(info.getConnected());
		out.writeBoolean(info.isStartupCompleted());
		// Presence flag: true is followed by the properties, false by nothing, and the reader then
		// leaves the properties unset.
		out.writeBoolean(info.getProperties() != null);
		if (info.getProperties() != null) {
			emitter.emitProperties(out, info.getProperties());
		}
		out.writeBoolean(info.isHotUpdateable());
		out.writeBoolean(info.isHotUpdateCritical());
		out.writeBoolean(info.isCapture());
		out.writeDouble(info.getSyncThreshold());
		out.writeBoolean(info.isCaptureCPUTimes());
		out.writeLong(info.getCounterSkipEvents());
		out.writeLong(info.getCounterSkipExecPaths());
		// Encoded by the emitter, so it must be read back by resolveStatCounter at the same
		// position in the sequence.
		emitter.emitStatCounter(out, info.getInstrumentorTimeMillis());
		out.writeDouble(info.getTotalExecutionTime());
		out.writeDouble(info.getTotalCpuTime());
		out.writeLong(info.getTotalPurePathCount());
		emitter.emitString(out, info.getSystemProfileName());
		emitter.emitString(out, info.getCollectorName());
		out.writeInt(info.getLicenseFlags());
		out.writeBoolean(info.isLicenseOk());
		emitter.emitString(out, info.getAgentGroupId());
		emitter.emitString(out, info.getAgentMappingId());
		emitter.emitString(out, info.getConfigurationId());
		out.writeBoolean(info.isRequired());
		out.writeBoolean(info.isFromCmdb());
		out.writeInt(info.getSubAgentStatus());
		out.writeInt(info.getInternalSystemSequenceNumber());
		out.writeInt(info.getInstrumentationCacheHits());
		out.writeInt(info.getInstrumentationCacheMisses());
		// Same presence-flag pattern as for the properties: true is followed by the collector
		// info.
		out.writeBoolean(info.getCollectorInfo() != null);
		if (info.getCollectorInfo() != null) {
			emitter.emitCollectorInfo(out, info.getCollectorInfo());
		}
		// Last optional part; true is followed by the capabilities written through the emitter.
		out.writeBoolean(info.getPossessedCapabilities() != null);
		if (info.getPossessedCapabilities() != null) {
			emitter.emitCapabilities(out, info.getPossessedCapabilities());
		}
	}

	@Override
	public AgentInfo deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// Starts from a default AgentInfo; parts whose presence flag is false keep whatever the
		// constructor set.
		AgentInfo info = new AgentInfo();
		info.setName(resolver.resolveString(in));
		info.setHost(resolver.resolveString(in));
		info.setProcessId(in.readInt());
		info.setAgentId(in.readInt());
		info.setMasterAgentId(in.readInt());
		info.setAgentTechnology(in.readByte());
		// toDate turns the -1 marker written by serialize back into null.
		info.setStartupDate(toDate(in.readLong()));
		info.setVirtualDate(toDate(in.readLong()));
		info.setTimestamp(in.readLong());
		info.setEventCount(in.readLong());
		info.setClassLoadCount(in.readInt());
		info.setTotalClassLoadCount(in.readInt());
		info.setConnected(in.readBoolean());
		info.setStartupCompleted(in.readBoolean());
		// Reads the presence flag that serialize wrote before the optional properties.
		if (in.readBoolean()) {
			info.setProperties(resolver.resolveProperties(in));
		}
		info.setHotUpdateable(in.readBoolean());
		info.setHotUpdateCritical(in.readBoolean());
		info.setCapture(in.readBoolean());
		info.setSyncThreshold(in.readDouble());
		info.setCaptureCPUTimes(in.readBoolean());
		info.setCounterSkipEvents(in.readLong());
		info.setCounterSkipExecPaths(in.readLong());
		info.setInstrumentorTimeMillis(resolver.resolveStatCounter(in));
		info.setTotalExecutionTime(in.readDouble());
		info.setTotalCpuTime(in.readDouble());
		info.setTotalPurePathCount(in.readLong());
		info.setSystemProfileName(resolver.resolveString(in));
		info.setCollectorName(resolver.resolveString(in));
		info.setLicenseFlags(in.readInt());
		info.setLicenseOk(in.readBoolean());
		info.setAgentGroupId(resolver.resolveString(in));
		info.setAgentMappingId(resolver.resolveString(in));
		info.setConfigurationId(resolver.resolveString(in));
		info.setRequired(in.readBoolean());
		info.setFromCmdb(in.readBoolean());
		info.setSubAgentStatus(in.readInt());
		info.setInternalSystemSequenceNumber(in.readInt());
		info.setInstrumentationCacheHits(in.readInt());
		info.setInstrumentationCacheMisses(in.readInt());
		// Collector info and capabilities are read only when their flags are true, mirroring the
		// writer.
		if (in.readBoolean()) {
			info.setCollectorInfo(resolver.resolveCollectorInfo(in));
		}
		if (in.readBoolean()) {
			info.setPossessedCapabilities(resolver.resolveCapabilities(in));
		}
		return info;
	}

	/**
	 * Maps the -1 marker to null and any other value to a Date, so 0 gives the epoch itself and -1
	 * gives null.
	 */
	private static Date toDate(long millis) {
		return millis == -1 ? null : new Date(millis);
	}
}
