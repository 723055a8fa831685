/*
 * Serializes a plugin's bundle locations as plugin name, plugin version, an int count and one file
 * per entry. The emitter and resolver handle each string, version and file. Deserialization reads
 * these in the same order and builds a new PluginBundleLocations from them.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundleLocations;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PluginBundleLocationsSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginBundleLocations, EmitterType, ResolverType> {
	
	public PluginBundleLocationsSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<PluginBundleLocations, PluginBundleLocations, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new PluginBundleLocationsSerializer35<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public PluginBundleLocations deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		String pluginName = resolver.resolveString(dis);
		Version pluginVersion = resolver.resolveVersion(dis);
		// The count sizes the list up front. A negative count read from a damaged stream makes the
		// ArrayList constructor throw IllegalArgumentException.
		int size = dis.readInt();
		List<File> files = new ArrayList<File>(size);
		for (int i = 0; i < size; i++) {
			files.add(resolver.resolveFile(dis));
		}
		return new PluginBundleLocations(pluginName, pluginVersion, files);
	}

	@Override
	public void serialize(PluginBundleLocations object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		emitter.emitString(dos, object.getPluginName());
		emitter.emitVersion(dos, object.getPluginVersion());
		List<File> files = object.getBundleFiles();
		// A null file list is written as a count of zero, so the reader builds the object with an
		// empty list instead of null.
		if (files == null) {
			dos.writeInt(0);
			return;
		}
		// The count and the entries come from the same list, so the reader sees exactly as many
		// files as the count says.
		dos.writeInt(files.size());
		for (File file : files) {
			emitter.emitFile(dos, file);
		}
	}

}
