/*
 * Reads and writes a ClassInheritance in the 3.0 layout. The layout holds a flag byte (interface,
 * superclass, abstract, has-superclass), the class name, an optional superclass reference and at
 * most 127 interface references. Referenced inheritance records are emitted and resolved through
 * the emitter and resolver. The two-argument deserialize fills an existing instance, and the
 * one-argument form creates a fresh one and delegates to it. This layout has no agent technology
 * type, so the key always gets -1 for it.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Logger;

public class ClassInheritanceSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<ClassInheritance, EmitterType, ResolverType> {
	public ClassInheritanceSerializer30(Version theVersion) {
		super(theVersion);
	}

	/**
	 * Used only to warn when interfaces are dropped on write.
	 */
	static Logger logger = Logger.getLogger(ClassInheritanceSerializer30.class.getName());

	/**
	 * Bit positions in the flag byte; serialize sets and deserialize tests the same positions.
	 */
	private static final byte interfaceFlag = 0;
	private static final byte superClassFlag = 1;
	private static final byte abstractFlag = 2;
	private static final byte hasSuperClassFlag = 3;

	@Override
	public void deserialize(ClassInheritance target, DataInputInterface in, ResolverType cri) throws IOException {
		byte flags = in.readByte();
		target.setInterface(isFlagSet(flags, interfaceFlag));
		target.setSuperClass(isFlagSet(flags, superClassFlag));
		target.setAbstract(isFlagSet(flags, abstractFlag));
		// The name is interned so equal class names share one String; -1 takes the place of the
		// technology type this format does not store.
		target.setKey(cri.resolveString(in).intern(), (byte) -1);
		// The superclass reference exists in the stream only when this bit is set, so the check
		// must come before the read to keep the stream aligned.
		if (isFlagSet(flags,hasSuperClassFlag)) {
			target.setSuperClass(cri.resolveClassInheritance(in));
		}
		// The interface count is one signed byte; serialize never writes a negative value, so one
		// here is treated as corrupt input.
		byte length = in.readByte();
		if (length < 0) {
			throw new IOException("Invalid interface count: " + length);
		}
		ClassInheritance[] inhs = new ClassInheritance[length];
		for (byte i = 0; i < length; i++) {
			inhs[i] = cri.resolveClassInheritance(in);
		}
		target.setInterfaces(inhs);
	}

	@Override
	public ClassInheritance deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		ClassInheritance cie = new ClassInheritance();
		deserialize(cie, in, cri);
		return cie;
	}

	@Override
	public void serialize(ClassInheritance cie, DataOutputInterface out, EmitterType cwi) throws IOException {
		byte flags = 0;
		if (cie.isInterface()) {
			flags = setFlag(flags, interfaceFlag);
		}
		if (cie.isSuperClass()) {
			flags = setFlag(flags, superClassFlag);
		}
		if (cie.isAbstract()) {
			flags = setFlag(flags, abstractFlag);
		}
		if (cie.getSuperClass() != null) {
			flags = setFlag(flags, hasSuperClassFlag);
		}
		out.writeByte(flags);

		cwi.emitString(out, cie.getClassName());
		if (cie.getSuperClass() != null) {
			cwi.emitClassInheritance(out, cie.getSuperClass());
		}

		// A null array is written as count 0, so deserialize restores an empty array rather than
		// null.
		ClassInheritance[] inhs = cie.getInterfaces();
		byte arrayLength;
		if (inhs == null) {
			out.writeByte((byte) 0);
		} else {
			// Clamped so the byte cast cannot wrap: 200 interfaces would cast to -56, which
			// deserialize rejects; instead the first 127 are written and a warning is logged.
			arrayLength = (byte) Math.min(inhs.length, Byte.MAX_VALUE);
			out.writeByte(arrayLength);
			for (byte i = 0; i < arrayLength; i++) {
				cwi.emitClassInheritance(out, inhs[i]);
			}
			if (arrayLength != inhs.length) {
				logger.warning("The class '" + cie.getClassName() + "' implements " + inhs.length
						+ " interfaces. Only the first " + arrayLength + " interfaces will be written!");
			}
		}
	}

	@Override
	public DefaultSerializer<ClassInheritance, EmitterType, ResolverType> newInstance(Version theVersion) {
		return new ClassInheritanceSerializer30<EmitterType, ResolverType>(theVersion);
	}
}
