/*
 * Writes an optional SessionRecordingState as a presence flag and, when present, its stored
 * session id, system profile name and continuous recording switch. deserialize reads those back in
 * the same order and returns null when the flag is false. No field here depends on the version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.agent.shared.SessionRecordingState;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class SessionRecordingStateSerializer42<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<SessionRecordingState, EmitterType, ResolverType> {
	public SessionRecordingStateSerializer42(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<SessionRecordingState, SessionRecordingState, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new SessionRecordingStateSerializer42<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(SessionRecordingState data, DataOutputInterface out, EmitterType context) throws IOException {
		// A false flag alone stands for null, so nothing else is written and the reader stops
		// after one boolean.
		if (data == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			context.emitString(out, data.getStoredSessionId());
			context.emitString(out, data.getSystemProfileName());
			// Written after both strings, so the reader must resolve the two strings before
			// reading this boolean.
			out.writeBoolean(data.isContinuousSessionRecordingEnabled());
		}
	}

	@Override
	public SessionRecordingState deserialize(DataInputInterface in, ResolverType context) throws IOException {
		// True here means a value follows, the opposite of the null markers used by the
		// SessionReference and SessionIdentificationInfo serializers.
		final boolean notNull = in.readBoolean();
		if (!notNull)
			return null;

		String referringStoredSession = context.resolveString(in);
		String referringSystemProfileName = context.resolveString(in);
		boolean continuousEnabled = in.readBoolean();
		// Locals are passed in wire order: stored session id, then profile name, then the
		// continuous flag.
		return new SessionRecordingState(referringStoredSession, referringSystemProfileName, continuousEnabled);
	}
}
