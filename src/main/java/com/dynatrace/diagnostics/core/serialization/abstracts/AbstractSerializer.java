/*
 * Base for every serializer. It keeps the version fixed at construction and shares one NoContext
 * instance for serializers that need no read or write context. Its defaults write no key, read a
 * null key and report an entry size of -1, which DefaultLogicalOffsetSerializer treats as having
 * no fixed entry size. The flag helpers for byte, short and int all delegate to FlagUtils.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.FlagUtils;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Abstract Serializer that provides the {@link #NO_CONTEXT} for write and
 * read context requirements. Default implementation is provided by
 * {@link Serializer}.
 */
public abstract class AbstractSerializer<Input, Output, EmitterType extends EmitterInterface,
	 ResolverType extends ResolverInterface, WriteContext, ReadContext> implements SerializerInterface<Input,
		Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	private static final boolean debugEnabled = false;

	protected final Version currentVersion;

	/**
	 * The debug hooks are empty here. The one-argument overloads forward the runtime class, so a
	 * subclass that overrides the two-argument forms covers both.
	 */
	protected void debug(DataOutputInterface doi, Class<?> clazz) throws IOException {
	}
	
	protected void debug(DataInputInterface dii, Class<?> clazz) throws IOException {
	}
	
	protected void debug(DataOutputInterface doi) throws IOException {
		debug(doi, this.getClass());
	}
	
	protected void debug(DataInputInterface dii) throws IOException {
		debug(dii, this.getClass());
	}

	/**
	 * One static instance, shared by all serializers that take no context.
	 */
	static final public NoContext NO_CONTEXT = new NoContext();

	protected final byte NULL_BYTE = (byte) -1;

	protected short NULL_SHORT = (short) -1;

	protected final byte NULL_INT = (byte) -1;

	/**
	 * currentVersion is final and set only here. newInstance is how a serializer for another
	 * version is obtained.
	 */
	protected AbstractSerializer(Version currentVersion) {
		super();
		this.currentVersion = currentVersion;
	}

	@Override
	public abstract AbstractSerializer<Input, Output, ? extends EmitterType, ? extends ResolverType, WriteContext, ReadContext> newInstance(Version serializerVersion);

	@Override
	public void serializeKey(Input obj, DataOutputInterface doi, EmitterType ei) throws IOException {
		
	}

	@Override
	public Object deserializeKey(DataInputInterface dii, ResolverType ri) throws IOException {
		return null;
	}

	@Override
	public int entrySize() {
		// A negative size sends the offset conversions in DefaultLogicalOffsetSerializer down
		// their variable-size branch.
		return -1;
	}

	/**
	 * Overloads exist for each width so callers keep their flag type. Index handling is left
	 * entirely to FlagUtils.
	 */
	protected static byte setFlag(byte flags, int idx) {
		return FlagUtils.setFlag(flags, idx);
	}

	protected static short setFlag(short flag, int idx) {
		return FlagUtils.setFlag(flag, idx);
	}

	protected static int setFlag(final int flag, final int idx) {
		return FlagUtils.setFlag(flag, idx);
	}

	/**
	 *
	 * This method is just a function to determine if a certain bit at a specific
	 * index is set within a byte.
	 *
	 */
	protected static boolean isFlagSet(byte flags, int idx) {
		return FlagUtils.isFlagSet(flags, idx);
	}

	protected static boolean isFlagSet(short flags, int idx) {
		return FlagUtils.isFlagSet(flags, idx);
	}

	protected static boolean isFlagSet(int flags, int idx) {
		return FlagUtils.isFlagSet(flags, idx);
	}
}
