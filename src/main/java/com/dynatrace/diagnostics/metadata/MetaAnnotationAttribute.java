package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Java class to store annotation attribute value
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaAnnotationAttribute
{
	private String name;
	private MetaType type;
	
	private String value;

	public MetaAnnotationAttribute(String name, MetaType type, String value) {
		super();
		this.name = name;
		this.type = type;
		this.value = value;
		normalize();
	}
	
	// turns class descriptors into dotted class names and strips the leading '@' of annotation values
	private void normalize()
	{
		// Primitive-typed values are never touched; type must be non-null here or this throws.
		if(type.getBaseType() != MetaType.BaseType.objectType)
			return;
		
		if(type == MetaType.classMetaType)
		{
			if(value != null && value.endsWith(";") && (value.length()>2) )
			{
				// Only values ending in ';' and longer than two chars are converted, e.g.
				// "Ljava/lang/String;" becomes "java.lang.String"; the first and last chars are
				// dropped after '/' is replaced.
				value = value.replace('/', '.').substring(1, value.length()-1);
			}
		}
		else
		{
			if(value != null && value.startsWith("@") && (value.length()>1) )
			{
				// A lone "@" is kept as is, since the length check requires at least one char
				// after the prefix.
				value = value.substring(1);
			}
		}
	}

	/**
	 * @param type the type to set
	 */
	public void setType(MetaType type)
	{
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public MetaType getType()
	{
		return type;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		this.value = value;
		// Re-normalizes with the current type, so setType should come before setValue when both
		// change.
		normalize();
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}	
	
	/**
	 * Returns the attribute in the form <i>type name=value</i>.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(type.toString()).append(" ").append(name).append("=").append(value);
		return sb.toString();
	}
}
