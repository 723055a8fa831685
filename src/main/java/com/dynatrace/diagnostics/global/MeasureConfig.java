/*
 * Abstract base for serializable measure configurations. Each subclass names its MeasureConfigType
 * and says whether it depends on an agent, and the version it exists since is read from that type.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public abstract class MeasureConfig implements StatefulObjectInterface {

	public abstract MeasureConfigType getMeasureConfigType();

	public abstract boolean isAgentDependent();

	@Override
	public MeasureConfig clone() {
		try {
			return (MeasureConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage()); // will never happen
		}
	}

	@SuppressWarnings("deprecation")
	public final Version getVersionSince() {
		return getMeasureConfigType().getVersionSince();
	}

}
