/*
 * Serializes a target lookup for the job center. The request is a single string. The response is a
 * string collection, written as a count followed by each string, where a count of -1 marks a null
 * collection. The writer and reader on each side must keep the same order.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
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
 * Get available targets request protocol
 */
public class GetAvailableTargetsRequestProtocol implements JobCenterRequestProtocol<String, Collection<String>> {

	@Override
	public void writeRequest(String target, DataOutputInterface dataOutput, CommonEmitterInterface emitter,
			ProgressInfoInterface progressInfo) throws IOException {
		// The request carries only the target string, and readRequest reads it back with the
		// matching resolver call, so both methods must change together.
		emitter.emitString(dataOutput, target);
	}

	@Override
	public String readRequest(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return resolver.resolveString(dataInput);
	}

	@Override
	public void writeResponse(Collection<String> response, DataOutputInterface dataOutput, CommonEmitterInterface emitter,
			VoidContext context) throws IOException {
		if (response == null) {
			// -1 stands for a null collection so that readResponse can return null rather than an
			// empty list; an empty collection writes 0 and reads back as an empty list.
			dataOutput.writeInt(-1);
		} else {
			dataOutput.writeInt(response.size());
			for (String s : response) {
				emitter.emitString(dataOutput, s);
			}
		}
	}

	@Override
	public Collection<String> readResponse(DataInputInterface dataInput, CommonResolverInterface resolver,
			ProgressInfoInterface progressInfo) throws IOException {
		int numElements = dataInput.readInt();
		if (numElements == -1) {
			return null;
		}
		// The list is presized to the count just read, and the strings are resolved in the same
		// order writeResponse emitted them.
		Collection<String> targets = new ArrayList<>(numElements);
		for (int i = 0; i < numElements; i++) {
			targets.add(resolver.resolveString(dataInput));
		}
		return targets;
	}

	@Override
	public int getRequestCode() {
		// The caller and the server use this code to route the request to this protocol.
		return JobCenterProtocol.GET_AVAILABLE_TARGETS;
	}
}
