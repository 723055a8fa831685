package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.util.modern.Version;
import org.eclipse.core.runtime.IConfigurationElement;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The custom cached serializers that plug-ins contribute (attribute <code>class</code>, a subclass of
 * {@link AbstractCustomCachedSerializers}) to the plug-in cache extension points, each bound to its plug-in's factory
 * and version and to the core serializers.
 */
public class PluginCachedSerializersManager<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> {

	private static final Logger log = Logger.getLogger(PluginCachedSerializersManager.class.getName());

	private final List<AbstractCustomCachedSerializers> serializers = new ArrayList<>();

	public PluginCachedSerializersManager(List<String> extensionPointIds, AbstractPluginSerializationFactory<EmitterType, ResolverType> pluginFactory,
			Map<String, Version> pluginVersions, CommonSerializationFactory<EmitterType, ResolverType> coreFactory,
			CommonCachedSerializers<EmitterType, ResolverType> coreSerializers, Version version) {
		for (String id : extensionPointIds) {
			for (IConfigurationElement element : AbstractSerializationFactory.getConfigurationElements(id)) {
				// The contributor's name is the key for both the plug-in version and the plug-in
				// factory.
				String pluginId = element.getContributor().getName();
				// Falls back to the core version when no map is given or it has no entry for this
				// plug-in.
				Version pluginVersion = pluginVersions != null && pluginVersions.get(pluginId) != null ? pluginVersions.get(pluginId) : version;
				// Failures are caught per contribution, so one bad plug-in is logged and the
				// others still load.
				try {
					Class<?> clazz = AbstractSerializationFactory.loadClass(element, "class"); //$NON-NLS-1$
					// Classes of other types are skipped without a warning.
					if (!AbstractCustomCachedSerializers.class.isAssignableFrom(clazz)) {
						continue;
					}
					// The class needs a public constructor taking plug-in factory, plug-in
					// version, core factory, core version and core serializers in that order;
					// without one, getConstructor throws and the contribution is logged and
					// skipped.
					Constructor<?> constructor = clazz.getConstructor(AbstractSerializationFactory.class, Version.class, AbstractSerializationFactory.class,
							Version.class, AbstractCachedSerializers.class);
					serializers.add((AbstractCustomCachedSerializers) constructor.newInstance(pluginFactory.getPluginFactory(pluginId), pluginVersion,
							coreFactory, version, coreSerializers));
				} catch (ReflectiveOperationException | RuntimeException e) {
					log.log(Level.WARNING, "Could not create plug-in cached serializers of " + pluginId, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @return all plug-in serializers, empty when there is none
	 */
	public Iterable<AbstractCustomCachedSerializers> getExtendedCachedSerializers() {
		return serializers;
	}

	/**
	 * @return the plug-in serializers that are an instance of the given class, or null
	 */
	public AbstractCustomCachedSerializers getExtendedCachedSerializers(Class<?> id) {
		// The first match in load order is returned.
		for (AbstractCustomCachedSerializers s : serializers) {
			if (id.isInstance(s)) {
				return s;
			}
		}
		return null;
	}
}
