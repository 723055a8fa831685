/*
 * Checks two pool file paths on files in a temporary directory. The write buffer manager must
 * leave rolled-back bytes out of the file even though they were already put into buffers. A fixed
 * size reader that first reads backward from a key past the end of the file must later resolve
 * that key to the entry appended after it.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader.Direction;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats.SessionReadingStatType;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.PoolFileWriteBufferManager;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheMetadata;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.ClassCacheMetadataPoolEntryFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PoolFileStoreTest {

	@TempDir
	File dir;

	/**
	 * Grants no extra cache: getAvailableCache answers 0 and giveBack ignores what is returned, so
	 * the reader keeps to its own cache.
	 */
	private static final CacheSizeManager NO_EXTRA_CACHE = new CacheSizeManager() {
		@Override
		public int getAvailableCache() {
			return 0;
		}

		@Override
		public void giveBack(int cacheRequest) {
		}
	};

	@Test
	void rollbackDropsTheNewestBytesBeforeTheFlush() throws Exception {
		File file = new File(dir, "pool.dtsf");
		try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)) {
			// A header byte written straight to the channel; the expected content shows the
			// buffered bytes following it.
			channel.write(ByteBuffer.wrap("H".getBytes(StandardCharsets.US_ASCII)));
			PoolFileWriteBufferManager manager = new PoolFileWriteBufferManager(channel, 4, "pool");
			// Each call asks for 4 bytes and fills them, so "abcd" and "efgh" are held in buffers.
			manager.nextBuffer(4).put("abcd".getBytes(StandardCharsets.US_ASCII));
			manager.nextBuffer(4).put("efgh".getBytes(StandardCharsets.US_ASCII));

			// After the flush the file must hold 4 bytes, the header and "abc": the "d" and all of
			// "efgh" must not be written.
			manager.rollback(4, null);
			manager.flush();
		}
		assertEquals("Habc", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
	}

	@Test
	void backwardReadPastTheLastEntryCachesTheEntriesUnderTheirOwnOffsets() throws Exception {
		File file = new File(dir, "metadata.dtsf");
		PoolFileWriter<ClassCacheMetadata, Integer> writer = new PoolFileWriter<ClassCacheMetadata, Integer>(
				ClassCacheMetadataPoolEntryFactory.getInstance(), file, null, false);
		for (int i = 1; i <= 2; i++) {
			writer.emit(new ClassCacheMetadata(i, i, i));
		}
		writer.flush();
		FixedSizePoolFileReader<ClassCacheMetadata, Integer> reader = new FixedSizePoolFileReader<ClassCacheMetadata, Integer>(
				ClassCacheMetadataPoolEntryFactory.getInstance(), file, null, Integer.class, NO_EXTRA_CACHE, Direction.FORWARD,
				SessionReadingStats.getStats(SessionReadingStatType.ClassCache));
		try {
			// Asks for 2 entries backward from key 4, which lies past the two entries written so
			// far.
			reader.resolveMultiple(4, new ArrayList<ClassCacheMetadata>(), 2, Direction.BACKWARD);
			for (int i = 3; i <= 4; i++) {
				writer.emit(new ClassCacheMetadata(i, i, i));
			}
			writer.flush();

			// Entry 4 was made with every value 4, so this value shows that the reader returns the
			// newly appended entry and not one read during the backward pass.
			assertEquals(4, reader.resolve(4).getSizeOfLastCleanup());
		} finally {
			reader.close();
			writer.close();
		}
	}
}
