/*
 * Tests pool files, which store values and hand back references to them. PoolFileWriterSimple
 * writes, PoolFileReader reads, PoolFileAccessor does both, and IntPoolFileWriter with
 * IntPoolFileReader handles ints. Every test closes the writing side before opening the file
 * again, so references are checked against what is on disk. The tests cover random and in-order
 * reading, a repeated value, appending after reopening, overwriting with emitAt, filtered range
 * reads, a file opened with another signature, and 5000 int entries.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PoolFileTest {

	@TempDir
	File dir;

	@Test
	void recordsWrittenToAPoolFileAreReadBackByReferenceAndInOrder() throws Exception {
		File file = new File(dir, "strings.pool");
		PoolFileWriterSimple<String> writer = new PoolFileWriterSimple<>(Version.current, CommonSerializationFactory.getCommonInstance(), String.class,
				file, FileHeader.FileSignature.InheritanceMap, null, true);
		// The result of emit is turned into a FileReference through its long value, which is the
		// form resolve takes later.
		FileReference alpha = new FileReference(writer.emit("alpha").asLong());
		FileReference beta = new FileReference(writer.emit("beta \u20ac").asLong());
		// With this writer, built with true as its last argument, emitting an equal value again
		// must give back the first reference.
		assertEquals(alpha, writer.emit("alpha"));
		writer.close();

		PoolFileReader<String> reader = new PoolFileReader<>(CommonSerializationFactory.getCommonInstance(), String.class, String.class, file,
				FileHeader.FileSignature.InheritanceMap, null, null);
		try {
			// Resolving beta before alpha shows that a reference reads its entry directly,
			// independent of write order.
			assertEquals("beta \u20ac", reader.resolve(beta));
			assertEquals("alpha", reader.resolve(alpha));
			List<String> all = new ArrayList<>();
			for (String s : reader.resolveAll()) {
				all.add(s);
			}
			// resolveAll yields the values in write order, and the repeated "alpha" appears only
			// once.
			assertEquals(Arrays.asList("alpha", "beta \u20ac"), all);
		} finally {
			reader.close();
		}
	}

	@Test
	void accessorAppendsAfterReopeningAndKeepsTheFileAtItsContent() throws Exception {
		File file = new File(dir, "access.pool");
		PoolFileAccessor<String> accessor = new PoolFileAccessor<>(Version.current, CommonSerializationFactory.getCommonInstance(), null, null,
				String.class, file, FileHeader.FileSignature.InheritanceMap, null);
		FileReference first = new FileReference(accessor.emit("first").asLong());
		FileReference second = new FileReference(accessor.emit("second").asLong());
		assertEquals("first", accessor.resolve(first));
		accessor.close();
		// The size is taken after the first close so that the growth caused by the reopened
		// accessor can be measured exactly.
		long size = file.length();

		PoolFileAccessor<String> reopened = new PoolFileAccessor<>(Version.current, CommonSerializationFactory.getCommonInstance(), null, null,
				String.class, file, FileHeader.FileSignature.InheritanceMap, null);
		FileReference third = new FileReference(reopened.emit("third").asLong());
		// "second" was written before the reopen and is still found by its old reference.
		assertEquals("second", reopened.resolve(second));
		assertEquals("third", reopened.resolve(third));
		reopened.close();
		// The file grows by exactly 4 + "third".length() = 9 bytes, so reopening and closing add
		// nothing but the new entry.
		assertEquals(size + 4 + "third".length(), file.length());
	}

	@Test
	void referencesStayRightAfterAnEntryIsOverwritten() throws Exception {
		File file = new File(dir, "overwrite.pool");
		PoolFileWriterSimple<String> writer = new PoolFileWriterSimple<>(Version.current, CommonSerializationFactory.getCommonInstance(), String.class,
				file, FileHeader.FileSignature.InheritanceMap, null, false);
		FileReference first = new FileReference(writer.emit("first").asLong());
		writer.emit("second");
		// "fixed" replaces "first" at its reference; the two strings have the same length. The
		// asserts below require that "third", emitted afterwards, still resolves correctly.
		writer.emitAt("fixed", first);
		FileReference third = new FileReference(writer.emit("third").asLong());
		writer.close();

		PoolFileReader<String> reader = new PoolFileReader<>(CommonSerializationFactory.getCommonInstance(), String.class, String.class, file,
				FileHeader.FileSignature.InheritanceMap, null, null);
		try {
			assertEquals("fixed", reader.resolve(first));
			assertEquals("third", reader.resolve(third));
		} finally {
			reader.close();
		}
	}

	@Test
	void rangeEntriesOfAFreshReaderCarryTheReferencesOfTheMatchedValues() throws Exception {
		File file = new File(dir, "range.pool");
		PoolFileWriterSimple<String> writer = new PoolFileWriterSimple<>(Version.current, CommonSerializationFactory.getCommonInstance(), String.class,
				file, FileHeader.FileSignature.InheritanceMap, null, false);
		FileReference alpha = new FileReference(writer.emit("alpha").asLong());
		FileReference beta = new FileReference(writer.emit("beta").asLong());
		FileReference gamma = new FileReference(writer.emit("gamma").asLong());
		writer.close();

		PoolFileReader<String> reader = new PoolFileReader<>(CommonSerializationFactory.getCommonInstance(), String.class, String.class, file,
				FileHeader.FileSignature.InheritanceMap, null, null);
		try {
			List<FileReference> references = new ArrayList<>();
			// A reader that has resolved nothing yet is asked for the range from alpha to gamma,
			// with a predicate that drops "alpha". The offsets of the returned entries must equal
			// the references that emit gave for beta and gamma, so gamma, the range's end, is
			// included.
			for (FileEntry<String, FileReference> entry : reader.resolveRangeEntries(value -> !value.equals("alpha"), alpha, gamma)) {
				references.add(new FileReference(entry.getOffset().asLong()));
			}
			assertEquals(Arrays.asList(beta, gamma), references);
		} finally {
			reader.close();
		}
	}

	@Test
	void openingAPoolOfAnotherFormatLeavesItsContent() throws Exception {
		File file = new File(dir, "other.pool");
		PoolFileAccessor<String> accessor = new PoolFileAccessor<>(Version.current, CommonSerializationFactory.getCommonInstance(), null, null,
				String.class, file, FileHeader.FileSignature.InheritanceMap, null);
		accessor.emit("kept");
		accessor.close();
		long size = file.length();

		// The same file is opened with the MemoryDump_Main signature. The constructor does not
		// throw; the IOException comes from the first emit.
		PoolFileAccessor<String> wrong = new PoolFileAccessor<>(Version.current, CommonSerializationFactory.getCommonInstance(), null, null,
				String.class, file, FileHeader.FileSignature.MemoryDump_Main, null);
		assertThrows(IOException.class, () -> wrong.emit("lost"));
		wrong.close();
		// An unchanged length shows that the failed emit and the close added nothing to the file.
		assertEquals(size, file.length());
	}

	@Test
	void intPoolKeepsEachValueAtItsReference() throws Exception {
		File file = new File(dir, "ints.pool");
		IntPoolFileWriter writer = new IntPoolFileWriter(Version.current, CommonSerializationFactory.getCommonInstance(), Void.class, Void.class, file,
				FileHeader.FileSignature.InheritanceMap, null, false);
		List<FileReference> references = new ArrayList<>();
		// Entry i holds i*7, so entry 4999 holds 34993.
		for (int i = 0; i < 5000; i++) {
			references.add(new FileReference(writer.emitInt(i * 7).asLong()));
		}
		writer.close();

		IntPoolFileReader reader = new IntPoolFileReader(CommonSerializationFactory.getCommonInstance(), Void.class, Void.class, file,
				FileHeader.FileSignature.InheritanceMap, null, AbstractRandomAccessByteBufferManager.BufferCachingType.forward, null);
		try {
			// Reading the last entry, then the first, then one in the middle makes the
			// forward-caching reader jump both backward and forward.
			assertEquals(4999 * 7, reader.resolveInt(references.get(4999)));
			assertEquals(0, reader.resolveInt(references.get(0)));
			assertEquals(1234 * 7, reader.resolveInt(references.get(1234)));
		} finally {
			reader.close();
		}
	}
}
