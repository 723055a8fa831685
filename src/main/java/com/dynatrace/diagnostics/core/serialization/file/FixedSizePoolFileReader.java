package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.serapi.AllMatcher;
import com.dynatrace.diagnostics.core.datacenter.serapi.CompareEntryInterface;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Wrapper;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reader for pool files whose entries all share the serializer's fixed byte size, allowing index
 * arithmetic and binary search over sorted entries.
 */
public class FixedSizePoolFileReader<T> extends PoolFileReader<T> {


	/** Matcher used for finding matches */
	final AllMatcher<T> matcher = new AllMatcher<>();
	/** Container for found first and last matched offsets */
	final FileReference firstMatch = new FileReference(-1); final FileReference lastMatch = new FileReference(-1);
	/**
	 * Shared result holder, so a returned Wrapper is overwritten by the next search; callers must
	 * use it before searching again.
	 */
	private final Wrapper<FileReference, FileReference> result = new Wrapper<>(); // reuse result wrapper for method results


	public <ResolverType extends CommonResolverInterface> FixedSizePoolFileReader(
			CommonSerializationFactory<?,ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
			Class<T> deserializedClass,File file, FileHeader.FileSignature fileSig,
			ExternalSerializerAvailableListener listener, boolean printDebugOutput, SessionReadingStats stats)
							throws IllegalArgumentException, IllegalStateException {
		super(serialiationFactory,serialiationStaticFieldsClass, deserializedClass, file, fileSig, 
				listener, printDebugOutput, stats);
	}
	
	public <ResolverType extends CommonResolverInterface> FixedSizePoolFileReader(
			CommonSerializationFactory<?,ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
			Class<T> deserializedClass,File file, FileHeader.FileSignature fileSig,
			ExternalSerializerAvailableListener listener, int bufferSizeInByte, boolean printDebugOutput, SessionReadingStats stats)
			throws IllegalArgumentException, IllegalStateException {
		super(serialiationFactory,serialiationStaticFieldsClass, deserializedClass, file, fileSig, 
				listener, bufferSizeInByte, 5120, printDebugOutput, stats);
	}

	@Override
	public void initialize() throws IOException, UnsupportedVersionException {
		// Header and serializer are only set up once; after that, later calls do nothing.
		if(!isInitialized()) {
			// read header and set resolver version
			super.initialize();

			// check that serializer is available and valid
			if(getSerializer().entrySize()<0)
				throw new UnsupportedVersionException("Specified serializer version for fixed size pool doesn't specify a valid entry size!");

			// apply the serializer's fixed entry size
			getBufferManager().setEntrySize(getSerializer().entrySize());
		}
	}


	protected AbstractRandomAccessByteBufferManager.BufferCachingType getBinSearchSearchBufferCachingType(){
		// The enum constant is shared, so setting its buffer size here affects every user of that
		// caching type.
		AbstractRandomAccessByteBufferManager.BufferCachingType boc = AbstractRandomAccessByteBufferManager.BufferCachingType.neighbor;
		// default is 5 entries for loading big entries
		boc.setBufferSize(5*getSerializer().entrySize());
		return boc;
	}

	protected AbstractRandomAccessByteBufferManager.BufferCachingType getBinSearchSequentialBackwardBufferCachingType(){
		AbstractRandomAccessByteBufferManager.BufferCachingType boc = AbstractRandomAccessByteBufferManager.BufferCachingType.backward;
		boc.setBufferSize(256*4);
		return boc;
	}

	protected AbstractRandomAccessByteBufferManager.BufferCachingType getBinSearchSequentialForwardBufferCachingType(){
		AbstractRandomAccessByteBufferManager.BufferCachingType boc = AbstractRandomAccessByteBufferManager.BufferCachingType.forward;
		boc.setBufferSize(256*4);
		return boc;
	}

	/**
	 * Returns the number of entries in the file.
	 * 
	 * @return
	 * @throws IOException
	 */
	public long entryCount() throws IOException {
		// Only valid after initialize; a non-positive entry size would make the division
		// meaningless.
		assert getSerializer().entrySize()>0;
		return  getPayLoadBytes() / getSerializer().entrySize();
	}
	
	/**
	 * Gets the entries size. Requires the pool file reader to be initialized.
	 */
	public long entrySize() {
		assert getSerializer().entrySize()>0;
		return getSerializer().entrySize();
	}

	@Override
	protected AbstractRandomAccessByteBufferManager.BufferCachingType getRandomAccessBufferCachingType() {
		// use forward caching
		return AbstractRandomAccessByteBufferManager.BufferCachingType.forward;
	}

	public synchronized T findFirstBinaryMatch(T example, CompareEntryInterface<T> compare) throws IOException {

		Wrapper<FileReference, FileReference> result = findMatchRange(example, compare, true);

		// return null if no match was found
		if (result==null || result.getFirst()==null)
			return null;

		// In first-match mode both ends point at the same reference.
		assert(result.getFirst()==result.getSecond());

		// resolve and return
		return resolve(result.getFirst());
	}

	public synchronized FileEntry<T, FileReference> findFirstBinaryEntryMatch(T example, CompareEntryInterface<T> compare) throws IOException {

		Wrapper<FileReference, FileReference> result = findMatchRange(example, compare, true);

		// return null if no match was found
		if (result==null || result.getFirst()==null)
			return null;

		assert(result.getFirst()==result.getSecond());

		// resolve and return
		FileEntry<T, FileReference> entry = new FileEntry<>();
		entry.setValues(result.getFirst(), resolve(result.getFirst()));
		return entry;
	}


	public synchronized Iterator<T> findBinary(T example, CompareEntryInterface<T> compare) throws IOException {

		Wrapper<FileReference, FileReference> result = findMatchRange(example, compare, false);

		// return empty iterator if no match was found
		if (result==null || result.getFirst()==null || result.getSecond()==null)
			return (new ArrayList<T>(0)).iterator();

		// return iterator
		return new FileIterator(matcher, result.getFirst(), result.getSecond(), getReadingStats());

	}

	public synchronized Iterator<FileEntry<T, FileReference>> findBinaryEntries(T example, CompareEntryInterface<T> compare) throws IOException {

		Wrapper<FileReference, FileReference> result = findMatchRange(example, compare, false);

		// return empty iterator if no match was found
		if (result==null || result.getFirst()==null || result.getSecond()==null)
			return (new ArrayList<FileEntry<T, FileReference>>(0)).iterator();

		// return iterator
		return new FileEntryIterator(matcher, result.getFirst(), result.getSecond(), getReadingStats());

	}

	/**
	 * Binary search over entry indexes. With selectFirstMatch it returns the first hit found,
	 * which need not be the lowest match. Otherwise it widens from the hit backwards and forwards
	 * while compare.match holds. Returns null on no match or on a read failure.
	 */
	private Wrapper<FileReference, FileReference> findMatchRange(T example, CompareEntryInterface<T> compare, boolean selectFirstMatch)
			throws IOException {

		// init
		initialize();
		// clear matches of a previous search
		firstMatch.setLong(-1);
		lastMatch.setLong(-1);
		// lowest/highest entry in bytes
		long low = 0;
		// An empty file gives high = -1, so the loop is skipped and null is returned.
		long high = entryCount()-1;
		// Byte offset of the last entry; for example, 10 entries of 16 bytes give 144.
		long highByte = (high) * entrySize();
		T candidate;

		// global min/max byte offset in file
		long fileMin = 0, fileMax = 0;

		// byte offset min/max
		long min = Long.MAX_VALUE, max = Long.MIN_VALUE;

		// select buffer type for finding range of matches starting from middle
		getBufferManager().setBufferCachingType(getBinSearchSearchBufferCachingType());

		// binary search for example
		long mid;
		FileReference midPos;
		while (low <= high) {
			// iteratively reduce search range
			// mid is always the index of the middle entry
			mid = (low + high) / 2;

			// calculate byte offset
			midPos = getSerializer().physicalToLogicaloffset(mid * entrySize());

			// resolve to find out which range of entries to check next
			candidate = null;
			try {
				candidate = resolve(midPos,example);
			} catch (Exception ignore) {
				// entry could not be read: treat as no match
				return null;
			}

			// compareTo is called a second time for the less-than branch, so it must give the same
			// result for the same candidate.
			if (compare.compareTo(candidate) > 0) {
				// example > CANDIDATE
				// new search range starts from this new min value upwards
				low = mid + 1;
			} else if (compare.compareTo(candidate) < 0) {
				// example < CANDIDATE
				// new search range starts up to this new max value
				high = mid - 1;
			} else {

				if (selectFirstMatch) {
					result.setValues(midPos, midPos);
					return result;
				}

				// do a match, store first and last matched object
				if (min > mid * entrySize()) {
					min = mid * entrySize();
					firstMatch.setLong(midPos.getValue());
				}
				if (max < mid * entrySize()) {
					max = mid * entrySize();
					lastMatch.setLong(midPos.getValue());
				}

				// check for all matches (optimized: selecting buffercaching and only use byte values
				long cur;
				// Switching to backward caching suits the descending scan that follows.
				getBufferManager().setBufferCachingType(getBinSearchSequentialBackwardBufferCachingType());
				fileMin = mid * entrySize();
				for (cur = fileMin - entrySize(); cur >= 0; cur -= entrySize()) {
					midPos = getSerializer().physicalToLogicaloffset(cur);
					// does match next object match?
					candidate = resolve(midPos,example);
					if (!compare.match(candidate))
						break;
					// find minimum of matching results
					if (min > cur) {
						min = cur;
						firstMatch.setLong(midPos.getValue());
					}
				}
				getBufferManager().setBufferCachingType(getBinSearchSequentialForwardBufferCachingType());
				fileMax = mid * entrySize();
				for (cur = fileMax + entrySize(); cur <= highByte; cur += entrySize()) {
					midPos = getSerializer().physicalToLogicaloffset(cur);
					// does match next object match?
					candidate = resolve(midPos,example);
					if (!compare.match(candidate))
						break;
					// find maximum of matching results
					if (max < cur) {
						max = cur;
						lastMatch.setLong(midPos.getValue());
					}
				}
				// The range is fully expanded once a match is found, so the search stops here.
				break;
			}
		}
		if (firstMatch.getValue() < 0 || lastMatch.getValue() < 0)
			return null;

		// return 
		result.setValues(firstMatch, lastMatch);
		return result;
	}
}
