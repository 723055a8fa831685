/*
 * Reading side of the confidential string emitter. Each method reads back the shape written by the
 * emit method of the same name. No ConfidentialStringType is passed here, so type handling happens
 * only on the writing side.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;
import java.util.ArrayList;

public interface ConfidentialStringResolverInterface extends ResolverInterface {

	public ArrayList<String> resolveConfidentialStringList(DataInputInterface dii) throws IOException;

	public String[] resolveConfidentialStringArray(DataInputInterface dii) throws IOException;

	public String resolveConfidentialString(DataInputInterface dii) throws IOException;

	public String resolveConfidentialSQLString(DataInputInterface dii) throws IOException;

}
