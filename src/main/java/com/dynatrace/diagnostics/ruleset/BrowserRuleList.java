/*
 * Specializes the rule list for browser rules, using a default browser rule as prototype so
 * restoring reads only "browserrule" children and creates browser rules from them.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * List of Browser rules.
 *
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class BrowserRuleList extends AbstractRuleList<BrowserRule> {

	public static final String MEMENTO_TYPE_ID = "browserrulelist";

	public BrowserRuleList() {
		super(new BrowserRule());
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/* (non-Javadoc)
	 * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#createInstanceForCopy()
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// Returns an empty list with include-all set to true.
		return new BrowserRuleList();
	}

	/**
	 * @see AbstractRuleList#clone()
	 */
	@Override
	public BrowserRuleList clone() {
		return (BrowserRuleList) super.clone();
	}

}
