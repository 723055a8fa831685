/*
 * Writes a StackTraceElem as class name, method name and file name through the context's direct
 * string methods, then its line number as an int. deserialize fills a new StackTraceElem from the
 * same four fields in that order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.StackTraceElem;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class StackTraceElemSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<StackTraceElem, EmitterType, ResolverType>{

	public StackTraceElemSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public StackTraceElem deserialize(DataInputInterface in, ResolverType context) throws IOException{
		StackTraceElem result = new StackTraceElem();
		// Strings here use resolveStringDirect, so the writer must use emitStringDirect for the
		// same fields; mixing these with resolveString and emitString would break the pairing.
		result.setClassName(context.resolveStringDirect(in));
		result.setMethodName(context.resolveStringDirect(in));
		result.setFileName(context.resolveStringDirect(in));
		// The line number is copied as a plain int with no range check, so any value the element
		// held, negative included, reads back unchanged.
		result.setLineNumber(in.readInt());
		return result;
	}

	@Override
	public void serialize(StackTraceElem data, DataOutputInterface out, EmitterType context) throws IOException{
		context.emitStringDirect(out, data.getClassName());
		context.emitStringDirect(out, data.getMethodName());
		context.emitStringDirect(out, data.getFileName());
		out.writeInt(data.getLineNumber());
	}

	@Override
	public DefaultSerializer<StackTraceElem, EmitterType, ResolverType> newInstance(Version version) {
		// Each call returns a fresh serializer bound to the given version.
		return new StackTraceElemSerializer30<EmitterType, ResolverType>(version);
	}


}
