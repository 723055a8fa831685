/*
 * Holds a transaction's key id, its service context and a mutable list of splitting measures.
 * Through the memento interface it saves and restores only the key id and the service context.
 * Identity, hashing and toString depend on the key id alone, so instances that differ only in
 * context or measures count as equal.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.ServiceContext;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * This object holds  meta data about a configured transaction
 *
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class TransactionMetaData implements StatefulObjectInterface {

	// Type id returned by getMementoTypeId to tag saved state of this class.
	public static final String MEMENTO_TYPE_ID = "transactionmetadata";
	private static final String KEY_ID_MEMENTO_KEY = "keyid";
	private static final String SERVICE_CONTEXT_MEMENTO_KEY = "serviceContext";
	// Default written back when the memento holds no key id; it is also the field initializer.
	private static final String EMPTY_KEY_ID = "";
	private static final ServiceContext DEFAULT_SERVICE_CONTEXT = ServiceContext.SERVER;

	// The constructor always overwrites both initializers, so these defaults show through only if
	// the constructor is passed them.
	String keyId = EMPTY_KEY_ID;
	ServiceContext serviceContext = DEFAULT_SERVICE_CONTEXT;
	// Exposed as the live list, so callers change it in place. It is not saved to or restored from
	// the memento and plays no part in equals or hashCode.
	final List<String> splittingMeasures = new ArrayList<String>();

	public TransactionMetaData(String keyId, ServiceContext serviceContext) {
		this.keyId = keyId;
		this.serviceContext = serviceContext;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}


	public List<String> getSplittingMeasures() {
		return splittingMeasures;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public void setServiceContext(ServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}

	@Override
	public String getMementoTypeId() {
		return TransactionMetaData.MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Only these two values are persisted; restoreState reads the same keys back.
		memento.putString(KEY_ID_MEMENTO_KEY, keyId);
		memento.putEnum(SERVICE_CONTEXT_MEMENTO_KEY, serviceContext);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface statefulObjectCache) {
		// Uses the same defaults as the field initializers when a key is absent from the memento.
		setKeyId(memento.getString(KEY_ID_MEMENTO_KEY, EMPTY_KEY_ID));
		setServiceContext(memento.getEnum(SERVICE_CONTEXT_MEMENTO_KEY, DEFAULT_SERVICE_CONTEXT, ServiceContext.class));
	}

	@Override
	public String toString() {
		// The key id alone stands for the object in text and may be null.
		return keyId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes on keyId only, to stay consistent with equals below.
		result = prime * result + ((keyId == null) ? 0 : keyId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TransactionMetaData))
			return false;
		TransactionMetaData other = (TransactionMetaData) obj;
		// Two instances with equal key ids are equal even when their service contexts differ.
		if (keyId == null) {
			if (other.keyId != null)
				return false;
		} else if (!keyId.equals(other.keyId))
			return false;
		return true;
	}

}
