package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Responsible for serializing a {@link Number} to/from the {@link DataInputInterface} / {@link DataOutputInterface}
 */
public class NumberSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<Number, EmitterType, ResolverType> {

	/**
	 * Tags are written as the first byte of every number and must stay stable, because stored or
	 * sent data is read back by tag value.
	 */
	private static final byte byteTag = 0;
	private static final byte shortTag = 1;
	private static final byte intTag = 2;
	private static final byte longTag = 3;
	private static final byte floatTag = 4;
	private static final byte doubleTag = 5;
	
	public NumberSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Deserializes a {@link Number} from a given {@link DataInputInterface}.
	 * 
	 * @return the given number.
	 * @throws IOException if data could not be read from the given stream.
	 * @throws UnsupportedOperationException if the type tag read is unknown.
	 */
	@Override
	public Number deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		// The tag read here selects the width of the value that follows, for example tag 3 then
		// eight bytes of a long.
		byte objectTag = dis.readByte();
		switch (objectTag) {
		case byteTag: return dis.readByte();
		case shortTag: return dis.readShort();
		case intTag: return dis.readInt();
		case longTag: return dis.readLong();
		case floatTag: return dis.readFloat();
		case doubleTag: return dis.readDouble();
		default: throw new UnsupportedOperationException("Unable to deserialize number of type '" + objectTag + "'!");
		}
	}

	/**
	 * Serializes a given {@link Number} to a {@link DataOutputInterface}.
	 * 
	 * @param number The number which has to be serialized.
	 * @throws IOException if data could not be written to the given stream.
	 * @throws UnsupportedOperationException if the given number was of an unsupported type (supported are {@link Byte}, {@link Short}, {@link Integer}, {@link Long}, {@link Float} and {@link Double})
	 */
	@Override
	public void serialize(Number number, DataOutputInterface dos, EmitterType emitter) throws IOException {
		// Exact class checks are used, so subclasses of Number such as BigInteger or AtomicInteger
		// fall to the exception branch.
		if (number.getClass() == Byte.class) {
			dos.writeByte(byteTag);
			dos.writeByte(number.byteValue());
		}
		else if (number.getClass() == Short.class) {
			dos.writeByte(shortTag);
			dos.writeShort(number.shortValue());
		}
		else if (number.getClass() == Integer.class) {
			dos.writeByte(intTag);
			dos.writeInt(number.intValue());
			
		}
		else if (number.getClass() == Long.class) {
			dos.writeByte(longTag);
			dos.writeLong(number.longValue());
		}
		else if (number.getClass() == Float.class) {
			dos.writeByte(floatTag);
			dos.writeFloat(number.floatValue());
		}
		else if (number.getClass() == Double.class) {
			dos.writeByte(doubleTag);
			dos.writeDouble(number.doubleValue());
		}
		else {
			// A null number throws NullPointerException at the first getClass call, before
			// anything is written.
			throw new UnsupportedOperationException("Unable to serialize number of type " + number.getClass().getName() + "!");
		}
	}

	/**
	 * @see DefaultSerializer#newInstance(Version)
	 */
	@Override
	public DefaultSerializer<Number, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new NumberSerializer30<EmitterType, ResolverType>(currentVersion);
	}
}
