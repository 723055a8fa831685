/*
 * Encodes a FetchPluginBundles request as a plugin-description list followed by the plugin
 * instance written as text. The list is handled by the inherited emitPluginDescList and
 * resolvePluginDescList helpers. deserialize reads the two parts in the same order and turns the
 * text back into a PluginBundle.PluginInstance constant with valueOf.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.FetchPluginBundles;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Collection;

/**
 * Serialization of {@link FetchPluginBundles}
 */
public class FetchPluginBundlesSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends PluginDescSerializerBase<FetchPluginBundles, EmitterType, ResolverType> {
	public FetchPluginBundlesSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<FetchPluginBundles, FetchPluginBundles, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
		Version serVersion) {
		// The copy is built with serVersion.
		return new FetchPluginBundlesSerializer35<EmitterType, ResolverType>(serVersion);
	}

	@Override
	public FetchPluginBundles deserialize(DataInputInterface dataInput, ResolverType resolver)
			throws IOException {
		//
		// Plugin desc
		//
		Collection pluginDescriptions = resolvePluginDescList(dataInput, resolver);

		//
		// Instance
		//
		String instance = resolver.resolveString(dataInput);
		// A null or empty instance string makes deserialize return null instead of a
		// FetchPluginBundles, even though the description list has already been consumed from the
		// stream.
		if (instance != null && !instance.isEmpty()) {
			// The enum valueOf expects a constant name, and any string that matches no constant
			// throws IllegalArgumentException.
			PluginBundle.PluginInstance pluginInstance = PluginBundle.PluginInstance.valueOf(instance);
			return new FetchPluginBundles(pluginDescriptions, pluginInstance);
		} else {
			return null;
		}
	}

	@Override
	public void serialize(FetchPluginBundles resource, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {
		//
		// Plugin desc
		//
		emitPluginDescList(resource.getPluginDescriptions(), dataOutput, emitter);

		//
		// Instance
		//
		emitter.emitString(dataOutput, resource.getInstance()
			.toString());
	}
}
