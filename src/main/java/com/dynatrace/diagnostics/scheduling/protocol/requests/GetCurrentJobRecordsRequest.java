/*
 * Transfers a job-record query. The request is one task record filter, and the response is a
 * record count followed by each record, emitted and resolved through the emitter and resolver.
 * Unlike the target and executor protocols, no null marker is used. A null response and an empty
 * one therefore both reach the reader as an empty collection.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Server request to gets the current job records filtered using given filter.
 */
public class GetCurrentJobRecordsRequest implements
		JobCenterRequestProtocol<TaskRecordFilter, Collection<TaskRecord>> {

	@Override
	public void writeRequest(TaskRecordFilter filter, DataOutputInterface dataOutput, CommonEmitterInterface emitter,
			ProgressInfoInterface progressInfo) throws IOException {
		// Filter serialization is left to the emitter, so readRequest must use the matching
		// resolver method.
		emitter.emitTaskRecordFilter(dataOutput,filter);
	}

	@Override
	public TaskRecordFilter readRequest(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return resolver.resolveTaskRecordFilter(dataInput);
	}

	@Override
	public void writeResponse(Collection<TaskRecord> response, DataOutputInterface dataOutput, CommonEmitterInterface emitter,
			VoidContext context) throws IOException {
		// Delegates to the public serializeJobRecords, so the same count-then-records layout can
		// also be written outside writeResponse.
		this.serializeJobRecords(response, dataOutput, emitter);
	}

	public void serializeJobRecords(Collection<TaskRecord> response, DataOutputInterface dataOutput,
			CommonEmitterInterface emitter) throws IOException {
		if (response == null) {
			// Writes 0 rather than a marker, so readResponse never returns null for this case; it
			// returns an empty list instead.
			dataOutput.writeInt(0);
			return;
		}
		dataOutput.writeInt(response.size());
		for (TaskRecord record : response) {
			emitter.emitTaskRecord(dataOutput,record);
		}
	}

	@Override
	public Collection<TaskRecord> readResponse(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo) throws IOException {
		// The count is used as read, with no -1 check, which matches serializeJobRecords, since it
		// never writes a negative count.
		int recordSize = dataInput.readInt();
		Collection<TaskRecord> records = new ArrayList<>(recordSize);
		for (int i = 0; i < recordSize; i++) {
			records.add(resolver.resolveTaskRecord(dataInput));
		}
		return records;
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.GET_CURRENT_JOBRECORDS;
	}
}
