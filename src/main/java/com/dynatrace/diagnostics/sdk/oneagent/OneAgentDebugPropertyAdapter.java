/*
 * Answers the agent's debug-property lookups by forwarding every typed getProperty overload, with
 * the same arguments, to DebugFlagUtils. isFeature answers false for every name.
 */
package com.dynatrace.diagnostics.sdk.oneagent;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.oneagent.common.debugproperty.api.BooleanDebugProperty;
import com.dynatrace.oneagent.common.debugproperty.api.DebugPropertyAdapter;
import com.dynatrace.oneagent.common.debugproperty.api.DoubleDebugProperty;
import com.dynatrace.oneagent.common.debugproperty.api.IntDebugProperty;
import com.dynatrace.oneagent.common.debugproperty.api.LongDebugProperty;
import com.dynatrace.oneagent.common.debugproperty.api.StringDebugProperty;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class OneAgentDebugPropertyAdapter implements DebugPropertyAdapter {

    @Override
    public boolean isFeature(@CheckForNull String propertyName) {
        // No name, null included, counts as a feature here.
        return false;
    }

    @Nonnull
    @Override
    public StringDebugProperty getProperty(@Nonnull String key, @CheckForNull String defaultValue) {
        // The default is handed to DebugFlagUtils as is, null included.
        return DebugFlagUtils.getStringProperty(key, defaultValue);
    }

    @Nonnull
    @Override
    public BooleanDebugProperty getProperty(@Nonnull String key, boolean defaultValue) {
        return DebugFlagUtils.getBooleanFlag(key, defaultValue);
    }

    @Nonnull
    @Override
    public IntDebugProperty getProperty(@Nonnull String key, int defaultValue) {
        return DebugFlagUtils.getIntegerProperty(key, defaultValue);
    }

    @Nonnull
    @Override
    public IntDebugProperty getProperty(@Nonnull String key, int defaultValue, int minValue, int maxValue) {
        // Minimum and maximum are forwarded unchanged.
        return DebugFlagUtils.getIntegerProperty(key, defaultValue, minValue, maxValue);
    }

    @Nonnull
    @Override
    public IntDebugProperty getProperty(
        @Nonnull String key, int defaultValue, int minValue, int maxValue, int unit) {
        // The unit argument is forwarded along with the bounds.
        return DebugFlagUtils.getIntegerProperty(key, defaultValue, minValue, maxValue, unit);
    }

    @Nonnull
    @Override
    public LongDebugProperty getProperty(@Nonnull String key, long defaultValue) {
        return DebugFlagUtils.getLongProperty(key, defaultValue);
    }

    @Nonnull
    @Override
    public LongDebugProperty getProperty(@Nonnull String key, long defaultValue, long minValue, long maxValue) {
        // Long bounds are forwarded unchanged.
        return DebugFlagUtils.getLongProperty(key, defaultValue, minValue, maxValue);
    }

    @Nonnull
    @Override
    public LongDebugProperty getProperty(
        @Nonnull String key, long defaultValue, long minValue, long maxValue, int unit) {
        // Long variant with a unit, forwarded as is.
        return DebugFlagUtils.getLongProperty(key, defaultValue, minValue, maxValue, unit);
    }

    @Nonnull
    @Override
    public DoubleDebugProperty getProperty(@Nonnull String key, double defaultValue) {
        // Double values go to DebugFlagUtils.getDoubleProperty.
        return DebugFlagUtils.getDoubleProperty(key, defaultValue);
    }

    @Nonnull
    @Override
    public DoubleDebugProperty getProperty(@Nonnull String key, double defaultValue, double minValue, double maxValue) {
        return DebugFlagUtils.getDoubleProperty(key, defaultValue, minValue, maxValue);
    }

    @Nonnull
    @Override
    public DoubleDebugProperty getProperty(
        @Nonnull String key, double defaultValue, double minValue, double maxValue, int unit) {
        // Double variant with bounds and a unit, forwarded as is.
        return DebugFlagUtils.getDoubleProperty(key, defaultValue, minValue, maxValue, unit);
    }
}
