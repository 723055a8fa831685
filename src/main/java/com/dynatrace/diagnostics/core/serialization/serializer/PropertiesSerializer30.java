/*
 * Encodes a Properties object as a short entry count followed by key and value string pairs, and
 * decodes that layout into a new Properties by setting each pair.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

public class PropertiesSerializer30<EmitterType extends CommonEmitterInterface, 
		ResolverType extends CommonResolverInterface>  extends DefaultLogicalOffsetSerializer<Properties, EmitterType, ResolverType> {

	public PropertiesSerializer30(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public Properties deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		Properties prop = new Properties();
		
		int count = input.readShort();
		for (int i = 0; i < count; i++) {
			// Java evaluates arguments left to right, so the key is resolved before the value,
			// matching the key-then-value order that serialize writes.
			prop.setProperty(resolver.resolveString(input), resolver.resolveString(input));
		}

		return prop;
	}

	@Override
	public void serialize(Properties prop, DataOutputInterface output, EmitterType emitter) throws IOException {
		// stringPropertyNames also includes keys from the default list, and getProperty resolves
		// those through the defaults. As a result, defaults are written as plain entries and come
		// back as ordinary properties.
		Set<String> keySet = prop.stringPropertyNames();
		// The count is stored as a short and read back with readShort in deserialize.
		output.writeShort((short)keySet.size());
		for (String key : keySet) {
			String propertyValue = prop.getProperty(key);
			emitter.emitString(output, key);
			emitter.emitString(output, propertyValue);
		}
	}

	@Override
	public DefaultSerializer<Properties, EmitterType, ResolverType> newInstance(Version loadVersion) {
		return new PropertiesSerializer30<EmitterType, ResolverType>(loadVersion);
	}
}
