/*
 * I/O error raised when no serializer exists for a class; the message names that class.
 */
package com.dynatrace.diagnostics.sdk.communication;

import java.io.IOException;

class UnknownSerializerException extends IOException{

	private static final long serialVersionUID = 1L;

	public UnknownSerializerException(Class<?> cls) {
		super("cannot find a serializer for " + cls.getName());
	}
}
