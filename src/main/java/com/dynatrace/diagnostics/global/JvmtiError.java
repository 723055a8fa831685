/*
 * Type-safe set of named JVMTI error codes, backed by a code-to-error lookup map. Each constant's
 * private constructor registers the constant in ERRORS_BY_CODE while the class initializes.
 * getJvmtiError then turns a raw integer code back into its constant, and getPossibleErrors
 * exposes the whole table. Equality and hashing use both the code and the name.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.Map;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class JvmtiError
{

	/**
	 * Must stay declared before the constants. Static fields initialize in textual order and every
	 * constructor writes into this map, so moving it below them would make the first constructor
	 * call hit a null map. A capacity of 50 with load factor 1 holds the 49 constants without a
	 * resize.
	 */
	private static final Map<Integer, JvmtiError> ERRORS_BY_CODE = new HashMap<>(50, 1);


	/* Universal Errors */
	public static final JvmtiError JVMTI_ERROR_NONE 					= new JvmtiError( 0, "JVMTI_ERROR_NONE");

	/* Invalid Function Parameters */
	public static final JvmtiError JVMTI_ERROR_INVALID_THREAD			= new JvmtiError(10, "JVMTI_ERROR_INVALID_THREAD");
	public static final JvmtiError JVMTI_ERROR_INVALID_THREAD_GROUP		= new JvmtiError(11, "JVMTI_ERROR_INVALID_THREAD_GROUP");
	public static final JvmtiError JVMTI_ERROR_INVALID_PRIORITY			= new JvmtiError(12, "JVMTI_ERROR_INVALID_PRIORITY");
	public static final JvmtiError JVMTI_ERROR_THREAD_NOT_SUSPENDED		= new JvmtiError(13, "JVMTI_ERROR_THREAD_NOT_SUSPENDED");
	public static final JvmtiError JVMTI_ERROR_THREAD_SUSPENDED			= new JvmtiError(14, "JVMTI_ERROR_THREAD_SUSPENDED");
	public static final JvmtiError JVMTI_ERROR_THREAD_NOT_ALIVE			= new JvmtiError(15, "JVMTI_ERROR_THREAD_NOT_ALIVE");
	public static final JvmtiError JVMTI_ERROR_INVALID_OBJECT			= new JvmtiError(20, "JVMTI_ERROR_INVALID_OBJECT");
	public static final JvmtiError JVMTI_ERROR_INVALID_CLASS			= new JvmtiError(21, "JVMTI_ERROR_INVALID_CLASS");
	public static final JvmtiError JVMTI_ERROR_CLASS_NOT_PREPARED		= new JvmtiError(22, "JVMTI_ERROR_CLASS_NOT_PREPARED");
	public static final JvmtiError JVMTI_ERROR_INVALID_METHODID			= new JvmtiError(23, "JVMTI_ERROR_INVALID_METHODID");
	public static final JvmtiError JVMTI_ERROR_INVALID_LOCATION			= new JvmtiError(24, "JVMTI_ERROR_INVALID_LOCATION");
	public static final JvmtiError JVMTI_ERROR_INVALID_FIELDID			= new JvmtiError(25, "JVMTI_ERROR_INVALID_FIELDID");
	public static final JvmtiError JVMTI_ERROR_NO_MORE_FRAMES			= new JvmtiError(31, "JVMTI_ERROR_NO_MORE_FRAMES");
	public static final JvmtiError JVMTI_ERROR_OPAQUE_FRAME				= new JvmtiError(32, "JVMTI_ERROR_OPAQUE_FRAME");
	public static final JvmtiError JVMTI_ERROR_TYPE_MISMATCH			= new JvmtiError(34, "JVMTI_ERROR_TYPE_MISMATCH");
	public static final JvmtiError JVMTI_ERROR_INVALID_SLOT				= new JvmtiError(35, "JVMTI_ERROR_INVALID_SLOT");
	public static final JvmtiError JVMTI_ERROR_DUPLICATE				= new JvmtiError(40, "JVMTI_ERROR_DUPLICATE");
	public static final JvmtiError JVMTI_ERROR_NOT_FOUND				= new JvmtiError(41, "JVMTI_ERROR_NOT_FOUND");
	public static final JvmtiError JVMTI_ERROR_INVALID_MONITOR			= new JvmtiError(50, "JVMTI_ERROR_INVALID_MONITOR");
	public static final JvmtiError JVMTI_ERROR_NOT_MONITOR_OWNER		= new JvmtiError(51, "JVMTI_ERROR_NOT_MONITOR_OWNER");
	public static final JvmtiError JVMTI_ERROR_INTERRUPT				= new JvmtiError(52, "JVMTI_ERROR_INTERRUPT");

	/* Invalid Class File Format */
	public static final JvmtiError JVMTI_ERROR_INVALID_CLASS_FORMAT							= new JvmtiError(60, "JVMTI_ERROR_INVALID_CLASS_FORMAT");
	public static final JvmtiError JVMTI_ERROR_CIRCULAR_CLASS_DEFINITION					= new JvmtiError(61, "JVMTI_ERROR_CIRCULAR_CLASS_DEFINITION");
	public static final JvmtiError JVMTI_ERROR_FAILS_VERIFICATION							= new JvmtiError(62, "JVMTI_ERROR_FAILS_VERIFICATION");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_ADDED		= new JvmtiError(63, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_ADDED");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_SCHEMA_CHANGED		= new JvmtiError(64, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_SCHEMA_CHANGED");
	public static final JvmtiError JVMTI_ERROR_INVALID_TYPESTATE							= new JvmtiError(65, "JVMTI_ERROR_INVALID_TYPESTATE");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_HIERARCHY_CHANGED	= new JvmtiError(66, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_HIERARCHY_CHANGED");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_DELETED		= new JvmtiError(67, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_DELETED");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_VERSION							= new JvmtiError(68, "JVMTI_ERROR_UNSUPPORTED_VERSION");
	public static final JvmtiError JVMTI_ERROR_NAMES_DONT_MATCH								= new JvmtiError(69, "JVMTI_ERROR_NAMES_DONT_MATCH");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_CLASS_MODIFIERS_CHANGED		= new JvmtiError(70, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_CLASS_MODIFIERS_CHANGED");
	public static final JvmtiError JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_MODIFIERS_CHANGED	= new JvmtiError(71, "JVMTI_ERROR_UNSUPPORTED_REDEFINITION_METHOD_MODIFIERS_CHANGED");

	/**
	 * Codes are not contiguous: ranges such as 53 to 59 and 72 to 78 have no constant, so lookups
	 * for them return null.
	 */
	public static final JvmtiError JVMTI_ERROR_UNMODIFIABLE_CLASS		= new JvmtiError(79, "JVMTI_ERROR_UNMODIFIABLE_CLASS");
	public static final JvmtiError JVMTI_ERROR_NOT_AVAILABLE			= new JvmtiError(98, "JVMTI_ERROR_NOT_AVAILABLE");
	public static final JvmtiError JVMTI_ERROR_MUST_POSSESS_CAPABILITY	= new JvmtiError(99, "JVMTI_ERROR_MUST_POSSESS_CAPABILITY");
	public static final JvmtiError JVMTI_ERROR_NULL_POINTER				= new JvmtiError(100, "JVMTI_ERROR_NULL_POINTER");
	public static final JvmtiError JVMTI_ERROR_ABSENT_INFORMATION		= new JvmtiError(101, "JVMTI_ERROR_ABSENT_INFORMATION");
	public static final JvmtiError JVMTI_ERROR_INVALID_EVENT_TYPE		= new JvmtiError(102, "JVMTI_ERROR_INVALID_EVENT_TYPE");
	public static final JvmtiError JVMTI_ERROR_ILLEGAL_ARGUMENT			= new JvmtiError(103, "JVMTI_ERROR_ILLEGAL_ARGUMENT");
	public static final JvmtiError JVMTI_ERROR_NATIVE_METHOD			= new JvmtiError(104, "JVMTI_ERROR_NATIVE_METHOD");
	public static final JvmtiError JVMTI_ERROR_CLASS_LOADER_UNSUPPORTED	= new JvmtiError(106, "JVMTI_ERROR_CLASS_LOADER_UNSUPPORTED");
	public static final JvmtiError JVMTI_ERROR_OUT_OF_MEMORY			= new JvmtiError(110, "JVMTI_ERROR_OUT_OF_MEMORY");
	public static final JvmtiError JVMTI_ERROR_ACCESS_DENIED			= new JvmtiError(111, "JVMTI_ERROR_ACCESS_DENIED");
	public static final JvmtiError JVMTI_ERROR_WRONG_PHASE				= new JvmtiError(112, "JVMTI_ERROR_WRONG_PHASE");
	public static final JvmtiError JVMTI_ERROR_INTERNAL					= new JvmtiError(113, "JVMTI_ERROR_INTERNAL");
	
	public static final JvmtiError JVMTI_ERROR_UNATTACHED_THREAD		= new JvmtiError(115, "JVMTI_ERROR_UNATTACHED_THREAD");
	public static final JvmtiError JVMTI_ERROR_INVALID_ENVIRONMENT		= new JvmtiError(116, "JVMTI_ERROR_INVALID_ENVIRONMENT");

	private final int errorCode;

	private final String name;


	private JvmtiError(int errorCode, String name)
	{
		this.errorCode = errorCode;
		this.name = name;
		// A later constant with an already used code would replace the earlier one in the lookup
		// map, so codes must stay unique.
		ERRORS_BY_CODE.put(Integer.valueOf(errorCode), this);
	}


	/**
	 * Returns the registered constant for the code, or null for any code without one, such as 1 or
	 * 200.
	 */
	public static JvmtiError getJvmtiError(int errorCode)
	{
		return ERRORS_BY_CODE.get(Integer.valueOf(errorCode));
	}


	public int getErrorCode()
	{
		return this.errorCode;
	}


	public String getName()
	{
		return this.name;
	}


	@Override
	public String toString()
	{
		// For example, JVMTI_ERROR_NOT_FOUND prints as "41: JVMTI_ERROR_NOT_FOUND".
		return this.errorCode + ": " + this.name; //$NON-NLS-1$
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 0;
		// Starts from 0 and folds in the name hash and then the code, matching the two fields that
		// equals compares.
		result = prime * result + this.name.hashCode();
		result = prime * result + this.errorCode;
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof JvmtiError))
		{
			return false;
		}

		JvmtiError otherError = (JvmtiError) obj;
		if (otherError.errorCode != this.errorCode)
		{
			return false;
		}

		// Two instances with the same code and name are equal even when they are distinct objects.
		return otherError.name.equals(this.name);
	}


	public static Map<Integer, JvmtiError> getPossibleErrors()
	{
		// Returns the registration map itself, not a copy, so changes made through it alter what
		// getJvmtiError finds.
		return ERRORS_BY_CODE;
	}
}
