/*
 * Emitter contract for writing strings together with a ConfidentialStringType, as lists, arrays,
 * single strings or SQL strings. Each form pairs with a resolve method of the same shape in
 * ConfidentialStringResolverInterface, which takes no type, so the reader must call the matching
 * form in the same order.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.sdk.sessions.ConfidentialStringType;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.ArrayList;

public interface ConfidentialStringEmitterInterface extends EmitterInterface {
	
	public void emitConfidentialStringList(DataOutputInterface doi, ArrayList<String> list, ConfidentialStringType type) throws IOException;

	public void emitConfidentialStringArray(DataOutputInterface doi, String[] entries, ConfidentialStringType type) throws IOException;

	public void emitConfidentialString(DataOutputInterface doi, String str, ConfidentialStringType type) throws IOException;

	/**
	 * The SQL form accepts zero or more types through varargs, where every other form takes
	 * exactly one.
	 */
	public void emitConfidentialSQLString(DataOutputInterface doi, String str, ConfidentialStringType ...typesToApply) throws IOException;

}
