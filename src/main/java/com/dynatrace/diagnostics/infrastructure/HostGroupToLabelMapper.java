/*
 * Converts CMDB host group references into HostLabel objects, one label per reference, kept in
 * input order.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.sdk.cmdb.CmdbHostgroupReference;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

import java.util.Collection;

/**
 * Helper mapper for {@link HostGroup}s
 */
public class HostGroupToLabelMapper {
	public static Collection<HostLabel> convertToLabels(
			Collection<CmdbHostgroupReference> hostGroups) {
		return FluentIterable.from(hostGroups).transform(
				new Function<CmdbHostgroupReference, HostLabel>() {
					@Override
					public HostLabel apply(CmdbHostgroupReference from) {

						// The reference's key id serves as both the name and the id of the label,
						// and its description comes from the read-only data object.
						return new HostLabels(from.getKeyId(), from
								.getDataObjectReadOnly().getDescription());
					}
				}).toList();
	}
}
