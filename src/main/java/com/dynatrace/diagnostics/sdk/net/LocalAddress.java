package com.dynatrace.diagnostics.sdk.net;

import com.dynatrace.diagnostics.util.threads.ExecutorServiceFactory;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Provides the ability to check whenever an IP address matches the IP of this local address.
 */
public class LocalAddress {
	
	private static final Logger logger = Logger.getLogger(LocalAddress.class.getName());
	
	private static final int defaultRefreshHours = 6;
	private static final long defaultWaitSeconds = 60;
	/**
	 * Any address with this prefix counts as local without consulting the detected address map.
	 */
	private static final String loopbackPrefix = "127.0.";
	
    private static  LocalAddress instance = null;
    private final AsyncAddressRefresher addressRefresher;
    private volatile Map<String, InetAddress> localIps;
  
    public static synchronized LocalAddress getInstance() {
		if (instance == null) {
			instance = new LocalAddress();
		}
    	return instance;
    }
    
    LocalAddress() {
		this(ExecutorServiceFactory.newSingleThreadExecutorWithTimeout("Local-Address-Initializer", 1, TimeUnit.SECONDS),
				new DetectLocalAddressesCallable(), defaultRefreshHours, TimeUnit.HOURS);
    }
    
    /**
     * The first detection is started at once, so it may already be running by the first query.
     */
    public LocalAddress(ExecutorService executorService, Callable<Map<String, InetAddress>> detectLocalAddressesCallable, long refreshInterval, TimeUnit refreshIntervalUnit) {		
    	this.addressRefresher = new AsyncAddressRefresher(executorService, detectLocalAddressesCallable, refreshIntervalUnit.toMillis(refreshInterval));
		this.addressRefresher.refresh();
    }
	
	private void setLocalIps(Map<String, InetAddress> localIps) {
		this.localIps = Objects.requireNonNull(localIps, "localIps");
	}
	
	/**
	 * Returns true when the given IP address matches the IP address of this local host.
     * Also returns true for addresses starting with "127.0."
	 * Otherwise false.
	 * 
	 * If the IP addresses of the local host cannot be determined (timeout/exception) this method also returns false.
	 * 
	 * @param address the IP address to match
	 * @return true when matching the IP address of this local host
	 */
	public boolean isLocalIp(String address) {
		// Waits up to 60 seconds for the first detection; if it never completes, only
		// loopback-prefixed addresses count as local.
		return address.startsWith(loopbackPrefix) || getLocalIpMap().containsKey(address);
	}

	/**
	 * Returns true when the given IP address is a loopback IP (127.0.0.1/::1).
     */
    public boolean isLocalLoopbackIp(String address) {
    	if(address.startsWith(loopbackPrefix)) {
    		return true;
    	}

    	InetAddress inetAddress = getLocalIpMap().get(address);
    	return (inetAddress != null && inetAddress.isLoopbackAddress());
	}
    
    /**
     * Returns the IP addresses of this local host.
     * 
     * If the IP addresses of the local host cannot be determined (timeout/exception) this method returns an empty set.
     * 
     * @return Set of IP addresses of this host
     */
    public Iterable<String> getLocalIpAddresses(){
    	return getLocalIpMap().keySet();
    }
	
    /**
     * Each read may also start a background refresh once the interval has passed; the map returned
     * is the one current now, not the refreshed one.
     */
    private Map<String, InetAddress> getLocalIpMap() {
    	if (!awaitLocalIps()) {
    		return Collections.emptyMap();
    	}
		assert localIps != null : "1: should not be null";
    	addressRefresher.refresh();
		assert localIps != null : "2: should not be null";
    	return localIps;
    }
    
	/**
	 * Returns false on interrupt, failure or timeout; the interrupt flag is restored so callers
	 * further up still see it.
	 */
	private boolean awaitLocalIps() {
		try {
			addressRefresher.awaitPendingRefresh(defaultWaitSeconds, TimeUnit.SECONDS);
			return true;
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "Interrupted while waiting for local IP addresses", e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			logger.log(Level.WARNING, "Had an exception while determining the local IP addresses", e);
			assert false : "Had following exception while determining the local IP addresses: " + e.getCause().getMessage();
		} catch (TimeoutException e) {
			logger.log(Level.WARNING, "Run into timeout while waiting for the determination of the local IP addresses", e);
			assert false : "Had following an timeout exception while determining the local IP addresses: " + e.getMessage();
		}
		return false;
	}

	private static class DetectLocalAddressesCallable implements Callable<Map<String, InetAddress>> {

		@Override
		public Map<String, InetAddress> call() throws Exception {
			final Map<String, InetAddress> addresses = new HashMap<String, InetAddress>();
			for(InetAddress localAddress : NetworkUtil.getLocalIps()) {
				final String ip = localAddress.getHostAddress();
				if(ip != null) {
					addresses.put(ip, localAddress);
				}
			}
			
			// Also add the address reported by InetAddress.getLocalHost(),
			// which may not be among the addresses found above.
			final InetAddress jdkLocalAddress = getLocalHostAddress(); // returns 'null' if not available
			if (jdkLocalAddress != null && jdkLocalAddress.getHostAddress() != null) {
				addresses.put(jdkLocalAddress.getHostAddress(), jdkLocalAddress);
			}
			// Unmodifiable so the map shared through the volatile field cannot be changed by
			// readers.
			return Collections.unmodifiableMap(addresses);
		}
		
		@Nullable
		private InetAddress getLocalHostAddress() {
			try {
				return InetAddress.getLocalHost();
			} catch (Exception e) {
				// Ignore all exceptions and just return null, so the above method does not fail.
			}
			return null;
		}
	}
	
	
	/**
	 * At most one detection runs at a time; a new one starts only after the refresh interval has
	 * passed since the last one finished, successful or not.
	 */
	private class AsyncAddressRefresher {

		private final ListeningExecutorService executor;
		private final Callable<Map<String, InetAddress>> detector;
		private final AtomicBoolean refreshing;
		private final long refreshIntervalMillis;
		/**
		 * Starting at -1 makes the first isStale check true, so the constructor's refresh always
		 * runs.
		 */
		private volatile long lastRefreshMillis = unsetValue;
		private ListenableFuture<Map<String, InetAddress>> pendingRefresh;
		
		private static final int unsetValue = -1;
		
		
		AsyncAddressRefresher(ExecutorService executor, Callable<Map<String, InetAddress>> detectLocalAddressCallable, long refreshIntervalMillis) {
			this.detector = Objects.requireNonNull(detectLocalAddressCallable, "detectLocalAddressesCallable");
			this.refreshing = new AtomicBoolean(false);
			this.refreshIntervalMillis = refreshIntervalMillis;
			
			this.executor = MoreExecutors.listeningDecorator(executor);
		}
		
		void refresh() {
			if (!canRefresh() || !tryStartRefresh()) {
				return;
			}
			
			submitRefresh();
		}
		
		private void submitRefresh() {
			try {
				this.pendingRefresh = executor.submit(detector);
				Futures.addCallback(pendingRefresh, new FutureCallback<Map<String, InetAddress>>() {
					@Override
					public void onSuccess(Map<String, InetAddress> result) {
						markRefreshDone();
						// A failed refresh keeps the previous addresses; only when there are none
						// yet is an empty map stored, so waiters stop blocking.
						setLocalIps(result);
					}
	
					@Override
					public void onFailure(Throwable t) {
						markRefreshDone();
						if (localIps == null) {
							setEmptyLocalIps();
						}
						logger.log(Level.WARNING, "Failed to determine the local IP addresses", t);
					}
					
					private void setEmptyLocalIps() {
						setLocalIps(Collections.<String, InetAddress>emptyMap());
					}
					
					private void markRefreshDone() {
						lastRefreshMillis = System.currentTimeMillis();
						refreshing.set(false);
					}
				});
			} catch (Throwable t) {
				logger.log(Level.WARNING, "Failed to schedule local IP detector", t);
				throw t;
			}
		}
		
		/**
		 * The cheap read comes first; tryStartRefresh's compare-and-set then lets only one of
		 * several racing threads submit.
		 */
		private boolean canRefresh() {
			return (!refreshing.get() && isStale());
		}
		
		private boolean isStale() {
			return ((lastRefreshMillis + refreshIntervalMillis) <= System.currentTimeMillis());
		}
		
		private boolean tryStartRefresh() {
			return refreshing.compareAndSet(false, true);
		}
		
		/**
		 * Loops because one finished future can leave localIps unset for a moment until its
		 * callback runs; each get waits at most the given time.
		 */
		private void awaitPendingRefresh(long waitSeconds, TimeUnit waitTimeUnit) throws InterruptedException, ExecutionException, TimeoutException {
			while (LocalAddress.this.localIps == null) {
				pendingRefresh.get(waitSeconds, waitTimeUnit);
			}
		}
	}
}
