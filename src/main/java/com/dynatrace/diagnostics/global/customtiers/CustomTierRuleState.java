/*
 * Adds an enabled flag to CustomTierRule and maps each field to a named memento attribute.
 * saveState writes all seven attributes. restoreState reads each one back, using the object's
 * current value as the default, so a missing attribute keeps the present value. isEnabled
 * overrides the base, which always returns true, so the evaluator can drop disabled rules.
 */
package com.dynatrace.diagnostics.global.customtiers;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.io.Serializable;

public class CustomTierRuleState extends CustomTierRule implements StatefulObjectInterface, Serializable {
	private static final long serialVersionUID = 8075963404026908332L;

	/**
	 * CustomTierConfig uses this id to find rule children when restoring.
	 */
	public static final String MEMENTO_TYPE_ID = "customtierrule";
	/**
	 * These keys are what stored mementos are read with. Renaming one makes restoreState fall back
	 * to the current value for that attribute.
	 */
	public static final String ATTRIBUTE_CRITERION_TYPE = "criteriontype";
	public static final String ATTRIBUTE_MATCH_TYPE = "matchtype";
	public static final String ATTRIBUTE_PATTERN = "pattern";
	public static final String ATTRIBUTE_GROUP_NAME = "groupname";
	public static final String ATTRIBUTE_INSTANCE_NAME = "instancename";
	public static final String ATTRIBUTE_ENABLED = "enabled";
	public static final String ATTRIBUTE_VENDOR_TYPE = "vendortype";

	/**
	 * New rules start active.
	 */
	private boolean enabled = true;

	public CustomTierRuleState() {
		// Empty
	}

	/**
	 * The copy constructor used by clone, which copies the enabled flag as well as the base
	 * fields.
	 */
	public CustomTierRuleState(final CustomTierRuleState other) {
		super(other);
		this.enabled = other.enabled;
	}

	public CustomTierRuleState(
		CriterionType criterionType,
		TextPattern.MatchType matchType,
		String pattern,
		String groupname,
		String instanceName,
		boolean enabled,
		VendorType vendorType) {
		super(criterionType, matchType, pattern, groupname, instanceName, vendorType);
		this.enabled = enabled;
	}

	/**
	 * The setters normalise what is read. A null criterion or match type becomes its default, and
	 * a null group or instance name becomes an empty string. setPattern throws
	 * NullPointerException on null. Vendor type is stored as given.
	 */
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		setCriterionType(memento.getEnum(ATTRIBUTE_CRITERION_TYPE, getCriterionType()));
		setMatchType(memento.getEnum(ATTRIBUTE_MATCH_TYPE, getMatchType()));
		setPattern(memento.getString(ATTRIBUTE_PATTERN, getPattern()));
		setGroupName(memento.getString(ATTRIBUTE_GROUP_NAME, getGroupName()));
		setInstanceName(memento.getString(ATTRIBUTE_INSTANCE_NAME, getInstanceName()));
		setEnabled(memento.getBoolean(ATTRIBUTE_ENABLED, isEnabled()));
		setVendorType(memento.getEnum(ATTRIBUTE_VENDOR_TYPE, getVendorType()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(ATTRIBUTE_CRITERION_TYPE, getCriterionType());
		memento.putEnum(ATTRIBUTE_MATCH_TYPE, getMatchType());
		memento.putString(ATTRIBUTE_PATTERN, getPattern());
		memento.putString(ATTRIBUTE_GROUP_NAME, getGroupName());
		memento.putString(ATTRIBUTE_INSTANCE_NAME, getInstanceName());
		memento.putBoolean(ATTRIBUTE_ENABLED, isEnabled());
		memento.putEnum(ATTRIBUTE_VENDOR_TYPE, getVendorType());
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public CustomTierRuleState clone() {
		return new CustomTierRuleState(this);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
