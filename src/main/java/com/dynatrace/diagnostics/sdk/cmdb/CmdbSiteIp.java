/*
 * Holds one IP string for a site, saved under the "ip" key of a memento and read back from it. It
 * starts as an empty string, and restoreState keeps the current value when the key is absent.
 * deepCopy returns clone, a field-by-field copy, which is enough because the only field is an
 * immutable String. shallowCopy always throws.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory",
})
public class CmdbSiteIp implements DataObjectInterface, StatefulObjectInterface {

	/* === keys for mementos, may NOT be changed */
	
	private static final String IP_KEY = "ip";
	
	/* === members === */

	private String ip = "";

	/* == accessors == */

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/* === StatefulObjectInterface === */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMementoTypeId() {
		return "ip";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface stateCache) throws IllegalArgumentException {
		// The current value is the fallback, so a memento missing the key leaves the address
		// unchanged.
		this.ip = memento.getString(IP_KEY, this.ip);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(IP_KEY, ip);
	}


	/* == Copyable == */

	/** {@inheritDoc} */
	@Override
	public Copyable deepCopy() throws ObjectCopyException {
		return clone();
	}

	/** {@inheritDoc} */
	@Override
	public Copyable shallowCopy() throws ObjectCopyException {
		// Only deep copies are supported; callers must use deepCopy or clone.
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for site ips");
	}
        
        @Override
        public CmdbSiteIp clone() {
            try {
                    // A plain field copy is a full copy here, since the only field is a String.
                    return (CmdbSiteIp) super.clone();
            } catch (CloneNotSupportedException e) {
                    throw new InternalError(e.getMessage());
            }
        }

}
