/*
 * Collects sampling statistics about session file reads in static, process-wide state. It tracks
 * bytes read per calling stack frame, how often each string value is read, and how many
 * stack-trace blocks are read versus distinct. Callers report through nextBuffer,
 * resolveConfidentialStringInline and checkStackTrace, which only add to the public maps and
 * counters; nothing here resets them. ENABLED comes from a system property and defaults to false.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SessionContentStatistics {

	public static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.core.datacenter.sessionContentStatistics", "false")); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Random random = new Random();

	/**
	 * Named counter whose compareTo orders by descending count, so counts 5 and 9 sort as 9 then
	 * 5.
	 */
	public static class ByteCount implements Comparable<ByteCount> {
		public final String name;
		public long count;

		public ByteCount(final String name) {
			this.name = name;
		}

		public int compareTo(final ByteCount o) {
			return Long.valueOf(o.count).compareTo(Long.valueOf(count));
		}
	}

	// read bytes per calling stack frame
	public final static Map<String, ByteCount> readBytes = new HashMap<String, ByteCount>();
	// read strings
	public final static Map<String, ByteCount> readStrings = new HashMap<String, ByteCount>();
	public static int totalStrings;
	public static int uniqueStrings;

	// read stack traces
	private final static Set<ComparableArray> uniqueStackSet = new HashSet<ComparableArray>();
	public static int totalStacks;
	public static int uniqueStacks;

	public static void nextBuffer(final int bytes) {
		// only every tenth buffer (on average) is sampled
		if (random.nextInt(10) == 0) {
			final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			// The key is the full frame text (class, method, file and line when known), so
			// separate call sites in one method get separate entries.
			String key = elements[4].toString();

			// When that frame is the inline string resolver, the bytes are charged one frame
			// further up, and past the confidential variant as well, so string reads show under
			// the code that asked for them.
			if (key.startsWith("com.dynatrace.diagnostics.core.datacenter.filestore.session.SessionFileReader$Resolvers.resolveStringInline")) { //$NON-NLS-1$
				key = elements[5].toString();
				if (key.startsWith("com.dynatrace.diagnostics.core.datacenter.filestore.session.SessionFileReader$Resolvers.resolveConfidentialStringInline")) { //$NON-NLS-1$
					key = elements[6].toString();
				}
			}

			ByteCount stat = readBytes.get(key);
			if (stat == null) {
				stat = new ByteCount(key);
				readBytes.put(key, stat);
			}
			// Only sampled calls add here, so a key's total is roughly a tenth of the bytes really
			// read; two sampled 512-byte reads give 1024.
			stat.count += bytes;
		}
	}

	/**
	 * Tallies one read of a string: reading "a", "b", "a" leaves totalStrings 3, uniqueStrings 2
	 * and a count of 2 for "a".
	 */
	public static void resolveConfidentialStringInline(final String rawDataString) {
		totalStrings++;
		ByteCount stat = readStrings.get(rawDataString);
		if (stat == null) {
			uniqueStrings++;
			stat = new ByteCount(rawDataString);
			readStrings.put(rawDataString, stat);
		}
		stat.count++;
	}

	public static void checkStackTrace(final ReadableBufferInterface buffer, final int size) {
		// Copies size*28 bytes out of the buffer, so size 3 reads 84 bytes; that copy becomes the
		// set key.
		final byte[] rawData = new byte[size*28];	// TODO: avoid copying here!
		buffer.get(rawData);
		totalStacks++;
		// HashSet.add returns false for content already present, so uniqueStacks only grows for
		// byte sequences not seen before.
		if (uniqueStackSet.add(new ComparableArray(rawData))) {
			uniqueStacks++;
		}
	}

	/**
	 * Gives a byte array content-based equality and hashing, which plain arrays lack, so identical
	 * stack data collapses to one set entry; the array is held, not copied.
	 */
	private static class ComparableArray {

		private final byte[] bytes;

		public ComparableArray(final byte[] bytes) {
			this.bytes = bytes;
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(bytes);
		}

		@Override
		public boolean equals(final Object obj) {
			final ComparableArray other = (ComparableArray) obj;
			if(!Arrays.equals(bytes, other.bytes))
				return false;
			return true;
		}

	}

}
