/*
 * Encodes a KeyStoreSearchFilter as two booleans, the startsWith flag then the invertSearch flag,
 * followed by the filter strings written as one list through the emitter. Reading takes the same
 * three items in the same order and hands them to the KeyStoreSearchFilter constructor, which
 * expects the strings first and the two flags after them.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.keystore.obj.KeyStoreSearchFilter;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class KeyStoreSearchFilterSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultSerializer<KeyStoreSearchFilter, EmitterType, ResolverType> {

	public KeyStoreSearchFilterSerializer(Version version) {
		super(version);
	}

	@Override
	public KeyStoreSearchFilter deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// Because serialize writes startsWith first and invertSearch second, sw receives the
		// startsWith flag and is the invertSearch flag; the flags must be read before the strings.
		boolean sw = in.readBoolean();
		boolean is = in.readBoolean();
		List<String> strings = resolver.resolveStrings(in);
		// The constructor takes the strings first, so the argument order differs from the stream
		// order.
		return new KeyStoreSearchFilter(strings, sw, is);
	}

	@Override
	public void serialize(KeyStoreSearchFilter object, DataOutputInterface out, EmitterType emitter) throws IOException {
		out.writeBoolean(object.startsWith());
		out.writeBoolean(object.invertSearch());
		// The whole filter list is written in one call and read back in one call with
		// resolveStrings.
		emitter.emitStrings(out, object.getFilter());
	}

	@Override
	public AbstractSerializer<KeyStoreSearchFilter, KeyStoreSearchFilter, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
		Version version) {
		return new KeyStoreSearchFilterSerializer<EmitterType, ResolverType>(version);
	}

}
