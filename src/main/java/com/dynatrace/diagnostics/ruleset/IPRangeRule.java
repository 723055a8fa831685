/*
 * Holds the first and last address of a range as strings and stores them under the from and to
 * memento keys; this class does not parse or check the strings. restoreValidatedState falls back
 * to the current values, so a missing key leaves an empty string on a new rule.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A range of IP addresses, from the first to the last address (both included).
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class IPRangeRule extends AbstractEditableConfig {

	/**
	 * The id getMementoTypeId reports for this rule's memento.
	 */
	public static final String MEMENTO_TYPE_ID = "iprangerule";

	private static final String FROM_KEY = "from";
	private static final String TO_KEY = "to";

	private String from = "";
	private String to = "";

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(FROM_KEY, from);
		memento.putString(TO_KEY, to);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface statefulCache) {
		from = memento.getString(FROM_KEY, from);
		to = memento.getString(TO_KEY, to);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public IPRangeRule clone() {
		// The two fields declared here are strings, which cannot change, so the copy needs no
		// extra work for them.
		return (IPRangeRule) super.clone();
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
