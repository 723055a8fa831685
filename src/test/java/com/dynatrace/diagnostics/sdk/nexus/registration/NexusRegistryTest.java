/*
 * Tests the registry's master-detail wiring on a proxied OSGi BundleContext and a small
 * EventAdmin. The context records each registered event handler with its topic in the shared
 * handlers map. The event admin delivers every event at once to the handlers whose topic matches.
 * The test registers a master, then a detail bound to the master's id, and fires shifts from both
 * sides. After the detail unregisters, a further master shift must reach nobody. The registry is a
 * singleton from instance(), so the context and event admin are set on it before any registration.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

class NexusRegistryTest {

	/** registered event handlers by their registration, with their topic */
	private final Map<ServiceRegistration, Object[]> handlers = new ConcurrentHashMap<>();

	@Test
	void masterDatasetReachesItsDetailUntilTheDetailUnregisters() {
		NexusRegistry registry = NexusRegistry.instance();
		registry.setBundleContext(bundleContext());
		registry.setEventAdmin(new DeliveringEventAdmin());
		NexusId masterId = () -> "master";
		List<String> received = new ArrayList<>();
		NexusMaster<String> master = new NexusMaster<String>() {
			@Override
			public String getDataset() {
				return "selected rows";
			}

			@Override
			public NexusId getNexusId() {
				return masterId;
			}

			@Override
			public void handleActivationEvent(ActivationEvent eve) {
			}
		};
		NexusDetail<String> detail = new NexusDetail<String>() {
			@Override
			public void handleShiftEvent(ShiftEvent<String> eve) {
				received.add(eve.getSource().getId() + ": " + eve.getDataset());
			}

			@Override
			public NexusId getNexusId() {
				return () -> "detail";
			}

			@Override
			public void handleActivationEvent(ActivationEvent eve) {
			}
		};

		MasterRegistration<String> masterRegistration = registry.registerMaster(master);
		DetailRegistration detailRegistration = registry.registerDetail(detail, masterId);
		// The detail's handler turns this into the entry "master: selected rows", joining the
		// source id and the master's dataset.
		masterRegistration.fireShiftEvent();
		// A shift triggered from the detail side also delivers the master's dataset, giving the
		// second expected entry.
		detailRegistration.triggerShiftEvent();
		assertTrue(detailRegistration.unregister());
		// The detail's handler is gone by now, so this shift adds nothing and received keeps its
		// two entries.
		masterRegistration.fireShiftEvent();

		assertEquals(List.of("master: selected rows", "master: selected rows"), received);
		// No handler entry may remain once the detail unregisters, even though the master
		// registration itself is never unregistered.
		assertTrue(handlers.isEmpty());
	}

	private BundleContext bundleContext() {
		// Only registerService is answered; any other call on the context throws, so the test
		// fails if the registry needs more of it. args[2] is the service properties dictionary,
		// from which the topic is read, and args[1] is the service object kept as the handler.
		return (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
			if (!method.getName().equals("registerService")) {
				throw new UnsupportedOperationException(method.getName());
			}
			String topic = (String) ((Dictionary<?, ?>) args[2]).get(EventConstants.EVENT_TOPIC);
			// The one-element array lets the inner lambda reach the registration proxy it belongs
			// to. That proxy is created in the same statement, so unregister can remove its own
			// map key.
			ServiceRegistration[] registration = new ServiceRegistration[1];
			registration[0] = (ServiceRegistration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServiceRegistration.class },
					(registrationProxy, registrationMethod, registrationArgs) -> {
						switch (registrationMethod.getName()) {
						case "unregister":
							handlers.remove(registration[0]);
							return null;
						// hashCode and equals are answered by identity because the proxy is a key
						// in the ConcurrentHashMap. Without them, put and remove would fall into
						// the throwing default branch.
						case "hashCode":
							return System.identityHashCode(registrationProxy);
						case "equals":
							return registrationProxy == registrationArgs[0];
						default:
							throw new UnsupportedOperationException(registrationMethod.getName());
						}
					});
			handlers.put(registration[0], new Object[] { topic, args[1] });
			return registration[0];
		});
	}

	/** Hands each event at once to the handlers of its topic. */
	private final class DeliveringEventAdmin implements EventAdmin {

		@Override
		public void postEvent(Event event) {
			// Posting delivers synchronously as well, so a posted event has reached its handlers
			// before the next test step runs.
			sendEvent(event);
		}

		@Override
		public void sendEvent(Event event) {
			for (Object[] handler : handlers.values()) {
				// Topics are compared by exact string equality, with no wildcard matching.
				if (handler[0].equals(event.getTopic())) {
					((EventHandler) handler[1]).handleEvent(event);
				}
			}
		}
	}
}
