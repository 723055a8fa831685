/*
 * Describes a value type as a BaseType plus an optional class name, keeps a process-wide cache of
 * instances and compares string-encoded values according to the base type. newMetaType looks up
 * the class name, then the base type's enum name, and only then creates and stores an instance.
 * The public constants are built directly and are not cached; classMetaType goes through
 * newMetaType. After clearCache, new instances are created but still compare equal by base type
 * and class name.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class MetaType {

	@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
	public enum BaseType {
		booleanType("boolean"),
		charType("char"),
		floatType("float"),
		doubleType("double"),
		byteType("byte"),
		shortType("short"),
		intType("int"),
		longType("long"),
		voidType("void"),
		arrayType(null),
		objectType(null),
		referenceType("reference"),
		unknownType("unknown"),
		addressType("address"),
		ubyteType("ubyte"),
		ushortType("ushort"),
		uintType("uint"),
		ulongType("ulong"),
		decimalType("decimal"),
		enumType(null),
		annotationType(null),
		phpType(null);
		
		// Cached values() array, so getBaseTypeAt maps an index to the constant at that
		// declaration position.
		private final static BaseType[] VALUES = values();
		
		// Null for arrayType, objectType, enumType, annotationType and phpType, so fromString
		// never returns these.
		private final String asString;

		private BaseType(String asString) {
			this.asString = asString;
		}

		public String getAsString() {
			return asString;
		}

		// Out-of-range indices fall back to unknownType instead of throwing; e.g. index 6 gives
		// intType, index -1 gives unknownType.
		public static BaseType getBaseTypeAt(int index) {
			if (index < 0 || index >= VALUES.length) {
				return unknownType;
			}
			return VALUES[index];
		}

		// Matches the text form, not the enum name: "int" yields intType, while "intType" or any
		// unmatched string yields null.
		public static BaseType fromString(String strBaseType) {
			int typeNum = -1;
			for(int i = 0; typeNum < 0 && i < values().length; i++) {
				BaseType type = values()[i];
				if ((type.getAsString() != null) && type.getAsString().equals(strBaseType)) {
					typeNum = i;
				}
			}
			if(typeNum < 0) {
				return null;
			}
			return values()[typeNum];
		}

	}

	private BaseType baseType = BaseType.unknownType;

	private String className;


	private static final String javaClassName = "java.lang.Class";

	public final static MetaType booleanType = new MetaType(BaseType.booleanType);
	public final static MetaType charType = new MetaType(BaseType.charType);
	public final static MetaType floatType = new MetaType(BaseType.floatType);
	public final static MetaType doubleType = new MetaType(BaseType.doubleType);
	public final static MetaType byteType = new MetaType(BaseType.byteType);
	public final static MetaType shortType = new MetaType(BaseType.shortType);
	public final static MetaType longType = new MetaType(BaseType.longType);
	public final static MetaType voidType = new MetaType(BaseType.voidType);
	public final static MetaType stringMetaType = new MetaType(BaseType.objectType, "java.lang.String");
	public final static MetaType objectType = new MetaType(BaseType.objectType, "java.lang.Object");
	public final static MetaType classType = new MetaType(BaseType.objectType, MetaType.javaClassName);
	public final static MetaType intType = new MetaType(BaseType.intType);

	public final static MetaType phpType = new MetaType(BaseType.phpType);

	public static final Map<String, MetaType> metaTypes = new ConcurrentHashMap<String, MetaType>(4096);

	// Must follow metaTypes, since static fields initialize in textual order and newMetaType needs
	// the map.
	protected final static MetaType classMetaType = MetaType.newMetaType(BaseType.objectType, MetaType.javaClassName);

	protected MetaType() {
		
	}

	protected MetaType(BaseType baseType) {
		this.baseType = baseType;
	}

	protected MetaType(BaseType baseType, String className) {
		this.baseType = baseType;
		this.className = className;
	}

	private static final String compliantArgMessage = "first argument string is asserted to be compliant to specified MetaType";
	
	/**
	 * Matches the given strings with respect to assumed base type
	 * note, that string arg1 is asserted to fit to specified base type
	 * non fitting string arg2 simply cannot match (assumed result: "do not match" ) and will not raise an exception 
	 *  
	 * @param arg1
	 * @param arg2
	 * @return match result
	 * @throws NumberFormatException if the first argument does not correspond to the meta type given<br>
	 */
	public boolean match(String arg1, String arg2) throws NumberFormatException {
		// Two nulls match and a single null does not, before any parsing.
		if (arg1 == null)
			return arg2 == null;
		else if (arg2 == null)
			return false;
		if (this.baseType == BaseType.intType) {
			// arg1 is parsed outside the try, so a malformed first argument throws to the caller
			// while a malformed arg2 only means no match; e.g. with intType, ("5","x") returns
			// false but ("x","5") throws.
			int int1 = Integer.parseInt(arg1);
			try {
				int int2 = Integer.parseInt(arg2);
				return int1 == int2;
			} catch (NumberFormatException n) {
				return false;
			}
		} else if (this.baseType == BaseType.longType) {
			long val1 = Long.parseLong(arg1);
			try {
				long val2 = Long.parseLong(arg2);
				return val1 == val2;
			} catch (NumberFormatException n) {
				return false;
			}
		} else if (this.baseType == BaseType.floatType) {
			float val1 = Float.parseFloat(arg1);
			float val2;
			try {
				val2 = Float.parseFloat(arg2);
			} catch (NumberFormatException n) {
				return false;
			}
			// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
			return Float.compare(val1, val2) == 0;
		} else if (this.baseType == BaseType.doubleType) {
			double val1 = Double.parseDouble(arg1);
			double val2;
			try {
				val2 = Double.parseDouble(arg2);
			} catch (NumberFormatException n) {
				return false;
			}
			return Double.compare(val1, val2) == 0;
		} else if (this.baseType == BaseType.shortType) {
			short val1 = Short.parseShort(arg1);
			try {
				short val2 = Short.parseShort(arg2);
				return val1 == val2;
			} catch (NumberFormatException n) {
				return false;
			}
		} else if (this.baseType == BaseType.charType) {
			// A char value must be exactly one character: "ab" as arg1 throws, as arg2 returns
			// false.
			if (arg1.length() != 1)
				throw new NumberFormatException(compliantArgMessage);
			if (arg2.length() != 1)
				return false;
			return arg1.charAt(0) == arg2.charAt(0);
		} else if (this.baseType == BaseType.booleanType) {
			// parseBoolean never throws, so any text other than a case-insensitive "true" reads as
			// false; e.g. "no" and "maybe" match.
			boolean val1 = Boolean.parseBoolean(arg1);
			try {
				boolean val2 = Boolean.parseBoolean(arg2);
				return val1 == val2;
			} catch (NumberFormatException n) {
				return false;
			}
		} else if ((this.baseType == BaseType.objectType) || (this.baseType == BaseType.annotationType)
				|| (this.baseType == BaseType.enumType)) {
			// Exact, case-sensitive string comparison; every other base type, arrayType included,
			// falls through to false.
			return arg1.equals(arg2);
		}
		return false;
	}

	public static MetaType newMetaType(BaseType baseType, String className) {
		MetaType metaType;
		assert baseType != null;

		if (className != null) {
			metaType = MetaType.metaTypes.get(className);
			if (metaType != null) {
				return metaType;
			}
		}
		// Non-object types are stored under their enum name, e.g. "intType", so this finds them
		// whatever class name was passed.
		metaType = MetaType.metaTypes.get(baseType.name());
		if (metaType != null) {
			return metaType;
		}

		metaType = new MetaType(baseType);
		switch (baseType) {
			case objectType:
			case arrayType:
			case annotationType:
				assert className != null;

				metaType.className = className.intern();
				break;
			default:
				// Other base types ignore the given class name and use the enum name, which
				// getClassName then returns.
				metaType.className = baseType.name();
				break;
		}

		// Concurrent first calls for one name may each build an instance; the last put stays
		// mapped, and all compare equal.
		MetaType.metaTypes.put(metaType.className, metaType);
		return metaType;
	}

	public BaseType getBaseType() {
		return this.baseType;
	}

	/**
	 * Returns the class name of the MetaType. For complex types like
	 * objectType and arrayType, this can be used to get the actual type name
	 * (e.g. java.lang.Object). For basic types created by newMetaType the
	 * type name is the name of the baseType (e.g. "intType").
	 * 
	 * @return The class name of the MetaType
	 */
	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		// objectType prints its class name or "" when it has none, arrayType prints its class name
		// even if null, and enum, annotation and php types print "".
		if (this.baseType.getAsString() != null) {
			return this.baseType.getAsString();
		} else if (this.baseType == BaseType.objectType) {
			if (className != null) {
				return className;
			}
		} else if (this.baseType == BaseType.arrayType) {
			return className;
		}
		return "";
	}

	public static synchronized int size() {
		return metaTypes.size();
	}

	public static void clearCache() {
		MetaType.metaTypes.clear();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		MetaType metaType = (MetaType) obj;

		// Base type and class name alone decide equality, so classType and classMetaType, both
		// objectType with "java.lang.Class", are equal.
		if (baseType != metaType.baseType) return false;
		return className != null ? className.equals(metaType.className) : metaType.className == null;
	}

	@Override
	public int hashCode() {
		int result = baseType != null ? baseType.hashCode() : 0;
		if (className != null) {
			result = 31 * result + className.hashCode();
		}
		return result;
	}
}
