/*
 * Holds two transaction sampling settings, an on/off flag and a resolution level, and writes them
 * to or reads them from a memento under fixed keys. All three copy methods build a fresh instance
 * with both fields assigned, and restoreState falls back to the same defaults the fields start
 * with.
 */
package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/** 
 * transactionsampling configuration
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", 
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class TransactionSamplingConfig implements DataObjectInterface, StatefulObjectInterface {
	
	public static final String HIGHEST_SAMPLING_RESOLUTION = "highest";
	public static final String HIGH_SAMPLING_RESOLUTION = "high";
	public static final String MEDIUM_SAMPLING_RESOLUTION = "medium";
	public static final String LOW_SAMPLING_RESOLUTION = "low";
	public static final String LOWEST_SAMPLING_RESOLUTION = "lowest";
	public static final String DEFAULT_SAMPLING_RESOLUTION = "default";

	// These initial values match the fallbacks in restoreState, so a new object and one restored
	// from a memento lacking the keys end up equal.
	private boolean transactionSampling = true;
	private String transactionSamplingResolution = DEFAULT_SAMPLING_RESOLUTION;

	public boolean isTransactionSampling() {
		return this.transactionSampling;
	}

	public void setTransactionSampling(boolean transactionSampling) {
		this.transactionSampling = transactionSampling;
	}
	
	public String getTransactionSamplingResolution() {
		return this.transactionSamplingResolution;
	}
	
	// The value is stored as given; the constants above name the expected levels.
	public void setTransactionSamplingResolution(String samplingResolution) {
		this.transactionSamplingResolution = samplingResolution;
	}
	
	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		// A shallow copy is enough here because the fields are a boolean and an immutable String.
		return this.shallowCopy();
	}

	@Override
	public TransactionSamplingConfig shallowCopy() throws ObjectCopyException {
		final TransactionSamplingConfig newConfig = new TransactionSamplingConfig();
		newConfig.transactionSampling = this.transactionSampling;
		newConfig.transactionSamplingResolution = this.transactionSamplingResolution;
		return newConfig;
	}
	
	@Override
	public TransactionSamplingConfig clone() {
		try {
			return this.shallowCopy();
		} catch (ObjectCopyException e) {
			// Wraps the checked ObjectCopyException so clone needs no throws clause; shallowCopy
			// as written never throws it.
			throw new InternalError(e.getMessage());
		}
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// These keys must stay identical to those read in restoreState, or saved values come back
		// as defaults.
		memento.putBoolean("transactionsampling", this.transactionSampling);
		memento.putString("transactionsamplingresolution", this.transactionSamplingResolution);
	}

	/**
	 * Restore state, falling back to defaults for missing values
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache)
			throws IllegalArgumentException {
		// A null memento leaves the current values unchanged instead of resetting them.
		if (memento != null) {
			this.transactionSampling = memento.getBoolean("transactionsampling", true);
			this.transactionSamplingResolution = memento.getString("transactionsamplingresolution", 
					DEFAULT_SAMPLING_RESOLUTION);
		}
	}

	@Override
	public String getMementoTypeId() {
		return "transactionsamplingconfig";
	}

}
