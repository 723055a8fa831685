/*
 * Checked exception that carries a JvmtiError and no message text.
 */
package com.dynatrace.diagnostics.global;

public class JvmtiException extends Exception
{

	private static final long serialVersionUID = 1L;

	private final JvmtiError error;


	public JvmtiException(JvmtiError error)
	{
		// Message and cause stay null; callers read the failure through getJvmtiError.
		super();
		this.error = error;
	}


	public JvmtiError getJvmtiError()
	{
		return this.error;
	}

}
