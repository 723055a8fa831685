/*
 * Runs a custom command through a full request and response round trip in memory. The Command
 * writes its request into a buffer, a Handler reads it back, executes it against a
 * RequestExecutorRegistry and writes the response, and the command then reads that response. The
 * test checks that the executor registered under the command's name runs. It also checks which
 * error code and message the command reports when the executor returns null or when no executor is
 * registered.
 */
package com.dynatrace.diagnostics.sdk.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.communication.tcp.progress.WorkerProgressInfo;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.GrowableBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.wrapper.ByteBufferWrapper;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.executors.AbstractRequestExecutor;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractCommandTest {

	private static final class Command extends AbstractCommand<String> {
		Command(String name) {
			// Only the name and the String response type are given; the other constructor
			// arguments are null.
			super(null, name, String.class, null, null);
		}

		@Override
		public int getRequestId() {
			return 1;
		}

		@Override
		protected void readResponseData(DataInputInterface in, AbstractCachedSerializers<?, ?> serializers) {
			// Both cases in this test end in an error result, so reading response data here fails
			// the test.
			throw new AssertionError("no response data expected");
		}
	}

	private static final class Handler extends AbstractCommandHandler<VoidContext, CommonEmitterInterface, CommonResolverInterface> {
		Handler(RequestExecutorRegistry registry) {
			super("commands", registry);
		}

		/**
		 * Returns 1, the same value as Command.getRequestId.
		 */
		@Override
		public int getRequestCode() {
			return 1;
		}

		@Override
		protected void initializeExecutor(AbstractRequestExecutor<?, ?> executor) {
		}
	}

	/** Sends the command to a fresh handler the way a session does and lets the command read the answer. */
	private static Command send(String name, RequestExecutorRegistry registry) throws IOException {
		Command command = new Command(name);
		GrowableBufferManager request = new GrowableBufferManager();
		command.writeRequest(request, null);
		Handler handler = new Handler(registry);
		WorkerProgressInfo progress = new WorkerProgressInfo();
		// The bytes written by each step are wrapped as the input of the next step, in protocol
		// order.
		Object read = handler.readRequest(new ByteBufferWrapper(ByteBuffer.wrap(request.getBytesWritten())), null, progress, null);
		GrowableBufferManager response = new GrowableBufferManager();
		// The result of execute goes straight into writeResponse, and the command reads only the
		// bytes written there.
		handler.writeResponse(handler.execute(read, progress, null), response, null, null);
		command.readResponse(new ByteBufferWrapper(ByteBuffer.wrap(response.getBytesWritten())), null);
		return command;
	}

	@Test
	void commandRunsItsRegisteredExecutorAndTheClientLearnsWhyNoAnswerCame() throws IOException {
		List<String> executed = new ArrayList<>();
		RequestExecutorRegistry registry = new RequestExecutorRegistry();
		registry.registerExecutor("refresh", new AbstractRequestExecutor<String, String>() {
			@Override
			public String execute(String request, ProgressInfoInterface progress) {
				executed.add(request);
				// Returning null makes the command report noResponseAvailable and hold a null
				// response.
				return null;
			}
		});

		Command refresh = send("refresh", registry);
		assertEquals(List.of("refresh"), executed);
		assertTrue(refresh.isError());
		assertEquals(CustomRequestProtocol.ResultCode.noResponseAvailable, refresh.getErrorCode());
		assertNull(refresh.getResponse());

		// Nothing is registered under unknown, which gives noExecutor along with the message
		// asserted below.
		Command unknown = send("unknown", registry);
		assertEquals(CustomRequestProtocol.ResultCode.noExecutor, unknown.getErrorCode());
		assertEquals("No response object available", unknown.getErrorMessage());
	}
}
