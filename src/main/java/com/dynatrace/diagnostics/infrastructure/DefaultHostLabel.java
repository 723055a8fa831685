/*
 * Fixed set of built-in host labels, one per operating system, virtualization platform, cloud type
 * or product server role, each with a display name and a description. Three static lookups map raw
 * detection strings to labels: OS names by substring in a fixed order, VM and cloud names by exact
 * match, returning null for null, the "not detected" marker or anything unrecognized.
 */
package com.dynatrace.diagnostics.infrastructure;

import javax.annotation.Nullable;

public enum DefaultHostLabel implements HostLabel {
	WINDOWS("Windows", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_WINDOWS),
	SOLARIS("Solaris", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_SOLARIS),
	HP_UX("HP-UX", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_HPUX),
	AIX("AIX", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_AIX),
	LINUX("Linux", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_LINUX),
	Z_OS("Z/OS", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_ZOS),
	ZLINUX("zLinux", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_ZLINUX),
	VMHOST("VMHost", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_VHOST),
	VMWARE("VMWare", Messages.CmdbConfigManager_DESCRIPTION_HOSTS_VMWARE),
	XEN("Xen", Messages.DefaultHostLabel_DESCRIPTION_HOSTS_XEN),
	HYPER_V("Hyper-V", Messages.DefaultHostLabel_DESCRIPTION_HOSTS_HYPER_V),
	VIRTUALBOX("VirtualBox", Messages.DefaultHostLabel_DESCRIPTION_HOSTS_VIRTUAL_BOX),
	EC2("Amazon EC2", Messages.DefaultHostLabel_DESCRIPTION_HOSTS_EC2_CLOUD),
	AZURE("Mircrosoft Azure", Messages.DefaultHostLabel_DESCRIPTION_HOSTS_AMAZON_CLOUD),
	REPOSITORY(Messages.CmdbConfigManager_DYNATRACE_PERFORMANCE_WAREHOUSE_NAME, 
			Messages.CmdbConfigManager_DESCRIPTION_PERFORMANCE_WAREHOUSE_HOST),
	DT_SERVER(Messages.CmdbConfigManager_DYNATRACE_SERVER_NAME, 
			Messages.CmdbConfigManager_DESCRIPTION_DYNATRACE_SERVER_HOST),
	DT_COLLECTOR(Messages.CmdbConfigManager_DYNATRACE_COLLECTOR_NAME, 
			Messages.CmdbConfigManager_DESCRIPTION_DYNATRACE_COLLECTOR_HOST);

	/**
	 * Display name shown to users; distinct from the enum constant name that getId returns.
	 */
	private final String name;	
	private final String description;
	private final boolean isDefault;

	private DefaultHostLabel(String name, String description) {
		this.name = name;
		this.description = description;
		// Every constant goes through this constructor, so isDefault is true for all of them.
		this.isDefault = true;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the constant identifier, e.g. "HP_UX", whereas getName returns "HP-UX", so the id
	 * does not depend on the display name.
	 */
	@Override
	public String getId() {
		return this.name();
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}

	@Nullable 
	public static final HostLabel getLabelByOsName(@Nullable String osName) {
		if (osName == null) {
			return null;
		}
		// Checks use contains and run in this order, so the first matching substring decides; e.g.
		// "Windows 10" maps to WINDOWS.
		if (osName.contains("AIX")) {
			return DefaultHostLabel.AIX;
		}
		if (osName.contains("HP-UX")) {
			return DefaultHostLabel.HP_UX;
		}
		if (osName.contains("Linux")) {
			return DefaultHostLabel.LINUX;
		}
		if (osName.contains("Solaris")) {
			return DefaultHostLabel.SOLARIS;
		}
		if (osName.contains("Windows")) {
			return DefaultHostLabel.WINDOWS;
		}
		if (osName.contains("z/Linux")) {
			return DefaultHostLabel.ZLINUX;
		}
		if (osName.contains("z/OS")) {
			return DefaultHostLabel.Z_OS;
		}
		return null;
	}
	
	@Override
	public InfrastructureType getType() {
		return InfrastructureType.Label;
	}
	
	@Nullable 
	public static HostLabel getLabelByVm(@Nullable String vmName) {
		// "not detected" is treated like null, meaning no virtualization label applies.
		if (vmName == null || "not detected".equals(vmName)) {
			return null;
		}
		// Both capitalizations of VMware map to the same label; every other name must match
		// exactly, including case.
		if ("VMware".equals(vmName) || "VMWare".equals(vmName)) {
			return  VMWARE;
		}
		if ("Xen".equals(vmName)) {
			return  XEN;
		}
		if ("Hyper-V".equals(vmName)) {
			return  HYPER_V;
		}
		if ("VirtualBox".equals(vmName)) {
			return  VIRTUALBOX;
		}
		return null;
	}
	
	@Nullable
	public static HostLabel getLabelByCloudType(@Nullable String cloudTypeString) {
		// Same rule as the VM lookup: exact, case-sensitive matches only, with "not detected"
		// giving null.
		if (cloudTypeString == null || "not detected".equals(cloudTypeString)) {
			return null;
		}
		if ("EC2".equals(cloudTypeString)) {
			return  EC2;
		}
		if ("Azure".equals(cloudTypeString)) {
			return  AZURE;
		}
		return null;
	}
}
