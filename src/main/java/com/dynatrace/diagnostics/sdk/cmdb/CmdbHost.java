/*
 * Holds a CMDB host's description, address, site and hostgroup memberships, and converts it to and
 * from a memento. Site and hostgroups are written as key-id strings. On restore they are turned
 * back into references through a CmdbKeyResolverInterface taken from the cache, so without that
 * resolver only description and address come back. Copies rebuild the hostgroup list, and shallow
 * copies are refused.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
			  ,"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class CmdbHost implements DataObjectInterface,StatefulObjectInterface{

	private static final String DESCRIPTION_KEY="description";
	private static final String ADDRESS_KEY="address";
	private static final String SITEREF_KEY="siteref";
	private static final String HOSTGROUPS_KEY="hostgroups";
	private static final String HOSTGROUP_KEY="hostgroup";
	private static final String HOSTGROUPREF_KEY="hostgroupref";
	
	private String description=null;
	private CmdbSiteReference site=null;
	private String address=null;
	// Starts empty rather than null, but saveState and clone still tolerate null if a caller sets
	// it.
	private Collection<CmdbHostgroupReference> hostgroups=new ArrayList<CmdbHostgroupReference>();
	
	public CmdbHost() {
	}
	
	public CmdbSiteReference getSite() {
		return site;
	}

	public void setSite(CmdbSiteReference site) {
		this.site = site;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	// Returns the stored collection itself, so changes the caller makes alter this host.
	public Collection<CmdbHostgroupReference> getHostgroups() {
		return hostgroups;
	}

	public void setHostgroups(Collection<CmdbHostgroupReference> hostgroups) {
		this.hostgroups = hostgroups;
	}

	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getMementoTypeId() {
		return "host";
	}


	public void restoreState(MementoInterface memento,
			StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		CmdbConfig.CmdbKeyResolverInterface keyResolver=cache.getAttribute(CmdbConfig.CmdbKeyResolverInterface.class);
		// Missing keys keep the current field values as defaults.
		description=memento.getString(DESCRIPTION_KEY, description);
		address=memento.getString(ADDRESS_KEY, address);
		if(keyResolver!=null){
			// A missing siteref passes null to the resolver, and whatever the resolver returns,
			// including null, replaces the current site.
			site=keyResolver.resolveSiteReference(memento.getString(SITEREF_KEY, null));
			MementoInterface hostgroupsMemento=memento.getChild(HOSTGROUPS_KEY);
			if (hostgroupsMemento!=null) {
				MementoInterface[] hostgroupMementos=hostgroupsMemento.getChildren(HOSTGROUP_KEY);
				// The list is replaced whenever hostgroup children are present, even if none
				// resolve. Without a hostgroups child, the existing collection is kept.
				if(hostgroupMementos!=null){
					List<CmdbHostgroupReference> tmpList=new ArrayList<CmdbHostgroupReference>();
					for(MementoInterface hostgroupMemento:hostgroupMementos) {
						if(hostgroupMemento!=null){
							CmdbHostgroupReference hostRef=keyResolver.resolveHostgroupReference(hostgroupMemento.getString(HOSTGROUPREF_KEY, null));
							// Entries the resolver cannot resolve are dropped instead of being
							// stored as null.
							if(hostRef!=null){
								tmpList.add(hostRef);
							}
						}
					}
					setHostgroups(tmpList);
				}
					
			}
		}

		
	}


	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(DESCRIPTION_KEY, description);
		// Without a site, the siteref key is omitted.
		if(site!=null) {
			memento.putString(SITEREF_KEY, site.getKeyId());
		}
		memento.putString(ADDRESS_KEY, address);
		// A null or empty list writes no hostgroups child, which on restore leaves the target's
		// existing hostgroups untouched.
		if(hostgroups!=null && !hostgroups.isEmpty()) {
			GenericMemento hostgroupsMemento=new GenericMemento(HOSTGROUPS_KEY);
			memento.addChild(hostgroupsMemento);
			for(CmdbHostgroupReference hostgroup:hostgroups) {
				// Null entries are skipped; every other entry becomes a hostgroup child holding
				// its key id under hostgroupref.
				if(hostgroup==null) continue;
				GenericMemento hostgroupMemento=new GenericMemento(HOSTGROUP_KEY);
				hostgroupMemento.putString(HOSTGROUPREF_KEY, hostgroup.getKeyId());
				hostgroupsMemento.addChild(hostgroupMemento);
			}	
		}
		
	}

	public Copyable deepCopy() throws ObjectCopyException {
		return this.clone();
	}
	
	public Copyable shallowCopy() throws ObjectCopyException {
		throw new ObjectCopyException(new UnsupportedOperationException(), "shallow copy not supported for host");
	}
	
	@Override
	public CmdbHost clone(){
		CmdbHost newInstance=null;
		try{
			// super.clone copies every field, so site, description and address are shared with the
			// original; only the hostgroup list is rebuilt below.
			newInstance=(CmdbHost)super.clone();
		}catch(CloneNotSupportedException e){
			//cannot happen
			throw new InternalError(e.getMessage());
		}
		
		if(this.hostgroups!=null){
			// Installs a new ArrayList of cloned references, so adding or removing entries on
			// either copy's list does not affect the other.
			newInstance.hostgroups= new ArrayList<CmdbHostgroupReference>(this.hostgroups.size());
			
			for(CmdbHostgroupReference hostgroupRef:this.hostgroups){
				newInstance.hostgroups.add(hostgroupRef.clone());
			}
		}
		
		return newInstance;
	}
	
}
