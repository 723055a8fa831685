/*
 * Resolves IP addresses to FQDNs through a pluggable reverse lookup, caching successful names and
 * remembering failures for an hour. Both resolve methods check the failure cache before touching
 * DNS. Synchronous calls block on the cache load, while asynchronous calls answer cached results
 * on the caller's thread and run other lookups on the executor that also serves refreshes.
 */
package com.dynatrace.diagnostics.sdk.net;

import com.dynatrace.diagnostics.util.threads.ExecutorServiceFactory;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

class CachingFqdnResolver extends FqdnResolver {
	
	private final LoadingCache<String, String> resolvedFqdns;
	private final Cache<String, Boolean> failedLookups;
	private final ListeningExecutorService executor;

	CachingFqdnResolver() {
		this(ExecutorServiceFactory.newSingleThreadExecutorWithTimeout("FDQN-Resolver", 60, TimeUnit.SECONDS), new DNSLookup() {
			@Override
			public String reverseLookup(String ip) throws FqdnResolutionException {
				return DNSUtil.reverseLookup(ip);
			}
		});
	}
	
	/**
	 * A failed load records the IP before rethrowing, so later calls skip DNS for that address
	 * until the hour expires.
	 */
	CachingFqdnResolver(ExecutorService executorService, final DNSLookup dns) {
		executor = MoreExecutors.listeningDecorator(executorService);
		failedLookups = CacheBuilder.newBuilder()//
			.expireAfterWrite(1, TimeUnit.HOURS)
			.build();
		// After 24 hours a read triggers reload on the executor and keeps returning the old name
		// meanwhile; after 36 hours the entry is dropped and the next read loads it again.
		resolvedFqdns = CacheBuilder.newBuilder()//
			.refreshAfterWrite(24, TimeUnit.HOURS)
			.expireAfterWrite(36, TimeUnit.HOURS)
			.build(new CacheLoader<String, String>() {
				@Override
				public String load(String ip) throws Exception{
					try {
						return dns.reverseLookup(ip);
					} catch (Exception e) {
						failedLookups.put(ip, Boolean.TRUE);
						throw e;
					}
				}
				@Override
				public ListenableFuture<String> reload(final String ip, String prevFqdn) throws Exception {
					return executor.submit(new Callable<String>(){
						@Override
						public String call() throws Exception {
							return dns.reverseLookup(ip);
						}});
				}
			});
	}
	
	@Override
	@Nullable
	public String resolveFqdn(@Nullable String ip) {
		
		if (ip == null) {
			return null;
		}
		
		if (failedLookups.getIfPresent(ip) != null) {
			return null;
		}
		
		try {
			// Blocks until the lookup finishes; a failed load surfaces as ExecutionException and
			// yields null.
			return resolvedFqdns.get(ip);
		} catch (ExecutionException e) {
			return null;
		}
	}
	
	@Override
	public void resolveFqdnAsync(final String ip, final FqdnResolutionCallback callback) {
		
		Objects.requireNonNull(ip, "The IP address must not be null");
		Objects.requireNonNull(callback, "The FQDN resolution callback must not be null");
		
		String fqdn = resolvedFqdns.getIfPresent(ip);
		if (fqdn != null) {
			callback.fqdnResolved(ip, fqdn);
			return;
		}
		
		if (failedLookups.getIfPresent(ip) != null) {
			// A remembered failure is reported with a null reason because the original exception
			// is not kept.
			callback.failedToResolve(ip, null);
			return;
		}
		
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					
					String fqdn = resolvedFqdns.get(ip);
					callback.fqdnResolved(ip, fqdn);
					
				} catch (ExecutionException e) {
					// Unwraps the exception thrown by the lookup, such as FqdnResolutionException.
					callback.failedToResolve(ip, e.getCause());
				} catch (Throwable t) {
					callback.failedToResolve(ip, t);
				}
			}
		});
	}
	
	interface DNSLookup {
		
		public String reverseLookup(String ip) throws FqdnResolutionException;
	}
}
