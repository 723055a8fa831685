/*
 * Holds a site's description and its IP entries, and turns them into and back from a memento tree.
 * saveState writes the description and, when there are IPs, an "ips" child with one entry per IP
 * added through the memento cache. restoreState reads the description and the "ip" children under
 * "ips", and replaces the IP collection only when at least one such child exists. deepCopy uses
 * clone, which also clones every IP entry so the copy gets its own list. shallowCopy always
 * throws.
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

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy({
"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory",
})
public class CmdbSite implements DataObjectInterface, StatefulObjectInterface {

	/* === keys for mementos, may NOT be changed */
	
	private static final String DESCRIPTION_KEY = "description";
	// Key strings are part of the saved format, so renaming them makes stored mementos unreadable.
	private static final String IPS_KEY = "ips";

	/* === members === */

	private Collection<CmdbSiteIp> ips = new ArrayList<CmdbSiteIp>(0);
	private String description = null;

	/* == accessors == */

	public Collection<CmdbSiteIp> getIps() {
		return ips;
	}

	public void setIps(Collection<CmdbSiteIp> ips) {
		this.ips = ips;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/* === StatefulObjectInterface === */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMementoTypeId() {
		return "site";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface stateCache) throws IllegalArgumentException {
		// The current value is the fallback, so a memento without a description keeps the field as
		// it was.
		this.description = memento.getString(DESCRIPTION_KEY, this.description);
		MementoInterface ipsMemento = memento.getChild(IPS_KEY);
		if (ipsMemento != null) {
			MementoInterface[] ipMementos = ipsMemento.getChildren("ip");
			if ((ipMementos != null) && (ipMementos.length > 0)) {
				Collection<CmdbSiteIp> newIps = new ArrayList<CmdbSiteIp>(ipMementos.length);
				for(MementoInterface ipMemento : ipMementos) {
					// Each child fills a fresh CmdbSiteIp; a null result from the cache is dropped
					// rather than added.
					CmdbSiteIp ip = stateCache.restoreObjectState(ipMemento, new CmdbSiteIp());
					if (ip != null) {
						newIps.add(ip);
					}
				}
				// Reached only when there is at least one "ip" child; a memento with no "ips"
				// child or no "ip" children leaves the existing list untouched.
				setIps(newIps);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(DESCRIPTION_KEY, description);
		if ((ips != null) && !ips.isEmpty()) {
			MementoInterface ipsMemento = memento.createChild(IPS_KEY);
			for(CmdbSiteIp i : ips) {
				mementoCache.addMementoChild(ipsMemento, i);
			}
		}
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
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for sites");
	}


        @Override
	public CmdbSite clone() {
		CmdbSite c;
		try {
			// super.clone copies both fields by reference; the description needs nothing more, but
			// the list is replaced below.
			c = (CmdbSite) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
		// A null list stays null in the copy; otherwise the copy gets a new list of the same size
		// holding a clone of each entry.
		if (this.ips != null) {
			c.ips = new ArrayList<CmdbSiteIp>(this.ips.size());
			for(CmdbSiteIp i : this.ips) {
				c.ips.add(i.clone());
			}
		}
		return c;
	}


}
