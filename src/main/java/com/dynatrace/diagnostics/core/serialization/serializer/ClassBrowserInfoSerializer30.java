/*
 * Encodes a MetaClassBrowserInfo in a binary layout that depends on the version and reads it back.
 * The layout holds a flag byte, class name, type, access flags, the methods with their argument
 * types and names, then parent and interface names. All strings go through the emitter and
 * resolver. currentVersion decides which fields exist: argument name lists from 5.1.0 on, and
 * source file names for the class and each method from 6.3.0 on. serialize and deserialize test
 * the same versions at the same points, so both sides stay aligned. Counts are written as shorts,
 * and a null methods array or a null name list is written as a zero count.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.cache.StringArrayCache;
import com.dynatrace.diagnostics.metadata.MetaClassBrowserInfo;
import com.dynatrace.diagnostics.metadata.MetaMethodBrowserInfo;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassBrowserInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<MetaClassBrowserInfo, EmitterType, ResolverType> {
	public ClassBrowserInfoSerializer30(Version theVersion) {
		super(theVersion);
	}

	/**
	 * Bit index within the leading flag byte that marks a Dynatrace agent class.
	 */
	private static final int dynatraceAgentFlag = 0;

	@Override
	public MetaClassBrowserInfo deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		// The flag byte precedes the name because serialize writes it first; its bit is applied
		// only after the fixed fields are read.
		byte flags = in.readByte();
		MetaClassBrowserInfo mcbi = new MetaClassBrowserInfo();
		mcbi.setName(cri.resolveString(in));
		mcbi.setType(in.readByte());
		mcbi.setAccessFlags(in.readInt());
		// Streams older than 6.3.0 carry no source file name, so it stays unset on the result.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			mcbi.setSourceFileName(cri.resolveString(in));
		}

		mcbi.setDynatraceAgentClass(isFlagSet(flags, dynatraceAgentFlag));

		// A negative method count is treated as corrupt input; a zero count, which serialize also
		// writes for a null array, produces an empty array rather than null.
		short mbi_length = in.readShort();
		if (mbi_length < 0) {
			throw new IOException("Invalid method count: " + mbi_length);
		}
		// One cache per deserialized class, so the argument arrays of its methods are internalized
		// against each other.
		StringArrayCache saCache = new StringArrayCache();
		MetaMethodBrowserInfo[] mbis = new MetaMethodBrowserInfo[mbi_length];
		for (short i = 0; i < mbi_length; i++) {
			MetaMethodBrowserInfo mbi = new MetaMethodBrowserInfo();
			mbis[i] = mbi;
			mbi.setName(cri.resolveString(in));
			// Visibility travels as the enum ordinal, so reordering VisibilityType would change
			// the meaning of stored data.
			mbi.setVisibility(MethodRule.VisibilityType.fromOrd(in.readByte()));
			mbi.setReturnType(cri.resolveString(in));
			mbi.setNative(in.readBoolean());

			short mbi_args_length = in.readShort();
			if (mbi_args_length < 0) {
				throw new IOException("Invalid argument type count: " + mbi_args_length);
			}
			String[] mbi_args_types = new String[mbi_args_length];
			for (short i2 = 0; i2 < mbi_args_length; i2++) {
				mbi_args_types[i2] = cri.resolveString(in);
			}
			mbi.setArgumentTypeStrings(saCache.internalize(mbi_args_types));

			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_1_0_release)) {
				// The name count is either 0 (no names recorded) or equal to the type count, as
				// the assertion states; at runtime only a negative count is rejected.
				short mbi_arg_length = in.readShort();
				assert mbi_arg_length == 0 || mbi_arg_length == mbi_args_length;
				if (mbi_arg_length < 0) {
					throw new IOException("Invalid argument name count: " + mbi_arg_length);
				}

				String[] mbi_args_names = new String[mbi_arg_length];
				for (short i2 = 0; i2 < mbi_arg_length; i2++) {
					mbi_args_names[i2] = cri.resolveString(in);
				}
				mbi.setArgumentNameStrings(saCache.internalize(mbi_args_names));
			}

			if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
				mbi.setSourceFileName(cri.resolveString(in));
			}
		}
		mcbi.setMethods(mbis);

		// Parents and interfaces are set only for a positive count, so a zero count (written for
		// null or empty lists) leaves the object's default in place, and a negative count is
		// skipped without error.
		short inhs_length = in.readShort();
		if (inhs_length > 0) {
			List<String> inhs = new ArrayList<String>(inhs_length);
			for (short i = 0; i < inhs_length; i++) {
				inhs.add(cri.resolveString(in));
			}
			mcbi.setParents(inhs);
		}

		short interfaces_length = in.readShort();
		if (interfaces_length > 0) {
			List<String> interfaces = new ArrayList<String>(interfaces_length);
			for (short i = 0; i < interfaces_length; i++) {
				interfaces.add(cri.resolveString(in));
			}
			mcbi.setInterfaces(interfaces);
		}
		return mcbi;
	}

	@Override
	public void serialize(MetaClassBrowserInfo cbi, DataOutputInterface out, EmitterType cwi) throws IOException {
		// Flags are built bit by bit with setFlag; deserialize reads the same bit position through
		// isFlagSet.
		byte flags = 0;
		if (cbi.isDynatraceAgentClass()) {
			flags = setFlag(flags, dynatraceAgentFlag);
		}
		out.writeByte(flags);

		cwi.emitString(out, cbi.getName());
		out.writeByte(cbi.getType());
		out.writeInt(cbi.getAccessFlags());
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			cwi.emitString(out, cbi.getSourceFileName());
		}

		MetaMethodBrowserInfo[] mbis = cbi.getMethods();
		// The count is clamped before the short cast because a plain cast would wrap: 40000 would
		// become -25536, which deserialize rejects as an invalid method count.
		short mbis_length;
		if (mbis == null) {
			mbis_length = 0;
		} else {
			mbis_length = (short) Math.min(mbis.length, Short.MAX_VALUE); // methods beyond Short.MAX_VALUE are not written
		}
		out.writeShort(mbis_length);
		for (short i = 0; i < mbis_length && mbis != null; i++) {
			cwi.emitString(out, mbis[i].getName());
			out.writeByte((byte) mbis[i].getVisibility().ordinal());
			cwi.emitString(out, mbis[i].getReturnType());
			out.writeBoolean(mbis[i].isNative());

			// getArgumentTypeStrings is read without a null check, so it must return a list; its
			// size goes out as a short before the strings.
			out.writeShort((short) mbis[i].getArgumentTypeStrings().size());
			for (String argType : mbis[i].getArgumentTypeStrings()) {
				cwi.emitString(out, argType);
			}

			// Must test the same version as deserialize, or the reader would take the name count
			// for the next method's name.
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_1_0_release)) {
				out.writeShort((short) mbis[i].getArgumentNameStrings().size());
				for (String argName : mbis[i].getArgumentNameStrings()) {
					cwi.emitString(out, argName);
				}
			}

			if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
				cwi.emitString(out, mbis[i].getSourceFileName());
			}

		}
		// A null list is written as count 0, which deserialize reads as "leave unset".
		List<String> inhs = cbi.getParents();
		if (inhs == null) {
			out.writeShort((short) 0);
		} else {
			out.writeShort((short) inhs.size());
			for (String curInh : inhs) {
				cwi.emitString(out, curInh);
			}
		}
		List<String> interfaces = cbi.getInterfaces();
		if (interfaces == null) {
			out.writeShort((short) 0);
		} else {
			out.writeShort((short) interfaces.size());
			for (String currentInterface : interfaces) {
				cwi.emitString(out, currentInterface);
			}
		}
	}

	@Override
	public DefaultSerializer<MetaClassBrowserInfo, EmitterType, ResolverType> newInstance(Version theVersion) {
		return new ClassBrowserInfoSerializer30<EmitterType, ResolverType>(theVersion);
	}
}
