/*
 * Shared binary layout for plugin configs: source bundle name, bundle version string, key, a short
 * property count, and then each property through subclass hooks. The concrete config type is
 * unknown here, so reading fills a target that the caller supplies. Subclasses create the instance
 * in their own single-argument deserialize and newInstance, since the versions here throw.
 * Property encoding is delegated to deserializePluginPropertyConfig and
 * serializePluginPropertyConfig.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginConfig;
import com.dynatrace.diagnostics.global.PluginPropertyConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Collection;

/**
 * Abstract base for plugin config serializers such as the one for PluginInstanceConfig.
 */
public abstract class AbstractPluginConfigSerializer30<
		PluginPropertyConfigType extends PluginPropertyConfig,
		PluginConfigType extends PluginConfig<PluginPropertyConfigType>,
		EmitterType extends CommonEmitterInterface,
		ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<PluginConfigType, EmitterType, ResolverType> {

	public AbstractPluginConfigSerializer30(Version version) {
		super(version);
	}

	/**
	 * @throws UnsupportedOperationException
	 *             unable to instantiate appropriate type of PluginConfig
	 */
	@Override
	public PluginConfigType deserialize(DataInputInterface dii,
			ResolverType cri) throws IOException {
		// Subclasses must override this to create their concrete config and then call the
		// two-argument deserialize.
		throw new UnsupportedOperationException(
				"No new instance of AbstractPluginConfig can be created!");
	}

	@Override
	public void deserialize(PluginConfigType target, DataInputInterface dii,
			ResolverType cri) throws IOException {

		target.setSourceBundleName(cri.resolveString(dii));
		// Parses the text that serialize produced with the version's toString, so the version
		// round-trips through its string form.
		target.setBundleVersion(org.osgi.framework.Version.parseVersion(cri.resolveString(dii)));
		target.setKey(cri.resolveString(dii));
		// A count of -1, written for a null collection, adds no properties. Any other negative
		// count is skipped the same way.
		short propertyCount = dii.readShort();
		if (propertyCount >= 0) {
			for (int i = 0; i < propertyCount; ++i) {
				target.addPluginPropertyConfig(deserializePluginPropertyConfig(
						dii, cri));
			}
		}
	}

	/**
	 * Reads one property in whatever layout the subclass's serializePluginPropertyConfig writes.
	 */
	public abstract PluginPropertyConfigType deserializePluginPropertyConfig(
			DataInputInterface dii, ResolverType cri) throws IOException;

	@Override
	public void serialize(PluginConfigType object, DataOutputInterface dai,
			EmitterType cei) throws IOException {

		cei.emitString(dai, object.getSourceBundleName());
		cei.emitString(dai, object.getBundleVersion().toString());
		cei.emitString(dai, object.getKey());
		Collection<PluginPropertyConfigType> pluginPropertyConfigs = object
				.getPluginPropertyConfigs();
		if (pluginPropertyConfigs == null) {
			dai.writeShort((short) -1);
		} else {
			// The size is narrowed to a short, so the count field holds at most 32767 properties.
			dai.writeShort((short) pluginPropertyConfigs.size());
			for (PluginPropertyConfigType pluginPropertyConfig : pluginPropertyConfigs) {
				serializePluginPropertyConfig(pluginPropertyConfig, dai, cei);
			}
		}
	}

	/**
	 * Writes one property, and must stay symmetric with deserializePluginPropertyConfig.
	 */
	public abstract void serializePluginPropertyConfig(
			PluginPropertyConfigType pluginPropertyConfig, DataOutputInterface dai,
			EmitterType cei) throws IOException;

	/**
	 * @throws UnsupportedOperationException
	 *             an abstract type cannot be instantiated
	 */
	@Override
	public AbstractPluginConfigSerializer30<PluginPropertyConfigType, PluginConfigType, EmitterType, ResolverType>
			newInstance(Version withVersion) {
		// Abstract serializers cannot be cloned per version. Concrete subclasses must override
		// this.
		throw new UnsupportedOperationException(
				"Unable to instantiate abstract type AbstractPluginConfigSerializer30");
	}
}
