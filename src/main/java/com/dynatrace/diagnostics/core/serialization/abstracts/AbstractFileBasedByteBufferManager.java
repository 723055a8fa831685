package com.dynatrace.diagnostics.core.serialization.abstracts;

/**
 * Base for buffer managers whose position maps to an offset in a file rather than in memory.
 */
public abstract class AbstractFileBasedByteBufferManager extends AbstractByteBufferManager {

	public AbstractFileBasedByteBufferManager() {
		super();
	}
	
	/**
	 * The flag is passed unchanged to the parent constructor.
	 */
	public AbstractFileBasedByteBufferManager(boolean ignoreHeader) {
		super(ignoreHeader);
	}

	/**
	 * Gets the file offset from the depending buffer.
	 */
	@Override
	public abstract long position();
}
