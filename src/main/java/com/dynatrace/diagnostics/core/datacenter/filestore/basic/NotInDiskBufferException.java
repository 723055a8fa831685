/*
 * Serialization failure raised with a message when requested data is not found in the disk buffer.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

public class NotInDiskBufferException extends SerializationException {

	private static final long serialVersionUID = -3581039556535020662L;
	
	public NotInDiskBufferException(String message) {
		super(message);
	}
	
}
