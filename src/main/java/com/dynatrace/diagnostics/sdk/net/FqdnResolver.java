package com.dynatrace.diagnostics.sdk.net;

import javax.annotation.Nullable;

/**
 * Both implementations are shared singletons, created lazily on first request.
 */
public abstract class FqdnResolver {
	
	private static IdleFqdnResolver idleResolver;
	private static CachingFqdnResolver cachingResolver;

	/**
	 * 
	 * @param resolvingEnabled whether perform active FQDN-resolution or not. Deactivate this to avoid unnecessary network traffic. 
	 * @return a FQDN resolver instance
	 */
	public static FqdnResolver getResolvingInstance(boolean resolvingEnabled) {
		return resolvingEnabled ? getCachingResolver() : getIdleResolver();
	}
	
	/**
	 * Tries to resolve the fully qualified domain name (FQDN) for the given IP address.
	 * If the given IP address does not resolve to a FQDN a null value will be returned.
	 * 
	 * @param address the IP address that will be resolved to an FQDN
	 * @return the FQDN of the given address or <code>null</code> if the FQDN is not available.
	 */
	@Nullable
	@Deprecated public abstract String resolveFqdn(@Nullable String address);

	/**
	 * Tries asynchronously to resolve a FQDN from the given IP.
	 * If the given IP address does not resolve to a FQDN the callback's
	 * {@link FqdnResolutionCallback#failedToResolve(String, Throwable)} method is notified.
	 * 
	 * @param address the IP address that will be resolved to an FQDN
	 * @param completionCallback callback which is notified upon completion or error
	 */
	public abstract void resolveFqdnAsync(String address, FqdnResolutionCallback completionCallback);

	public interface FqdnResolutionCallback {

		/**
		 * Notification of an operative resolution.
		 * @param ip the IP address under inquiry
		 * @param fqdn the resolved FQDN
		 */
		public void fqdnResolved(String ip, String fqdn);
		
		/**
		 * Notification of an erroneous resolution.
		 * @param ip the IP address under inquiry
		 * @param reason the exception
		 */
		public void failedToResolve(String ip, @Nullable Throwable reason);
	}
	
	/**
	 * No-op resolver to avoid unnecessary network traffic.
	 */
	private static class IdleFqdnResolver extends FqdnResolver {
		
		@Override
		@Nullable
		public String resolveFqdn(@Nullable String address) {
			return null;
		}
		
		@Override
		public void resolveFqdnAsync(String address, FqdnResolutionCallback completionCallback) {
			// Always reports failure with no reason, so callers treat disabled resolution like an
			// unresolvable address.
			completionCallback.failedToResolve(address, null);
		}
	}
	
	/**
	 * Checks once without the lock, then again while holding it, so concurrent first calls still
	 * create only one instance and its executor.
	 */
	private static FqdnResolver getCachingResolver() {
		if (cachingResolver != null) {
			return cachingResolver;
		}
		
		synchronized(FqdnResolver.class) {
			if (cachingResolver == null) {
				cachingResolver = new CachingFqdnResolver();
			}
			
			return cachingResolver;
		}
	}
	
	private static FqdnResolver getIdleResolver() {
		if (idleResolver != null) {
			return idleResolver;
		}
		
		synchronized(FqdnResolver.class) {
			if (idleResolver == null) {
				idleResolver = new IdleFqdnResolver();
			}
			
			return idleResolver;
		}
	}
}
