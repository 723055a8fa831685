package com.dynatrace.diagnostics.sdk.dashboard;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The {@link PortletMessageHandler}s contributed to the extension point {@value #EXTENSION_POINT_ID} (attribute
 * <code>class</code>); they turn dashlet warnings into actions. Without a running platform there are none.
 */
public final class PortletMessageHandlerRegistry {

	public static final String EXTENSION_POINT_ID = "com.dynatrace.diagnostics.sdk.dashletMessageHandler"; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(PortletMessageHandlerRegistry.class.getName());
	private static final PortletMessageHandlerRegistry INSTANCE = new PortletMessageHandlerRegistry();

	private ArrayList<PortletMessageHandler> messageHandlers;

	private PortletMessageHandlerRegistry() {
	}

	public static PortletMessageHandlerRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the contributed handlers, read once */
	public synchronized ArrayList<PortletMessageHandler> getMessageHandlers() {
		// Loaded on the first call and kept, even when empty; the lock makes concurrent first
		// callers share one list.
		if (messageHandlers == null) {
			messageHandlers = new ArrayList<PortletMessageHandler>();
			// Outside a running platform the list stays empty for good, because it is never loaded
			// again.
			if (Platform.isRunning()) {
				for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					try {
						messageHandlers.add((PortletMessageHandler) element.createExecutableExtension("class")); //$NON-NLS-1$
					} catch (CoreException e) {
						// A contribution that cannot be created is logged and skipped, so the
						// other handlers still load.
						LOGGER.log(Level.WARNING, "Cannot create dashlet message handler " + element.getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		// Callers get the shared list itself, so a change made by one caller is seen by all.
		return messageHandlers;
	}
}
