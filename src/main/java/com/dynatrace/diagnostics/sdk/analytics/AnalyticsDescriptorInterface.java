package com.dynatrace.diagnostics.sdk.analytics;

/**
 * Describes the analysis behind a dashlet type; a dashlet contribution names its implementation.
 */
public interface AnalyticsDescriptorInterface {
}
