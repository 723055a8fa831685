/*
 * Holds one method argument as a MetaType plus an optional name; both fields are final and set
 * only by the constructor, and equals, hashCode and the string forms all treat a null name as
 * "type only".
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Java class for storing all the arguments of an method.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaArgument
{
	private final String name;
	private final MetaType metaType;

	/**
	 * Create an argument for an method.
	 * @param metaType
	 * @param name
	 */
	public MetaArgument(MetaType metaType, String name)
	{
		this.metaType = metaType;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public MetaType getMetaType()
	{
		return metaType;
	}

	@Override
	public String toString()
	{
		if(name == null)
			return metaType.toString();
		else
			return metaType.toString() + " " +name;
	}

	public String toShortString()
	{
		String result = metaType.toString();
		int idx = result.lastIndexOf('.');
		// Cuts the package prefix, so "java.lang.String" becomes "String"; a trailing dot fails
		// the bound check and keeps the whole text.
		if( idx >= 0 && idx < result.length() - 1 )
		{
			result = result.substring(idx+1); // strip package name
		}
		if(name == null) return result;
		return result + " " +name;
	}

	@Override
	public int hashCode()
	{
		// A null name leaves the hash as the type's hash alone, matching equals, where two unnamed
		// arguments of equal type are equal.
		int hash = metaType.hashCode();
		if(name != null)
			hash = hash*31 + name.hashCode();
		return hash;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == this) return true;
		if(o == null) return false;
		if( !(o instanceof MetaArgument)) return false;
		MetaArgument met = (MetaArgument) o;

		if( !metaType.equals( met.metaType ) ) return false;
		// Covers both names null or the same reference; a non-null name against a null one falls
		// through to equals and returns false.
		if(name == met.name) return true;
		if(name == null && met.name != null) return false;
		return name.equals(met.name);
	}
}
