/*
 * OSGi component that hands the EventAdmin and the bundle context to the NexusRegistry singleton.
 * The bind/unbind pair sets and clears the EventAdmin, and activate stores the bundle context that
 * Detail registration needs.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.util.modern.logging.RootLogger;

import java.util.logging.Logger;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.event.EventAdmin;

/**
 * Service component that supplies the Nexus Registry with the OSGi
 * event admin and bundle context.
 */
public class NexusServiceComponent {

	private static final Logger logger = RootLogger.createBufferedLogger(NexusServiceComponent.class.getName());

	public void setEventAdmin(EventAdmin eventAdmin) {
		NexusRegistry.instance().setEventAdmin(eventAdmin);
	}

	public void unsetEventAdmin(EventAdmin eventAdmin) {
		NexusRegistry.instance().setEventAdmin((EventAdmin)null);
	}

	protected void activate(ComponentContext context) {
		NexusRegistry.instance().setBundleContext(context.getBundleContext());
		logger.info("Master/Detail dashlet interaction service (Nexus) started");
	}

	/**
	 * Only logs; the bundle context stays stored in the registry.
	 */
	protected void deactivate(ComponentContext context) {
		logger.info("Master/Detail dashlet interaction service (Nexus) stopped");
	}
}
