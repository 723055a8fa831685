/*
 * Checks the FQDN resolution helpers. CachingFqdnResolver runs lookups on an executor and caches
 * both successes and failures, so each address is looked up once. DNSUtil rejects malformed
 * addresses with an exception, and the address validator accepts IPv6.
 */
package com.dynatrace.diagnostics.sdk.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.agent.shared.InetAddressValidator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CachingFqdnResolverTest {

	@Test
	void resolvesOnceAndRemembersFailures() throws Exception {
		final AtomicInteger lookups = new AtomicInteger();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// The lookup function counts its calls, throws for any address starting with "10." and
			// otherwise derives a fixed host name from the address.
			CachingFqdnResolver resolver = new CachingFqdnResolver(executor, ip -> {
				lookups.incrementAndGet();
				if (ip.startsWith("10.")) {
					throw new FqdnResolutionException("no PTR record");
				}
				return "host-" + ip.replace('.', '-') + ".example";
			});
			// Each address is resolved twice, yet lookups ends at 2. The second answer, whether a
			// name or a null from a failure, comes from the cache.
			assertEquals("host-192-0-2-1.example", resolver.resolveFqdn("192.0.2.1"));
			assertEquals("host-192-0-2-1.example", resolver.resolveFqdn("192.0.2.1"));
			assertNull(resolver.resolveFqdn("10.0.0.1"));
			assertNull(resolver.resolveFqdn("10.0.0.1"));
			assertEquals(2, lookups.get());
		} finally {
			// shutdownNow stops the executor's thread even when an assertion fails.
			executor.shutdownNow();
		}
	}

	@Test
	void invalidAddressesAreRejectedWithoutLookup() {
		// The first octet 999 is out of range, so reverseLookup throws FqdnResolutionException.
		assertThrows(FqdnResolutionException.class, () -> DNSUtil.reverseLookup("999.1.1.1"));
		assertTrue(InetAddressValidator.isValidIP("2001:db8::1"));
	}

	@Test
	void ipAddressAwareUtilDenotesHostByAddress() throws Exception {
		// With true, the local host denotation must be a valid IP address rather than a host name.
		assertTrue(InetAddressValidator.isValidIP(NetworkUtil.createInstance(true).getLocalHostDenotation()));
	}
}
