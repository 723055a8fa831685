/*
 * Holds metadata for one class or type of a monitored application, identified entirely by an
 * immutable key that carries the class name, an MD5 byte-code hash and a technology type byte.
 * Access-flag queries read the stored flag bits differently for .NET types than for other types,
 * so the key's type decides how every flag getter behaves. Methods are kept in an array whose
 * positions are written back into each method through setMethodIndex, and getMethodIndex later
 * relies on that recorded position. Module, byte-code offset, original byte code and the collector
 * reference are runtime-only state that the named serializer skips.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.Resolvable;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.sdk.MethodUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaClass implements Resolvable<Long>, ClientServerConstants.HasTechnologyType, MetaAnnotatable {

	public byte[] getMd5ByteCodeHash() {
		return key.getMd5Sum();
	}

	/**
	 * Equality and hashing use only the key, so two instances with different flags, methods or
	 * modules still compare equal when their keys match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		return key.equals(((MetaClass) obj).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	private final MetaClassKey key;

	/**
	 * Set only through the setter and never derived from the key.
	 */
	private boolean dynaTraceAgentClass;

	/**
	 * Holds the raw flag bits truncated to 16 bits; their meaning depends on the technology type.
	 */
	private short accessFlags;
	private MetaMethod[] methods = emptyMethods;
	private MetaAnnotation[] annotations;
	private String sourceFileName;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private transient byte[] byteCodeOriginal;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private long byteCodeFileOffset = -1;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetaModule module;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetaModuleKey moduleKey = null;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private transient Reference<MetaClassOrigin> sourceCollector;

	public MetaClass(String className, byte[] md5, int type) {
		// The type is narrowed to a byte, so 128 (the PHP type) is stored as -128.
		assert type < 255;
		this.key = MetaClassKey.getInstance(className, md5, (byte) type);
	}

	public MetaClass(MetaClassKey key) {
		this.key = key;
	}

	public MetaClassKey getKey() {
		return key;
	}

	public void setAccessFlags(int accessFlags) {
		this.accessFlags = (short) accessFlags;
	}

	/**
	 * For .NET types bit 128 marks abstract; otherwise the JVM bit 1024 is used.
	 */
	public boolean isAbstract() {
		if (isDotNetType())
			return (accessFlags & 128) != 0;
		return (accessFlags & 1024) != 0;
	}

	public boolean isFinal() {
		if (isDotNetType()) {
			return (accessFlags & 256) != 0;
		}
		return (accessFlags & 16) != 0;
	}

	public boolean isInterface() {
		if (isDotNetType())
			return (accessFlags & 32) != 0;
		return (accessFlags & 512) != 0;
	}

	/**
	 * For .NET the low three bits are a visibility value rather than separate bits, so a value of
	 * 0 counts as private, 1 as public and 4 as protected.
	 */
	public boolean isPrivate() {
		if (isDotNetType())
			return (accessFlags & 7) == 0;
		return (accessFlags & 2) != 0;
	}

	public boolean isProtected() {
		if (isDotNetType())
			return (accessFlags & 7) == 4;
		return (accessFlags & 4) != 0;
	}

	public boolean isPublic() {
		if (isDotNetType())
			return (accessFlags & 7) == 1;
		return (accessFlags & 1) != 0;
	}

	/**
	 * .NET types always report false here.
	 */
	public boolean isStatic() {
		if (isDotNetType())
			return false;
		return (accessFlags & 8) != 0;
	}

	public boolean isStrictfp() {
		if (isDotNetType())
			return false;
		return (accessFlags & 2048) != 0;
	}

	public String getName() {
		return key.getClassName();
	}

	public String getShortName() {
		return MethodUtils.getShortClassName(key.getType(), key.getClassName());
	}

	public String getPackageName() {
		return MethodUtils.getPackageName(key.getType(), key.getClassName(), "<default>");
	}

	public void setAnnotations(MetaAnnotation[] metaAnnotations) {
		this.annotations = metaAnnotations;
	}

	public MetaAnnotation[] getAnnotations() {
		return annotations;
	}

	public int getAnnotationCount() {
		return annotations == null ? 0 : annotations.length;
	}

	public MetaMethod[] getMethods() {
		return methods;
	}

	public int getMethodCount() {
		return methods.length;
	}

	public byte[] getByteCodeOriginal() {
		return byteCodeOriginal;
	}

	public void setByteCodeOriginal(byte[] byteCode) {
		this.byteCodeOriginal = byteCode;
	}

	/**
	 * Abstract is not reported. For example, Java flags 17 (public plus final) give "PubFin".
	 */
	public String accessFlagsToString() {
		String tmp = "";
		if (isPublic())
			tmp += "Pub";
		if (isPrivate())
			tmp += "Pri";
		if (isProtected())
			tmp += "Pro";
		if (isFinal())
			tmp += "Fin";
		if (isInterface())
			tmp += "Int";
		if (isStatic())
			tmp += "Sta";
		if (isStrictfp())
			tmp += "Str";
		return tmp;
	}

	/**
	 * Stores the given array itself and tells each non-null entry its position; a null array
	 * throws here.
	 */
	public void setMethods(MetaMethod[] methods) {
		this.methods = methods;

		for (int i = 0; i < methods.length; i++) {
			MetaMethod method = methods[i];
			if (method != null) {
				method.setMethodIndex(this, i);
			}
		}
	}

	@Override
	public String toString() {
		return key.getClassName();
	}

	public short getAccessFlags() {
		return accessFlags;
	}

	/**
	 * The index must lie inside the array already set; the method is told its slot after being
	 * stored.
	 */
	public void setMethod(MetaMethod method, int index) {
		methods[index] = method;
		method.setMethodIndex(this, index);
	}

	public MetaMethod getMethod(int methodDefAtIndex) {
		if (methods != null)
			return methods[methodDefAtIndex];
		return null;
	}

	/**
	 * Trusts the index recorded on the method by setMethods or setMethod; the assertions only
	 * check that it still matches this array.
	 */
	public int getMethodIndex(MetaMethod metaMethod) {
		int index = metaMethod.getMethodIndex();
		assert index >= 0;
		assert methods[index] == metaMethod;
		return index;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public boolean isJavaClass() {
		return (key.getType() == METACLASS_TYPE_JAVA);
	}

	public boolean isDotNetType() {
		return (key.getType() == METACLASS_TYPE_DOTNET);
	}

	public boolean isRiaType() {
		return (key.getType() == METACLASS_TYPE_BROWSER);
	}

	public boolean isSdkType() {
		return (key.getType() == METACLASS_TYPE_SDK);
	}

	/**
	 * Uses getType, which reads the same key byte as the checks above.
	 */
	public boolean isPhpType() {
		return (getType() == METACLASS_TYPE_PHP);
	}

	public boolean isNodeJSType() {
		return (getType() == METACLASS_TYPE_NODEJS);
	}

	/**
	 * Maps each type constant to a technology bit; PHP's constant is the byte -128, so it returns
	 * -128. Unknown, web server and any other type give 0.
	 */
	@Override
	public byte getTechnologyType() {

		switch (getType()) {
		case METACLASS_TYPE_JAVA:
			return 1;
		case METACLASS_TYPE_DOTNET:
			return 2;
		case METACLASS_TYPE_BROWSER:
			return 8;
		case METACLASS_TYPE_SDK:
			return 4;
		case METACLASS_TYPE_PHP:
			return -128;
		case METACLASS_TYPE_NODEJS:
			return 32;
		}
		return 0;
	}

	public byte getType() {
		return key.getType();
	}

	public void setByteCodeFileOffset(long offset) {
		this.byteCodeFileOffset = offset;
	}

	public long getByteCodeFileOffset() {
		return byteCodeFileOffset;
	}

	public MetaModule getModule() {

		return module;
	}

	/**
	 * Passing null clears the module but leaves the previous module key in place.
	 */
	public void setModule(MetaModule module) {
		this.module = module;
		if (module != null) {
			this.moduleKey = module.getKey();
		}
	}

	public MetaModuleKey getModuleKey() {

		return moduleKey;
	}

	/**
	 * Rejects a key that disagrees with an already attached module; with no module attached any
	 * key is accepted.
	 */
	public void setModuleKey(MetaModuleKey mkey) {
		if (module != null && !module.getKey().equals(mkey)) {
			throw new java.lang.IllegalArgumentException();
		}
		this.moduleKey = mkey;
	}

	/**
	 * Copies only flags, annotations and source file name; the annotation array is shared, not
	 * cloned, and methods, module and key stay untouched.
	 */
	public void copyTo(MetaClass mc) {
		mc.setAccessFlags(getAccessFlags());
		mc.setAnnotations(getAnnotations());
		mc.setSourceFileName(getSourceFileName());
	}

	/**
	 * Returns null when no collector was set or when the weakly held collector has been
	 * garbage-collected.
	 */
	public MetaClassOrigin getSourceCollector() {
		return sourceCollector == null ? null : sourceCollector.get();
	}

	public void setSourceCollector(MetaClassOrigin collector) {
		this.sourceCollector = new WeakReference<MetaClassOrigin>(collector);
	}

	public boolean isDynaTraceAgentClass() {
		return dynaTraceAgentClass;
	}

	public void setDynaTraceAgentClass(boolean dynaTraceAgentClass) {
		this.dynaTraceAgentClass = dynaTraceAgentClass;
	}

	public static final byte METACLASS_TYPE_UNKNOWN = -1;
	/**
	 * Built with an all-zero hash and the unknown type, so flag queries use the non-.NET bit
	 * layout.
	 */
	public static final MetaClass UNKNOWN_CLASS = new MetaClass("<unknown>", new byte[16], METACLASS_TYPE_UNKNOWN);
	public static final MetaAnnotation[] noAnnotations = new MetaAnnotation[0];
	static {
		MetaMethod.UNKNOWN_METHOD = new MetaMethod(UNKNOWN_CLASS);
		MetaMethod.UNKNOWN_METHOD.setName("<unknown>");
		MetaMethod.UNKNOWN_METHOD.setAnnotations(noAnnotations);
		MetaMethod.UNKNOWN_METHOD.setMethodIndex(UNKNOWN_CLASS, 0);
		UNKNOWN_CLASS.methods = new MetaMethod[] { MetaMethod.UNKNOWN_METHOD };
		UNKNOWN_CLASS.annotations = noAnnotations;
	}
	private static final MetaMethod[] emptyMethods = new MetaMethod[0];
	public static final byte METACLASS_TYPE_JAVA = 1;
	public static final byte METACLASS_TYPE_DOTNET = 2;
	public static final byte METACLASS_TYPE_SDK = 4;
	public static final byte METACLASS_TYPE_BROWSER = 8;
	public static final byte METACLASS_TYPE_WEBSERVER = 16;
	/**
	 * Cast to a byte, this constant equals -128.
	 */
	public static final byte METACLASS_TYPE_PHP = (byte) 128;
	public static final byte METACLASS_TYPE_NODEJS = 32;
}
