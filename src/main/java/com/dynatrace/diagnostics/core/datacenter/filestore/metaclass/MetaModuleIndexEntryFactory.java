/*
 * Keeps one shared factory for MetaModuleIndex1 pool files with int offsets, named
 * "metaModuleIndex" plus the suffix. Whatever the major version is, it returns a
 * MetaModuleIndexEntry for the given minor version.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class MetaModuleIndexEntryFactory extends PoolFileEntryFactory<MetaModuleIndex1, Integer>
{
	/**
	 * Created eagerly, so every caller shares this one factory.
	 */
	private static final MetaModuleIndexEntryFactory instance = new MetaModuleIndexEntryFactory();

	public static MetaModuleIndexEntryFactory getInstance()
	{
		return instance;
	}

	@Override
	public int getDefaultMajorVersion()
	{
		return 1;
	}

	@Override
	public PoolFileEntryInterface<MetaModuleIndex1, Integer> getFileEntryFor(final int majorVersion, final int minorVersion)
			throws UnsupportedVersionException
	{
		// majorVersion is not checked, so even a file with an unknown major version gets the
		// version 1 codec.
		return MetaModuleIndexEntry.forMinorVersion(minorVersion);
	}

	@Override
	public String defaultFileName()
	{
		return "metaModuleIndex" + fileSuffix();
	}

}
