/*
 * Carries a task-type query for executors. The request is a bare int, and the response is a count
 * followed by executor records written field by field. A count of -1 marks a null collection, and
 * a task type of -1 in place of a record marks a null entry, so one sentinel works at both levels.
 * writeExecutorRecord and readExecutorRecord must keep the same field order: task type, executor
 * id, label, description, then the client-visible flag.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * request protocol to get all executors which can execute the given task type.
 */
public class GetFilteredTasksRequestProtocol implements JobCenterRequestProtocol<Integer, Collection<ExecutorRecord>> {

	@Override
	public void writeRequest(Integer taskType, DataOutputInterface dataOutput, CommonEmitterInterface emitter,
			ProgressInfoInterface progressInfo) throws IOException {
		// taskType is auto-unboxed, so a null Integer throws NullPointerException before anything
		// is written.
		dataOutput.writeInt(taskType);
	}

	@Override
	public Integer readRequest(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return dataInput.readInt();
	}

	@Override
	public void writeResponse(Collection<ExecutorRecord> collection, DataOutputInterface dataOutput,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {
		if (collection == null) {
			dataOutput.writeInt(-1);
		} else {
			// The collection is first copied by iteration, so the count written is the number of
			// elements actually iterated and always matches the records that follow.
			ArrayList<ExecutorRecord> records = new ArrayList<>();
			for (ExecutorRecord record : collection) {
				records.add(record);
			}
			dataOutput.writeInt(records.size());
			for (ExecutorRecord record : records) {
				this.writeExecutorRecord(record, dataOutput, emitter);
			}
		}
	}

	private void writeExecutorRecord(ExecutorRecord record, DataOutputInterface dataOutput, CommonEmitterInterface emitter)
			throws IOException {
		if (record == null) {
			// A null entry is written as -1 alone, with no string fields, and readExecutorRecord
			// stops right after reading it. For example, two entries with the second null give 2,
			// then the five fields of the first, then -1.
			dataOutput.writeInt(-1);
			return;
		}
		dataOutput.writeInt(record.getTaskType());
		emitter.emitString(dataOutput, record.getExecutorId());
		emitter.emitString(dataOutput, record.getLabel());
		emitter.emitString(dataOutput, record.getDescription());
		dataOutput.writeBoolean(record.isClientVisible());
	}

	@Override
	public List<ExecutorRecord> readResponse(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo) throws IOException {
		// A size of -1 comes only from a null collection in writeResponse, so the null is passed
		// back to the caller.
		int size = dataInput.readInt();
		if (size == -1) {
			return null;
		}
		List<ExecutorRecord> result = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			result.add(this.readExecutorRecord(dataInput, resolver));
		}
		return result;
	}

	private ExecutorRecord readExecutorRecord(DataInputInterface dataInput, CommonResolverInterface resolver)
			throws IOException {
		int taskType = dataInput.readInt();
		// Because -1 is the null marker, a record whose task type is -1 reads back as null rather
		// than as a record.
		if (taskType == -1) {
			return null;
		}
		ExecutorRecord record = new ExecutorRecord();
		record.setTaskType(taskType);
		// The strings are resolved in the order writeExecutorRecord emitted them; swapping any two
		// would shift every later field.
		record.setExecutorId(resolver.resolveString(dataInput));
		record.setLabel(resolver.resolveString(dataInput));
		record.setDescription(resolver.resolveString(dataInput));
		record.setClientVisible(dataInput.readBoolean());
		return record;
	}

	@Override
	public int getRequestCode() {
		// The caller and the server use this code to route the request to this protocol.
		return JobCenterProtocol.GET_AVAILABLE_TASKS_FOR_FILTER;
	}
}
