package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Java Class to store all "getName", "getType", ...
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class MetaClassBrowserInfo extends AbstractMetadataBrowsable implements Cloneable
{
	private String name;				// fully qualified java class name
	private String sourceFileName;
	private byte type;
			
	// access flags:
	// 		Java format is used for Java and System classes
	//		DotNet format is used .NET classes
	// 		PHP format is used for PHP classes 
	private int accessFlags;			
			
	// attributes parsed for the parent tab
	private List<String> parents;
	private List<String> interfaces;
	private boolean dynatraceAgentClass;

	// serialization avoidance of expensive calculation
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")	
	private String shortName;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")	
	private String interfaceList;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String superclassList;
	private MetaMethodBrowserInfo[] methods;


	public MetaClassBrowserInfo()
	{
		// mandatory empty constructor for serialization framework
	}

	public MetaClassBrowserInfo(MetaClass metaClass)
	{
		name = metaClass.getName();
		type = metaClass.getType();
		accessFlags = metaClass.getAccessFlags();
		dynatraceAgentClass = metaClass.isDynaTraceAgentClass();

		MetaMethod metaMethods[] = metaClass.getMethods();
		// Array length follows the source class, so a class with no methods gets an empty array,
		// not null.
		methods = new MetaMethodBrowserInfo[metaMethods.length];
		for(int i = 0; i < methods.length; i++)
		{
			methods[i] = new MetaMethodBrowserInfo(metaMethods[i]);
		}

		// PHP specific
		sourceFileName = metaClass.getSourceFileName();
	}

	public String getSourceFileName() { return sourceFileName; }
	public void setSourceFileName(String name) { sourceFileName = name; }
	
	public String getName() { return name; }
		
	public byte getType() { return type; }
	
	public String getShortName()
	{
		// Cached and excluded from serialization, so it is recomputed once after deserialization;
		// setName does not clear it.
		if(shortName != null) return shortName;

		// PHP names carry no dotted package, so the full name serves as the short name.
		if(TechnologyType.isPHP(type) ) {
			shortName = name;
			return shortName;
		}
		
		int lastDot = name.lastIndexOf('.');

		if(lastDot==-1)
			shortName = name;
		else
			shortName = name.substring(lastDot+1);
		return shortName;
	}	
	
	/** @return {@code true} if type is an interface. */
	public boolean isInterface()
	{
		if(isDotNetType())
			return (accessFlags & 0x20) != 0;	// .NET interface flag
		else	
			return (accessFlags & 0x200) != 0;	// Java interface flag
	}

	/** @return {@code true} if type is java class. */
	public boolean isJavaClass() { return type == 1; }

	/** @return {@code true} if type is dot net class. */
	public boolean isDotNetType() { return type == 2; }

	/** @return {@code true} if type is php class. */
	public boolean isPhpClass() { return type == -128; }

	/** @returns the methods of the class represented by this object or {@code null} if the class does not have any methods. */
	public MetaMethodBrowserInfo[] getMethods() { return methods; }
		
	public void setName(String name) { this.name = name; }
	
	public int getAccessFlags() { return accessFlags; }
	
	public void setAccessFlags(int accessFlags) { this.accessFlags = accessFlags; }
		
	public void setMethods(MetaMethodBrowserInfo[] methods) { this.methods = methods; }

	public void setType(byte type) { this.type = type; }

	public void addParent(String parent) {
		if( parents == null ) {
			parents = new ArrayList<String>(2);
		}
		parents.add(parent);
	}

	public List<String> getParents() { return parents; }

	public void setParents(List<String> parents) { this.parents=parents; }

	public void addInterface(String interf)
	{
		if( interfaces == null ) {
			interfaces = new ArrayList<String>(2);
		}
		interfaces.add(interf);
	}

	public List<String> getInterfaces() { return interfaces; }

	public void setInterfaces( List<String> interfaces ) { this.interfaces=interfaces; }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MetaClassBrowserInfo clone()
	{
		try
		{
			// super.clone copies fields shallowly, so arrays and lists are copied below to keep
			// the clone independent; the cached strings are shared as they are immutable.
			MetaClassBrowserInfo mcp = (MetaClassBrowserInfo)super.clone();
			if(methods != null)
			{
				mcp.methods = methods.clone();
				for(int i = 0; i < methods.length; i++)
				{
					// Each method entry is cloned too, so editing the copy's methods leaves this
					// object's methods untouched.
					mcp.methods[i] = mcp.methods[i].clone();
				}
			}
			if (parents != null) {
				mcp.parents = new ArrayList<String>(parents);
			}
			if( interfaces != null ) {
				mcp.interfaces = new ArrayList<String>(interfaces);
			}
			return mcp;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * Returns true if, and only if, the class was created by Dynatrace Agent.
	 * @return true if, and only if, the class was created by Dynatrace Agent.
	 */
	public boolean isDynatraceAgentClass()
	{
		return dynatraceAgentClass;
	}

	public void setDynatraceAgentClass(boolean value)
	{
		dynatraceAgentClass = value;
	}

	/**
	 * @return class parents (superclass first) separated with semicolon, or {@code null} if there are none.
	 */
	public String getSuperclassList() {
		// Computed once; later addParent or setParents calls do not refresh the cached string.
		if( superclassList == null ) {
			superclassList = joinList(parents);
		}
		return superclassList;
	}

	/**
	 * @return class interfaces separated with semicolon, or {@code null} if there are none.
	 */
	public String getInterfaceList() {
		// Same caching as getSuperclassList: interfaces added after the first call are not
		// reflected.
		if( interfaceList == null ) {
			interfaceList = joinList(interfaces);
		}
		return interfaceList;
	}

	private String joinList(final List<String> aList) {
		if(aList != null) {
			// A single element is returned as is even when null; in longer lists null entries are
			// skipped.
			if( aList.size() == 1 ) {
				return aList.get(0);
			} else {
				StringBuilder sb = new StringBuilder();
				boolean empty = true;
				for (String listStr : aList) {
					if (listStr != null) {
						if (!empty) {
							sb.append("; ");
						}
						empty = false;
						sb.append(listStr);
					}
				}
				// An empty list gives "" rather than null, so callers see null only when no list
				// was ever set.
				return sb.toString();
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses only name, consistent with equals which always requires equal names; name must be
		// non-null.
		return this.name.hashCode();
	}

	/**
	 * Compares {@linkplain #getName() class names},
	 * for PHP types also {@linkplain #getSourceFileName() source file paths}.  
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( !(obj instanceof MetaClassBrowserInfo ) ) {
			return false;
		}
		MetaClassBrowserInfo ci = (MetaClassBrowserInfo) obj;
		// PHP classes with one name can come from different files, so the source path also takes
		// part; it must be non-null for this type.
		if( TechnologyType.isPHP(type) ) {
			return this.name.equals( ci.name ) && this.type == ci.type && this.sourceFileName.equals( ci.sourceFileName );
		} else {
			return this.name.equals( ci.name ) && this.type == ci.type;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Shows the full name until getShortName has filled the cache.
		return shortName==null ? name : shortName;
	}	
}
