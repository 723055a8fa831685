/*
 * Serializable base for metadata browsables that holds an enabled flag, which starts as true and
 * changes only through setEnabled.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class AbstractMetadataBrowsable implements MetaDataBrowsable {

	private boolean enabled = true;
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
