/*
 * A pair of a class reference and a method index that marks one method in storage.
 * MetaMethodEmitter fills it and MetaMethodResolver reads it. Its fields and set are public and it
 * can be changed, so equals and hashCode depend on its current contents. It counts as null only
 * when NullEntries says both fields are null entries.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.serapi.RefInterface;

/**
 * A unique reference type to address method object without conflicts.
 */
public class MethodRef implements RefInterface
{
	/** class reference in the class file */
	public long classRef;
	/** index of the method within the class */
	public int methodIndex;

	public MethodRef(final long classRef, final int methodIndex)
	{
		set(classRef, methodIndex);
	}

	/**
	 * Final, so the constructor can safely call it; MetaMethodEmitter calls it to refill its one
	 * reused instance.
	 */
	public final void set(final long classRef, final int methodIndex)
	{
		this.classRef = classRef;
		this.methodIndex = methodIndex;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// instanceof also returns false for a null argument.
		if (!(obj instanceof MethodRef))
		{
			return false;
		}
		final MethodRef ref = (MethodRef) obj;
		return ((ref.classRef == classRef) && (ref.methodIndex == methodIndex));
	}

	@Override
	public int hashCode()
	{
		// The long classRef is split into its high and low 32-bit halves, and the cast to int
		// keeps the low half; for example classRef 0x100000002 and methodIndex 3 give 13 → 244 →
		// 4194 → 71367.
		int hash = 13;
		hash = (17 * hash) + (23 * (int) (classRef >> 32));
		hash = (17 * hash) + (23 * (int) (classRef & 0xFFFFFFFF));
		hash = (17 * hash) + (23 * methodIndex);
		return hash;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.serapi.RefInterface#isNull()
	 */
	@Override
	public boolean isNull()
	{
		// Both fields must be null entries; a ref where only one of them is a null entry is not
		// null.
		return NullEntries.isNullEntry(methodIndex) && NullEntries.isNullEntry(classRef);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "{classRef: " + this.classRef + "; methodIndex: " + this.methodIndex + "}";
	}

	/**
	 * A shared instance that MetaMethodEmitter returns for null methods; calling set on it would
	 * change it for every holder.
	 */
	public static final MethodRef NULL = new MethodRef(0, 0);

}
