/*
 * Immutable value holding four optional host facts: physical core count, hypervisor, container and
 * cloud type. Instances come only from the nested builder, whose unset fields stay null. The
 * getters wrap each field in a Guava Optional, so callers get absent instead of null. Equality and
 * hash code use all four fields, and isUnknown reports whether none of them is set.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.google.common.base.Optional;

import java.util.Objects;

import javax.annotation.Nullable;

public class HardwareInfo {

	private final Integer physicalCores;
	private final String hypervisor;
	private final String container;
	private final String cloudType;

	/**
	 * Mutable builder; each setter returns the same builder for chaining. Every build call copies
	 * the values current at that moment into a new instance.
	 */
	public static class Builder {

		private Integer physicalCores;
		private String hypervisor;
		private String container;
		private String cloudType;

		public Builder setPhysicalCores(Integer physicalCores) {
			this.physicalCores = physicalCores;
			return this;
		}

		public Builder setHypervisor(String hypervisor) {
			this.hypervisor = hypervisor;
			return this;
		}

		public Builder setContainer(String container) {
			this.container = container;
			return this;
		}

		public Builder setCloudType(String cloudType) {
			this.cloudType = cloudType;
			return this;
		}

		public HardwareInfo build() {
			return new HardwareInfo(physicalCores, hypervisor, container, cloudType);
		}

		/**
		 * Private, so a builder can be obtained only through the static builder method.
		 */
		private Builder() {
		}

	}

	public static Builder builder() {
		return new Builder();
	}

	private HardwareInfo(@Nullable final Integer physicalCores, @Nullable final String hypervisor, final String container,
			final String cloudType) {
		this.physicalCores = physicalCores;
		this.hypervisor = hypervisor;
		this.container = container;
		this.cloudType = cloudType;
	}

	public Optional<Integer> getPhysicalCores() {
		return Optional.fromNullable(physicalCores);
	}

	public Optional<String> getHypervisor() {
		return Optional.fromNullable(hypervisor);
	}

	public Optional<String> getContainer() {
		return Optional.fromNullable(container);
	}

	public Optional<String> getCloudType() {
		return Optional.fromNullable(cloudType);
	}

	@Override
	public int hashCode() {
		// Covers the same four fields as equals, so equal instances produce equal hashes; the
		// different field order does not affect that.
		return Objects.hash(hypervisor, physicalCores, container, cloudType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Compares exact classes, so an instance of a subclass never equals a HardwareInfo with
		// the same fields.
		if (getClass() != obj.getClass()) return false;
		HardwareInfo other = (HardwareInfo) obj;

		if (!Objects.equals(physicalCores, other.physicalCores)) return false;
		if (!Objects.equals(hypervisor, other.hypervisor)) return false;
		if (!Objects.equals(container, other.container)) return false;
		if (!Objects.equals(cloudType, other.cloudType)) return false;

		return true;
	}

	/**
	 * True only when all four fields are null, which is what a builder with nothing set produces,
	 * as in LocalHardwareStore.unknown.
	 */
	public boolean isUnknown() {
		if (physicalCores != null) return false;
		if (hypervisor != null) return false;
		if (container != null) return false;
		if (cloudType != null) return false;

		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("HardwareInfo [physicalCores=").append(physicalCores).append(", hypervisor=").append(hypervisor)
				.append(", container=").append(container).append(", cloudType=").append(cloudType).append("]").toString();
	}
}
