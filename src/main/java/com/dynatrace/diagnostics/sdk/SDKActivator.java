/*
 * Starts and stops the SDK bundle in the OSGi framework and keeps a static reference to the
 * activator instance. On start it first starts a DiscoveryActivator, then the Plugin base, then
 * opens a tracker that stores the ExtendedActionService when an ActionService registration appears
 * and clears it when one goes away, and finally opens the filter generator tracker if one is
 * returned. Stop closes the filter generator tracker, stops the discovery activator and then the
 * base plugin.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.discovery.DiscoveryActivator;
import com.dynatrace.diagnostics.sdk.ui.actions.ActionService;
import com.dynatrace.diagnostics.sdk.ui.actions.ExtendedActionService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Eclipse BundleActivator for the SDK bundle.
 */
public final class SDKActivator extends Plugin {

	private ExtendedActionService actionService = null;
	private ServiceTracker actionServiceTracker = null;
	public static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk";

	private static SDKActivator instance;

	private static DiscoveryActivator discoveryActivator;

	public SDKActivator() {
		// The framework constructs the activator, so the most recently created instance is the one
		// getDefault and getActionService read.
		instance = this;
	}

	public static SDKActivator getDefault() {
		return instance;
	}

	public static ExtendedActionService getActionService() {
		// Returns null before any ActionService has been tracked or after a removal, and throws
		// NullPointerException if no activator has been constructed yet.
		return instance.actionService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// Kept in a static field so that stop reaches the same discovery activator that was
		// started here.
		discoveryActivator = new DiscoveryActivator();
		discoveryActivator.start(context);

		super.start(context);
		// Tracks services registered under the ActionService interface name; the customizer casts
		// each one to ExtendedActionService, so a registration of any other type fails with
		// ClassCastException.
		this.actionServiceTracker = new ServiceTracker(context, ActionService.class.getName(), new ActionServiceTrackerCustomizer(context));
		this.actionServiceTracker.open();

		// Start the service tracker for the filter generator
		FilterGeneratorServiceTracker instance = FilterGeneratorServiceTracker.instance(context);
		// The factory may return null, so the tracker is opened only when one exists.
		if (instance != null)
			instance.open();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

		// Stop the filter generator service tracker
		FilterGeneratorServiceTracker instance = FilterGeneratorServiceTracker.instance();
		// The no-argument accessor may return null, in which case nothing is closed.
		if (instance != null)
			instance.close();

		discoveryActivator.stop(context);
		super.stop(context);
	}

	private class ActionServiceTrackerCustomizer implements ServiceTrackerCustomizer {
		private BundleContext context = null;

		public ActionServiceTrackerCustomizer(BundleContext bundleContext) {
			this.context = bundleContext;
		}

		@Override
		public Object addingService(ServiceReference reference) {
			// Overwrites the activator's field, so with several registrations the one added last
			// is the one exposed.
			actionService = (ExtendedActionService) this.context.getService(reference);
			return actionService;
		}

		@Override
		public void modifiedService(ServiceReference reference, Object service) {
			;
		}

		@Override
		public void removedService(ServiceReference reference, Object service) {
			// Clears the field on any removal, even if a different tracked service is still
			// registered.
			actionService = null;
		}

	}

}
