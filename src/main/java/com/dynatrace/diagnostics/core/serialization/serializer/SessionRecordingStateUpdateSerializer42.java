/*
 * Encodes an optional SessionRecordingStateUpdate as a presence flag, then the referring profile
 * name, the new recording state, the event type as an int and the id of the stopped recording
 * session. The nested state is written and read through the context, so its encoding sits between
 * the profile name and the event type. deserialize must therefore call
 * resolveSessionRecordingState at that same point.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.SessionRecordingStateUpdate;
import com.dynatrace.diagnostics.sdk.agent.shared.SessionRecordingState;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class SessionRecordingStateUpdateSerializer42<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<SessionRecordingStateUpdate, EmitterType, ResolverType> {
	public SessionRecordingStateUpdateSerializer42(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<SessionRecordingStateUpdate, SessionRecordingStateUpdate, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new SessionRecordingStateUpdateSerializer42<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(SessionRecordingStateUpdate data, DataOutputInterface out, EmitterType context) throws IOException {
		// Null is sent as a lone false flag; true means the four fields follow.
		if (data == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			context.emitString(out, data.getReferringSystemProfileName());
			context.emitSessionRecordingState(out, data.getNewState());
			// The event type goes out as a raw int with no range check and is handed back
			// unchanged to the constructor on reading.
			out.writeInt(data.getEventType());
			context.emitString(out, data.getStoppedRecordingSessionId());
		}
	}

	@Override
	public SessionRecordingStateUpdate deserialize(DataInputInterface in, ResolverType context) throws IOException {
		final boolean notNull = in.readBoolean();
		if (!notNull)
			return null;

		String referringSystemProfileName = context.resolveString(in);
		// Resolved before the int is read, mirroring the write order above; swapping these would
		// misread every later field.
		SessionRecordingState newState = context.resolveSessionRecordingState(in);
		int eventType = in.readInt();
		String stoppedRecordingSessionId = context.resolveString(in);
		return new SessionRecordingStateUpdate(referringSystemProfileName, newState, eventType, stoppedRecordingSessionId);
	}
}
