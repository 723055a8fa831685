/*
 * Stores the process and VM technology details given to the constructor and gives them value
 * semantics. hashCode covers all five fields and equals checks the same five, so instances that
 * compare equal also hash alike.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.global.ProcessTechnology;

import java.util.Objects;

/**
 * Immutable holder of process and VM technology details. The constructor accepts nulls, and equals
 * compares name, vendor, version and vmTechnology null-safely.
 */
public class TechnologyDetailsImpl implements TechnologyDetails {

	private final String name;
	private final String vendor;
	private final String version;
	private final ProcessTechnology.ProcessTechnologyId processTechnology;
	private final ProcessTechnology.ProcessTechnologyId vmTechnology;	
	
	/**
	 * Each argument is stored unchanged; the argument technologyUid becomes the processTechnology
	 * field.
	 */
	public TechnologyDetailsImpl(String name, String vendor, String version, ProcessTechnology.ProcessTechnologyId technologyUid, ProcessTechnology.ProcessTechnologyId vmTechnology) {
		this.name = name;
		this.vendor = vendor;
		this.version = version;
		this.processTechnology = technologyUid;
		this.vmTechnology = vmTechnology;
	}
	
	@Override
	public ProcessTechnology.ProcessTechnologyId getProcessTechnology() {
		return processTechnology;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getVendor() {
		return vendor;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public ProcessTechnology.ProcessTechnologyId getVmTechnology() {
		return vmTechnology;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(name, vendor, version, processTechnology, vmTechnology);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so another TechnologyDetails implementation with
		// identical values is never equal; this check also guarantees that the cast below
		// succeeds.
		if (getClass() != obj.getClass()) {
			return false;
		}
		TechnologyDetails other = (TechnologyDetails) obj;
		// The process technology is compared by reference rather than with Objects.equals; two
		// null values still match.
		if (!(this.processTechnology == other.getProcessTechnology())) {
			return false;
		}
		if (!(Objects.equals(this.name, other.getName()))) {
			return false;
		}
		if (!(Objects.equals(this.vendor, other.getVendor()))) {
			return false;
		}
		if (!(Objects.equals(this.version, other.getVersion()))) {
			return false;
		}
		if (!(Objects.equals(this.vmTechnology, other.getVmTechnology()))) {
			return false;
		}
		return true;
	}
}
