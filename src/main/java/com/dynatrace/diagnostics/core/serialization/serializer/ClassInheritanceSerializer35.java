/*
 * Reads and writes a ClassInheritance in the 3.5 layout, which differs from the 3.0 layout in
 * three ways. An agent technology type byte follows the flags and goes into the key together with
 * the interned class name. The interface count is a short, allowing up to 32767 references. From
 * STORE_LAST_USED_TIMESTAMP_VERSION on, a trailing long carries the last-usage timestamp.
 * currentVersion decides whether that timestamp is read and written, so writer and reader must be
 * built with the same version. The one-argument deserialize creates a fresh instance and delegates
 * to the filling form.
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

public class ClassInheritanceSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<ClassInheritance, EmitterType, ResolverType> {
	public ClassInheritanceSerializer35(Version theVersion) {
		super(theVersion);
	}

	static Logger logger = Logger.getLogger(ClassInheritanceSerializer35.class.getName());

	public static final Version STORE_AGENT_TECHTYPE_VERSION_IN_CLASS_INHERITANCE = new Version(3, 5, 0, 2051);
	/**
	 * Streams at or above this version end with the last-usage timestamp; both directions compare
	 * it against currentVersion.
	 */
	public static final Version STORE_LAST_USED_TIMESTAMP_VERSION = new Version(5, 6, 0, 5644);

	/**
	 * Bit positions in the flag byte, shared by serialize and deserialize.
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
		// The technology type sits between the flags and the name, matching serialize, and forms
		// the key with the interned name.
		byte agentTechnologyType = in.readByte();
		target.setKey(cri.resolveString(in).intern(), agentTechnologyType);
		// The superclass reference is present only when this bit is set; testing it first keeps
		// the following reads aligned.
		if (isFlagSet(flags,hasSuperClassFlag)) {
			target.setSuperClassSerializer(cri.resolveClassInheritance(in));
		}
		// A negative count cannot come from serialize, which clamps to Short.MAX_VALUE, so it is
		// treated as corrupt input.
		short length = in.readShort();
		if (length < 0) {
			throw new IOException("Invalid interface count: " + length);
		}
		ClassInheritance[] inhs = new ClassInheritance[length];
		for (short i = 0; i < length; i++) {
			inhs[i] = cri.resolveClassInheritance(in);
		}
		target.setInterfacesSerializer(inhs);
		// Older streams have no timestamp, so a loaded record gets the load time as its last
		// usage.
		if (this.currentVersion.isVersionGreaterOrEqual(STORE_LAST_USED_TIMESTAMP_VERSION)) {
			target.setLastUsageTimestamp(in.readLong());
		}
		else {
			target.setLastUsageTimestamp(System.currentTimeMillis());
		}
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
		// Written right after the flags, the position where deserialize expects it.
		out.writeByte(cie.getAgentTechnologyType());
		cwi.emitString(out, cie.getClassName());
		if (cie.getSuperClass() != null) {
			cwi.emitClassInheritance(out, cie.getSuperClass());
		}

		ClassInheritance[] inhs = cie.getInterfaces();
		short arrayLength;
		// A null array is written as count 0 and comes back as an empty array.
		if (inhs == null) {
			out.writeShort((short) 0);
		} else {
			// Clamped so the short cast cannot wrap: 40000 interfaces would cast to -25536;
			// instead the first 32767 are written and a warning is logged.
			arrayLength = (short) Math.min(inhs.length, Short.MAX_VALUE);
			out.writeShort(arrayLength);
			for (short i = 0; i < arrayLength; i++) {
				cwi.emitClassInheritance(out, inhs[i]);
			}
			if (arrayLength != inhs.length) {
				logger.warning("The class '" + cie.getClassName() + "' implements " + inhs.length
						+ " interfaces. Only the first " + arrayLength + " interfaces will be written!");
			}
		}
		// Must use the same condition as deserialize, otherwise the reader would take the next
		// record's bytes as the timestamp or leave eight bytes unread.
		if (this.currentVersion.isVersionGreaterOrEqual(STORE_LAST_USED_TIMESTAMP_VERSION)) {
			out.writeLong(cie.getLastUsageTimestamp());
		}
	}

	@Override
	public DefaultSerializer<ClassInheritance, EmitterType, ResolverType> newInstance(Version theVersion) {
		return new ClassInheritanceSerializer35<EmitterType, ResolverType>(theVersion);
	}
}
