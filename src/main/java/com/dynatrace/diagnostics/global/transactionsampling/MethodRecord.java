/*
 * Describes one method by technology type, modifiers, class, method name, signature and source
 * path, with each string taken from a cache. For PHP types, the main constructor splits a
 * "Class::method" name into class and method; otherwise it cuts the class from the last '/' of
 * className, and it always sets an empty signature. Other technologies keep the given strings and
 * replace null with "<unknown>". The hash is fixed at construction, and equals compares the cached
 * strings by identity. The compact accessors format names through MethodUtils and
 * SignatureFormatter.
 */
package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.global.transactionsampling.util.SignatureFormatter;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.sdk.MethodUtils;
import com.dynatrace.diagnostics.util.modern.StringCache;
import com.dynatrace.diagnostics.util.modern.StringCacheFactory;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * An immutable (usable in hash tables and sets) entity that represents
 * a method, its signature and its class (with packages).
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class MethodRecord {

	/**
	 * Low three modifier bits; for tech type 1, equals ignores the modifiers when either side has
	 * all three set, e.g. 0b111 and 0b001 compare equal when everything else matches.
	 */
	private static final int FLAGS_MASK = 0b111;

	/**
	 * All three name fields refer to the same global cache.
	 */
	private static final StringCache classNameCache = StringCacheFactory.GLOBAL_CACHE;
	private static final StringCache methodNameCache = StringCacheFactory.GLOBAL_CACHE;
	private static final StringCache signatureCache = StringCacheFactory.GLOBAL_CACHE;

	/**
	 * Source paths use their own synchronized cache instead of the global one.
	 */
	private static final StringCache phpSourceCache = StringCacheFactory.createSynchronizedStringCache();

    protected static final String UNKNOWN = "<unknown>"; 
    
	private final byte techType;
	private final int modifiers;
	private final String signature;
	
	private final String className;
	private final String methodName;
	private final String phpSourceFileName;

	private final int hash;

	/**
	 * @param techType  the technology's type
	 * @param modifiers the method's modifier
	 */
	public MethodRecord(byte techType, int modifiers, String methodName, String signature, String className) {
		this(techType, modifiers, methodName, signature, className, null);
	}

	/**
	 * PHP examples: "Foo::bar" with className "/a/b.php" gives class "Foo", method "bar", path
	 * "/a/b.php"; "bar" with "/a/b.php" gives class "b.php"; with className "-", the path stays ""
	 * and the class is "-".
	 */
	public MethodRecord(byte techType, int modifiers, String methodName, String signature, String className, String phpSourceFileName) {
		this.techType = techType;
		this.modifiers = modifiers;
		String path = "";
		if (TechnologyType.isPHP(techType)) {
			// The PHP branch calls lastIndexOf on methodName, so PHP records need a non-null
			// methodName.
			int separator = methodName.lastIndexOf("::");
			if (separator < 0) {
				this.methodName = methodNameCache.cache(methodName);
				if (className != null) {
					if (!className.equals("-"))
					    path = className;
					if (separator < 0)
					    separator = className.lastIndexOf('/');
					if (separator < 0)
						this.className = classNameCache.cache(className);
					else {
						String cls = className.substring(separator + 1);
						// A className ending in '/', e.g. "dir/", leaves an empty class part,
						// which becomes UNKNOWN.
						if (cls.length() > 0)
							this.className = classNameCache.cache(cls);
						else
							this.className = UNKNOWN;
					}
				}
				else
					this.className = UNKNOWN;
			}
			else {
				// Here className is used only as the path, and a null className ends up as UNKNOWN
				// at the null check below.
				path = className;
				this.methodName = methodNameCache.cache(methodName.substring(separator + 2));
				this.className = classNameCache.cache(methodName.substring(0, separator));
			}
			this.signature = "";
		}
		else {
			if (methodName != null)
				this.methodName = methodNameCache.cache(methodName);
			else
				this.methodName = UNKNOWN;
			if (signature != null)
				this.signature = signatureCache.cache(signature);
			else
				this.signature = UNKNOWN;
			if (className != null)
				this.className = classNameCache.cache(className);
			else
				this.className = UNKNOWN;
		}        
	    // For tech type -128, an explicit phpSourceFileName overrides the path derived above.
	    if (phpSourceFileName != null && techType == -128)
	        path = phpSourceFileName;
		if (path != null)
		    this.phpSourceFileName = phpSourceCache.cache(path);
	    else
	        this.phpSourceFileName = UNKNOWN;
		// Runs last because it reads every final string field set above.
		this.hash = computeHash();
	}
	
	/**
	 * creates a MethodRecord with a technology type of 0
	 */
	public MethodRecord(String methodName, String signature, String className) {
		this((byte) 0, methodName, signature, className);
	}
	
	public MethodRecord(byte techType, String methodName, String signature, String className) {
		this(techType, 0, methodName, signature, className);
	}

	public MethodRecord(byte techType, String methodName, String signature, String className, String phpSourceFileName) {
		this(techType, 0, methodName, signature, className, phpSourceFileName);
	}

	/**
	 * The access flags are narrowed to short, so only their low 16 bits are kept, and sign
	 * extension back to int turns bit 15 into a negative value.
	 */
	public MethodRecord(MetaMethod metaMethod) {
		this(metaMethod.getType(),
			(short) metaMethod.getAccessFlags(),
			metaMethod.getName(), 
			metaMethod.getSignature(true), 
			metaMethod.getClassName(),
			metaMethod.getSourceFileName());
	}

	public final byte getTechType() {
		return techType;
	}

	public final int getModifiers() {
		return modifiers;
	}

	public final String getMethodName() {
		return methodName;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getClassName() {
		return className;
	}
	
	public final String getCompactClassName() {
	    return MethodUtils.getShortClassName(techType, className);
	}

	public final String getPackageName() {
	    return MethodUtils.getPackageName(techType, className, "");
	}
	
	/**
	 * Returns the compact class name and the compact method name joined by a
	 * technology specific separator.
	 */ 
	public final String getCompactFullName() {
		String cls = getCompactClassName();
		String mtd = getCompactMethodName();

        // For PHP and SDK types, "->" separates the parts; a PHP function takes its class part
        // from the namespace of methodName, class "-" returns the method with its dequalified
        // signature and no class, and an empty class returns only the method part.
        String sep = ".";
        if (TechnologyType.isPHP(techType) || TechnologyType.isSDK(techType)) {
            sep = "->";
            if (isPhpFunction()) {
                cls = MethodUtils.getNamespace(methodName);
                mtd = MethodUtils.removeNamespace(mtd);
            }
            if ("-".equals(cls))
                return methodName + SignatureFormatter.dequalifySignature(signature);
            if (cls.isEmpty())
                return mtd;
        }
	    return cls + sep + mtd;
	}

	/**
	 * Returns the method name, followed by the dequalified signature
	 * unless the technology type is 16.
	 */
    public final String getCompactMethodName() {
        if (techType == 16) {
        	return methodName;	
        }
        return methodName + SignatureFormatter.dequalifySignature(signature);
    }

    public final String getClassAndMethodName() {
        return getCompactClassName() + "." + methodName;
    }
    
    public final String getMethodWithSignature() {
        return methodName + "(" + signature + ")";
    }

	@Override
	public String toString() {
		return className + "." + methodName + "(" + signature + ")";
	}
	
	@Override
	public int hashCode() {
		return hash;
	}

	/**
	 * techType is widened with its sign, so -128 adds -128 before the next multiply by 31.
	 */
	private int computeHash() {
		int result = 1;
		result = 31 * result + techType;
		result = 31 * result + methodName.hashCode();
		result = 31 * result + signature.hashCode();
		result = 31 * result + className.hashCode();
		result = 31 * result + phpSourceFileName.hashCode();
		return result;
	}

	/**
	 * Compares using identity on strings because {@link #methodName}, {@link #signature},
	 * {@link #className} and {@link #phpSourceFileName} are taken from string caches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != MethodRecord.class)
			return false;
		MethodRecord other = (MethodRecord)obj;
		boolean result =
			techType == other.techType &&
			className == other.className &&
			methodName == other.methodName &&
			signature == other.signature &&
			phpSourceFileName == other.phpSourceFileName;
		// For tech type -128, modifiers are not compared at all.
		if (techType == -128)
		    return result;
		if (result && techType == 1) { // ignore the flag bits if one side has all of them set
    		if ( ((modifiers & FLAGS_MASK) == FLAGS_MASK) || ((other.modifiers & FLAGS_MASK) == FLAGS_MASK) ) {
    		    return true;
    		}
		}
		// Modifiers are left out of computeHash, so records that equals accepts despite different
		// modifiers still hash alike.
		return result && modifiers == other.modifiers;
	}

    /**
     * @return true, if this is a PHP function
     */
    public boolean isPhpFunction() {
        // Case-insensitive suffix test; e.g. a PHP record built from "bar" and "/a/b.php" has
        // class "b.php" and counts as a function.
        return TechnologyType.isPHP(techType) && className.toLowerCase().endsWith(".php");
    }
    
    public String getPhpSourceFileName() {
        return phpSourceFileName;
    }

}
