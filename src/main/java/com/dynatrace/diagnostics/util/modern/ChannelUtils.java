package com.dynatrace.diagnostics.util.modern;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Channel reads and writes that loop until the buffer is done, since one call may move fewer bytes.
 */
public final class ChannelUtils {

	private ChannelUtils() {
	}

	/** Reads until the buffer is full or the channel ends; returns the number of bytes read. */
	public static int readFully(ReadableByteChannel channel, ByteBuffer buffer) throws IOException {
		int total = 0;
		while (buffer.hasRemaining()) {
			int read = channel.read(buffer);
			// -1 means end of stream; a read of 0 loops at once, so a non-blocking channel without
			// data keeps spinning.
			if (read < 0) {
				break;
			}
			total += read;
		}
		// Less than the buffer had room for means the channel ended first.
		return total;
	}

	/** Reads from the file position on until the buffer is full or the file ends. */
	public static int readFully(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
		int total = 0;
		while (buffer.hasRemaining()) {
			// The position moves on by what was read; the channel's own position is left
			// unchanged.
			int read = channel.read(buffer, position + total);
			if (read < 0) {
				break;
			}
			total += read;
		}
		return total;
	}

	/** Writes all remaining bytes of the buffer; returns their number. */
	public static int writeFully(WritableByteChannel channel, ByteBuffer buffer) throws IOException {
		int total = 0;
		while (buffer.hasRemaining()) {
			// A write of 0, e.g. on a full non-blocking channel, is retried at once.
			total += channel.write(buffer);
		}
		return total;
	}

	/** Writes all remaining bytes of the buffer at the file position; returns their number. */
	public static int writeFully(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
		int total = 0;
		while (buffer.hasRemaining()) {
			// Positional writes leave the channel's own position unchanged.
			total += channel.write(buffer, position + total);
		}
		return total;
	}
}
