/*
 * A factory for MetaModuleStorageItem pool files, which use long offsets; the default name is
 * "moduleCache" plus the suffix. It accepts any version pair and always returns a
 * MetaModuleFileEntry1.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleStorageItem;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class MetaModuleEntryFactory extends PoolFileEntryFactory<MetaModuleStorageItem, Long>
{

	public static MetaModuleEntryFactory getInstance()
	{
		// Each call builds a new factory, unlike the other factories here, which hand out one
		// shared object.
		return new MetaModuleEntryFactory();
	}

	@Override
	public PoolFileEntryInterface<MetaModuleStorageItem, Long> getFileEntryFor(final int majorVersion,
			final int minorVersion) throws UnsupportedVersionException
	{
		// Both version numbers are ignored.
		return new MetaModuleFileEntry1();
	}

	@Override
	public int getDefaultMajorVersion()
	{
		return 1;
	}

	@Override
	public String defaultFileName()
	{
		return "moduleCache" + fileSuffix();
	}
}
