/*
 * Holds a service id, a host and an optional list of per-property plugin configurations, and moves
 * them to and from a memento tree. saveState writes the service id as a string, and writes each
 * property config and the host as child mementos. restoreValidatedState reads them back from
 * children named "property" and "host", and keeps the current values when a part is absent. clone
 * gives the copy its own host and its own list of cloned entries, while equals and hashCode look
 * only at the host and service id.
 */
package com.dynatrace.diagnostics.scheduling.api.config;

import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.sdk.HostImpl;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to store the config of a property with info about related instance, service, etc.
 */
@SerializedBy( {
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class HostServiceSpecificConfig extends AbstractStatefulObject implements Cloneable {
	// Attribute key under which saveState writes the service id and restoreValidatedState reads it
	// back.
	private static final String serviceIdKey = "serviceid";
	private HostImpl host;
	private String serviceId;
	// Null until set or restored; while null, no property children are written, and a restore
	// leaves it unchanged when getChildren returns null.
	private List<PluginPropertyInstanceConfig> hostServiceSpecificConfigs;

	public HostServiceSpecificConfig() {
		super();
		serviceId = null;
		hostServiceSpecificConfigs = null;
		// Starts with an empty HostImpl rather than null, so saveState writes a host child even
		// for a newly built object.
		host= new HostImpl();
	}

	@Override
	protected void restoreValidatedState(MementoInterface state,
			StatefulObjectCacheInterface cache) {
		// Falls back to the current service id when the memento has no value under the key.
		serviceId = state.getString(serviceIdKey, serviceId);
		MementoInterface propertyMs[] = state.getChildren("property");

		// Only a non-null child array replaces the list; an empty array yields an empty list, not
		// null.
		if (propertyMs!= null){
			hostServiceSpecificConfigs = new ArrayList<PluginPropertyInstanceConfig>();

			for (MementoInterface m : propertyMs){
				// Each child is restored into a fresh PluginPropertyInstanceConfig and appended,
				// keeping memento order.
				PluginPropertyInstanceConfig propertyConfig = new PluginPropertyInstanceConfig(null);	
				propertyConfig.restoreState(m);
				hostServiceSpecificConfigs.add(propertyConfig);
			}
		}
		MementoInterface hostM = state.getChild("host");
		if(hostM != null){

			// A new HostImpl is restored rather than reusing the current one, so a host passed in
			// earlier through setHost is not overwritten.
			host = new HostImpl();
			host.restoreState(hostM);
		}

	}

	@Override
	public String toString() {
		return "HostServiceSpecificConfig [host=" + host + ", serviceId=" + serviceId
				+ ", hostServiceSpecificConfigs=" + hostServiceSpecificConfigs
				+ "]";
	}

	@Override
	public void saveState(MementoInterface state, MementoCacheInterface cache) {
		// The service id is written even when null; the property configs and host become child
		// mementos through the cache.
		state.putString(serviceIdKey, serviceId);
		if (hostServiceSpecificConfigs != null){
			for (PluginPropertyInstanceConfig propertyInstanceConfig : hostServiceSpecificConfigs) {
				cache.addMementoChild(state, propertyInstanceConfig);
			}
		}

		if(this.host != null){
			cache.addMementoChild(state, this.host);
		}
	}

	@Override
	public String getMementoTypeId() {
		return "lightweighthostconfig";
	}



	/**
	 * Clones this object (deep clone)
	 */
	@Override
	public HostServiceSpecificConfig clone() {
		// The host and list are replaced below so the clone does not share those objects with this
		// one.
		HostServiceSpecificConfig clonedObject = (HostServiceSpecificConfig) super.clone();
		if(this.getHost()!=null) {
			// Only address and runtime id are carried over to the new HostImpl; no other host
			// state is copied.
			HostImpl clonedHost = new HostImpl();
			clonedHost.setAddress(this.getHost().getAddress());
			clonedHost.setRuntimeId(this.getHost().getRuntimeId());
			clonedObject.setHost(clonedHost);
		}
		if (this.getHostServiceSpecificConfigs()!=null) {
			List<PluginPropertyInstanceConfig> clonedSpecConfigs = new ArrayList<PluginPropertyInstanceConfig>();
			for (PluginPropertyInstanceConfig pluginPropertyInstanceConfig : this.getHostServiceSpecificConfigs()) 
			{
				// Each entry is replaced by its own clone, in the same order.
				clonedSpecConfigs.add((PluginPropertyInstanceConfig) pluginPropertyInstanceConfig.clone());
			}
			clonedObject.setHostServiceSpecificConfigs(clonedSpecConfigs);
		}		
		return clonedObject;
	}


	
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setHostServiceSpecificConfigs(
			List<PluginPropertyInstanceConfig> propertyInstanceConfigs) {
		this.hostServiceSpecificConfigs = propertyInstanceConfigs;
	}
	
	public List<PluginPropertyInstanceConfig> getHostServiceSpecificConfigs() {
		return hostServiceSpecificConfigs;
	}

	public void setHost(HostImpl host) {
		this.host = host;
	}

	public HostImpl getHost() {
		return host;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines host and service id with the 31-multiplier scheme; the property list is left
		// out, matching equals.
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result
				+ ((serviceId == null) ? 0 : serviceId.hashCode());
		return result;
	}

	// Two configs are equal when they are of exactly the same class and have equal hosts and
	// service ids, with null matching null; property configs are not compared.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HostServiceSpecificConfig other = (HostServiceSpecificConfig) obj;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (serviceId == null) {
			if (other.serviceId != null)
				return false;
		} else if (!serviceId.equals(other.serviceId))
			return false;
		return true;
	}

}
