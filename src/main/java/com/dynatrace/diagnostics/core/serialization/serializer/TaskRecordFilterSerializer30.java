/*
 * Serializes a TaskRecordFilter, or null, as a flag byte followed by fields in a fixed order:
 * optional schedule IDs, a presence boolean and session reference, category, optional schedule
 * types, optional custom match strings, target and optional task details. The flag byte both
 * stores the two boolean options and records which optional arrays or map follow. serialize
 * therefore sets all bits before writing, and deserialize reads each block only if its bit is set.
 * readCount checks three of the read-side counts.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskRecordFilterSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<TaskRecordFilter, EmitterType, ResolverType> {

	/**
	 * These are bit indexes in the leading flag byte. Bit 0 means the whole filter was null and
	 * nothing else follows. Bits 4 and 6 hold booleans, and bits 1, 2, 3 and 5 mark that the
	 * matching block is present.
	 */
	private final static int nullFilterFlagBit = 0;
	private final static int scheduleIdsFlagBit = 1;
	private final static int scheduleTypesFlagBit = 2;
	private final static int customMatchStringsFlagBit = 3;
	private final static int includeHiddenTasksFlagBit = 4;
	private final static int taskDetailsFlagBit = 5;
	private final static int includeUnscheduledTasksFlagBit = 6;

	public TaskRecordFilterSerializer30(Version version) {
		super(version);
	}

	@Override
	public AbstractSerializer<TaskRecordFilter, TaskRecordFilter, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new TaskRecordFilterSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public TaskRecordFilter deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		// A null filter takes a single byte, and any other bits in it are ignored.
		byte ifFlags = dii.readByte();
		if (isFlagSet(ifFlags, nullFilterFlagBit))
			return null;

		TaskRecordFilter filter = new TaskRecordFilter();
		filter.setIncludeHiddenTasks(isFlagSet(ifFlags, includeHiddenTasksFlagBit));
		filter.setIncludeUnscheduledTasks(isFlagSet(ifFlags, includeUnscheduledTasksFlagBit));
		// A clear bit leaves scheduleIds unset rather than empty. This keeps null distinct from a
		// zero-length array, which the writer sends with its bit set and count 0.
		if (isFlagSet(ifFlags, scheduleIdsFlagBit)) {
			int numberOfIds = readCount(dii);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < numberOfIds; i++)
				ids.add(cri.resolveString(dii));
			filter.setScheduleIds(ids.toArray(new String[ids.size()]));
		}

		// Unlike the other optional parts, the session reference is signalled by its own boolean
		// in the stream rather than by a flag bit.
		if (dii.readBoolean())
			filter.setSessionReference(cri.resolveSessionReference(dii));

		filter.setCategory(cri.resolveString(dii));

		if (isFlagSet(ifFlags, scheduleTypesFlagBit)) {
			int stCount = readCount(dii);
			List<TaskScheduleInterface.ScheduleType> scheduleTypes = new ArrayList<TaskScheduleInterface.ScheduleType>();
			for (int i = 0; i < stCount; i++)
				scheduleTypes.add(TaskScheduleInterface.ScheduleType.fromOrdinal(dii.readInt()));
			filter.setScheduleTypes(scheduleTypes.toArray(new TaskScheduleInterface.ScheduleType[scheduleTypes.size()]));
		}

		if (isFlagSet(ifFlags, customMatchStringsFlagBit)) {
			int cmsCount = readCount(dii);
			List<String> customMatchStrings = new ArrayList<String>();
			for (int i = 0; i < cmsCount; i++)
				customMatchStrings.add(cri.resolveString(dii));
			filter.setCustomMatchStrings(customMatchStrings.toArray(new String[customMatchStrings.size()]));
		}

		filter.setTarget(cri.resolveString(dii));

		if (isFlagSet(ifFlags, taskDetailsFlagBit)) {
			// This count is read with readInt directly rather than readCount. The map is built
			// from key/value string pairs, and a repeated key keeps the last value.
			int taskDetailsCount = dii.readInt();
			Map<String, String> taskDetails = new HashMap<String, String>();
			for (int i = 0; i < taskDetailsCount; i++) {
				String key = cri.resolveString(dii);
				String value = cri.resolveString(dii);
				taskDetails.put(key, value);
			}
			filter.setTaskDetails(taskDetails);
		}

		return filter;
	}

	/**
	 * Reads an element count and rejects a negative one with ProtocolException, so a corrupt
	 * stream fails here instead of being taken as an empty list.
	 */
	private static int readCount(DataInputInterface dii) throws IOException {
		int count = dii.readInt();
		if (count < 0)
			throw new ProtocolException("trying to read negative element count - " + count);
		return count;
	}

	@Override
	public void serialize(TaskRecordFilter source, DataOutputInterface doi, EmitterType cei) throws IOException {
		// For example, a filter with includeHiddenTasks set and two schedule IDs gets bits 4 and
		// 1. Then come int 2 and two strings, a false boolean, the category and the target.
		byte ifFlags = 0;
		if (source == null) {
			ifFlags = setFlag(ifFlags, nullFilterFlagBit);
			doi.writeByte(ifFlags);
			return;
		}

		if (source.isIncludeHiddenTasks())
			ifFlags = setFlag(ifFlags, includeHiddenTasksFlagBit);
		if (source.getScheduleIds() != null)
			ifFlags = setFlag(ifFlags, scheduleIdsFlagBit);
		if (source.getScheduleTypes() != null)
			ifFlags = setFlag(ifFlags, scheduleTypesFlagBit);
		if (source.getCustomMatchStrings() != null)
			ifFlags = setFlag(ifFlags, customMatchStringsFlagBit);
		if (source.isIncludeUnscheduledTasks())
			ifFlags = setFlag(ifFlags, includeUnscheduledTasksFlagBit);
		if (source.getTaskDetails() != null)
			ifFlags = setFlag(ifFlags, taskDetailsFlagBit);
		doi.writeByte(ifFlags);

		// The blocks must follow the exact order in which deserialize reads them: IDs, session
		// reference, category, schedule types, custom match strings, target, task details.
		String[] ids = source.getScheduleIds();
		if (ids != null) {
			doi.writeInt(ids.length);
			for (int i = 0; i < ids.length; i++) {
				cei.emitString(doi, ids[i]);
			}
		}

		SessionReference reference = source.getSessionReference();

		if (reference == null)
			doi.writeBoolean(false);
		else {
			doi.writeBoolean(true);
			cei.emitSessionReference(doi, reference);
		}

		cei.emitString(doi, source.getCategory());

		TaskScheduleInterface.ScheduleType[] scheduleTypes = source.getScheduleTypes();
		if (scheduleTypes != null) {
			doi.writeInt(scheduleTypes.length);
			for (TaskScheduleInterface.ScheduleType type : scheduleTypes)
				doi.writeInt(type.ordinal());
		}

		String[] customMatchStrings = source.getCustomMatchStrings();
		if (customMatchStrings != null) {
			doi.writeInt(customMatchStrings.length);
			for (String customMatchString : customMatchStrings)
				cei.emitString(doi, customMatchString);
		}

		cei.emitString(doi, source.getTarget());

		// The size is taken from the same entry set the loop walks, so the count matches the
		// number of pairs written.
		if (source.getTaskDetails() != null) {
			Set<Map.Entry<String, String>> taskDetailsSet = source.getTaskDetails().entrySet();
			doi.writeInt(taskDetailsSet.size());
			for (Map.Entry<String, String> taskDetailsEntry : taskDetailsSet) {
				cei.emitString(doi, taskDetailsEntry.getKey());
				cei.emitString(doi, taskDetailsEntry.getValue());
			}
		}
	}
}
