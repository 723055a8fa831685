/*
 * Keeps, per input class, a list of serializer prototypes with their output class and starting
 * version, and answers lookups by input class, output class and format version. Registrations come
 * through registerSerializer, either from a subclass or from extension elements that find loads
 * once, under the same lock, before its first search. find walks the input class, its superclasses
 * and the interfaces each of them declares, and picks the newest registration not above the
 * requested version. getSerializer then asks that prototype for a per-version instance, and the
 * default and logical-offset getters narrow the result to the interface they require.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.DynamicTypeSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.LogicalOffsetSerializerInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registry of versioned serializers. Each type may have several serializers, each registered with the version from
 * which on its format applies; a lookup for a version answers with the registration of the greatest such version not
 * above it. Serializers contributed to the ids of {@link #getExtensionPointIds()} (elements with the attributes
 * <code>class</code>, <code>inputClass</code>, <code>outputClass</code> and <code>version</code>) are added on the
 * first lookup.
 */
public abstract class AbstractSerializationFactory<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	/**
	 * Reports extension elements that could not be turned into a registration; loading then goes
	 * on with the next element.
	 */
	private static final Logger log = Logger.getLogger(AbstractSerializationFactory.class.getName());

	/**
	 * One entry of the registry: the shared prototype, the exact output class it produces and the
	 * version from which it applies. A null since matches every requested version but loses to any
	 * registration that has a version.
	 */
	private static final class Registration {
		final AbstractSerializer<?, ?, ?, ?, ?, ?> prototype;
		final Class<?> outputClass;
		final Version since;

		Registration(AbstractSerializer<?, ?, ?, ?, ?, ?> prototype, Class<?> outputClass, Version since) {
			this.prototype = prototype;
			this.outputClass = outputClass;
			this.since = since;
		}
	}

	/**
	 * Lists keep registration order and accept duplicates; the map is reached only from the
	 * synchronized registerSerializer and find, the latter also covering loadExtensions.
	 */
	private final Map<Class<?>, List<Registration>> registry = new HashMap<>();

	/**
	 * Set before loadExtensions runs, so the extension registry is read at most once per factory
	 * even if loading throws, and registrations made during loading do not start it again.
	 */
	private boolean extensionsLoaded;

	/**
	 * No duplicate check: among entries with equal since versions the first one registered wins in
	 * find, because a later entry replaces the current best only when its version is strictly
	 * greater.
	 */
	protected synchronized void registerSerializer(AbstractSerializer<?, ?, ?, ?, ?, ?> prototype, Class<?> inputClass, Class<?> outputClass, Version sinceVersion) {
		registry.computeIfAbsent(inputClass, c -> new ArrayList<>()).add(new Registration(prototype, outputClass, sinceVersion));
	}

	/**
	 * @return the ids of the extension points whose serializers this factory holds, or null
	 */
	protected String[] getExtensionPointIds() {
		// With null, loadExtensions returns at once and only explicitly registered serializers are
		// found.
		return null;
	}

	public abstract AbstractCachedSerializers<EmitterType, ResolverType> getCachedSerializerHandler(Version version);

	@SuppressWarnings("unchecked")
	public <Input, Output, WriteContext, ReadContext> AbstractSerializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> getSerializer(
			Class<Input> inputClass, Class<Output> outputClass, Version version, Class<WriteContext> writeContextClass, Class<ReadContext> readContextClass)
			throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
		// Throws IllegalArgumentException when no registration has fitting types, and
		// UnsupportedVersionException when the types fit but no version does.
		AbstractSerializer<?, ?, ?, ?, ?, ?> prototype = find(inputClass, outputClass, version);
		// A prototype that answers null is handed out itself, so every caller then shares that one
		// object; the context classes only fix the generic result type and are not checked at
		// runtime.
		AbstractSerializer<?, ?, ?, ?, ?, ?> instance = prototype.newInstance(version);
		return (AbstractSerializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext>) (instance != null ? instance : prototype);
	}

	@SuppressWarnings("unchecked")
	public <InputOutput> DefaultSerializerInterface<InputOutput, EmitterType, ResolverType> getDefaultSerializer(Class<InputOutput> inputOutputClass, Version version)
			throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
		// Input and output are the same class and both contexts are NoContext, so only serializers
		// registered with identical input and output classes can match here.
		Object serializer = getSerializer(inputOutputClass, inputOutputClass, version, NoContext.class, NoContext.class);
		// A match that does not implement DefaultSerializerInterface is rejected rather than
		// returned with a context-free signature it cannot honour.
		if (!(serializer instanceof DefaultSerializerInterface)) {
			throw new IllegalArgumentException("Serializer for " + inputOutputClass.getName() + " needs a context: " + serializer.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (DefaultSerializerInterface<InputOutput, EmitterType, ResolverType>) serializer;
	}

	@SuppressWarnings("unchecked")
	public <Input, Output> LogicalOffsetSerializerInterface<Input, Output, EmitterType, ResolverType, NoContext, NoContext> getLogicalOffsetSerializer(
			Class<Input> inputClass, Class<Output> outputClass, Version version) throws UnsupportedVersionException, IllegalArgumentException, IllegalStateException {
		// Same lookup with NoContext contexts; the match must also implement
		// LogicalOffsetSerializerInterface or the call fails.
		Object serializer = getSerializer(inputClass, outputClass, version, NoContext.class, NoContext.class);
		if (!(serializer instanceof LogicalOffsetSerializerInterface)) {
			throw new IllegalArgumentException("No logical offset serializer for " + inputClass.getName() + ": " + serializer.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (LogicalOffsetSerializerInterface<Input, Output, EmitterType, ResolverType, NoContext, NoContext>) serializer;
	}

	private synchronized AbstractSerializer<?, ?, ?, ?, ?, ?> find(Class<?> inputClass, Class<?> outputClass, Version version)
			throws UnsupportedVersionException {
		if (inputClass == null || outputClass == null) {
			throw new IllegalArgumentException("input and output class must not be null"); //$NON-NLS-1$
		}
		// Extensions are loaded lazily on the first lookup, inside this method's lock;
		// registerSerializer re-enters the same monitor from there.
		if (!extensionsLoaded) {
			extensionsLoaded = true;
			loadExtensions();
		}
		// Candidates in order: the input class, the interfaces it declares, then each superclass
		// followed by the interfaces it declares. Interfaces inherited only through other
		// interfaces are not visited, and an interface declared twice in the chain is simply
		// looked up twice. For an interface as input class getSuperclass is null, so only it and
		// its direct super-interfaces are tried.
		List<Class<?>> candidates = new ArrayList<>();
		candidates.add(inputClass);
		for (Class<?> c = inputClass; c != null; c = c.getSuperclass()) {
			if (c != inputClass) {
				candidates.add(c);
			}
			candidates.addAll(Arrays.asList(c.getInterfaces()));
		}
		for (Class<?> candidate : candidates) {
			List<Registration> registrations = registry.get(candidate);
			if (registrations == null) {
				continue;
			}
			// a super type's serializer only serves sub types when it handles them dynamically
			boolean dynamicOnly = candidate != inputClass;
			Registration best = null;
			boolean typeKnown = false;
			// Exact type: the registered output class must be identical to the requested one.
			// Super type: the prototype must be a DynamicTypeSerializerInterface and its output
			// class must be the requested one or a super type of it.
			for (Registration r : registrations) {
				if (dynamicOnly ? !(r.prototype instanceof DynamicTypeSerializerInterface) || !r.outputClass.isAssignableFrom(outputClass)
						: r.outputClass != outputClass) {
					continue;
				}
				typeKnown = true;
				// A registration qualifies when the request or its since is null, or its since is
				// not greater than the request; among qualifying ones the greatest since wins, and
				// one with a since beats one without. Example: since 1.0, 2.0 and 3.0 with request
				// 2.5 take 1.0, then 2.0, skip 3.0 and return 2.0; a null request returns 3.0.
				if ((version == null || r.since == null || !r.since.isVersionGreater(version))
						&& (best == null || (r.since != null && (best.since == null || r.since.isVersionGreater(best.since))))) {
					best = r;
				}
			}
			if (best != null) {
				return best.prototype;
			}
			// A candidate whose types fit but whose versions all lie above the request ends the
			// search, so a super type is never tried as fallback. Example: only since 2.0
			// registered and request 1.0 throws here.
			if (typeKnown) {
				throw new UnsupportedVersionException("No serializer for " + inputClass.getName() + " at version " + version); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Reached only when no candidate in the walk had a registration with fitting types.
		throw new IllegalArgumentException("No serializer registered for " + inputClass.getName() + " -> " + outputClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Elements that isContributed rejects are skipped, and an executable extension that is not an
	 * AbstractSerializer is dropped without a log entry. A CoreException, ClassNotFoundException
	 * or runtime failure, including one from parsing the version attribute, costs only that
	 * element.
	 */
	private void loadExtensions() {
		String[] ids = getExtensionPointIds();
		if (ids == null) {
			return;
		}
		for (String id : ids) {
			for (IConfigurationElement element : getConfigurationElements(id)) {
				if (!isContributed(element)) {
					continue;
				}
				try {
					Object serializer = element.createExecutableExtension("class"); //$NON-NLS-1$
					if (serializer instanceof AbstractSerializer) {
						registerSerializer((AbstractSerializer<?, ?, ?, ?, ?, ?>) serializer, loadClass(element, "inputClass"), //$NON-NLS-1$
								loadClass(element, "outputClass"), Version.parseVersion(element.getAttribute("version"))); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (CoreException | ClassNotFoundException | RuntimeException e) {
					log.log(Level.WARNING, "Could not register serializer of extension point " + id, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @return whether the serializer of this extension element belongs to this factory
	 */
	protected boolean isContributed(IConfigurationElement element) {
		// Default accepts every element of the extension points; overriding it drops elements
		// before their class is instantiated.
		return true;
	}

	/**
	 * @return the elements contributed to the extension point, empty when there is no extension registry
	 */
	public static List<IConfigurationElement> getConfigurationElements(String extensionPointId) {
		// RegistryFactory.getRegistry returns null when no extension registry is running, which
		// here yields an empty list instead of an error.
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry == null) {
			return Collections.emptyList();
		}
		// Arrays.asList gives a fixed-size view of the returned array, so callers must not add or
		// remove elements.
		return Arrays.asList(registry.getConfigurationElementsFor(extensionPointId));
	}

	/**
	 * Loads the class named by an attribute of the element through its contributing bundle.
	 */
	public static Class<?> loadClass(IConfigurationElement element, String attribute) throws ClassNotFoundException {
		String name = element.getAttribute(attribute);
		// The contributor's name is used as a bundle symbolic name; when Platform finds no such
		// bundle, the class is loaded with Class.forName through this class's own loader.
		Bundle bundle = Platform.getBundle(element.getContributor().getName());
		return bundle != null ? bundle.loadClass(name) : Class.forName(name);
	}
}
