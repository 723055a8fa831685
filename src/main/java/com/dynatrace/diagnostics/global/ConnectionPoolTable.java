package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.modern.IntHashMap;

import java.util.Arrays;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps pool ids to pool data under a read/write lock, with a fallback entry for single-pool setups
 * and a marker for ids already reported missing.
 */
public class ConnectionPoolTable {
	private static final Logger logger = Logger.getLogger(ConnectionPoolTable.class.getName());

	public static class Factory {
		protected Factory() {
		}

		protected ConnectionPoolTable newInstance() {
			return new ConnectionPoolTable();
		}
	}

	public interface PoolsNotFoundListener {
		void notifyPoolsNotFound(int sensorId, int[] poolIds);

		String getInstanceName();
	}

	/**
	 * Special value to mark poolids that are missing, so we don't continuously ask for them
	 */
	private static final ConnectionPoolData missingData = new ConnectionPoolData();
	private static final java.util.logging.Level debugLevel = Level.FINE;
	private static final java.util.logging.Level traceLevel = Level.FINER;
	private static final java.util.logging.Level missingLevel = Level.FINE;
	private static final java.util.logging.Level warningLevel = Level.WARNING;

	private static Factory factory = new Factory();

	/**
	 * The map is not thread-safe
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Maps poolid to {@link ConnectionPoolData}
	 * A pooldata value of {@link #missingData} marks a pool id that was already reported as missing
	 */
	private IntHashMap<ConnectionPoolData> table = new IntHashMap<ConnectionPoolData>();

	/**
	 * this field is a backup for single pool applications
	 */
	private ConnectionPoolData singlePoolData;

	/**
	 * prevent log spam by only warning every n-th time
	 */
	private static final int MISSING_LOG_INTERVAL = 200;
	/**
	 * Volatile gives visibility but not atomic increments, so concurrent misses can lose counts;
	 * the value only controls how often a warning is logged.
	 */
	private volatile int missingCount;

	public static void setFactory(Factory factory) {
		ConnectionPoolTable.factory = factory;
	}

	public static ConnectionPoolTable newInstance() {
		return factory.newInstance();
	}

	protected ConnectionPoolTable() {}

	private static String toDebugString(ConnectionPoolData data) {
		return String.valueOf(data);
	}

	/**
	 *
	 * @param removedIds
	 *            Ids to be removed before adding new. If it holds only the id of the new data, the data is kept as
	 *            single pool config
	 * @param poolData
	 *            Pool data to add.
	 */
	public void removeAndPut(int[] removedIds, ConnectionPoolData poolData) {
		int id = poolData.getId();
		lock.writeLock().lock();
		try {
			int failed = 0;
			ConnectionPoolData replaced;
			// A single removed id equal to the new id keeps the data as the single-pool fallback
			// and leaves the table alone; any other input clears the fallback.
			if (removedIds.length == 1 && id == removedIds[0]) {
				replaced = singlePoolData;
				singlePoolData = poolData;
			} else {
				singlePoolData = null;
				if (removedIds.length > 0) {
					for (int i = 0; i < removedIds.length; i++) {
						// Ids of 0 or below are skipped and never count as failed removals.
						if (removedIds[i] > 0 && table.remove(removedIds[i]) == null) {
							++failed;
						}
					}
				}
				replaced = table.put(id, poolData);
			}
			if (logger.isLoggable(debugLevel)) {
				logger.log(debugLevel, "removeAndPut: added entry: table size=" + table.size()
						+ ", data removedIds=" + Arrays.toString(removedIds)
						+ ", data id=" + id
						+ ", data=" + toDebugString(poolData)
						+ ", replaced=" + toDebugString(replaced)
						+ ", singlePool=" + toDebugString(singlePoolData) + ", agent=" + poolsNotFoundListener.getInstanceName());

				// Runs only when debug logging is on, since its findings are logged at that level.
				checkRemovedIds(removedIds, failed);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	private static final int MAX_REMOVES = 10;

	private static void checkRemovedIds(int[] removedIds, int failed) {

		if (failed > 0) {
			logger.log(debugLevel, "removeAndPut: WARNING: remove failed for (one of) removedIds=" + Arrays.toString(removedIds) + ", failed=" + failed);
		}

		if (removedIds.length > MAX_REMOVES) {
			logger.log(debugLevel, "removeAndPut: WARNING: exceeded MAX_REMOVES: " + Arrays.toString(removedIds));
		}

		for (int i = 0; i < removedIds.length; i++) {
			for (int j = i + 1; j < removedIds.length; j++) {
				// An id and its negation are treated as the same pool here, e.g. 5 and -5 count as
				// a duplicate.
				if (removedIds[i] == removedIds[j] || (removedIds[i] == -removedIds[j])) {
					//should not happen
					logger.log(debugLevel, "removeAndPut: WARNING: Duplicate removedIds: " + Arrays.toString(removedIds));
					return;
				}
			}
		}
	}

	/**
	 * Looks up the pool data in the table, falling back to the single pool data.
	 * Unknown pool ids are reported to the listener and then marked as missing.
	 *
	 * @param poolid
	 * @return Pool data or <code>null</code>
	 */
	public ConnectionPoolData getById(int poolid) {
		lock.readLock().lock();
		try {
			ConnectionPoolData data = table.get(poolid);
			// A table miss or missing marker falls back to the single-pool data, so in single-pool
			// mode every id resolves to that one entry.
			if (data == null || data == missingData) {
				if (singlePoolData != null) {
					data = singlePoolData;
				}
			}
			if (logger.isLoggable(traceLevel)) {
				logger.log(traceLevel, "get: table size=" + table.size()
						+ ", data id=" + poolid
						+ ", got=" + toDebugString(data)
						+ ", missing=" + (data == missingData)
						+ ", singlePool=" + toDebugString(singlePoolData) + ", agent=" + poolsNotFoundListener.getInstanceName());
			}
			// Ids already marked missing return null at once, without notifying the listener
			// again.
			if (data == missingData) {
				return null;
			} else if (data != null) {
				return data;
			}
		} finally {
			lock.readLock().unlock();
		}
		// The read lock is released here, so the listener is called while no lock is held. Two
		// threads missing the same id may both notify before the marker is stored.
		if (logger.isLoggable(missingLevel)) {
			logger.log(missingLevel, "Missing ConnectionPoolData: table size=" + table.size() + ", data id=" + poolid + ", singlePool=" + toDebugString(singlePoolData) + ", agent=" + poolsNotFoundListener.getInstanceName());
		}
		int count = ++missingCount;

		// Logs a warning on every 200th miss. The count == 0 case only happens after the int
		// counter wraps around.
		if (count % MISSING_LOG_INTERVAL == 0 || count == 0) {
			if(logger.isLoggable(warningLevel)) {
				logger.log(warningLevel, "Encountered missing pools, missing pools so far: " + count + ", table size=" + table.size() + ", agent=" + poolsNotFoundListener.getInstanceName());
			}
		}
		poolsNotFoundListener.notifyPoolsNotFound(0,new int[] {poolid});

		lock.writeLock().lock();
		try {
			// Storing the marker stops the listener from being asked about this id again until
			// removeAndPut replaces it.
			if (table.get(poolid) == null) {
				table.put(poolid, missingData);
			}
		} finally {
			lock.writeLock().unlock();
		}

		return null;
	}

	private PoolsNotFoundListener poolsNotFoundListener = NO_OP_LISTENER;

	public void setPoolsNotFoundListener(PoolsNotFoundListener listener){
		// Null is ignored, so the listener can never be null and the log calls never need a null
		// check.
		if(listener != null) {
			this.poolsNotFoundListener = listener;
		}
	}

	private static final PoolsNotFoundListener NO_OP_LISTENER = new PoolsNotFoundListener() {

		@Override
		public void notifyPoolsNotFound(int sensorId, int[] poolIds) {

		}

		@Override
		public String getInstanceName() {
			return "<noagent>";
		}
	};
}
