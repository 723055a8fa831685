/*
 * Holds one action of an incident rule on top of the plug-in settings inherited from
 * PluginInstanceConfig. It saves and restores its own fields in a memento under the string keys
 * below, always after the superclass has handled its part. createParameterHash folds the inherited
 * property configs into one int, so a change to any parameter shows up as a different number.
 */
package com.dynatrace.diagnostics.sdk.notification;

import com.dynatrace.diagnostics.global.ClientServerConstants.Severity;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Objects;

/**
 * An action plug-in instance attached to an incident rule: which action runs (name, type), when it
 * is raised, and for which severities.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class RuleActionConfig extends PluginInstanceConfig {

	private static final long serialVersionUID = 1L;

	// Returned by getMementoTypeId.
	public static final String RULE_ACTION_CONFIG_MEMENTO_TYPE_ID = "action";
	// Mementos store these key strings. A value saved under a renamed key is not found on restore,
	// so the field keeps its current value.
	private static final String nameKey = "name";
	private static final String typeKey = "type";
	private static final String displayTypeKey = "displaytype";
	private static final String raisePointKey = "raisepoint";
	private static final String smartAlertKey = "smartalert";
	private static final String severityKey = "severity";

	/**
	 * When the action is raised: at the begin of an incident (or violation), at its end, or both.
	 */
	public enum RaisePoint {
		BEGIN, END, BEGIN_AND_END
	}

	private String name;
	private String type;
	private String displayType;
	// Field defaults apply to a new config and survive a restore whose memento lacks the key.
	private RaisePoint raisePoint = RaisePoint.BEGIN;
	private boolean smartAlert;
	private Severity severity = Severity.informational;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public RaisePoint getRaisePoint() {
		return raisePoint;
	}

	public void setRaisePoint(RaisePoint raisePoint) {
		this.raisePoint = raisePoint;
	}

	public boolean isSmartAlert() {
		return smartAlert;
	}

	public void setSmartAlert(boolean smartAlert) {
		this.smartAlert = smartAlert;
	}

	/**
	 * @return the lowest incident severity the action runs for.
	 */
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	/**
	 * @return a hash of the property keys and values, which changes when a parameter of the action changes.
	 */
	public int createParameterHash() {
		int hash = 1;
		// The hash starts at 1 and each property gives hash = 31 * hash + Objects.hash(key,
		// value), with int overflow wrapping silently. No properties gives 1, and the same pairs
		// in another order usually give another hash. Example: one property gives 31 +
		// Objects.hash(k, v), which equals 31 + 31 * (31 + k.hashCode()) + v.hashCode().
		for (PluginPropertyInstanceConfig property : getPluginPropertyConfigs()) {
			hash = 31 * hash + Objects.hash(property.getKey(), property.getValue());
		}
		return hash;
	}

	@Override
	public String getMementoTypeId() {
		return RULE_ACTION_CONFIG_MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// The superclass state goes first, then the six fields of this class, each under its own
		// key.
		super.saveState(memento, cache);
		memento.putString(nameKey, name);
		memento.putString(typeKey, type);
		memento.putString(displayTypeKey, displayType);
		memento.putEnum(raisePointKey, raisePoint);
		memento.putBoolean(smartAlertKey, smartAlert);
		memento.putEnum(severityKey, severity);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);
		// Each read passes the current value as the default, so a missing key leaves that field
		// unchanged.
		name = memento.getString(nameKey, name);
		type = memento.getString(typeKey, type);
		displayType = memento.getString(displayTypeKey, displayType);
		raisePoint = memento.getEnum(raisePointKey, raisePoint);
		smartAlert = memento.getBoolean(smartAlertKey, smartAlert);
		severity = memento.getEnum(severityKey, severity);
	}

	@Override
	public PluginConfigType getPluginConfigType() {
		return PluginConfigType.RuleActionConfig;
	}

	@Override
	public RuleActionConfig clone() {
		return (RuleActionConfig) super.clone();
	}
}
