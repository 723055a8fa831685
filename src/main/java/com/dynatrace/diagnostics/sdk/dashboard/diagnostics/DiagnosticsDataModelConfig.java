package com.dynatrace.diagnostics.sdk.dashboard.diagnostics;

import com.dynatrace.diagnostics.sdk.dashboard.DataModelConfig;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Configuration base class for {@link DiagnosticsDataModel}
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class DiagnosticsDataModelConfig extends DataModelConfig {

}
