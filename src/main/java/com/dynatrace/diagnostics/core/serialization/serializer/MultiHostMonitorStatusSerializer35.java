/*
 * Writes and reads a multi-host monitor status in two parts. The inherited task-result serializer
 * handles the common fields first, and then the list of internal monitor states is appended. The
 * list goes on the stream as a presence flag, an int count and one entry per state. The emitter
 * encodes each state and the resolver decodes it, so both sides must keep the superclass part
 * first.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.InternalMonitorStatus;
import com.dynatrace.diagnostics.sdk.MultiHostMonitorStatus;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class MultiHostMonitorStatusSerializer35<TaskResultType extends MultiHostMonitorStatus, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends TaskResultBaseSerializer30<TaskResultType, EmitterType, ResolverType> {

	public MultiHostMonitorStatusSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public void deserialize(TaskResultType status, DataInputInterface dis, ResolverType resolver) throws IOException {
		super.deserialize(status, dis, resolver);
		List<InternalMonitorStatus> monitorStates = status.getMonitorStates();
		
		// The flag is true whenever the writer had a list, even an empty one, so an empty list
		// arrives as true followed by a count of zero. Entries are appended to the list the status
		// already holds, not to a new one.
		boolean notEmpty = dis.readBoolean();
		if (notEmpty) {
			int entries = dis.readInt();
			for (int x = 0; x < entries; x++) {
				monitorStates.add(resolver.resolveInternalMonitorStatusStatically(dis));
			}
		}
	}
	
	@Override
	public void serialize(TaskResultType status, DataOutputInterface dos, EmitterType emitter) throws IOException {
		super.serialize(status, dos, emitter);
		List<InternalMonitorStatus> monitorStates = status.getMonitorStates();
		
		// A null list writes only false, and the reader then leaves the status's list as it is.
		dos.writeBoolean(monitorStates != null);
		if (monitorStates != null) {
			dos.writeInt(monitorStates.size());
			for (InternalMonitorStatus monitorState : monitorStates) {
				emitter.emitInternalMonitorStatusStatically(dos, monitorState);
			}
		}
	}

	@Override
	public DefaultSerializer<TaskResultType, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new MultiHostMonitorStatusSerializer35<TaskResultType, EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public TaskResultType deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		MultiHostMonitorStatus result = new MultiHostMonitorStatus();
		deserialize((TaskResultType) result, dis, resolver);
		return (TaskResultType) result;
	}

}
