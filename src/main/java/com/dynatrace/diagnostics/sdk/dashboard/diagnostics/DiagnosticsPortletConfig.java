/*
 * Abstract base for portlet configs whose data model config is a DiagnosticsDataModelConfig; it
 * adds no state and forwards both constructors straight to PortletConfig.
 */
package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

/**
 * Diagnostics dashlet configuration base class for dashlet which are available when executing a Diagnostics profile.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class DiagnosticsPortletConfig<DDMC extends DiagnosticsDataModelConfig> extends PortletConfig<DDMC> {

	public DiagnosticsPortletConfig(PortletTypeInterface portletType) {
		super(portletType);
	}

	/**
	 * Tagged SerializerTestConstructor and kept protected, so code outside subclasses creates
	 * instances through the portletType constructor.
	 */
	@SerializerTestConstructor
	protected DiagnosticsPortletConfig() {
		super();
	}

}
