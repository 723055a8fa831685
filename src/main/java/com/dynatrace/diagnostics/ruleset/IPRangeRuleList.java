/*
 * Specialises AbstractRuleList for IPRangeRule entries and tags its mementos "iprangerulelist".
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class IPRangeRuleList extends AbstractRuleList<IPRangeRule> {
	public static final String MEMENTO_TYPE_ID = "iprangerulelist"; //$NON-NLS-1$

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new IPRangeRuleList();
	}

	@Override
	public IPRangeRuleList clone() {
		return (IPRangeRuleList)super.clone();
	}

	public IPRangeRuleList() {
		super(new IPRangeRule());
	}

}
