/*
 * Serializes a set of plugin bundle locations as an int count followed by each entry. Every entry
 * is handled by the emitter's emitPluginBundleLocations and the resolver's
 * resolvePluginBundleLocations. The reader builds a new set around a fresh list sized by the
 * count.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundleLocations;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundleLocationsSet;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PluginBundleLocationsSetSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginBundleLocationsSet, EmitterType, ResolverType> {

	public PluginBundleLocationsSetSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<PluginBundleLocationsSet, PluginBundleLocationsSet, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new PluginBundleLocationsSetSerializer35<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public PluginBundleLocationsSet deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		int size = dis.readInt();
		// Sized from the count just read. A count of zero gives an empty list, so the returned set
		// never wraps a null list.
		List<PluginBundleLocations> locations = new ArrayList<PluginBundleLocations>(size);
		for (int i = 0; i < size; i++) {
			locations.add(resolver.resolvePluginBundleLocations(dis));
		}
		return new PluginBundleLocationsSet(locations);
	}

	@Override
	public void serialize(PluginBundleLocationsSet object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		// A null set and a set with no list both collapse to a count of zero. For example,
		// serializing null and reading it back gives a non-null set with an empty list, so the two
		// cases cannot be told apart afterwards.
		if (object == null || object.getLocations() == null) {
			dos.writeInt(0);
			return;
		}
		dos.writeInt(object.getLocations().size());
		for (PluginBundleLocations location : object.getLocations()) {
			emitter.emitPluginBundleLocations(dos, location);
		}
	}
	
}
