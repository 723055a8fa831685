package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extension of a metadata class index ({@link MetaClassKey}), used to write the meta information into the data storage
 * files
 */
@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaClassIndex1 extends MetaClassKey
{
	private static final Logger LOGGER = Logger.getLogger(MetaClassIndex1.class.getName());

	protected PrimitiveResolverInterface resolver;
	public long nameIdx;
	public long offset;
	public long timestamp;

	public MetaClassIndex1(final PrimitiveResolverInterface resolver, final byte type, final long nameIdx, final int nameHashCode,
			final byte[] md5sum, final long offset, final long timestamp)
	{
		// The class name starts as null and is resolved lazily from nameIdx through the resolver
		// on first request.
		super(null, md5sum, type);
		this.resolver = resolver;
		// The stored hash is used as-is, so it is available without resolving the name.
		this.nameHashCode = nameHashCode;
		this.nameIdx = nameIdx;
		this.offset = offset;
		this.timestamp = timestamp;
	}

	/**
	 * Creates a new instance of the meta class key implementation from the index
	 * 
	 * @return MetaClassKey
	 */
	public MetaClassKey createKey()
	{
		// Goes through getClassName, so a name that cannot be resolved yields a key carrying the
		// unknown-class name.
		return MetaClassKey.getInstance(getClassName(), md5sum, type);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		// Delegates unchanged, so nameIdx, offset and timestamp take no part in equality.
		return super.equals(obj);
	}

	public String getClassNameUnchecked() throws IOException
	{
		if (className != null)
		{
			return className;
		}
		// A null result is not cached, so a later call resolves again. Interning makes equal class
		// names share one String instance.
		className = resolver.resolveString(nameIdx);
		if (className != null)
		{
			className = className.intern();
		}
		return className;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey#getClassName()
	 */
	@Override
	public String getClassName()
	{
		try
		{
			return getClassNameUnchecked();
		}
		catch (final IOException e)
		{
			LOGGER.log(Level.WARNING, "Could not resolve name of class@" + offset, e);
		}
		// After an I/O failure the unknown-class name is cached, so later calls return it without
		// retrying.
		className = MetaClass.UNKNOWN_CLASS.getName();
		return className;
	}

	/**
	 * @return whether the type marks a .NET class (type code 2)
	 */
	public boolean isDotNetType()
	{
		return type == 2;
	}

	/**
	 * Returns the hashcode.
	 * 
	 * @return the hash code of the class name
	 */
	public int getHashcode()
	{
		return nameHashCode;
	}

}
