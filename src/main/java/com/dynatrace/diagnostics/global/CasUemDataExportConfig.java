/*
 * Holds the on/off switch and storage byte limit for a data export feature, and persists both as
 * memento entries under a fixed type id. saveState writes the two values under the "enabled" and
 * "storagebytelimit" keys. restoreValidatedState reads them back, falling back to false and the
 * default limit when a key is absent, so both methods must use the same key constants. equals and
 * hashCode compare just these two fields, so configs with equal settings are interchangeable as
 * map keys.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.units.Unit;
import com.dynatrace.diagnostics.sdk.units.UnitConverter;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class CasUemDataExportConfig extends AbstractEditableConfig
{

	public static final String MEMENTO_TYPE_ID = "casuemdataexport";

	/**
	 * 100 megabytes converted to bytes by UnitConverter and cast to long, which drops any
	 * fractional part. It serves both as the field's initial value and as the restore fallback.
	 */
	private static final long DEFAULT_STORAGE_BYTE_LIMIT = (long) (UnitConverter.convert(Unit.megabytes,
			Unit.bytes, 100.0));

	private static final String ENABLED_KEY = "enabled";
	private static final String STORAGE_BYTE_LIMIT_KEY = "storagebytelimit";
	private long storageByteLimit = DEFAULT_STORAGE_BYTE_LIMIT;
	private boolean enabled = false;
	
	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci)
	{
		mi.putBoolean(ENABLED_KEY, this.enabled);
		mi.putLong(STORAGE_BYTE_LIMIT_KEY, this.storageByteLimit);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface mci)
	{
		this.enabled = mi.getBoolean(ENABLED_KEY, false);
		// A missing entry yields the default limit rather than zero, so a memento without this key
		// restores to the same value a fresh instance holds.
		this.storageByteLimit = mi.getLong(STORAGE_BYTE_LIMIT_KEY, DEFAULT_STORAGE_BYTE_LIMIT);
	}

	public long getStorageByteLimit()
	{
		return this.storageByteLimit;
	}

	public void setStorageByteLimit(long storageByteLimit)
	{
		this.storageByteLimit = storageByteLimit;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public CasUemDataExportConfig clone()
	{
		return (CasUemDataExportConfig) super.clone();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.enabled ? 1231 : 1237);
		// Folds the 64-bit limit into an int by XORing its high and low halves. The 1231/1237 pair
		// above encodes the flag the way Boolean.hashCode does.
		result = prime * result + (int) (this.storageByteLimit ^ (this.storageByteLimit >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		CasUemDataExportConfig other = (CasUemDataExportConfig) obj;
		if (this.enabled != other.enabled)
			return false;
		if (this.storageByteLimit != other.storageByteLimit)
			return false;
		return true;
	}

}
