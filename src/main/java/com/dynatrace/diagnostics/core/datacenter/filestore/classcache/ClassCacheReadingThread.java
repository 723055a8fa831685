/*
 * Serves class lookups on a single daemon worker thread. Callers queue a key and a listener
 * through findClass; run takes one request at a time, reads the class from the cache files,
 * reports it to the listener and stores hits in the pool cache. The request queue holds the data
 * and is also the monitor: close sets the closed flag under it and wakes the worker, which then
 * answers every queued request with null and ends. The optional watchdog is pinged after each
 * wake-up, which keeps idle pings at most a minute apart, and again before each read.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;

import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Looks classes up in the class cache files in the background and hands each result, or null, to its listener.
 */
class ClassCacheReadingThread extends Thread {

	private static final Logger logger = Logger.getLogger(ClassCacheReadingThread.class.getName());

	private static final class Request {
		final MetaClassKey key;
		final MetaClassListener listener;

		Request(MetaClassKey key, MetaClassListener listener) {
			this.key = key;
			this.listener = listener;
		}
	}

	private final WatchDog watchDog;
	private final ClassCacheReader reader;
	private final ClassCache.PoolCache poolCache;
	private final ClassCacheInfo info;
	/**
	 * Guarded by its own monitor: every access, including the waits and notifies, synchronizes on
	 * this queue.
	 */
	private final Queue<Request> requests = new LinkedList<>();
	/**
	 * Volatile so isClosed can read it without the lock; every write happens under the requests
	 * monitor, so findClass cannot queue a request after the worker's final drain.
	 */
	private volatile boolean closed;

	public ClassCacheReadingThread(WatchDog watchDog, ClassCacheReader reader, ClassCache.PoolCache poolCache, ClassCacheInfo info) {
		super("ClassCacheReader"); //$NON-NLS-1$
		setDaemon(true);
		this.watchDog = watchDog;
		this.reader = reader;
		this.poolCache = poolCache;
		this.info = info;
	}

	public void findClass(MetaClassKey key, MetaClassListener listener) {
		synchronized (requests) {
			if (!closed) {
				requests.add(new Request(key, listener));
				requests.notifyAll();
				return;
			}
		}
		// Reached only once the reader is closed; the listener is called outside the lock, so
		// listener code never runs while the queue is held.
		listener.metaClassFound(null);
	}

	/**
	 * Stops the thread; requests not yet served are answered with null.
	 */
	public void close() {
		synchronized (requests) {
			closed = true;
			requests.notifyAll();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public void run() {
		while (true) {
			Request request;
			synchronized (requests) {
				while (!closed && requests.isEmpty()) {
					try {
						// The wait is capped at a minute so the watchdog keeps being pinged while
						// no requests arrive; an interrupt is treated like close.
						requests.wait(60000);
					} catch (InterruptedException e) {
						closed = true;
					}
					ping();
				}
				// When closed, this request and all remaining ones are answered with null and the
				// thread returns; a request taken before close is served normally.
				request = requests.poll();
				if (closed) {
					for (; request != null; request = requests.poll()) {
						request.listener.metaClassFound(null);
					}
					return;
				}
			}
			ping();
			// The read and the listener call run outside the lock, so findClass can keep queuing
			// in the meantime.
			request.listener.metaClassFound(read(request.key));
		}
	}

	private MetaClass read(MetaClassKey key) {
		try {
			Long offset = reader.findMetaClassOffset(key);
			// An offset of 0 counts as a missing entry, so the listener gets null without any
			// resolve.
			if (offset == null || offset.longValue() == 0) {
				return null;
			}
			MetaClass metaClass = reader.resolve(offset);
			if (metaClass != null) {
				// Only hits are cached; a null result is passed on but not stored, so a later
				// request for the same key reads the files again.
				poolCache.putMetaClass(key, metaClass);
			}
			return metaClass;
		} catch (Exception e) {
			// Any failure is logged and reported as null, so one bad record neither stops the
			// worker nor leaves a listener unanswered.
			logger.log(Level.WARNING, "Could not read class " + key + " from the class cache", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	private void ping() {
		if (watchDog != null) {
			watchDog.ping();
		}
	}
}
