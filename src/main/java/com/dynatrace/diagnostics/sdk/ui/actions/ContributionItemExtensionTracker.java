package com.dynatrace.diagnostics.sdk.ui.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;

/**
 * Reads the contribution items (or actions) that plug-ins contribute at an extension point and hands them to its
 * listeners. Each element gives the item in its {@code class} attribute and may name an {@code id} and a menu
 * {@code group}.
 */
public class ContributionItemExtensionTracker {

	/**
	 * Told about each contributed item.
	 */
	public interface ContributionItemExtensionListener {

		/**
		 * @param groupId the group to add the item to, or null for the default group
		 */
		void itemAdded(IContributionItem contributionItem, String groupId);

		void itemRemoved(String id);
	}

	private static final Logger logger = Logger.getLogger(ContributionItemExtensionTracker.class.getName());

	private final String extensionPointId;

	/**
	 * Copy-on-write, so iterating the listeners never throws ConcurrentModificationException while
	 * listeners are added or removed.
	 */
	private final List<ContributionItemExtensionListener> listeners = new CopyOnWriteArrayList<ContributionItemExtensionListener>();

	/** The items by their group, created when the first listener is added. */
	private List<Map.Entry<IContributionItem, String>> items;

	public ContributionItemExtensionTracker(String extensionPointId) {
		this.extensionPointId = extensionPointId;
	}

	/**
	 * Adds the listener and tells it about all contributed items.
	 */
	public void addListener(ContributionItemExtensionListener listener) {
		listeners.add(listener);
		// Items are loaded on the first call and then reused, so every later listener gets the
		// same items, created once.
		for (Map.Entry<IContributionItem, String> item : getItems()) {
			listener.itemAdded(item.getKey(), item.getValue());
		}
	}

	public void removeListener(ContributionItemExtensionListener listener) {
		listeners.remove(listener);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	private List<Map.Entry<IContributionItem, String>> getItems() {
		if (items == null) {
			// LinkedHashMap keeps the registry order, so listeners receive items in the order the
			// elements were found.
			Map<IContributionItem, String> loaded = new LinkedHashMap<IContributionItem, String>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			// A null registry gives no items instead of a NullPointerException.
			IConfigurationElement[] elements = registry == null ? new IConfigurationElement[0] : registry.getConfigurationElementsFor(extensionPointId);
			for (IConfigurationElement element : elements) {
				// Filtering comes before creation, so an excluded element never has its class
				// instantiated.
				if (!isContributed(element)) {
					continue;
				}
				try {
					IContributionItem item = createContributionItem(element);
					// An extension that is neither an item nor an action yields null and is
					// dropped without a log entry.
					if (item != null) {
						loaded.put(item, element.getAttribute("group")); //$NON-NLS-1$
					}
				} catch (CoreException | RuntimeException e) {
					logger.log(Level.WARNING, "Could not create contribution of extension point " + extensionPointId, e); //$NON-NLS-1$
				}
			}
			// The result is cached even when some elements failed, so those are not retried.
			items = new ArrayList<Map.Entry<IContributionItem, String>>(loaded.entrySet());
		}
		return items;
	}

	/**
	 * @return whether the element is to be shown here; all elements by default
	 */
	protected boolean isContributed(IConfigurationElement element) {
		return true;
	}

	/**
	 * Creates the item of an element; an action is wrapped in an {@link ActionContributionItem}.
	 */
	protected IContributionItem createContributionItem(IConfigurationElement element) throws CoreException {
		Object extension = element.createExecutableExtension("class"); //$NON-NLS-1$
		if (extension instanceof IContributionItem) {
			return (IContributionItem) extension;
		}
		if (extension instanceof IAction) {
			IAction action = (IAction) extension;
			// The element's id is used only when the action has none; an id the action sets itself
			// wins.
			if (action.getId() == null) {
				action.setId(element.getAttribute("id")); //$NON-NLS-1$
			}
			return new ActionContributionItem(action);
		}
		return null;
	}
}
