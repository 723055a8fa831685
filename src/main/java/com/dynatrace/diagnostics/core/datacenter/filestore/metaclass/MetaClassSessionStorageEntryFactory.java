/*
 * Keeps one shared factory for pool files of MetaClass objects addressed by long offsets. Major
 * version 1 goes to MetaClassSessionStorageFileEntry1 with its minor version, and any other major
 * version throws UnsupportedVersionException. The default name is "classCache" plus the suffix,
 * the same name MetaClassEntryFactory returns.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class MetaClassSessionStorageEntryFactory extends PoolFileEntryFactory<MetaClass, Long>
{
	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static final MetaClassSessionStorageEntryFactory instance = new MetaClassSessionStorageEntryFactory();

	public static MetaClassSessionStorageEntryFactory getInstance()
	{
		return instance;
	}

	@SuppressWarnings("hiding")
	@Override
	public PoolFileEntryInterface<MetaClass, Long> getFileEntryFor(final int majorVersion, final int minorVersion)
			throws UnsupportedVersionException
	{
		// The minor version is handed on unchecked; the entry class decides whether it can handle
		// it.
		switch (majorVersion)
		{
		case 1:
			return MetaClassSessionStorageFileEntry1.forMinorVersion(minorVersion);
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
		return "classCache" + fileSuffix();
	}
}
