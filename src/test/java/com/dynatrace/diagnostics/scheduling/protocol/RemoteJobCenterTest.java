/*
 * Runs a JobCenter server over a loopback TCP connection and checks that RemoteJobCenter and
 * RemoteJobMonitor calls made on a client session reach it and bring back its answers. Before each
 * test, an endpoint with the JobCenter request listener is started and a client session connects
 * to it; after each test, both are closed and the listener's thread pool is stopped. The tests
 * cover a time-zone round trip, an unknown task, a scheduled echo task whose result comes back
 * through the job monitor service, and the replies to a service without a listener and to an
 * unknown request code.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.communication.tcp.connection.ServiceEndpoint;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.SessionCreationInformation;
import com.dynatrace.diagnostics.communication.tcp.session.SessionType;
import com.dynatrace.diagnostics.communication.tcp.session.TcpSession;
import com.dynatrace.diagnostics.core.serialization.CommonCachedSerializersHandler;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.EchoExecutor;
import com.dynatrace.diagnostics.scheduling.api.GenericTaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.StringTaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.engine.JobCenter;
import com.dynatrace.diagnostics.scheduling.protocol.requests.SchedulingSimpleRequest;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class RemoteJobCenterTest {

	/**
	 * Server-side engine behind the listener, read directly by the assertions, so a test can check
	 * on the server what a remote call changed.
	 */
	private final JobCenter jobCenter = new JobCenter();
	/**
	 * Worker threads handed to the JobCenter request listener; shut down in close.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private ServiceEndpoint endpoint;
	private TcpSession session;

	@BeforeEach
	void connect() throws Exception {
		// Port 0 is asked for, and the client below connects to whatever port getPort then
		// reports, so no fixed port is needed.
		endpoint = new ServiceEndpoint(InetAddress.getLoopbackAddress(), 0);
		// Both sides get a handler built the same way, from the common serialization factory and
		// the current version, so what one side emits the other can resolve.
		endpoint.addServiceListener(serializers());
		endpoint.registerListener(ServiceId.JobCenter, new JobCenterRequestListener(executor, jobCenter, Version.current));
		// The endpoint must be started before the session connects to its port.
		endpoint.start();
		session = new TcpSession(InetAddress.getLoopbackAddress().getHostAddress(), endpoint.getPort(), SessionType.Client,
				new SessionCreationInformation(false, null));
		session.addServiceListener(serializers());
		session.connect();
	}

	private static CommonCachedSerializersHandler<CommonEmitterInterface, CommonResolverInterface> serializers() {
		return new CommonCachedSerializersHandler<>(CommonSerializationFactory.getCommonInstance(), Version.current, version -> Collections.emptyList());
	}

	@AfterEach
	void close() {
		session.close();
		endpoint.close();
		// shutdownNow interrupts any request still running on the pool, so no worker outlives the
		// test.
		executor.shutdownNow();
	}

	/**
	 * SEPARATE_THREAD runs the test on its own thread and abandons it after 20 seconds, so a reply
	 * that never arrives fails the test instead of hanging the build.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void requestsReachTheJobCenterAndAnswersComeBack() {
		RemoteJobCenter remote = new RemoteJobCenter(session, "server");

		// The time zone is set through the client; the first assertion reads it back through the
		// client, and the second reads the server's JobCenter directly to prove the request
		// arrived.
		remote.setServerJobCenterTimeZone(null, "Asia/Tokyo");
		assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), remote.getJobCenterTimeZone(null));
		assertEquals("Asia/Tokyo", jobCenter.getJobCenterTimeZone());
		// No task of that name exists for that profile, so pausing it must answer false.
		assertFalse(remote.pauseSchedule(null, "no such task", "profile"));
	}

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void remotelyScheduledTaskRunsAndItsResultIsFetchedThroughTheJobMonitorService() {
		// The JobMonitor listener is added to the already started endpoint, and only in this test;
		// the other tests run without one.
		endpoint.registerListener(ServiceId.JobMonitor, new JobMonitorRequestListener(jobCenter, Version.current));
		jobCenter.getRegistry().registerExecutor(new EchoExecutor(), 1, true);
		GenericTaskSchedule<StringTaskResult> schedule = new GenericTaskSchedule<>();
		schedule.setExecutorId(EchoExecutor.ID);
		schedule.setDescription("echo");
		MementoInterface param = new GenericMemento("param");
		param.putString("text", "over the wire");
		schedule.setParam(param);
		schedule.setPublicScheduleReference(new ScheduleReference("not loaded"));
		// The task is identified by its name together with the profile of its session reference;
		// runScheduleNow below passes the same pair.
		TaskScheduleReference<MementoInterface, StringTaskResult> task = new TaskScheduleReference<>("echo task", schedule);
		task.setSessionReference(new LiveSessionReference("profile"));
		RemoteJobCenter remote = new RemoteJobCenter(session, "server");

		// The monitor is obtained before the run is triggered, so the run's result can be fetched
		// through it.
		RemoteJobMonitorInterface<StringTaskResult> monitor = remote.scheduleAndMonitorJob(null, task);
		assertTrue(remote.runScheduleNow(null, "echo task", "profile"));
		monitor.blockUntilDone(null, null, 50);

		// The echo executor's result must be the text parameter set above.
		assertEquals("over the wire", monitor.getResult(null).getString());
		Collection<TaskRecord> records = remote.getCurrentJobRecords(null, new TaskRecordFilter());
		// Exactly one record must exist, and it must already be finished once blockUntilDone has
		// returned.
		assertEquals(1, records.size());
		assertEquals(TaskRecord.ExecutionStatus.finished, records.iterator().next().getExecutionStatus());
	}

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void requestForAServiceWithoutListenerIsAnswered() {
		// No JobMonitor listener is registered in this test, so these monitor calls go to a
		// service the server has no listener for.
		RemoteJobMonitor<?> monitor = new RemoteJobMonitor<>(session, "task", "profile");

		// The server still answers: the result is null and the job counts as done.
		assertNull(monitor.getResult(null));
		assertTrue(monitor.isDone(null));
		// The session's JobCenter service must still be available after that exchange.
		assertTrue(session.getService(ServiceId.JobCenter).isAvailable());
	}

	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void requestWithAnUnknownCodeIsAnsweredAndTheSessionGoesOn() throws Exception {
		// A hand-made request with request code 99 and a single int as its body.
		Boolean answer = session.getService(ServiceId.JobCenter).executeRequest(new SchedulingSimpleRequest<Boolean>(Logger.getAnonymousLogger()) {
			@Override
			protected void writeRequest(DataOutputInterface output, CommonEmitterInterface emitter) throws IOException {
				output.writeInt(1);
			}

			@Override
			protected Boolean readResponse(DataInputInterface input, CommonResolverInterface resolver) throws IOException {
				return input.readBoolean();
			}

			@Override
			protected int getRequestCode() {
				return 99;
			}
		});

		// The unknown code must get a reply that reads as null.
		assertNull(answer);
		// A normal request on the same session afterwards must still return the server's time
		// zone, showing that the session went on.
		assertEquals(TimeZone.getTimeZone(jobCenter.getJobCenterTimeZone()), new RemoteJobCenter(session, "server").getJobCenterTimeZone(null));
	}
}
