/*
 * Encodes a possibly null SessionIdentificationInfo as a boolean null marker followed, when
 * present, by the id type ordinal as a byte, the unique id and the alias. deserialize reads the
 * same fields in the same order and rebuilds the object through its constructor.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.dashboard.SessionIdentificationInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class SessionIdentificationInfoSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<SessionIdentificationInfo, EmitterType, ResolverType>{

	public SessionIdentificationInfoSerializer35(Version currentVersion) {
		super(currentVersion);
	}
	
	@Override
	public SessionIdentificationInfo deserialize(DataInputInterface in, ResolverType context) throws IOException{
		debug(in);
		// Here true means null, the reverse of the presence flags used by the session recording
		// serializers in this package.
		final boolean isNull = in.readBoolean();
		if(isNull){
			debug(in);
			return null;
		}
		// The type is a single byte ordinal that fromOrd maps back, so SessionIdType constants
		// must keep their order.
		SessionIdentificationInfo.SessionIdType type = SessionIdentificationInfo.SessionIdType.fromOrd(in.readByte());
		String uniqueId = context.resolveString(in);
		String alias = context.resolveString(in);
		// The constructor takes alias before uniqueId, unlike the wire order, so the arguments are
		// passed in a different order than they were read.
		SessionIdentificationInfo result = new SessionIdentificationInfo(alias, uniqueId, type);
		debug(in);
		return result;
	}

	@Override
	public void serialize(SessionIdentificationInfo data, DataOutputInterface out, EmitterType context) throws IOException{
		debug(out);
		if(data == null){
			// A lone true stands for null; nothing else follows, so the reader returns right after
			// this boolean.
			out.writeBoolean(true);
			debug(out);
			return;
		}
		final boolean isNull = false;
		out.writeBoolean(isNull);
		out.writeByte((byte) data.getType().ordinal());
		context.emitString(out, data.getUniqueId());
		context.emitString(out, data.getAlias());
		debug(out);
	}

	@Override
	public DefaultSerializer<SessionIdentificationInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new SessionIdentificationInfoSerializer35<EmitterType, ResolverType>(version);
	}
}
