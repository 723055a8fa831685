package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.metadata.MethodDescription;
import com.dynatrace.diagnostics.util.modern.StringCacheFactory;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Super class of HotspotMethodInfo
 */
@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
				"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory",
				"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class SamplingMethodInfo extends MethodDescription {
	
	public static final String AGENT_PACKAGE_JAVA = "com.dynatrace.diagnostics.agent.";
	
	public static final String AGENT_PACKAGE_NET = "DynaTrace.Diagnostics.Agent.";
	
	public static final byte FLAG_ISINSTRUMENTED = 0x1;
	public static final byte FLAG_HASMETACLASSKEY = 0x2;
	
	public static final byte ACC_PUBLIC = 0x1;
	public static final byte ACC_PRIVATE = 0x2;
	public static final byte ACC_PROTECTED = 0x4;
	public static final byte ACC_STATIC = 0x8;
	public static final byte ACC_FINAL = 0x10;
	public static final byte ACC_SYNCHRONIZED = 0x20;
	public static final byte ACC_NATIVE = 0x40;
	
	/**
	 * The flag set when no metadata could be found for a method.
	 * <br/>This cannot be a valid combination, since a method can't be both private
	 * and protected.
	 */
	public static final byte ACC_FLAGS_INVALID = ACC_PRIVATE | ACC_PROTECTED | ACC_PUBLIC;

	private final long methodId;
	private final boolean instrumented;
	private final boolean agentMethod;
	private final byte accessFlags;
	
	// Shared 16-byte zero array passed as the checksum when no real sum is known; being shared, it
	// should not be written to.
	private static final byte [] EMPTY_MD5 = new byte [16];
	
	/**
	 * public constructor with explicit flags
	 * 
	 * @param methodId - the method id
	 * @param methodName - the method name
	 * @param className - the method class
	 * @param accessFlags - the flags to tell public/private and such stuff.
	 * @param instrumented - indicates whether the method's class is instrumented
	 * @param md5sum - the md5 sum of the method
	 */
	public SamplingMethodInfo(long methodId, String methodName, String className, byte accessFlags, boolean instrumented, byte [] md5sum) {
		super(className, methodName, md5sum);
		this.methodId = methodId;
		this.instrumented = instrumented;
		// Derived once from the class name, so a later change of class name needs a new instance,
		// as cloneWithChange builds.
		this.agentMethod = isAgentClass(className);
		this.accessFlags = accessFlags;
	}
	
	/**
	 * Creates a SamplingMethodInfo from a MethodRecord
	 */
	public static SamplingMethodInfo createInstance(int methodId, MethodRecord methodRecord) {
		byte flags;
		// For tech type 2 the record's modifier bits use their own layout and are translated; any
		// other type is taken as already holding these access flags.
		if (methodRecord.getTechType() == 2){
			// translate the record's visibility bits into access flags
			if ((methodRecord.getModifiers() & 0x7) == 0x1) {
				flags = ACC_PRIVATE;
			} else if ((methodRecord.getModifiers() & 0x7) == 0x6){
				flags = ACC_PUBLIC;
			}else {
				flags = ACC_PROTECTED;
			}

			if ((methodRecord.getModifiers() & 0x10) != 0) {
				flags |= ACC_STATIC;
			}
			if ((methodRecord.getModifiers() & 0x20) != 0) {
				flags |= ACC_FINAL;
			}
		} else {
			// Narrowing keeps only the low eight bits of the modifiers.
			flags = (byte) methodRecord.getModifiers();
		}

		// A negative method id marks the method as instrumented; the checksum is always the empty
		// one here.
		return new SamplingMethodInfo(methodId, methodRecord.getMethodWithSignature(), methodRecord.getClassName(), flags, methodId < 0, EMPTY_MD5);
	}
	
	public static boolean isAgentClass(String className) {
		// Throws NullPointerException on a null class name.
		return isJavaAgentClass(className) || className.startsWith(AGENT_PACKAGE_NET);
	}
	
	public static boolean isJavaAgentClass(String className) {
		return className.startsWith(AGENT_PACKAGE_JAVA);
	}
	
	public static boolean isDotNetAgentMethod(String className, String methodName) {
		// And binds tighter than or, so this is true for any class in the .NET agent package, or
		// for System.AppDomain methods starting with the agent prefix.
		return className.startsWith(AGENT_PACKAGE_NET) || className.equals("System.AppDomain") && methodName.startsWith("dynaTrace_");
	}
	
	public long getMethodId() {
		return methodId;
	}
	
	public boolean isInstrumented() {
		return instrumented;
	}
	
	/**
	 * @return Whether this method is an Agent method
	 */
	public boolean isAgentMethod() {
		return agentMethod;
	}
	
	@Override
	/**
	 * Return the fully qualified method name
	 */
	public String toString() {
		// Yields class name and method name joined by '#', for example "a.B#run".
		return this.getClassName() + "#" + this.getMethodName();
	}
	
	public boolean isStatic() {
		// Bits up to 0x40 keep a byte positive, so a test greater than zero is the same as not
		// zero.
		return (this.accessFlags & ACC_STATIC) > 0;
	}
	
	public boolean isFinal() {
		return (this.accessFlags & ACC_FINAL) > 0;
	}
	
	public boolean isSynchronized() {
		return (this.accessFlags & ACC_SYNCHRONIZED) > 0;
	}
	
	public boolean isNative() {
		return (this.accessFlags & ACC_NATIVE) > 0;
	}

	public byte getAccessFlags() {
		return this.accessFlags;
	}
	
	public boolean isPublic() {
		return (this.accessFlags & ACC_PUBLIC) > 0;
	}
	
	public boolean isProtected() {
		return (this.accessFlags & ACC_PROTECTED) > 0;
	}
	
	public boolean isPrivate() {
		return (this.accessFlags & ACC_PRIVATE) > 0;
	}
	
	/**
	 * Indicates whether the existing access flags are valid
	 */
	public boolean hasValidAccessFlags() {
		// Only the exact combination public|private|protected (0x7) counts as invalid; other odd
		// mixtures pass.
		return this.accessFlags != ACC_FLAGS_INVALID;
	}
	
	// Interns both names through the global cache and drops the checksum in favour of the empty
	// one.
	public SamplingMethodInfo cloneWithChange(String className, String methodName) {
		return new SamplingMethodInfo(methodId,
				StringCacheFactory.GLOBAL_CACHE.cache(methodName),
				StringCacheFactory.GLOBAL_CACHE.cache(className),
				accessFlags,
				instrumented,
				EMPTY_MD5);
	}

}
