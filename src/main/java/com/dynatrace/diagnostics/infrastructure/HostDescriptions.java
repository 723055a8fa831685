/*
 * HostDescription built directly or through its Builder, which collects labels into a set before
 * construction. The constructor normalizes the address to lower case and turns a null fqdn into an
 * absent Optional.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.HashSet;

public class HostDescriptions implements HostDescription {

	private final String address;
	private final String description;
	private final Iterable<HostLabel> hostLabels;
	private final Optional<String> fqdn;
	
	public HostDescriptions(String address, String description, Iterable<HostLabel> hostLabels, String fqdn) {
		super();
		// The address must not be null, since toLowerCase is called on it; lowercasing makes
		// "Host-A" and "host-a" give the same stored address.
		this.address = address.toLowerCase();
		this.description = description;
		this.hostLabels = hostLabels;
		this.fqdn = Optional.fromNullable(fqdn);
	}
	
	@Override
	public String getAddress() {
		return address;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public Iterable<HostLabel> getHostLabels() {
		return hostLabels;
	}
	@Override
	public Optional<String> getFqdn() {
		return fqdn;
	}
	
	@Override
	public String toString() {
		return "HostDescriptions [address=" + address + ", description=" + description + ", hostLabels=" + hostLabels
				+ ", fqdn=" + fqdn + "]";
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static class Builder {
		private String address;
		private String description;
		/**
		 * A HashSet, so adding the same label twice keeps one entry.
		 */
		private Collection<HostLabel> hostLabels = new HashSet<>();
		private String fqdn;
		
		public Builder withAddress(String address) {
			this.address = address;
			return this;
		}
		
		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}
		
		public Builder withLabel(HostLabel hostLabel) {
			this.hostLabels.add(hostLabel);
			return this;
		}
		
		public HostDescription build() {
			// Passes the builder's own set, so labels added after build also show up in
			// descriptions already built; calling build without withAddress throws
			// NullPointerException.
			return new HostDescriptions(address, description, hostLabels, fqdn);
		}

		public Builder withFqdn(String fqdn) {
			this.fqdn = fqdn;
			return this;
		}
		
	}

	
	

}
