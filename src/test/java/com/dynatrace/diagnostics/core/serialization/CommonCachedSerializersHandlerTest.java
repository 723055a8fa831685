/*
 * Checks that CommonCachedSerializersHandler gives each request a pooled emitter or resolver with
 * its own string cache. It also checks that serializers are returned to the pool after the
 * request. A sender and a receiver handler each attach serializers to stub connections; strings
 * written by one are read back by the other. Serializers are looked up through
 * CachedSerializersWrapper, and the post-request call detaches them so the next pre-request call
 * can reuse them.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.GrowableBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.StringCache;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareInputStream;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareOutputStream;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class CommonCachedSerializersHandlerTest {

	/**
	 * Only the attribute map of the stub connection works. Its streams are null because the test
	 * never reads or writes through them.
	 */
	private static Connection connection() {
		Map<String, Object> attributes = new HashMap<>();
		return new Connection() {
			@Override
			public Map<String, Object> getAttributes() {
				return attributes;
			}

			@Override
			public IoStatsAwareInputStream getInputStream() {
				return null;
			}

			@Override
			public IoStatsAwareOutputStream getOutputStream() {
				return null;
			}
		};
	}

	/**
	 * For any version, the cache factory supplies one string cache with short references and a
	 * capacity of 100. The plugin factory is set up with no plugin versions.
	 */
	private static CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> handler() {
		CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> handler = new CommonCachedSerializersHandler<>(
				CommonSerializationFactory.getCommonInstance(), Version.current,
				version -> Collections.<SerializationCache<?, ?, ?>> singletonList(new StringCache(SerializationCache.ReferenceType.SHORT, 100)));
		handler.initPluginFactory(CommonPluginSerializationFactory.getCommonInstance(), Collections.<String, Version> emptyMap());
		return handler;
	}

	@Test
	void eachRequestGetsPooledSerializersWithFreshCaches() throws Exception {
		// Sender and receiver are separate handlers, so each side builds its string cache
		// independently.
		CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> sender = handler();
		CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> receiver = handler();
		Connection out = connection();
		Connection in = connection();

		// No serializers are attached to a connection until this call is made.
		sender.notifyPreRequest(out, null);
		receiver.notifyPreRequest(in, null);
		CommonEmitterInterface emitter = (CommonEmitterInterface) CachedSerializersWrapper.get(out).cachedSerializers;
		CommonResolverInterface resolver = (CommonResolverInterface) CachedSerializersWrapper.get(in).cachedSerializers;
		GrowableBufferManager buffer = new GrowableBufferManager();
		// The same string is emitted twice to exercise the string cache on both sides. The
		// resolver must read the strings back in the order they were written.
		emitter.emitString(buffer, "agent");
		emitter.emitString(buffer, "agent");
		// Serialization through the plugin factory under a plugin id must read back like a plain
		// string.
		SerializationManager.serializeObject("via plug-in", String.class, buffer, emitter, "com.example.plugin");
		// The reader wraps exactly the bytes written, so each value is consumed in write order.
		ByteBufferWrapper read = new ByteBufferWrapper(ByteBuffer.wrap(buffer.getBytesWritten()));
		assertEquals("agent", resolver.resolveString(read));
		assertEquals("agent", resolver.resolveString(read));
		assertEquals("via plug-in", SerializationManager.deserializeObject(String.class, read, resolver));

		// The attached object is kept so that its reuse can be checked after it returns to the
		// pool.
		Object pooled = CachedSerializersWrapper.get(out);
		sender.notifyPostRequest(out, null);
		// After the post-request call, the connection no longer carries serializers.
		assertNull(CachedSerializersWrapper.get(out));
		Connection next = connection();
		sender.notifyPreRequest(next, null);
		// The next connection gets the same pooled object, not a newly built one.
		assertSame(pooled, CachedSerializersWrapper.get(next));
	}
}
