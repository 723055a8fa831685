/*
 * Sends two broadcasts over a real loopback TCP connection and checks that they reach the
 * receiving session's listeners in order. A server ServiceEndpoint with a BroadcastServiceListener
 * feeds incoming broadcasts to receivingSession, whose SessionListenerAdapter records the text of
 * each Ping. A client TcpSession connects to that endpoint, and MultiMessageBroadcaster queues the
 * Pings for it. Ping, PingProtocol and PingBroadcastProtocol define the message, its wire format
 * and the registry that pairs its type code with that format. Both ends share one
 * SessionCreationInformation built on that registry.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.connection.ServiceEndpoint;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.SessionCreationInformation;
import com.dynatrace.diagnostics.communication.tcp.session.SessionListenerAdapter;
import com.dynatrace.diagnostics.communication.tcp.session.SessionType;
import com.dynatrace.diagnostics.communication.tcp.session.TcpSession;
import com.dynatrace.diagnostics.core.serialization.CommonCachedSerializersHandler;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.broadcast.protocol.BaseMessageProtocolAwareBroadcastProtocol;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MultiMessageBroadcasterTest {

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void queuedBroadcastsArriveAtTheListenersOfTheReceivingSession() throws Exception {
		SessionCreationInformation information = new SessionCreationInformation(true, new PingBroadcastProtocol());
		ExecutorService executor = Executors.newCachedThreadPool();
		// Port 0 lets the endpoint bind to any free port, which the client later reads back
		// through getPort.
		ServiceEndpoint receiver = new ServiceEndpoint(InetAddress.getLoopbackAddress(), 0);
		// This session is never connected itself; it only provides the listeners that incoming
		// broadcasts are reported to.
		TcpSession receivingSession = new TcpSession("unused", 0, SessionType.Server, information);
		// The listener writes to this list and the test thread reads it afterwards, so a
		// thread-safe list is used.
		List<String> received = new CopyOnWriteArrayList<>();
		receivingSession.addSessionListener(new SessionListenerAdapter() {
			@Override
			public void notifyBroadcastMessage(BroadcastMessage message) {
				received.add(((Ping) message).text);
			}
		});
		MultiMessageBroadcaster broadcaster = new MultiMessageBroadcaster();
		// Both ends get the same serializer setup, so the broadcast can be encoded on one side and
		// decoded on the other.
		receiver.addServiceListener(serializers());
		receiver.registerListener(ServiceId.Broadcast, new BroadcastServiceListener(executor, receivingSession, broadcaster));
		receiver.start();
		TcpSession sendingSession = new TcpSession(InetAddress.getLoopbackAddress().getHostAddress(), receiver.getPort(), SessionType.Client, information);
		sendingSession.addServiceListener(serializers());
		sendingSession.connect();
		try {
			// The broadcaster is initialized before the first broadcast, and flushQueue then
			// pushes both queued messages out.
			broadcaster.initialize();
			broadcaster.broadcast(new Ping("first"), Collections.singleton(sendingSession));
			broadcaster.broadcast(new Ping("second"), Collections.singleton(sendingSession));
			broadcaster.flushQueue();
			// Waiting for the executor handed to BroadcastServiceListener gives its work up to 10
			// seconds to finish before received is checked.
			executor.shutdown();
			executor.awaitTermination(10, TimeUnit.SECONDS);

			assertEquals(List.of("first", "second"), received);
			assertEquals(2, broadcaster.getTotalNrOfBroadcastMessages());
		} finally {
			// Cleanup runs even when an assertion fails, closing the broadcaster first, then the
			// client session, then the endpoint.
			broadcaster.shutdown();
			sendingSession.close();
			receiver.close();
		}
	}

	private static CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> serializers() {
		// Uses common serialization at the current version, with an empty list returned for any
		// version the lambda is given.
		return new CommonCachedSerializersHandler<>(CommonSerializationFactory.getCommonInstance(), Version.current, version -> Collections.emptyList());
	}

	/** A broadcast carrying one text. */
	private static final class Ping implements BroadcastMessage {

		/**
		 * Both Ping.getType and PingProtocol.getRequestCode return this value.
		 */
		static final int TYPE = 7;
		final String text;

		Ping(String text) {
			this.text = text;
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}

	private static final class PingProtocol extends BroadcastMessageProtocol<Ping, EmitterInterface, ResolverInterface> {

		@Override
		public int getRequestCode() {
			return Ping.TYPE;
		}

		@Override
		protected void writeRequestMessage(Ping request, DataOutputInterface output, EmitterInterface emitter) throws IOException {
			// The text is the only payload, and readRequestMessage reads it back to rebuild the
			// Ping.
			DataIOUtil.writeString(output, request.text);
		}

		@Override
		protected Ping readRequestMessage(DataInputInterface input, ResolverInterface resolver) throws IOException {
			return new Ping(DataIOUtil.readString(input));
		}
	}

	private static final class PingBroadcastProtocol extends BaseMessageProtocolAwareBroadcastProtocol<EmitterInterface, ResolverInterface> {

		PingBroadcastProtocol() {
			// PingProtocol is registered in the constructor, so it is present as soon as the
			// shared SessionCreationInformation is built.
			registerProtocol(new PingProtocol());
		}
	}
}
