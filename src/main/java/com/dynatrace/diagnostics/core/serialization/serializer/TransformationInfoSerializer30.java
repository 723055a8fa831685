/*
 * Writes a transformation record field by field and reads it back in the same order: sensor, class
 * name, class loader id, API, the meta method, the method's short class name, its type byte, an
 * optional bytecode hash and the transformation id. The class name is stored only once, and
 * deserialize copies it into the rebuilt meta method. Changing the field order on one side alone
 * breaks the other.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.TransformationInfo;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class TransformationInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<TransformationInfo, EmitterType, ResolverType> {
	public TransformationInfoSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public TransformationInfo deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		TransformationInfo tf = new TransformationInfo();
		tf.setSensor(resolver.resolveString(in));
		tf.setClassName(resolver.resolveString(in));
		tf.setClassLoaderId(in.readInt());
		tf.setApi(resolver.resolveString(in));
		MetaMethod method = resolver.resolveMetaMethod(in);
		// The method's class name is not in the stream; it comes from the record's class name read
		// above.
		method.setClassName(tf.getClassName());
		method.setShortClassName(resolver.resolveString(in));
		method.setType(in.readByte());

		// A length of -1 marks an absent hash, and 0 gives an empty array with no bytes read; a
		// 16-byte hash arrives as the byte 16 followed by its 16 bytes.
		byte size = in.readByte();
		if (size != -1) {
			byte[] md5 = new byte[size];
			in.read(md5);
			method.setMd5ByteCodeHash(md5);
		}

		tf.setMetaMethod(method);
		tf.setTransformationId(in.readInt());
		return tf;
	}

	@Override
	public void serialize(TransformationInfo tf, DataOutputInterface out, EmitterType emitter) throws IOException {
		emitter.emitString(out, tf.getSensor());
		emitter.emitString(out, tf.getClassName());
		out.writeInt(tf.getClassLoaderId());
		emitter.emitString(out, tf.getApi());

		MetaMethod method = tf.getMetaMethod();
		emitter.emitMetaMethod(out, method);

		emitter.emitString(out, method.getShortClassName());
		out.writeByte(method.getType());

		// The length goes out as a single byte before the hash bytes, because deserialize sizes
		// its array from that byte.
		byte[] md5 = method.getMd5ByteCodeHash();
		if (md5 == null) {
			out.writeByte((byte) -1);
		} else {
			out.writeByte((byte) md5.length);
			out.write(md5);
		}

		out.writeInt(tf.getTransformationId());
	}

	@Override
	public DefaultSerializer<TransformationInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new TransformationInfoSerializer30<>(version);
	}

}
