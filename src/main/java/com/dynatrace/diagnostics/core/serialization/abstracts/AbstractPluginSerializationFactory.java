package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import org.eclipse.core.runtime.IConfigurationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one serializer factory per plug-in: the serializers that the plug-in contributes to the extension points of
 * {@link #getExtensionPointIDs(List)}.
 */
public abstract class AbstractPluginSerializationFactory<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	/**
	 * There is one factory per plug-in id, created on the first request and then reused. Access is
	 * only through the synchronized getPluginFactory.
	 */
	private final Map<String, AbstractSerializationFactory<EmitterType, ResolverType>> pluginFactories = new HashMap<>();

	/**
	 * A factory holding the serializers of one plug-in only.
	 */
	private static final class PluginFactory<E extends EmitterInterface, R extends ResolverInterface> extends AbstractSerializationFactory<E, R> {

		private final String pluginId;
		private final String[] extensionPointIds;

		PluginFactory(String pluginId, String[] extensionPointIds) {
			this.pluginId = pluginId;
			this.extensionPointIds = extensionPointIds;
		}

		@Override
		protected String[] getExtensionPointIds() {
			return extensionPointIds;
		}

		@Override
		protected boolean isContributed(IConfigurationElement element) {
			// Only elements contributed under this plug-in id are loaded, so each factory holds
			// just its own plug-in's serializers.
			return pluginId.equals(element.getContributor().getName());
		}

		@Override
		public AbstractCachedSerializers<E, R> getCachedSerializerHandler(Version version) {
			// This factory only supplies serializers. Asking it for a cached serializer handler
			// always throws.
			throw new UnsupportedOperationException("plug-in serializers are used through the core cached serializers"); //$NON-NLS-1$
		}
	}

	public synchronized AbstractSerializationFactory<EmitterType, ResolverType> getPluginFactory(String pluginId) {
		// The extension point ids are read once, when a plug-in's factory is first built. Ids that
		// change later do not reach factories that already exist.
		return pluginFactories.computeIfAbsent(pluginId,
				id -> new PluginFactory<EmitterType, ResolverType>(id, getExtensionPointIDs(new ArrayList<String>()).toArray(new String[0])));
	}

	/**
	 * Adds the ids of the extension points holding plug-in serializers to the list and returns it.
	 */
	protected List<String> getExtensionPointIDs(List<String> extIds) {
		// By default no ids are added, so the plug-in factories load no serializers until a
		// subclass adds ids here.
		return extIds;
	}
}
