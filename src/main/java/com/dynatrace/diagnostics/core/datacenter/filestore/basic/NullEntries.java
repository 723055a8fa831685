package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MethodRef;
import com.dynatrace.diagnostics.core.datacenter.serapi.RefInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;

/**
 * Holder class that holds helper methods for null-order 1-start-index offset handling. The null-order 1-start-index handling has the following characteristics:<br />
 * &nbsp; - 0 identifies null entries<br /> 
 * &nbsp; - 1 is the offset of the first LogicalStream on disk<br />
 * <br /> 
 * Following legend is used:<br /> 
 * &nbsp; - <b>LogicalStream</b>: A file logically mathematically shifted by 1 (as per previously specified rules), i.e., the offset of the first LogicalStream entry is 1<br />
 * &nbsp; - <b>Disk</b>: A file as filed on the disk referenced through a PhysicalStream (starting from 0)<br />
 * &nbsp; - <b>Reference</b>: A numerical entry that "references" an object in a "LogicalStream" file<br />
 * &nbsp; - <b>Pointer</b>: A numerical entry that "points" to an object in a "Disk" file
 * <br />
 * All in all, the decrementation works as follows: Always subtract one, even if the reference is only 1 (and the resting value would be 0 in the order)
 * 
 */
public final class NullEntries {
	/**
	 * Return first logical positions. Must ensure that the same rules are applied as for {@link #correctLogicalToPhysical(long)} and {@link #correctPhysicalToLogical(long)}
	 * @param classType type to check for
	 * @return Object holding first logical position
	 * @throws IllegalArgumentException Thrown if class cannot hold references
	 */
	@SuppressWarnings("boxing")
	public static <T> T getFirstLogicalFilePosition(Class<? extends T> classType) {
		// The first logical position is always 1 because 0 is reserved for null entries;
		// FileReference supplies its own first-reference constant.
		if (classType == FileReference.class) {
			return (T) FileReference.FIRST_REFERENCE;
		}
		// Each boxed type returns 1 in its own width so the caller's unchecked cast to T holds.
		if (classType == Short.class) {
			return (T) Short.valueOf((short)1);
		}
		if (classType == Integer.class) {
			return (T) Integer.valueOf(1);
		}
		if (classType == Long.class) {
			return (T) Long.valueOf(1);
		}
		// Method references and RefInterface types are rejected here, although isNullEntry accepts
		// them.
		throw new IllegalArgumentException("Do not understand " + classType.getName() + " as a reference!");
	}
	
	/**
	 * Return whether an entry (not its value of course) is null
	 * @param classType The class that carries the object to check
	 * @param input The problem child to check
	 * @return true if the entry is a null entry
	 */
	@SuppressWarnings("boxing")
	public static <T> boolean isNullEntry(Class<? extends T> classType, T input) {
		// The class token, not the runtime type of input, picks the overload, so input must really
		// be of that class or the cast throws ClassCastException.
		if (classType == FileReference.class) {
			return isNullEntry((FileReference)input);
		}
		if (classType == Short.class) {
			return isNullEntry((Short)input);
		}
		if (classType == Integer.class) {
			return isNullEntry((Integer)input);
		}
		if (classType == Long.class) {
			return isNullEntry((Long)input);
		}
		// isAssignableFrom is tested in this direction, so it matches RefInterface and its
		// supertypes, not its implementations; MethodRef is listed explicitly for that reason.
		if (classType == MethodRef.class || classType.isAssignableFrom(RefInterface.class)) {
			return isNullEntry((RefInterface)input);
		}
		throw new IllegalArgumentException("Do not understand " + classType.getName() + " as a reference!");
	}
	
	/**
	 * Correct the input length from LogicalStream to Disk. A logical stream will never contain the offset 0 for an LogicalStream length entry
	 * @param later Input that is correct for LogicalStream
	 * @return Input reduced by 1 to correct for Disk
	 */
	public static long correctLogicalToPhysical(long later) {
		// Always subtracts one, with no check: logical 1 gives disk 0, and logical 0 (null) gives
		// -1, so callers must filter null entries first.
		return later - 1;
	}
	
	/**
	 * Correct the input length from Disk to LogicalStream. A logical stream will never contain the offset 0 for an LogicalStream length entry
	 * @param later Input that is correct for Disk
	 * @return Input increased by 1 to correct for LogicalStream
	 */
	public static long correctPhysicalToLogical(long later) {
		// Disk 0 gives logical 1; an input of Long.MAX_VALUE overflows to Long.MIN_VALUE.
		return later + 1;
	}
	
	/**
	 * Correct the input length from LogicalStream to Disk. A logical stream will never contain the offset 0 for an LogicalStream length entry
	 * @param later Input that is correct for LogicalStream
	 * @return Input reduced by 1 to correct for Disk
	 */
	public static int correctLogicalToPhysical(int later) {
		// Same rule as the long overload: logical 5 gives disk 4, and logical 0 gives -1.
		return later - 1;
	}
	
	/**
	 * Correct the input length from Disk to LogicalStream. A logical stream will never contain the offset 0 for an LogicalStream length entry
	 * @param later Input that is correct for Disk
	 * @return Input increased by 1 to correct for LogicalStream
	 */
	public static int correctPhysicalToLogical(int later) {
		// Integer.MAX_VALUE overflows to Integer.MIN_VALUE.
		return later + 1;
	}
	
	/**
	 * Unboxing throws NullPointerException on a null argument; a null entry is the stored value 0,
	 * not a Java null.
	 */
	public static boolean isNullEntry(Short shortValue) {
		return shortValue.shortValue() == 0;
	}
	
	public static boolean isNullEntry(Integer intValue) {
		return intValue.intValue() == 0;
	}
	
	/**
	 * A FileReference is a null entry when its numeric value is 0, the same rule as for the boxed
	 * numbers.
	 */
	public static boolean isNullEntry(FileReference fileReference) {
		return fileReference.getValue() == 0L;
	}
	
	public static boolean isNullEntry(Long longValue) {
		return longValue.longValue() == 0L;
	}
	
	/**
	 * Unlike the numeric overloads, the null check is delegated to the reference object itself.
	 */
	public static boolean isNullEntry(RefInterface refInterface) {
		return refInterface.isNull();
	}
}
