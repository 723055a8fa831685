// Stand-in for the OneAgent common feature flag API (not served by any registry): a feature flag.
package com.dynatrace.oneagent.common.featureflag.api;

public interface FeatureFlag {
}
