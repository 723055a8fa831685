/*
 * Extends the task-result serializer with the status fields of an InternalStatus: two ints, status
 * and base status, then five strings, namely short message, message, stack trace, exception
 * message and exception class name. The parent's fields are always handled first through super, so
 * subclasses such as the monitor status serializer append their own data after these. On reading,
 * the two codes and five strings go to init in one call.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.InternalStatus;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class InternalStatusSerializer30<TaskResultType extends InternalStatus, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends TaskResultBaseSerializer30<TaskResultType, EmitterType, ResolverType> {

	public InternalStatusSerializer30(Version version) {
		super(version);
	}

	@Override
	public TaskResultType deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		// Builds a plain InternalStatus and casts it to the type parameter; a subclass that needs
		// a more specific instance overrides this method, as the monitor status serializer does.
		InternalStatus result = new InternalStatus();
		deserialize((TaskResultType)result, in, cri);

		return (TaskResultType)result;
	}

	@Override
	public void deserialize(TaskResultType status, DataInputInterface in, ResolverType cri) throws IOException {
		super.deserialize(status, in, cri);

		int statusCode = in.readInt();
		int baseStatusCode = in.readInt();
		// Java evaluates arguments left to right, so the five resolveString calls consume the
		// strings in exactly the order serialize wrote them: short message, message, stack trace,
		// exception message, exception class name.
		status.init(statusCode, baseStatusCode, cri.resolveString(in), cri.resolveString(in), cri.resolveString(in),
			cri.resolveString(in), cri.resolveString(in));
	}

	@Override
	public void serialize(TaskResultType status, DataOutputInterface out, EmitterType cei) throws IOException {
		super.serialize(status, out, cei);

		// The order of these writes is the stream format; it must match the reads in deserialize.
		out.writeInt(status.getStatus());
		out.writeInt(status.getBaseStatus());
		cei.emitString(out, status.getShortMessage());
		cei.emitString(out, status.getMessage());
		cei.emitString(out, status.getStackTrace());
		cei.emitString(out, status.getExceptionMessage());
		cei.emitString(out, status.getExceptionClassName());
	}

	@Override
	public DefaultSerializer<TaskResultType, EmitterType, ResolverType> newInstance(Version version) {
		return new InternalStatusSerializer30<TaskResultType, EmitterType, ResolverType>(version);
	}

}
