/*
 * Keeps one shared factory that maps a stored major version to the codec that reads and writes
 * ClassCacheMetadata records. Only major version 1 is accepted, and its minor version is handed on
 * to ClassCacheMetadataPoolFileEntry1. The default file name is "metadata" followed by the suffix
 * from the base class.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheMetadata;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class ClassCacheMetadataPoolEntryFactory extends PoolFileEntryFactory<ClassCacheMetadata, Integer>
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one factory.
	 */
	private static final ClassCacheMetadataPoolEntryFactory instance = new ClassCacheMetadataPoolEntryFactory();

	public static ClassCacheMetadataPoolEntryFactory getInstance()
	{
		return instance;
	}

	@Override
	public int getDefaultMajorVersion()
	{
		return 1;
	}

	@Override
	public PoolFileEntryInterface<ClassCacheMetadata, Integer> getFileEntryFor(final int majorVersion,
			final int minorVersion) throws UnsupportedVersionException
	{
		// Any major version other than 1 fails here, before a codec is built.
		switch (majorVersion)
		{
		case 1:
			return ClassCacheMetadataPoolFileEntry1.forMinorVersion(minorVersion);
		default:
			// The message carries both numbers so an unreadable file can be traced to its exact
			// version pair.
			throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: " + minorVersion);
		}
	}

	@Override
	public String defaultFileName()
	{
		return "metadata" + fileSuffix();
	}
}
