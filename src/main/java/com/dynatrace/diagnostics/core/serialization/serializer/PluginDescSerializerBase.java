/*
 * Shared base for serializers of objects that hold plugin descriptions. It gives subclasses a
 * matched pair of helpers that write and read a collection as an int count followed by that many
 * descriptions through the emitter or resolver.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

abstract public class PluginDescSerializerBase<PluginContainer, EmitterType extends CommonEmitterInterface, 
		ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginContainer, EmitterType, ResolverType> {

	public PluginDescSerializerBase(Version loadVersion) {
		super(loadVersion);
	}
	
	/**
	 * A null collection is written as count 0, the same bytes as an empty one.
	 */
	protected void emitPluginDescList(Collection<PluginDesc> collection, DataOutputInterface output, EmitterType emitter) throws IOException {
		if (collection == null) {
			output.writeInt(0);
		} else {
			output.writeInt(collection.size());

			for(PluginDesc pluginDesc : collection) {
				emitter.emitPluginDesc(output, pluginDesc);
			}
		}
	}
	
	protected Collection<PluginDesc> resolvePluginDescList(DataInputInterface input, ResolverType resolver) throws IOException {
		Collection<PluginDesc> collection;
		int size = input.readInt();
		// Count 0 comes back as null, not as an empty list, so callers must handle null whether
		// the writer had null or an empty collection. A negative count gives an empty list.
		if (size == 0) {
			collection = null;
		} else {
			collection = new ArrayList<PluginDesc>();
			for(int i = 0; i < size; i++) {
				collection.add(resolver.resolvePluginDesc(input));
			}
		}
		return collection;
	}
}
