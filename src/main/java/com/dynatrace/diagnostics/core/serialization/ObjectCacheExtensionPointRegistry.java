/*
 * Hands out new object cache instances built from extensions contributed to the extension points
 * registered with it. It is a single shared instance; registration and lookup are synchronized, so
 * each getLocalCaches call sees a stable set of ids. Each call creates fresh caches, one per
 * matching element, in the order the ids were registered.
 */
package com.dynatrace.diagnostics.core.serialization;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.util.modern.Version;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives each session new instances of the object caches (elements <code>objectCache</code> with attribute
 * <code>class</code>) contributed to the registered extension points.
 */
public final class ObjectCacheExtensionPointRegistry implements LocalCacheProvider {

	private static final Logger log = Logger.getLogger(ObjectCacheExtensionPointRegistry.class.getName());

	/**
	 * Created eagerly when the class is loaded; the private constructor leaves this the only
	 * instance.
	 */
	private static final ObjectCacheExtensionPointRegistry instance = new ObjectCacheExtensionPointRegistry();

	/**
	 * Keeps the order of registration and drops duplicate ids, so an extension point registered
	 * twice is read only once.
	 */
	private final Set<String> extensionPointIds = new LinkedHashSet<>();

	private ObjectCacheExtensionPointRegistry() {
	}

	public static ObjectCacheExtensionPointRegistry getInstance() {
		return instance;
	}

	public synchronized void registerExtensionPoint(String extensionPointId) {
		extensionPointIds.add(extensionPointId);
	}

	@Override
	public synchronized Collection<SerializationCache<?, ?, ?>> getLocalCaches(Version version) {
		List<SerializationCache<?, ?, ?>> caches = new ArrayList<>();
		for (String id : extensionPointIds) {
			for (IConfigurationElement element : AbstractSerializationFactory.getConfigurationElements(id)) {
				// Only elements named objectCache are used; other contributions to the same
				// extension point are skipped.
				if (!"objectCache".equals(element.getName())) { //$NON-NLS-1$
					continue;
				}
				try {
					// createExecutableExtension builds a new object from the element's class
					// attribute; an object that is not a SerializationCache fails the cast as a
					// RuntimeException.
					caches.add((SerializationCache<?, ?, ?>) element.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (CoreException | RuntimeException e) {
					log.log(Level.WARNING, "Could not create object cache of extension point " + id, e); //$NON-NLS-1$
				}
			}
		}
		// Empty when no extension point was registered or none contributes an object cache.
		return caches;
	}
}
