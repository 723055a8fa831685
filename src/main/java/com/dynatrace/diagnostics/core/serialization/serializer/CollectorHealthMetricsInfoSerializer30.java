/*
 * Writes and reads a collector's health figures in one fixed binary order: a presence flag with an
 * optional stat counter, five ints, three doubles, ten longs, then a presence flag with an
 * optional block of scheduler statistics. serialize and deserialize mirror each other field for
 * field, so adding, removing or reordering a field on one side breaks the other and any stream
 * already written. The scheduler statistics are copied by reflection over the public fields of
 * JobCenterStatistics, sorted by name once when the class loads. Both sides therefore agree on the
 * order as long as they see the same set of fields.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.CollectorHealthMetricsInfo;
import com.dynatrace.diagnostics.scheduling.api.JobCenterStatistics;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The health figures of a collector; the scheduler statistics follow as their fields in name order.
 */
public class CollectorHealthMetricsInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<CollectorHealthMetricsInfo, EmitterType, ResolverType> {

	/**
	 * Class.getFields returns the public fields, inherited ones included, in no fixed order.
	 * Writer and reader use this one shared, sorted array.
	 */
	private static final Field[] jobCenterFields = JobCenterStatistics.class.getFields();

	static {
		// Sorting by name gives a stable order both sides share. For example, fields declared as b
		// then a always travel as a then b.
		Arrays.sort(jobCenterFields, Comparator.comparing(Field::getName));
	}

	public CollectorHealthMetricsInfoSerializer30(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<CollectorHealthMetricsInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new CollectorHealthMetricsInfoSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(CollectorHealthMetricsInfo info, DataOutputInterface out, EmitterType emitter) throws IOException {
		// The flag tells the reader whether a stat counter follows. When it is null, only false is
		// written.
		out.writeBoolean(info.getInstrumentorTimeMillis() != null);
		if (info.getInstrumentorTimeMillis() != null) {
			emitter.emitStatCounter(out, info.getInstrumentorTimeMillis());
		}
		out.writeInt(info.getTransformationCount());
		out.writeInt(info.getLoadedClassesCount());
		out.writeInt(info.getClassCacheSize());
		out.writeInt(info.getClassCacheAccesses());
		out.writeInt(info.getClassCacheFileAddCount());
		out.writeDouble(info.getCpuTime());
		out.writeDouble(info.getFreePhysicalMemory());
		out.writeDouble(info.getCommitedVirtualMemory());
		out.writeLong(info.getHeapMemoryUsed());
		out.writeLong(info.getHeapMemoryCommited());
		out.writeLong(info.getMajorGCActivations());
		out.writeLong(info.getMajorGCTime());
		out.writeLong(info.getMinorGCActivations());
		out.writeLong(info.getMinorGCTime());
		out.writeLong(info.getTimestamp());
		out.writeLong(info.getSendQueueUsed());
		out.writeLong(info.getSendQueueCommitted());
		out.writeLong(info.getSampleInterval());
		JobCenterStatistics statistics = info.getJobCenterStatistics();
		// The flag is written even when statistics is null. The loop condition then stops at once,
		// so only the flag goes out.
		out.writeBoolean(statistics != null);
		try {
			for (int i = 0; statistics != null && i < jobCenterFields.length; i++) {
				// getLong widens int fields to long, so every field takes eight bytes whatever its
				// declared type.
				out.writeLong(jobCenterFields[i].getLong(statistics));
			}
		} catch (IllegalAccessException e) {
			// Reflection access failures are wrapped so callers only see the IOException the
			// method declares.
			throw new IOException(e);
		}
	}

	@Override
	public CollectorHealthMetricsInfo deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		CollectorHealthMetricsInfo info = new CollectorHealthMetricsInfo();
		if (in.readBoolean()) {
			info.setInstrumentorTimeMillis(resolver.resolveStatCounter(in));
		}
		info.setTransformationCount(in.readInt());
		info.setLoadedClassesCount(in.readInt());
		info.setClassCacheSize(in.readInt());
		info.setClassCacheAccesses(in.readInt());
		info.setClassCacheFileAddCount(in.readInt());
		info.setCpuTime(in.readDouble());
		info.setFreePhysicalMemory(in.readDouble());
		info.setCommitedVirtualMemory(in.readDouble());
		info.setHeapMemoryUsed(in.readLong());
		info.setHeapMemoryCommited(in.readLong());
		info.setMajorGCActivations(in.readLong());
		info.setMajorGCTime(in.readLong());
		info.setMinorGCActivations(in.readLong());
		info.setMinorGCTime(in.readLong());
		info.setTimestamp(in.readLong());
		info.setSendQueueUsed(in.readLong());
		info.setSendQueueCommitted(in.readLong());
		info.setSampleInterval(in.readLong());
		// Reads exactly one long per sorted field, matching the writer's loop.
		if (in.readBoolean()) {
			JobCenterStatistics statistics = new JobCenterStatistics();
			try {
				for (Field field : jobCenterFields) {
					long value = in.readLong();
					// int fields get the long narrowed back by a cast, so a value written from an
					// int field round-trips unchanged. Every other field is set as a long.
					if (field.getType() == int.class) {
						field.setInt(statistics, (int) value);
					} else {
						field.setLong(statistics, value);
					}
				}
			} catch (IllegalAccessException e) {
				throw new IOException(e);
			}
			info.setJobCenterStatistics(statistics);
		}
		return info;
	}
}
