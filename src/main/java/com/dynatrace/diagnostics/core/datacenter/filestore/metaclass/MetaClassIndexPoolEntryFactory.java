/*
 * Keeps one shared factory for the pool file that holds MetaClassIndex1 entries, which use int
 * offsets. Major version 1 goes to MetaClassIndexPoolFileEntry1 along with its minor version. Any
 * other major version throws UnsupportedVersionException, and the default file name is
 * "metaClassIndex" plus the suffix.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class MetaClassIndexPoolEntryFactory extends PoolFileEntryFactory<MetaClassIndex1, Integer>
{
	/**
	 * Created eagerly, so every caller shares this one factory.
	 */
	private static final MetaClassIndexPoolEntryFactory instance = new MetaClassIndexPoolEntryFactory();

	public static MetaClassIndexPoolEntryFactory getInstance()
	{
		return instance;
	}

	@Override
	public int getDefaultMajorVersion()
	{
		return 1;
	}

	@Override
	public PoolFileEntryInterface<MetaClassIndex1, Integer> getFileEntryFor(final int majorVersion, final int minorVersion)
			throws UnsupportedVersionException
	{
		// Only major version 1 has a codec; the minor version is checked by the entry class.
		switch (majorVersion)
		{
		case 1:
			return MetaClassIndexPoolFileEntry1.forMinorVersion(minorVersion);
		default:
			throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: " + minorVersion);
		}
	}

	@Override
	public String defaultFileName()
	{
		return "metaClassIndex" + fileSuffix();
	}
}
