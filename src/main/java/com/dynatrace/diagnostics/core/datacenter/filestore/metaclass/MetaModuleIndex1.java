/*
 * A MetaModuleKey plus two file positions, offset and bytesOffset, which MetaModuleIndexEntry
 * writes and reads as the last two longs of its record.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;

public class MetaModuleIndex1 extends MetaModuleKey
{
	private long offset;
	/**
	 * Starts at -1 until set; that value is written and read back unchanged.
	 */
	private long bytesOffset = -1;

	public MetaModuleIndex1()
	{
	}

	public MetaModuleIndex1(final MetaModuleKey key)
	{
		super(key);
	}

	public void setOffset(final long offset)
	{
		this.offset = offset;
	}

	public long getOffset()
	{
		return offset;
	}

	/**
	 * @param bytesOffset
	 *            the bytes offset to set
	 */
	public void setBytesOffset(final long bytesOffset)
	{
		this.bytesOffset = bytesOffset;
	}

	/**
	 * @return the bytes offset
	 */
	public long getBytesOffset()
	{
		return bytesOffset;
	}

}
