/*
 * Pool file writer that records the highest physical position any element was emitted at, together
 * with the name and stack trace of the thread that emitted it. After each flush and on close it
 * checks the file on disk against that position. A mismatch is logged at SEVERE with both the
 * recorded and the current thread details, then raised as an IOException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.util.ExceptionHelper;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VerifyingPoolFileWriter<T, OffsetType> extends PoolFileWriter<T, OffsetType> {

	private static Logger logger = LoggerFactory.make();
	/**
	 * The value -1 means nothing has been emitted yet, and checkFileSize then returns without
	 * checking.
	 */
	private long highestEmitPos = -1;
	private StackTraceElement[] highestEmitStackTrace;
	private String highestEmitThreadName;

	public VerifyingPoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File file, PrimitiveEmitterInterface emitter,
								   EnumSet<WriterFlags> flags, int writeBufferSize, boolean append) throws IOException {
		super(entryFactory, file, emitter, flags, writeBufferSize, append);
	}

	public VerifyingPoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File file, PrimitiveEmitterInterface emitter,
								   EnumSet<WriterFlags> flags, boolean append) throws IOException {
		super(entryFactory, file, emitter, flags, 24576, append);
	}

	public VerifyingPoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File file, PrimitiveEmitterInterface emitter,
								   boolean append) throws IOException {
		super(entryFactory, file, emitter, EnumSet.noneOf(WriterFlags.class), append);
	}

	@Override
	protected OffsetType emitNewElement(T object) throws SerializationException, IOException {
		OffsetType offset = super.emitNewElement(object);
		// The logical offset from the superclass is turned into a physical position through the
		// entry and correctPos, so it can be compared with the file length later.
		long emitPos = correctPos(entry.logicalToPhysicalOffset(offset));
		// Thread name and stack trace are only captured when the position rises, so they always
		// describe the emit that set the current maximum.
		if (emitPos > highestEmitPos) {
			highestEmitPos = emitPos;
			highestEmitThreadName = Thread.currentThread().getName();
			highestEmitStackTrace = Thread.currentThread().getStackTrace();
		}
		return offset;
	}

	@Override
	public void close() throws IOException {
		// The size is checked only after the superclass has finished closing, so the length read
		// reflects the closed file.
		super.close();
		checkFileSize();
	}

	@Override
	protected void onFlushed() throws IOException {
		checkFileSize();
	}

	private void checkFileSize() throws IOException {
		if (highestEmitPos < 0) {
			return;
		}
		// With a fixed entry size the file must end exactly one entry past the highest start;
		// otherwise only a lower bound can be checked.
		if (entry.entrySize() > 0) {
			checkSizeWithEntry();
		} else {
			checkSizeWithoutEntry();
		}
	}

	private void checkSizeWithEntry() throws IOException {
		// For example, a highest emit at 960 with 40-byte entries expects exactly 1000 bytes, so
		// both 999 and 1001 fail.
		long expectedSize = highestEmitPos + entry.entrySize();
		long actualSize = getFile().length();
		if (expectedSize != actualSize) {
			reportSizeMismatch(expectedSize, actualSize);
		}
	}

	private void checkSizeWithoutEntry() throws IOException {
		long actualSize = getFile().length();
		// Only a start position beyond the end fails; a file equal to or longer than
		// highestEmitPos passes.
		if (highestEmitPos > actualSize) {
			reportSizeMismatch(highestEmitPos, actualSize);
		}
	}

	private void reportSizeMismatch(long expectedSize, long actualSize) throws IOException {
		logger.log(Level.SEVERE, "-----------------------------------------------------------------------------------------------------------------------");
		logger.log(Level.SEVERE, "The expected file-size of "  + getFileName() + " during flush/close is incorrect. "
								 + "ExcpectedSize: " + expectedSize + ", actualSize: " + actualSize
								 + ", highestEmitPos: " + highestEmitPos
								 + ", entrySize=" + entry.entrySize());
		logger.log(Level.SEVERE, "this = " + System.identityHashCode(this));
		logger.log(Level.SEVERE, " Full file: " + getFile().getAbsolutePath());

		logger.log(Level.SEVERE, "Threadname that emitted to highest position: " + highestEmitThreadName);
		logger.log(Level.SEVERE, "Stacktrace of emit to highest position: " + ExceptionHelper.stackTraceToString(highestEmitStackTrace));
		logger.log(Level.SEVERE, "Current (close/flush) thread name: " + Thread.currentThread().getName());
		logger.log(Level.SEVERE, "Current stacktrace: " + ExceptionHelper.stackTraceToString(Thread.currentThread().getStackTrace()));
		logger.log(Level.SEVERE, "-----------------------------------------------------------------------------------------------------------------------");
		// Always throws after logging, so the flush or close that ran the check reports failure to
		// its caller.
		throw new IOException("Detected emitPosition beyond file-size");
	}
}
