/*
 * Holds the metadata of one method: its name, argument and return types, access flags, annotations
 * and several small flag fields. From that it derives identity hashes, signature strings and a
 * packed flag word. Most behaviour depends on the owning MetaClass. Its language type decides how
 * access flags are read, and its name, hash and type take precedence over the fallback fields,
 * which apply only while no class is attached. Derived values (identity, argument type list,
 * method record) are computed lazily and cached in fields. noParams marks a method with no
 * parameter list at all, which changes counts, equality and most string forms.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.Resolvable;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MethodRef;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecordCacheFactory;
import com.dynatrace.diagnostics.global.transactionsampling.api.APICenter;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.sdk.ui.utils.MethodDequalifierUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public final class MetaMethod implements Resolvable<MethodRef>, MetaAnnotatable, Reference<MetaMethod>, Cloneable {

	// Bit positions, not masks: the flag methods shift 1 left by these values, so
	// METHOD_FLAG_HAS_ARGUMENTS (5) stands for 32 in the flag word. Positions 0 and 1 together
	// encode EMPTY_METHOD.
	public static final int METHOD_FLAG_IS_NORMAL_METHOD = 0;
	public static final int METHOD_FLAG_IS_PROPERTY_METHOD = 1;
	public static final int METHOD_FLAG_IS_ENTRYPOINT = 2;
	public static final int METHOD_FLAG_HAS_SOURCELINENUMBER = 3;
	public static final int METHOD_FLAG_HAS_RETURNVALUE = 4;
	public static final int METHOD_FLAG_HAS_ARGUMENTS = 5;
	public static final int METHOD_FLAG_HAS_ANNOTATIONS = 6;
	public static final int METHOD_FLAG_IS_RIA_SPECIAL = 7;
	public static final int METHOD_FLAG_IS_RIA_IGNORE = 8;
	public static final int METHOD_FLAG_IS_RIA_START_LINK = 9;
	public static final int METHOD_FLAG_IS_RIA_END_LINK = 10;
	public static final int METHOD_FLAG_HAS_NO_PARAMS = 11;

	// Shared zero-length arrays. EMPTY_ARGUMENTS is the default argument array, so a new method
	// has a non-null empty array. EMPTY_STRINGS is handed to callers of the string-array getters
	// when there are no arguments.
	private static final MetaArgument[] EMPTY_ARGUMENTS = new MetaArgument[0];
	private static final String[] EMPTY_STRINGS = new String[0];

	// the same List objects will be reused for all existing MetaMethod objects
	private static final List<String> BOOLEAN_TYPE_LIST = Collections.singletonList(MetaType.booleanType.toString());
	private static final List<String> CHAR_TYPE_LIST = Collections.singletonList(MetaType.charType.toString());
	private static final List<String> FLOAT_TYPE_LIST = Collections.singletonList(MetaType.floatType.toString());
	private static final List<String> DOUBLE_TYPE_LIST = Collections.singletonList(MetaType.doubleType.toString());
	private static final List<String> BYTE_TYPE_LIST = Collections.singletonList(MetaType.byteType.toString());
	private static final List<String> SHORT_TYPE_LIST = Collections.singletonList(MetaType.shortType.toString());
	private static final List<String> INT_TYPE_LIST = Collections.singletonList(MetaType.intType.toString());
	private static final List<String> LONG_TYPE_LIST = Collections.singletonList(MetaType.longType.toString());
	private static final List<String> STRING_TYPE_LIST = Collections.singletonList(MetaType.stringMetaType.toString());
	private static final List<String> OBJECT_TYPE_LIST = Collections.singletonList(MetaType.objectType.toString());
	private static final List<String> CLASS_TYPE_LIST = Collections.singletonList(MetaType.classType.toString());

	/**
	 * flags for {@link #linkAndJdbcFlags}
	 */
	private static final byte BIT_1 = 1;
	// Together with BIT_1 these mask linkAndJdbcFlags: BIT_1 is the RIA start link, BIT_2 the RIA
	// end link, BIT_4 a prepared JDBC statement, BIT_8 an execute JDBC statement, and BIT_16
	// records that a JDBC setter has run.
	private static final byte BIT_2 = 1 << 1;
	private static final byte BIT_4 = 1 << 2;
	private static final byte BIT_8 = 1 << 3;
	private static final byte BIT_16 = 1 << 4;

	// Inverted masks that clear one bit. A byte ANDed with a byte widens to int, so the setters
	// cast the result back to byte.
	private static final byte NOT_BIT_1 = ~BIT_1;
	private static final byte NOT_BIT_2 = ~BIT_2;
	private static final byte NOT_BIT_4 = ~BIT_4;
	private static final byte NOT_BIT_8 = ~BIT_8;

	public enum MethodType {
		UNKNOWN, PROPERTY_METHOD, EMPTY_METHOD, NORMAL_METHOD, RIA_SPECIAL, RIA_IGNORE
	}

	// Stays UNKNOWN until setMethodType or setMethodFlags assigns it. UNKNOWN contributes no type
	// bit to getMethodFlags.
	private MethodType methodType = MethodType.UNKNOWN;

	private String name;

	private MetaArgument[] arguments = EMPTY_ARGUMENTS;
	private MetaAnnotation[] annotations;
	private MetaType returnType = MetaType.voidType;

	/**
	 * The access flags, either Java class file access flags or .NET method attributes,
	 * depending on the type of the meta class.
	 */
	private int accessFlags;
	// The owning class. Access checks, native and PHP tests and the source file name all call it
	// and throw NullPointerException when it is null. The class name, short name, byte code hash
	// and type getters instead fall back to the fields below.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
	private MetaClass metaClass;
	// Fallback value read only while metaClass is null; excluded from every serializer.
	@ExcludeFromSerializer("ANY")
	private String className;
	@ExcludeFromSerializer("ANY")
	private String shortClassName;
	@ExcludeFromSerializer("ANY")
	private byte type;
	@ExcludeFromSerializer("ANY")
	private byte[] md5ByteCodeHash;
	// Position of this method in its class's method array. It is -1 until setMethodIndex runs, and
	// getMethodIndex throws while it is negative.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
	//index of this method within its class
	private int methodIndex = -1;
	private byte riaLinkId = 0;
	// Also serves as the entry point mark: -1 means no line number and -2 marks an entry point. A
	// method therefore cannot carry both a real line number and the entry point mark.
	private int sourceLineNumber = -1;
	// Holds the five bits defined by the BIT_ masks. Only the RIA link and JDBC setters write it.
	private byte linkAndJdbcFlags;
	// Cached result of computeIdentity, where 0 means not yet computed.
	@ExcludeFromSerializer("ANY")
	private long cachedIdentity = 0;

	// Built lazily by getMethodRecord. setArguments, setMetaClass, setName and setMethodFlags
	// reset it to null, so the next call builds it anew.
	@ExcludeFromSerializer("ANY")
	private MethodRecord methodRecord = null;

	@ExcludeFromSerializer("ANY")
	private List<String> argumentTypeStringsList = null; // cached result of getArgumentTypeStringsAsList

	/** index of the API descriptor of this MetaMethod */
	private int apiIdx = 0;
	// Stays -1 unless a constructor or setId supplies a value.
	private int id = -1;

	// True when the method has no parameter list at all, as opposed to an empty one.
	// getArgumentCount then returns -1, toString and the signature methods print the bare name
	// without parentheses, and equals treats it as different from a zero-argument method.
	private boolean noParams = false;

	// Placeholder method of MetaClass.UNKNOWN_CLASS. The static block names it and makes it the
	// single method, at index 0, of that class.
	public static MetaMethod UNKNOWN_METHOD = new MetaMethod(MetaClass.UNKNOWN_CLASS);

	// Language codes accepted by createMetaMethod, each a single bit. The same byte is passed to
	// the MetaClass constructor as the class type.
	public static final byte METAMETHOD_TYPE_JAVA = 1;
	public static final byte METAMETHOD_TYPE_DOTNET = 2;
	public static final byte METAMETHOD_TYPE_SDK = 4;
	public static final byte METAMETHOD_TYPE_BROWSER = 8;

	static {
		UNKNOWN_METHOD.setName("<unknown>");
		UNKNOWN_METHOD.setAnnotations(MetaClass.UNKNOWN_CLASS.getAnnotations());
		// setMethodIndex asserts that the class passed is the method's own class. This holds
		// because UNKNOWN_METHOD was built with UNKNOWN_CLASS.
		UNKNOWN_METHOD.setMethodIndex(MetaClass.UNKNOWN_CLASS, 0);
		MetaClass.UNKNOWN_CLASS.setMethods(new MetaMethod[] { MetaMethod.UNKNOWN_METHOD });
	}

	public MetaMethod() {
	}

	public MetaMethod(MetaClass mc) {
		this.metaClass = mc;
		this.noParams = false;
	}

	// Leaves arguments as the shared empty array and the return type as void.
	public MetaMethod(MetaClass mc, String name, int accessFlags, int id) {
		this(mc);
		this.name = name;
		this.accessFlags = accessFlags;
		this.id = id;
	}

	public MetaMethod(MetaClass mc, String name, int accessFlags, MetaType t, MetaArgument[] arguments) {
		this(mc);
		this.name = name;
		this.accessFlags = accessFlags;
		this.returnType = t;
		this.arguments = arguments;
	}

	public MetaMethod(MetaClass mc, String name, MetaType t, MetaArgument[] arguments) {
		this(mc, name, 0, t, arguments);
	}

	public MetaMethod(MetaClass mc, String name, int accessFlags, MetaArgument[] arguments) {
		this(mc, name, accessFlags, MetaType.voidType, arguments);
	}

	// Builds a 64-bit hash in multiply-by-31 steps. With 31*7 = 217 it starts as h = 31*(217 +
	// classHash) + nameHash, then applies h = 31*h + hash for each argument's toString and finally
	// for the return type's toString. metaClass and name must be non-null. The result is cached
	// and no setter clears it, so later changes are not reflected. A computed value of 0 cannot be
	// told apart from the empty cache and is recomputed on each call.
	private final long computeIdentity() {
		long h = cachedIdentity;
		if (h == 0) {
			h = 31L * (31L * 7L + metaClass.hashCode()) + name.hashCode();
			if (arguments != null) {
				for (int i = 0; i < arguments.length; i++) {
					h = h * 31 + arguments[i].toString().hashCode();
				}
			}

			if (returnType != null) {
				h = 31 * h + returnType.toString().hashCode();
			}

			this.cachedIdentity = h;
		}
		return h;
	}

	// Truncates the 64-bit identity to its low 32 bits.
	public final int getIdentity() {
		return (int)computeIdentity();
	}

	/**
	 * Two methods are equal if they have the same name, the same no-params state and the same argument types.
	 */
	public boolean equals(Object obj) {
		// The owning class and the return type are not compared. Same-named methods of different
		// classes with equal argument type strings are therefore equal.
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MetaMethod)) {
			return false;
		}

		MetaMethod other = (MetaMethod)obj;

		if (!name.equals(other.name)) {
			return false;
		}

		return this.noParams == other.noParams && getArgumentTypeStringsAsList().equals(other.getArgumentTypeStringsAsList());
	}

	// Uses only the name, which equals always compares, so equal methods share a hash code and all
	// overloads of one name collide.
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public int getAccessFlags() {
		return accessFlags;
	}

	public void setAccessFlags(int accessFlags) {
		this.accessFlags = accessFlags;
	}

	// Each visibility and modifier test needs metaClass and dispatches on its type through the
	// helpers below. The two numbers are the Java bit and the .NET value to check.
	public boolean isPublic() {
		return matchesAccessFlags((short) 1, 6);
	}

	public boolean isProtected() {
		return matchesAccessFlags((short) 4, 4);
	}

	public boolean isPrivate() {
		return matchesAccessFlags((short) 2, 1);
	}

	// These access codes exist only for .NET; every other class type answers false.
	public boolean isAssembly() {
		return matchesAccessCode(3);
	}

	public boolean isFamOrAssembly() {
		return matchesAccessCode(5);
	}

	public boolean isFamAndAssembly() {
		return matchesAccessCode(2);
	}

	public boolean isStatic() {
		return hasAccessBits((short) 8, 16);
	}

	public boolean isFinal() {
		return hasAccessBits((short) 16, 32);
	}

	public boolean isAbstract() {
		return hasAccessBits((short) 1024, 1024);
	}

	public boolean isSynchronized() {
		return hasFlag((short) 32);
	}

	// For Java one bit is tested. For .NET any of several attribute bits makes the method count as
	// native. Other known types give false, and an unknown type throws.
	public boolean isNative() {
		switch (metaClass.getType()) {
		case MetaClass.METACLASS_TYPE_JAVA:
			return (accessFlags & 0x100) != 0;
		case MetaClass.METACLASS_TYPE_DOTNET:
			return (accessFlags & 0x10000) != 0
				|| (accessFlags & 0x30000) != 0
				|| (accessFlags & 0x10000000) != 0
				|| (accessFlags & 0x2000) != 0;
		case MetaClass.METACLASS_TYPE_SDK:
		case MetaClass.METACLASS_TYPE_UNKNOWN:
		case MetaClass.METACLASS_TYPE_BROWSER:
		case MetaClass.METACLASS_TYPE_PHP:
		case MetaClass.METACLASS_TYPE_WEBSERVER:
		case MetaClass.METACLASS_TYPE_NODEJS:
			return false;
		default:
			throw new UnsupportedOperationException("unknown metaclass type=" + metaClass.getType() + " of class " + metaClass);
		}
	}

	public boolean isStrictfp() {
		return hasFlag((short) 2048);
	}

	public boolean isVolatile() {
		return hasFlag((short) 64);
	}

	// Java visibility is one bit among others, so a bit test suffices. .NET keeps the access level
	// as a code in the low three bits, which must equal the value exactly. For example, flags 0x16
	// give 0x16 & 7 = 6, which matches isPublic (6) but not isPrivate (1).
	private boolean matchesAccessFlags(short javaFlag, int dotNetFlag) {
		switch (metaClass.getType()) {
		case MetaClass.METACLASS_TYPE_JAVA:
			return (accessFlags & javaFlag) != 0;
		case MetaClass.METACLASS_TYPE_DOTNET:
			// .NET member access mask
			return (accessFlags & 7) == dotNetFlag;
		case MetaClass.METACLASS_TYPE_SDK:
		case MetaClass.METACLASS_TYPE_UNKNOWN:
		case MetaClass.METACLASS_TYPE_BROWSER:
		case MetaClass.METACLASS_TYPE_PHP:
		case MetaClass.METACLASS_TYPE_WEBSERVER:
		case MetaClass.METACLASS_TYPE_NODEJS:
			return false;
		default:
			throw new UnsupportedOperationException("unknown metaclass type=" + metaClass.getType() + " of class " + metaClass);
		}
	}

	// Checked only for Java classes; .NET and all other known types answer false.
	private boolean hasFlag(short flag) {
		switch (metaClass.getType()) {
		case MetaClass.METACLASS_TYPE_JAVA:
			return (accessFlags & flag) != 0;
		case MetaClass.METACLASS_TYPE_UNKNOWN:
		case MetaClass.METACLASS_TYPE_DOTNET:
		case MetaClass.METACLASS_TYPE_SDK:
		case MetaClass.METACLASS_TYPE_BROWSER:
		case MetaClass.METACLASS_TYPE_PHP:
		case MetaClass.METACLASS_TYPE_WEBSERVER:
		case MetaClass.METACLASS_TYPE_NODEJS:
			return false;
		default:
			throw new UnsupportedOperationException("unknown metaclass type=" + metaClass.getType() + " of class " + metaClass);
		}
	}

	private boolean matchesAccessCode(int code) {
		switch (metaClass.getType()) {
		case MetaClass.METACLASS_TYPE_DOTNET:
			// .NET member access mask
			return (accessFlags & 7) == code;
		case MetaClass.METACLASS_TYPE_JAVA:
		case MetaClass.METACLASS_TYPE_SDK:
		case MetaClass.METACLASS_TYPE_UNKNOWN:
		case MetaClass.METACLASS_TYPE_BROWSER:
		case MetaClass.METACLASS_TYPE_PHP:
		case MetaClass.METACLASS_TYPE_WEBSERVER:
		case MetaClass.METACLASS_TYPE_NODEJS:
			return false;
		default:
			throw new UnsupportedOperationException("unknown metaclass type=" + metaClass.getType() + " of class " + metaClass);
		}
	}

	// Unlike matchesAccessFlags, both languages are tested as plain bits here. On .NET, static and
	// final are therefore independent of the access code in the low three bits.
	private boolean hasAccessBits(short javaFlag, int dotNetFlag) {
		switch (metaClass.getType()) {
		case MetaClass.METACLASS_TYPE_JAVA:
			return (accessFlags & javaFlag) != 0;
		case MetaClass.METACLASS_TYPE_DOTNET:
			return (accessFlags & dotNetFlag) != 0;
		case MetaClass.METACLASS_TYPE_SDK:
		case MetaClass.METACLASS_TYPE_UNKNOWN:
		case MetaClass.METACLASS_TYPE_BROWSER:
		case MetaClass.METACLASS_TYPE_PHP:
		case MetaClass.METACLASS_TYPE_WEBSERVER:
		case MetaClass.METACLASS_TYPE_NODEJS:
			return false;
		default:
			throw new UnsupportedOperationException("unknown metaclass type=" + metaClass.getType() + " of class " + metaClass);
		}
	}

	public String getName() {
		return name;
	}

	// Returns -1 for a no-params method and 0 for a null or empty argument array.
	public int getArgumentCount() {
		if (noParams) {
			return -1;
		}
		return arguments == null ? 0 : arguments.length;
	}

	// Returns the internal array itself, so changes made by the caller alter this method.
	public MetaArgument[] getArgumentTypes() {
		return arguments;
	}

	public MetaType getReturnType() {
		return returnType;
	}

	public MetaClass getMetaClass() {
		return metaClass;
	}

	// False for a null or empty array and also whenever noParams is set, so the string getters
	// then return empty results.
	private boolean hasArguments() {
		return arguments != null && arguments.length > 0 && !noParams;
	}

	public String[] getArgumentTypeStrings() {
		if (!hasArguments()) {
			return EMPTY_STRINGS;
		}

		String[] types = new String[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			types[i] = arguments[i].getMetaType().toString();
		}
		return types;
	}

	// An argument without a name leaves a null entry at its position. The array always has one
	// slot per argument but may hold nulls.
	public String[] getArgumentNameStrings() {
		if (!hasArguments()) {
			return EMPTY_STRINGS;
		}

		String[] names = new String[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			if (arguments[i].getName() != null) {
				names[i] = arguments[i].getName();
			}
		}
		return names;
	}

	// Computed once and cached, and nothing resets the cache. A single primitive, String, Object
	// or Class argument reuses one of the shared lists above. Every list returned is shared,
	// either an immutable singleton or the cached ArrayList, so callers must not modify it.
	public List<String> getArgumentTypeStringsAsList() {
		if (argumentTypeStringsList == null) {
			if (!hasArguments()) {
				argumentTypeStringsList = Collections.emptyList();

			} else if (arguments.length == 1) {
				MetaType metaType = arguments[0].getMetaType();
				//optimization: for one argument we dont have to create a new list object
				switch (metaType.getBaseType()) {
				case booleanType:
					argumentTypeStringsList = BOOLEAN_TYPE_LIST;
					break;
				case charType:
					argumentTypeStringsList = CHAR_TYPE_LIST;
					break;
				case floatType:
					argumentTypeStringsList = FLOAT_TYPE_LIST;
					break;
				case doubleType:
					argumentTypeStringsList = DOUBLE_TYPE_LIST;
					break;
				case byteType:
					argumentTypeStringsList = BYTE_TYPE_LIST;
					break;
				case shortType:
					argumentTypeStringsList = SHORT_TYPE_LIST;
					break;
				case intType:
					argumentTypeStringsList = INT_TYPE_LIST;
					break;
				case longType:
					argumentTypeStringsList = LONG_TYPE_LIST;
					break;
				case objectType:
					// The object base type covers every class type. The three common classes are
					// matched by equality, and any other class gets its own singleton list.
					if (MetaType.stringMetaType.equals(metaType)) {
						argumentTypeStringsList = STRING_TYPE_LIST;
						break;
					}
					if (MetaType.objectType.equals(metaType)) {
						argumentTypeStringsList = OBJECT_TYPE_LIST;
						break;
					}
					if (MetaType.classType.equals(metaType)) {
						argumentTypeStringsList = CLASS_TYPE_LIST;
						break;
					}
					argumentTypeStringsList = Collections.singletonList(metaType.toString());
					break;
				default:
					argumentTypeStringsList = Collections.singletonList(metaType.toString());
					break;
				}

			} else {
				List<String> typeStrings = new ArrayList<String>(arguments.length);
				for (int i = 0; i < arguments.length; i++) {
					typeStrings.add(arguments[i].getMetaType().toString());
				}
				argumentTypeStringsList = typeStrings;
			}
		}
		return argumentTypeStringsList;
	}

	// Nothing clears noParams once it is set. Arguments passed later via setArguments are stored,
	// but the argument count, the string forms and equality ignore them.
	public void setNoParamMethod() {
		this.noParams = true;
		this.arguments = EMPTY_ARGUMENTS;
	}

	public void setArguments(MetaArgument[] arguments) {
		this.arguments = arguments;
		this.methodRecord = null;
	}

	public void setMetaClass(MetaClass metaClass) {
		this.metaClass = metaClass;
		this.methodRecord = null;
	}

	public void setName(String name) {
		this.name = name;
		this.methodRecord = null;
	}

	public void setReturnType(MetaType mt) {
		this.returnType = mt;
	}

	/**
	 * Bits:<br>
	 * 0 NORMAL_METHOD<br>
	 * 1 PROPERTY_METHOD<br>
	 * 2 ENTRYPOINT<br>
	 * 3 HAS_SOURCELINENUMBER<br>
	 * 4 HAS_RETURNVALUE<br>
	 * 5 HAS_ARGUMENTS<br>
	 * 6 HAS_ANNOTATIONS<br>
	 * 7 IS_RIA_SPECIAL<br>
	 * 8 IS_RIA_IGNORE<br>
	 * 9 IS_RIA_START_LINK<br>
	 * 10 IS_RIA_END_LINK<br>
	 * 11 HAS_NO_PARAMS<br>
	 *
	 * @return flags as short
	 */
	public short getMethodFlags() {
		// Exactly one type branch runs: EMPTY_METHOD sets bits 0 and 1 together, and UNKNOWN sets
		// neither. Example: a NORMAL_METHOD that is an entry point, returns void, has no
		// annotations and keeps the empty argument array gives bits 0, 2, 3 and 5, so 1+4+8+32 =
		// 45. Bit 3 is set because -2 is not -1, and bit 5 because an empty array is still
		// non-null.
		short flags = 0;
		if (getMethodType() == MethodType.RIA_IGNORE) {
			flags |= 1 << METHOD_FLAG_IS_RIA_IGNORE;
		} else if (getMethodType() == MethodType.RIA_SPECIAL) {
			flags |= 1 << METHOD_FLAG_IS_RIA_SPECIAL;
		} else if (getMethodType() == MethodType.NORMAL_METHOD) {
			flags |= 1 << METHOD_FLAG_IS_NORMAL_METHOD;
		} else if (getMethodType() == MethodType.PROPERTY_METHOD) {
			flags |= 1 << METHOD_FLAG_IS_PROPERTY_METHOD;
		} else if (getMethodType() == MethodType.EMPTY_METHOD) {
			flags |= 1 << METHOD_FLAG_IS_NORMAL_METHOD;
			flags |= 1 << METHOD_FLAG_IS_PROPERTY_METHOD;
		}

		flags |= (isEntryPoint() ? 1 : 0) << METHOD_FLAG_IS_ENTRYPOINT;
		flags |= (getSourceLineNumber() != -1) ? 1 << METHOD_FLAG_HAS_SOURCELINENUMBER : 0;
		flags |= (getAnnotations() != null) ? 1 << METHOD_FLAG_HAS_ANNOTATIONS : 0;

		if (this.noParams) {
			flags |= 1 << METHOD_FLAG_HAS_NO_PARAMS;
		} else {
			flags |= (getArgumentTypes() != null) ? 1 << METHOD_FLAG_HAS_ARGUMENTS : 0;
		}
		flags |= !getReturnType().getBaseType().equals(MetaType.BaseType.voidType) ? 1 << METHOD_FLAG_HAS_RETURNVALUE : 0;

		flags |= (isRiaStartLink()) ? 1 << METHOD_FLAG_IS_RIA_START_LINK : 0;
		flags |= (isRiaEndLink()) ? 1 << METHOD_FLAG_IS_RIA_END_LINK : 0;

		return flags;
	}

	/**
	 * Sets the method type, the entry point and the RIA link flags from the given flags.
	 *
	 * @param methodFlags flags as returned by {@link #getMethodFlags()}
	 */
	public void setMethodFlags(short methodFlags) {
		// Type bits are read in priority order: RIA ignore beats RIA special, which beats the
		// normal/property pair. With none of them set the current type is kept. The entry point
		// bit can only switch the mark on, overwriting the source line number with -2. Bits 3 to 6
		// and 11 are not read back.
		boolean isNormalMethod = (methodFlags & (1 << METHOD_FLAG_IS_NORMAL_METHOD)) > 0;
		boolean isPropertyMethod = (methodFlags & (1 << METHOD_FLAG_IS_PROPERTY_METHOD)) > 0;
		if ((methodFlags & (1 << METHOD_FLAG_IS_RIA_IGNORE)) > 0) {
			setMethodType(MethodType.RIA_IGNORE);
		} else if ((methodFlags & (1 << METHOD_FLAG_IS_RIA_SPECIAL)) > 0) {
			setMethodType(MethodType.RIA_SPECIAL);
		} else if (isNormalMethod && !isPropertyMethod) {
			setMethodType(MethodType.NORMAL_METHOD);
		} else if (isPropertyMethod && !isNormalMethod) {
			setMethodType(MethodType.PROPERTY_METHOD);
		} else if (isPropertyMethod && isNormalMethod) {
			setMethodType(MethodType.EMPTY_METHOD);
		}
		if (((methodFlags & (1 << METHOD_FLAG_IS_ENTRYPOINT)) > 0)) {
			setEntryPoint(true);
		}
		setRiaStartLink((methodFlags & (1 << METHOD_FLAG_IS_RIA_START_LINK)) != 0);
		setRiaEndLink((methodFlags & (1 << METHOD_FLAG_IS_RIA_END_LINK)) != 0);

		this.methodRecord = null;
	}

	@Override
	public String toString() {
		// A no-params method prints just its name. Otherwise parentheses always follow, even for a
		// null or empty array, as in "run()".
		StringBuilder buf = new StringBuilder();
		buf.append(name);

		if (!noParams) {
			buf.append("(");
			boolean hasParam = false;
			if (arguments != null) {
				for (MetaArgument argument : arguments) {
					if (hasParam) {
						buf.append(", ");
					}
					buf.append(argument.toString());
					hasParam = true;
				}
			}
			buf.append(")");
		}
		return buf.toString();
	}

	// Same layout as toString, but with each argument's short form.
	public String toShortString() {
		StringBuilder buf = new StringBuilder();
		buf.append(name);

		if (!noParams) {
			buf.append("(");
			boolean hasParam = false;
			if (arguments != null) {
				for (MetaArgument argument : arguments) {
					if (hasParam) {
						buf.append(", ");
					}
					buf.append(argument.toShortString());
					hasParam = true;
				}
			}
			buf.append(")");
		}
		return buf.toString();
	}

	// Checks run in this order and the first match wins. A Java method with none of the three
	// visibility bits, or any method of a type other than Java or .NET, gets defaultType.
	public MethodRule.VisibilityType getVisibility() {
		if (isPublic()) {
			return MethodRule.VisibilityType.publicType;
		}
		if (isProtected()) {
			return MethodRule.VisibilityType.protectedType;
		}
		if (isPrivate()) {
			return MethodRule.VisibilityType.privateType;
		}
		if (isAssembly()) {
			return MethodRule.VisibilityType.assemblyType;
		}
		if (isFamOrAssembly()) {
			return MethodRule.VisibilityType.familyOrAssemblyType;
		}
		if (isFamAndAssembly()) {
			return MethodRule.VisibilityType.familyAndAssemblyType;
		}
		return MethodRule.VisibilityType.defaultType;
	}

	public int getSourceLineNumber() {
		return sourceLineNumber;
	}

	public void setSourceLineNumber(int sourceLineNumber) {
		this.sourceLineNumber = sourceLineNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Return true if this method is an entry point; entry points are marked by a source line number of -2.
	 */
	public boolean isEntryPoint() {
		return sourceLineNumber == -2;
	}

	// Passing false sets -1, which also discards any real source line number.
	public void setEntryPoint(boolean isEntryPoint) {
		this.sourceLineNumber = isEntryPoint ? -2 : -1;
	}

	public String getReturnTypeForInfo() {
		return getReturnType().toString();
	}

	// Abbreviations are appended in a fixed order without separators, so a public static final
	// Java method yields "PubFinSta".
	public String getAccessFlagsForInfo() {
		String af = "";
		if (isPublic()) {
			af += "Pub";
		}
		if (isPrivate()) {
			af += "Pri";
		}
		if (isProtected()) {
			af += "Pro";
		}
		if (isNative()) {
			af += "Nat";
		}
		if (isFinal()) {
			af += "Fin";
		}
		if (isStatic()) {
			af += "Sta";
		}
		if (isSynchronized()) {
			af += "Syn";
		}
		if (isStrictfp()) {
			af += "Str";
		}
		return af;
	}

	public MethodType getMethodType() {
		return methodType;
	}

	public void setMethodType(MethodType methodType) {
		this.methodType = methodType;
	}

	public void setAnnotations(MetaAnnotation[] annotations) {
		this.annotations = annotations;
	}

	@Override
	public int getAnnotationCount() {
		return annotations == null ? 0 : annotations.length;
	}

	@Override
	public MetaAnnotation[] getAnnotations() {
		return annotations;
	}

	/**
	 * The class values below stand in for the class of a method that was read without it.
	 */
	public String getClassName() {
		return metaClass != null ? metaClass.getName() : className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getShortClassName() {
		return metaClass != null ? metaClass.getShortName() : shortClassName;
	}

	public void setShortClassName(String shortClassName) {
		this.shortClassName = shortClassName;
	}

	// Prefers the attached class's hash; the local field is used only when there is no class.
	public byte[] getMd5ByteCodeHash() {
		return metaClass != null ? metaClass.getMd5ByteCodeHash() : md5ByteCodeHash;
	}

	public void setMd5ByteCodeHash(byte[] md5ByteCodeHash) {
		this.md5ByteCodeHash = md5ByteCodeHash;
	}

	public String getSourceFileName() {
		// Only a record that is already built is consulted; this does not call getMethodRecord.
		// When that record reports tech type -128, its PHP file name is returned. Otherwise the
		// class's file name is used, which requires metaClass.
		if (methodRecord != null && methodRecord.getTechType() == -128) {
			return methodRecord.getPhpSourceFileName();
		}

		return metaClass.getSourceFileName();
	}

	public byte getType() {
		return metaClass != null ? metaClass.getType() : type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public boolean isDotNetMethod() {
		return metaClass.isDotNetType();
	}

	public boolean isJavaMethod() {
		return metaClass.isJavaClass();
	}

	public boolean isPhpType() {
		return metaClass.isPhpType();
	}

	public boolean isPhpMethod() {
		return metaClass != null && metaClass.isPhpType() && !isPhpFunction();
	}

	// True when the class's source file name ends with the class name; for example, source
	// "lib/util.php" with class name "util.php" gives true. A null in either value gives false.
	public boolean isPhpFunction() {
		if (metaClass == null || !metaClass.isPhpType()) {
			return false;
		}
		String sourceFileName = getMetaClass().getSourceFileName();
		String name = getMetaClass().getName();

		if (sourceFileName == null || name == null) {
			return false;
		}

		return sourceFileName.endsWith(name);
	}

	public boolean isRiaStartLink() {
		return (linkAndJdbcFlags & BIT_1) != 0;
	}

	public boolean isRiaEndLink() {
		return (linkAndJdbcFlags & BIT_2) != 0;
	}

	public final boolean isJdbcPreparedStatement() {
		return (linkAndJdbcFlags & BIT_4) != 0;
	}

	public final boolean isJdbcExecuteStatement() {
		return (linkAndJdbcFlags & BIT_8) != 0;
	}

	// Each link setter changes only its own bit and leaves the others as they are.
	public void setRiaStartLink(boolean riaStartLink) {
		if (riaStartLink) {
			linkAndJdbcFlags |= BIT_1;
		} else {
			linkAndJdbcFlags = (byte)(linkAndJdbcFlags & NOT_BIT_1);
		}
	}

	public void setRiaEndLink(boolean riaEndLink) {
		if (riaEndLink) {
			linkAndJdbcFlags |= BIT_2;
		} else {
			linkAndJdbcFlags = (byte)(linkAndJdbcFlags & NOT_BIT_2);
		}
	}

	// Both JDBC setters also set BIT_16. isJdbcCalculated therefore reports true after either has
	// run, even with false, and nothing clears that bit.
	public void setJdbcExecuteStatement(boolean executeStatement) {
		if (executeStatement) {
			linkAndJdbcFlags |= BIT_8;
		} else {
			linkAndJdbcFlags = (byte)(linkAndJdbcFlags & NOT_BIT_8);
		}

		markJdbcCalculated();
	}

	public void setJdbcPreparedStatement(boolean preparedStatement) {
		if (preparedStatement) {
			linkAndJdbcFlags |= BIT_4;
		} else {
			linkAndJdbcFlags = (byte)(linkAndJdbcFlags & NOT_BIT_4);
		}

		markJdbcCalculated();
	}

	private void markJdbcCalculated() {
		linkAndJdbcFlags |= BIT_16;
	}

	public boolean isJdbcCalculated() {
		return (linkAndJdbcFlags & BIT_16) != 0;
	}

	public byte getRiaLinkId() {
		return riaLinkId;
	}

	public void setRiaLinkId(byte riaLinkId) {
		this.riaLinkId = riaLinkId;
	}

	// setAnnotations must first have supplied an array long enough for the index. Otherwise a
	// NullPointerException or ArrayIndexOutOfBoundsException follows.
	public void setAttribute(MetaAnnotation annotation, int index) {
		annotations[index] = annotation;
	}

	public final MethodRecord getMethodRecord() {
		// Built only while a class is attached, and the field keeps whatever the shared cache
		// returns. It stays null while metaClass is null.
		if (methodRecord == null && metaClass != null) {
			methodRecord = MethodRecordCacheFactory.CACHE.cache(new MethodRecord(this));
		}
		return methodRecord;
	}

	public final void setApiIdx(int apiIdx) {
		this.apiIdx = apiIdx;
	}

	public final int getApiIdx() {
		return apiIdx;
	}

	// Looks up the descriptor in APICenter by index; apiIdx defaults to 0.
	public final APIDescriptor getApi() {
		return APICenter.getAPI(apiIdx);
	}

	/**
	 * Construct string representation of method signature.
	 *
	 * @param longForm method signature as string will contain fully qualified type names when true
	 * @return Method signature as string.
	 */
	public String getMethodSignature(boolean longForm) {
		// The early return for noParams means the -1 count never reaches the capacity estimate.
		// The estimate of 30 characters per argument in long form and 15 in short form is only a
		// sizing hint.
		if (noParams) {
			return getName();
		}

		int noOfArguments = getArgumentCount();
		StringBuilder buf = new StringBuilder(getName().length() + noOfArguments * (longForm ? 30 : 15));

		appendMethodSignature(buf, longForm);
		return buf.toString();
	}

	// Each argument is written as its type, then a space and its name when it has one. Arguments
	// are joined by ", ".
	public void appendMethodSignature(StringBuilder buf, boolean longForm) {
		MetaArgument[] argumentTypes = getArgumentTypes();
		buf.append(getName());
		if (!noParams) {
			buf.append("(");
			boolean hasParam = false;
			if (argumentTypes != null) {
				for (MetaArgument argument : argumentTypes) {
					if (hasParam) {
						buf.append(", ");
					}
					appendArgument(argument, buf, longForm);
					hasParam = true;
				}
			}
			buf.append(")");
		}
	}

	/**
	 * Returns a string representation of the argument types of the method. Argument names will be ignored.
	 *
	 * @param longForm method signature as string will contain fully qualified type names when true
	 * @return Method signature as string.
	 */
	public String getSignature(boolean longForm) {
		// Produces types only, with no names and no method name. noParams or a null array gives
		// "", and an empty array also gives "" because the loop adds nothing.
		MetaArgument[] argumentTypes = getArgumentTypes();
		if (noParams || argumentTypes == null) {
			return "";
		}

		StringBuilder buf = new StringBuilder(argumentTypes.length * (longForm ? 30 : 15));
		boolean hasParam = false;
		for (MetaArgument argument : argumentTypes) {
			if (hasParam) {
				buf.append(", ");
			}
			buf.append(typeToString(argument.getMetaType(), longForm));
			hasParam = true;
		}
		return buf.toString();
	}

	//Append a single Argument to StringBuilder
	private void appendArgument(MetaArgument argument, StringBuilder buf, boolean longForm) {
		String argName = argument.getName();
		buf.append(typeToString(argument.getMetaType(), longForm));
		if (argName == null) {
			return;
		}
		buf.append(" ");
		buf.append(argName);
	}

	//converts the argument type to a string
	private String typeToString(MetaType mt, boolean longForm) {
		// Base types that carry their own string are used directly. Object and array types use the
		// class name, shortened by MethodDequalifierUtils unless longForm is set. Any other case,
		// or a missing class name, yields "".
		MetaType.BaseType bt = mt.getBaseType();
		if (bt.getAsString() != null) {
			return bt.getAsString();
		}
		String typeStr = mt.getClassName();
		if (typeStr != null && (bt == MetaType.BaseType.objectType || bt == MetaType.BaseType.arrayType)) {
			return longForm ? typeStr : MethodDequalifierUtils.dequalify(typeStr);
		}
		return "";
	}

	// With class short name "Foo", package "a.b" and method "run" this gives "Foo.run (a.b)".
	// Without a class it gives just the method name.
	public String getQualifiedName() {
		MetaClass mc = getMetaClass();
		if (mc == null) {
			return getName();
		}
		StringBuilder qualifiedName = new StringBuilder();
		qualifiedName.append(mc.getShortName()).append(".").append(getName()).append(" (").append(mc.getPackageName()).append(")");
		return qualifiedName.toString();
	}

	// Class name, a dot and the method name, for example "a.b.Foo.run".
	public String getFullyQualifiedName() {
		MetaClass mc = getMetaClass();
		if (mc == null) {
			return getName();
		}
		StringBuilder qualifiedName = new StringBuilder();
		qualifiedName.append(mc.getName()).append(".").append(getName());
		return qualifiedName.toString();
	}

	// A negative index means setMethodIndex never ran for this method, and that case is reported
	// as IllegalArgumentException.
	int getMethodIndex() {
		if (methodIndex < 0) {
			throw new IllegalArgumentException("Method " + getName() + " can not be found in class " + getClassName());
		}
		return methodIndex;
	}

	// The check is an assertion, so with assertions disabled any class is accepted.
	void setMethodIndex(MetaClass methodOnCLass, int methodIdx) {
		assert (methodOnCLass == metaClass) : "Unable to set the method index for class " + methodOnCLass.getName()
			+ ", as this is not the class related by this method";
		this.methodIndex = methodIdx;

	}

	// Builds a private method plus a new MetaClass holding only that method. The name is
	// everything before the first "(", or the whole signature when there is none, so "run(int)"
	// gives "run". Access flags come from BcelHelper only for Java and from CiliciumHelper for
	// every other type. Arguments are parsed by CiliciumHelper only for .NET and by BcelHelper
	// otherwise.
	public static MetaMethod createMetaMethod(byte languageType, String className, String signature) {
		boolean isJava = languageType == METAMETHOD_TYPE_JAVA;
		boolean isDotNet = languageType == METAMETHOD_TYPE_DOTNET;

		MetaClass mc = new MetaClass(className, null, languageType);
		int accessFlags = isJava ? BcelHelper.getPrivateAccessFlag() : CiliciumHelper.getPrivateAccessFlag();
		String argumentsMethodName = signature.substring(0, signature.indexOf("(") == -1 ? signature.length() : signature.indexOf("("));
		MetaArgument[] arguments = isDotNet ? CiliciumHelper.parseArguments(signature) : BcelHelper.parseArguments(signature);
		MetaMethod mm = new MetaMethod(mc, argumentsMethodName, accessFlags, arguments);
		mc.setMethods(new MetaMethod[] { mm });
		return mm;
	}

	// Places byte i at byte position 7 - i%8 counted from the least significant end. Bytes 0 to 7
	// fill the long from the top, and later bytes are XORed over the same positions; for example,
	// {0x01, 0x02} gives 0x0102000000000000. Masking with 0xFF stops negative bytes from
	// sign-extending. A null array throws.
	private static long hashBytes(byte[] bytes) {
		long result = 0L;

		for (int i = 0; i < bytes.length; i++) {
			result ^= (((long)bytes[i] & 0xFFL) << (((7 - (i % 8))) * 8));
		}

		return result;
	}

	// Mixes the cached identity with the class's byte code hash, so metaClass and its hash must be
	// non-null. The long arithmetic wraps on overflow.
	public final long getHashForInstrumentation() {
		return computeIdentity() * 31 + hashBytes(getMetaClass().getMd5ByteCodeHash());
	}

	// As a Reference and a Resolvable, this object is always resolved and resolves to itself.
	public MetaMethod get() {
		return this;
	}

	public boolean isResolved() {
		return true;
	}
}
