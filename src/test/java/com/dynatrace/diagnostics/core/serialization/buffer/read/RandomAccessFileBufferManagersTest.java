/*
 * Tests file-backed random-access buffer managers against a file of ints in which value i sits at
 * byte offset 4*i, so every expected value is its offset divided by four. The tests cover a
 * forward-caching reader near the end of the file, an exact and a memory-mapped manager reading an
 * 8-byte window, and writes through a readwrite mapped manager that must grow the file. Each
 * manager is closed after use.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager.BufferCachingType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RandomAccessFileBufferManagersTest {

	@TempDir
	File dir;

	/**
	 * ByteBuffer.putInt writes big-endian by default. The file is always named "ints", so a test
	 * calls this once.
	 */
	private File fileOfInts(int count) throws Exception {
		ByteBuffer buffer = ByteBuffer.allocate(4 * count);
		for (int i = 0; i < count; i++) {
			buffer.putInt(i);
		}
		File file = new File(dir, "ints");
		Files.write(file.toPath(), buffer.array());
		return file;
	}

	@Test
	void forwardWindowNearTheEndOfTheFileReadsTheLastRecords() throws Exception {
		// 1000 ints make a 4000-byte file. A window of 1024 bytes starting at offset 3960 would
		// reach past the end, and the reads must still return the last records.
		File file = fileOfInts(1000);
		RandomAccessReadFileBufferManager manager = new RandomAccessReadFileBufferManager(file, BufferCachingType.forward, 1024, null);
		try {
			manager.moveTo(4 * 990, 4);
			assertEquals(990, manager.readInt());
			manager.moveTo(4 * 999, -1);
			assertEquals(999, manager.readInt());
			// After the int at offset 3996 has been read, the position is 4000, the end of the
			// file.
			assertEquals(4 * 1000, manager.getPosition());
		} finally {
			manager.close();
		}
	}

	@Test
	void exactAndMappedManagersReadTheRequestedRecords() throws Exception {
		File file = fileOfInts(5000);
		AbstractRandomAccessByteBufferManager[] managers = { ExactRandomAccessBufferManager.create(file, null, 4096, null),
				new MemoryMappedBufferManager(file, 4096, MemoryMappedBufferManager.BufferMode.read, false) };
		for (AbstractRandomAccessByteBufferManager manager : managers) {
			// Offset 4*4321 = 17284. The 8 requested bytes hold records 4321 and 4322, read
			// relatively from the returned buffer.
			ByteBuffer window = manager.moveTo(4 * 4321, 8);
			assertEquals(4321, window.getInt());
			assertEquals(4322, window.getInt());
			manager.close();
		}
	}

	@Test
	void writesThroughAMappedWindowGrowTheFileAndReadBack() throws Exception {
		// The file does not exist yet, so every byte read back comes from the writes below.
		File file = new File(dir, "mapped");
		try (FileChannel channel = AbstractRandomAccessByteBufferManager.getFileChannel(file, MemoryMappedBufferManager.BufferMode.readwrite)) {
			MemoryMappedBufferManager manager = new MemoryMappedBufferManager(channel, 64, MemoryMappedBufferManager.BufferMode.readwrite, 2, true,
					null, false);
			manager.moveTo(0, -1);
			for (int i = 0; i < 100; i++) {
				manager.writeInt(i * 3);
			}
			// 100 ints of 4 bytes each put the position at 400.
			assertEquals(400, manager.position());
			manager.flush();
			manager.moveTo(4 * 77, 4);
			// Record 77 was written as 77*3 = 231 and is read after the flush through a new
			// window.
			assertEquals(231, manager.readInt());
			manager.close();
			// The test requires only that the channel size covers the 400 written bytes; it may be
			// larger. The try-with-resources closes the channel after the manager.
			assertEquals(true, channel.size() >= 400);
		}
	}
}
