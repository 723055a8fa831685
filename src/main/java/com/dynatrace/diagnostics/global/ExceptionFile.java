/*
 * Presents a throwable's stack trace or a message as an in-memory File: exists and isFile always
 * report true, and length and openStream read the stored bytes rather than the disk.
 */
package com.dynatrace.diagnostics.global;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionFile extends File {

	/**
	 * Stays a two-byte array when no usable text is given, so length then returns 2.
	 */
	private byte [] contents = new byte [2];
	private static final long serialVersionUID = 1L;


	private ExceptionFile(String name) {
		super(name != null? name: "");
	}

	public ExceptionFile(String name, Throwable throwable) {
		this(name);
		if (throwable != null) {
			String stackTrace = ExceptionUtils.getStackTrace(throwable);
			if (stackTrace != null)
				contents = stackTrace.getBytes();
		}
	}

	public ExceptionFile(String name, String msg) {
		this(name);
		if (msg != null)
			contents = msg.getBytes();
	}

	public boolean exists() {
		return true;
	}
	
	public boolean isFile() {
		return true;
	}
	
	public long length() {
		return contents.length;
	}
	
	public InputStream openStream() {
		return new ByteArrayInputStream(contents);
	}
}
