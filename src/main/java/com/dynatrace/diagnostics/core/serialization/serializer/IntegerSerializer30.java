/*
 * Writes an Integer as an int and reads it back with readInt, and reports a fixed entry size of 4.
 * Unlike the other serializers in this package, it is bound to EmitterInterface and
 * ResolverInterface rather than the common emitter and resolver interfaces.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializer for Integer objects
 * 
 * 
 */
public class IntegerSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
extends DefaultLogicalOffsetSerializer<Integer, EmitterType, ResolverType> {

	public IntegerSerializer30(Version cCurrentVersion) {
		super(cCurrentVersion);
	}

	@Override
	public Integer deserialize(DataInputInterface cDataInput, ResolverType cResolver) throws IOException {
		return cDataInput.readInt();
	}

	@Override
	public void serialize(Integer ii, DataOutputInterface cDataOutput, EmitterType cEmitter) throws IOException {
		// The Integer is unboxed here, so a null value throws NullPointerException; values must be
		// non-null.
		cDataOutput.writeInt(ii);
	}

	@Override
	public int entrySize() {
		// 4 is the width of a Java int, the one field this serializer writes per entry.
		return 4;
	}

	@Override
	public DefaultSerializer<Integer, EmitterType, ResolverType> newInstance(Version cNewObjectVersion) {
		return new IntegerSerializer30<EmitterType, ResolverType>(cNewObjectVersion);
	}


}
