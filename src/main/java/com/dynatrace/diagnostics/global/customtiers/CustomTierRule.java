package com.dynatrace.diagnostics.global.customtiers;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.util.modern.EnumUtils;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Represents the definition of a custom external tier.
 */
public class CustomTierRule implements Serializable {

	/**
	 * Used to let the agent know which vendors are given a special tour
	 * in the tagging process.
	 */
	public static enum VendorType implements EnumUtils.HasDisplayName, EnumUtils.HasInternalName {
		/** no vendor specific handling */
		GENERIC("generic", Messages.VendorType_GENERIC),
		/** Vendor this custom tag rule is meant for */
		F5("f5", Messages.VendorType_F5),
		/** Vendor this custom tag rule is meant for */
		IBM("ibm", Messages.VendorType_IBM),
		/** Vendor this custom tag rule is meant for */
		WEBSPHERE("websphere", Messages.VendorType_WEBSPHERE),
		/** Vendor this custom tag rule is meant for */
		TIBCO("tibco", Messages.VendorType_TIBCO);

		/**
		 * The internal name is the persisted key used by fromInternalName; changing it breaks
		 * lookup of stored values.
		 */
		private VendorType(final String internal, final String display) {
			this.internalName = internal;
			this.displayName = display;
		}

		private final String internalName;
		private final String displayName;

		@Override
		public String getDisplayName() {
			return this.displayName;
		}

		@Override
		public String getInternalName() {
			return this.internalName;
		}

		/**
		 * Get EnumType from internal name.
		 *
		 * @param name internal name for this enum
		 * @return enum by internal name
		 */
		public static VendorType fromInternalName(String name) {
			return EnumUtils.fromInternalName(VendorType.class, name);
		}

		/**
		 * Get EnumType from ordinal.
		 *
		 * @param ordinal the ordinal
		 * @return the VendorType
		 */
		public static VendorType fromOrdinal(int ordinal) {
			// Goes by declaration order, so reordering the constants changes what a stored ordinal
			// resolves to.
			return EnumUtils.fromOrdinal(VendorType.class, ordinal);
		}
	}

	/**
	 * Represents the type of the criterion.
	 */
	public static enum CriterionType implements EnumUtils.HasDisplayName, EnumUtils.HasInternalName {

		/** criterion is based on hostnames */
		HTTP_HOST("host", Messages.CriterionType_HTTP_HOST),

		/** criterion is based on server addresses */
		HTTP_SERVER_ADDRESS("address", Messages.CriterionType_HTTP_SERVER_ADDRESS),

		/** criterion is based on messaging destinations. */
		MESSAGING_DESTINATION("destination", Messages.CriterionType_MESSAGING_DESTINATION);

		private CriterionType(final String internal, final String display) {
			this.internalName = internal;
			this.displayName = display;
		}

		private final String internalName;
		private final String displayName;

		@Override
		public String getDisplayName() {
			return this.displayName;
		}

		@Override
		public String getInternalName() {
			return this.internalName;
		}

		/**
		 * Get EnumType from internal name.
		 *
		 * @param name internal name for this enum
		 * @return enum by internal name
		 */
		public static CriterionType fromInternalName(String name) {
			return EnumUtils.fromInternalName(CriterionType.class, name);
		}

		/**
		 * Get EnumType from ordinal.
		 *
		 * @param ordinal the ordinal
		 * @return the CriterionType
		 */
		public static CriterionType fromOrdinal(int ordinal) {
			// Ordinal lookup depends on declaration order; new constants belong at the end.
			return EnumUtils.fromOrdinal(CriterionType.class, ordinal);
		}

	}

	/**
	 * Changing this breaks reading of instances serialized before the change.
	 */
	private static final long serialVersionUID = 754323093523815448L;

	private final static CriterionType DEFAULT_CRITERION_TYPE = CriterionType.HTTP_HOST;
	private final static TextPattern.MatchType DEFAULT_MATCH_TYPE = TextPattern.MatchType.matches;

	private CriterionType criterionType = DEFAULT_CRITERION_TYPE;
	private TextPattern.MatchType matchType = DEFAULT_MATCH_TYPE;
	private String pattern = "";
	private String groupName = "";
	private String instanceName = "";
	/**
	 * The vendor type defaults to {@link VendorType#GENERIC},
	 * the behaviour for non vendor rules.
	 */
	private VendorType vendorType = VendorType.GENERIC;

	public CustomTierRule() {
		// Empty
	}

	public CustomTierRule(final CustomTierRule other) {
		this.criterionType = other.criterionType;
		this.matchType = other.matchType;
		this.pattern = other.pattern;
		this.instanceName = other.instanceName;
		this.groupName = other.groupName;
		this.vendorType = other.vendorType;
	}

	/**
	 * Unlike the setters, this constructor keeps null values as given.
	 */
	public CustomTierRule(
		CriterionType criterionType,
		TextPattern.MatchType matchType,
		String pattern, String groupName,
		String instanceName,
		VendorType vendorType) {
		this.criterionType = criterionType;
		this.matchType = matchType;
		this.pattern = pattern;
		this.groupName = groupName;
		this.instanceName = instanceName;
		this.vendorType = vendorType;
	}

	public CriterionType getCriterionType() {
		return criterionType;
	}

	public void setCriterionType(CriterionType criterionType) {
		// Null turns into HTTP_HOST, so the getter never returns null after this setter.
		this.criterionType = ObjectUtils.defaultIfNull(criterionType, DEFAULT_CRITERION_TYPE);
	}

	public TextPattern.MatchType getMatchType() {
		return matchType;
	}

	public void setMatchType(TextPattern.MatchType matchType) {
		// Null turns into the default match type, matches.
		this.matchType = ObjectUtils.defaultIfNull(matchType, DEFAULT_MATCH_TYPE);
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		// Pattern is the one field whose setter rejects null instead of falling back to a default.
		this.pattern = Objects.requireNonNull(pattern);
	}

	public final void setInstanceName(String instanceName) {
		// Null turns into "", so later callers read an empty name, not null.
		this.instanceName = ObjectUtils.defaultIfNull(instanceName, "");
	}

	public String getInstanceName() {
		return instanceName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = ObjectUtils.defaultIfNull(groupName, "");
	}

	public final String getGroupName() {
		return groupName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Vendor type is left out here and in equals, so rules that differ only in vendor count as
	 * equal; hashCode and equals must keep using the same fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
		result = prime * result + ((instanceName == null) ? 0 : instanceName.hashCode());
		result = prime * result + ((matchType == null) ? 0 : matchType.hashCode());
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result + ((criterionType == null) ? 0 : criterionType.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CustomTierRule other = (CustomTierRule) obj;
		if (this.groupName == null) {
			if (other.groupName != null) {
				return false;
			}
		} else if (!this.groupName.equals(other.groupName)) {
			return false;
		}
		if (this.instanceName == null) {
			if (other.instanceName != null) {
				return false;
			}
		} else if (!this.instanceName.equals(other.instanceName)) {
			return false;
		}
		if (this.matchType != other.matchType) {
			return false;
		}
		if (this.pattern == null) {
			if (other.pattern != null) {
				return false;
			}
		} else if (!this.pattern.equals(other.pattern)) {
			return false;
		}
		if (this.criterionType != other.criterionType) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CustomTierRule [");
		builder.append("criterionType=").append(this.criterionType);
		builder.append(", matchType=").append(this.matchType);
		builder.append(", pattern=").append(this.pattern);
		builder.append(", instanceName=").append(this.instanceName);
		builder.append(", groupName=").append(this.groupName);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public CustomTierRule clone() {
		return new CustomTierRule(this);
	}

	/**
	 * Base rules are always enabled; CustomTierRuleState overrides this with a stored flag.
	 */
	public boolean isEnabled() {
		return true;
	}

	public VendorType getVendorType() {
		return vendorType;
	}

	/**
	 * No null default here, unlike the other enum setters.
	 */
	public void setVendorType(VendorType vendorType) {
		this.vendorType = vendorType;
	}
}
