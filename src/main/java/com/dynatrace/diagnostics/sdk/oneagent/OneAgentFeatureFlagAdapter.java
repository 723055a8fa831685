/*
 * Feature-flag adapter that exposes no flags: single-flag lookups return null and flag lists are
 * empty immutable lists.
 */
package com.dynatrace.diagnostics.sdk.oneagent;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.oneagent.common.featureflag.api.FeatureFlag;
import com.dynatrace.oneagent.common.featureflag.api.FeatureFlagAdapter;
import com.dynatrace.oneagent.common.featureflag.api.FeatureFlagType;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class OneAgentFeatureFlagAdapter implements FeatureFlagAdapter {

    @Override
    public FeatureFlag getFeatureFlag(
            @Nonnull FeatureFlagType type,
            @Nonnull String name,
            boolean isEnabled,
            @CheckForNull String commandLineName,
            @CheckForNull String description) {
        // Returns null whatever is asked, so callers must handle a null flag.
        return null;
    }

    @Nonnull
    @Override
    public List<FeatureFlag> getFlags(@Nonnull FeatureFlagType type) {
        DebugFlagUtils.getRegisteredDebugFlags();
        return ImmutableList.of();
    }

    @Nonnull
    @Override
    public List<FeatureFlag> getFlags() {
        // ImmutableList.of() is empty and cannot be modified; adding to it throws
        // UnsupportedOperationException.
        return ImmutableList.of();
    }

    @Override
    public FeatureFlag resolveFeatureFlag(@Nonnull FeatureFlagType type, @Nonnull String name) {
        // No name resolves to a flag; the result is always null.
        return null;
    }
}
