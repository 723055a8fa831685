// Stand-in for the OneAgent common feature flag API (not served by any registry): how the host program supplies feature flags.
package com.dynatrace.oneagent.common.featureflag.api;

import java.util.List;

public interface FeatureFlagAdapter {

	FeatureFlag getFeatureFlag(FeatureFlagType type, String name, boolean isEnabled, String commandLineName, String description);

	List<FeatureFlag> getFlags(FeatureFlagType type);

	List<FeatureFlag> getFlags();

	FeatureFlag resolveFeatureFlag(FeatureFlagType type, String name);
}
