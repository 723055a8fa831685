// Stand-in for the OneAgent common feature flag API (not served by any registry): the kinds of feature flags.
package com.dynatrace.oneagent.common.featureflag.api;

public enum FeatureFlagType {
}
