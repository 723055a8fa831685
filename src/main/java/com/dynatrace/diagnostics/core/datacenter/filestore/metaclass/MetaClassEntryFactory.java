/*
 * Keeps one shared factory that maps a stored major version to the codec for MetaClassStorageItem
 * records, which use long offsets. Only major version 1 is accepted, and its minor version is
 * handed on to MetaClassFileEntry1. The default name is "classCache" plus the suffix, the same
 * name MetaClassSessionStorageEntryFactory uses.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassStorageItem;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class MetaClassEntryFactory extends PoolFileEntryFactory<MetaClassStorageItem, Long>
{
	/**
	 * Created eagerly, so every caller of getInstance gets the same object.
	 */
	private static final MetaClassEntryFactory instance = new MetaClassEntryFactory();

	public static MetaClassEntryFactory getInstance()
	{
		return instance;
	}

	@Override
	public PoolFileEntryInterface<MetaClassStorageItem, Long> getFileEntryFor(final int majorVersion,
			final int minorVersion) throws UnsupportedVersionException
	{
		// Every major version except 1 ends in UnsupportedVersionException.
		switch (majorVersion)
		{
		case 1:
			return MetaClassFileEntry1.forMinorVersion(minorVersion);
		default:
			throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: " + minorVersion);
		}
	}

	@Override
	public int getDefaultMajorVersion()
	{
		return 1;
	}

	@Override
	public String defaultFileName()
	{
		// Two files opened with their default names from this factory and
		// MetaClassSessionStorageEntryFactory would get the same name.
		return "classCache" + fileSuffix();
	}
}
