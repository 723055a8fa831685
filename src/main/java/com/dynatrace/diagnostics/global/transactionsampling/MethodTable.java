/*
 * Maps integer method ids to shared MethodRecord instances in a list indexed by id, guarded by a
 * read-write lock. add and clear take the write lock, while the lookups and forEach take the read
 * lock. add swaps each record for its cached instance before storing it, which lets idOf search by
 * identity. Ids skipped during growth hold null, which get replaces with defaultRecord and forEach
 * skips. MatchableResolver is a separate helper that records which method records count as
 * matchable for sample stack frames.
 */
package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.metadata.MetaMethodProviding;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SerializedBy(value="com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class MethodTable implements Cloneable {

	private static final int INITIAL_CAPACITY = 8192;

	private static final MethodRecordCache recordCache = MethodRecordCacheFactory.CACHE;

	/**
	 * Returned by get for unknown or empty ids; it is not passed through recordCache.
	 */
	public static final MethodRecord defaultRecord = new MethodRecord(
			(byte) 0,
			0,
			MethodRecord.UNKNOWN,
			MethodRecord.UNKNOWN,
			MethodRecord.UNKNOWN);

	public interface Visitor {
		void process(int methodId, MethodRecord rec) throws Exception;
	}

	/**
	 * The list position is the method id; the list grows only in add and shrinks only in clear.
	 */
	private final ArrayList<MethodRecord> records = new ArrayList<MethodRecord>(INITIAL_CAPACITY);

	@ExcludeFromSerializer(value="com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	@ExcludeFromSerializer(value="com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
	private final Lock readLock = lock.readLock();
	@ExcludeFromSerializer(value="com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
	protected final Lock writeLock = lock.writeLock();

	/**
	 * Stores the cached instance of the record under the given methodId.
	 * @return the stored method record
	 */
	public MethodRecord add(int methodId, MethodRecord rec) {
		if (rec == null)
			return null;

		// store the shared instance from the record cache
		rec = recordCache.cache(rec);

		// Checked only when assertions are enabled; ids must also be non-negative, because
		// records.set rejects a negative index.
		assert(methodId < 500_000) : "method Id invalid: " + methodId;

		try {
			writeLock.lock();
			// if necessary, increase capacity
			while (methodId >= records.size())
				records.add(null);

			// set the record
			records.set(methodId, rec);

			return rec;
		} finally {
			writeLock.unlock();
		}
	}

	public boolean isEmpty() {
		try {
			readLock.lock();
			return records.isEmpty();
		} finally {
			readLock.unlock();
		}
	}

	public int size() {
		try {
			readLock.lock();
			// One less than the list length, never below 0: ids 0 to 4 give 4. After only add(0,
			// r), isEmpty is false but size is 0.
			return Math.max(0, records.size() - 1);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * @param methodId
	 * @return the stored method record or a default
	 */
	public MethodRecord get(int methodId) {
		try {
			readLock.lock();
			// if out of vector range return default record
			if (methodId >= records.size())
				return defaultRecord;
			// if record is null, return default record
			MethodRecord r = records.get(methodId);
			return (r != null) ? r : defaultRecord;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * resets the list
	 */
	public void clear() {
		try {
			writeLock.lock();
			records.clear();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * @param rec the record to use as search key
	 * @return the id of the method or -1 if not found
	 */
	public int idOf(MethodRecord rec) {
		// Identity comparison, so an equal but distinct record not taken from the cache returns
		// -1; the scan is linear in the highest id.
		try {
			readLock.lock();
			// iterate through records and match it with the requested one
			for (int i = 0; i < records.size(); i++)
				if (rec == records.get(i))
					return i;
			// not found
			return -1;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * The visitor runs while the read lock is held, so it must not call add or clear on this
	 * table, because ReentrantReadWriteLock cannot upgrade a held read lock to the write lock. An
	 * exception from the visitor ends the loop and propagates.
	 */
	public void forEach(Visitor visitor) throws Exception {
		try {
			readLock.lock();
			for (int i = 0; i < records.size(); i++) {
				MethodRecord r = records.get(i);
				if (r != null) {
					visitor.process(i, r);
				}
			}
		} finally {
			readLock.unlock();
		}
	}



	public MatchableResolver createMatchableResolver(int initCapacity) {
		return new MatchableResolver(initCapacity);
	}

	/**
	 * Keeps track of matchable method records and of instrumented meta methods.
	 */
	public final static class MatchableResolver {
		private final Set<MethodRecord> matchableRecords;
		/**
		 * Holds MyMetaMethod wrappers, so two meta methods with equal MethodRecords form one
		 * entry.
		 */
		private final Set<MyMetaMethod> instrumentedMetaMethods;

		public MatchableResolver(int initCapacity) {
			this.matchableRecords = New.IdentityHashSet(initCapacity);
			this.instrumentedMetaMethods = New.HashSet(initCapacity);
		}

		private boolean isRecordMatchable(MethodRecord record) {
			return matchableRecords.contains(record);
		}

		/**
		 * Add the given method record to the set of matchables 
		 */
		public void setMatchable(MethodRecord matchedMethod) {
			matchableRecords.add(matchedMethod);
		}

		/**
		 * Marks the record matchable only if it equals the record of some instrumented meta
		 * method, so setInstrumentedMetaMethods must run first; with an empty set nothing is
		 * added.
		 */
		public void setInstrumented(MethodRecord modelsObject) {
			for (MyMetaMethod instrumented : instrumentedMetaMethods) {
				if (modelsObject.equals(instrumented.metaMethod.getMethodRecord())) {
					matchableRecords.add(modelsObject);
				}
			}
		}

		public void clear() {
			matchableRecords.clear();
			instrumentedMetaMethods.clear();
		}

		public Collection<MethodRecord> getMatchableRecords() {
			return Collections.unmodifiableCollection(matchableRecords);
		}

		public void setInstrumentedMetaMethods(Iterable<? extends MetaMethodProviding> metaMethods) {
			for (MetaMethodProviding methodProvider : metaMethods) {
				setInstrumentedMetaMethod(methodProvider);
			}
		}

		public void setInstrumentedMetaMethod(MetaMethodProviding methodProvider) {
			MetaMethod metaMethod = methodProvider.getMetaMethod();
			// Providers without a meta method are skipped.
			if (metaMethod != null) {
				instrumentedMetaMethods.add(new MyMetaMethod(metaMethod));
			}
		}

		public boolean isMatchable(Sample sample, int stackFrameNo) {
			// The frame must be marked instrumented in the sample, and the record at the same
			// frame index must be in the matchable set.
			return sample.isInstrumented(stackFrameNo) && isRecordMatchable(sample.getMethods()[stackFrameNo]);
		}

		private static class MyMetaMethod {
			private final MetaMethod metaMethod;
			private MyMetaMethod(MetaMethod metaMethod) {
				this.metaMethod = metaMethod;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				}
				Class<?> clzz = obj.getClass();
				if (!clzz.equals(MyMetaMethod.class)) {
					return false;
				}
				MyMetaMethod other = (MyMetaMethod) obj;

				return this.metaMethod.getMethodRecord().equals(other.metaMethod.getMethodRecord());
			}

			@Override
			public int hashCode() {
				return metaMethod.getMethodRecord().hashCode();
			}

			@Override
			public String toString() {
				return metaMethod.toString();
			}
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares this table's records list and locks.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
