/*
 * Provides the agent rollout configuration for each version. At construction it reads one
 * AgentRolloutCfgMemento from each fixpack directory the FixpackCenter lists, keyed by the version
 * parsed from the fixpack ID, and registers itself with that center. The originally installed
 * version always maps to a fixed complete-rollout config. Writing a config stores it to disk and
 * then rereads every fixpack's config, swapping in a new immutable map.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfgProvider;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.GlobalRolloutSetting;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

public class AgentRolloutConfigurator implements AgentRolloutCfgProvider {

    /**
     * Shared instance returned for the installed version; it never stores anything and has no
     * fallback version.
     */
    private final static AgentRolloutCfg COMPLETE_CFG = new CompleteRolloutCfg();

    private final Version installedVersion;

    private final Optional<FixpackCenter> fixpackCenter;

    private final GlobalRolloutSetting globalSetting;

    /** mapping of version to the suitable agent rollout cfg (for this version) */
    private volatile Map<Version, AgentRolloutCfgMemento> rolloutCfgs;

    public AgentRolloutConfigurator(Version originallyInstalledVersion, File listeninghome,
                                    @Nullable FixpackCenter fixpackCenter, GlobalRolloutSetting globalSetting) {
        this.globalSetting = globalSetting;
        installedVersion = Objects.requireNonNull(originallyInstalledVersion, "installedVersion");
        this.fixpackCenter = Optional.fromNullable(fixpackCenter);
        // Without a center the map is empty, so only the installed version has a config.
        this.rolloutCfgs = readRolloutCfgsFromFixpacks();
        if (fixpackCenter != null) {
            fixpackCenter.setAgentRolloutCfgProvider(this);
        }
    }

    /**
     * Method to get the suitable agent rollout cfg for all versions
     */
    protected Map<Version, AgentRolloutCfgMemento> getAgentRolloutCfgs() {
        return rolloutCfgs;
    }

    /**
     * ImmutableMap.Builder.build throws IllegalArgumentException if two fixpack IDs parse to equal
     * versions. A fixpack without a readable config file still gets an entry with default values
     * in complete mode.
     */
    private synchronized Map<Version, AgentRolloutCfgMemento> readRolloutCfgsFromFixpacks() {
        if (!fixpackCenter.isPresent()) {
            return Collections.emptyMap();
        }
        final ImmutableMap.Builder<Version, AgentRolloutCfgMemento> builder = ImmutableMap.builder();
        for (final LocalFixpackInfo fixpack : fixpackCenter.get().getFixpacks()) {
            final Version version = Version.parseVersion(fixpack.getId());
            final AgentRolloutCfgMemento cfg = AgentRolloutCfgMemento.loadFromFolder(fixpack.getDirectory());
            builder.put(version, cfg);
        }
        return builder.build();
    }

    public Optional<AgentRolloutCfg> getRolloutCfg(final Version version) {
        // Checked before the map, so the installed version gets the complete config even if a
        // fixpack with that version has its own file.
        if (version.equals(installedVersion)) {
            return Optional.<AgentRolloutCfg> of(COMPLETE_CFG);
        }
        // Absent when no fixpack matches the version. The volatile field is read without locking,
        // and it always refers to a whole, immutable map.
        return Optional.<AgentRolloutCfg> fromNullable(rolloutCfgs.get(version));
    }

    @Override
    public synchronized boolean setAgentRolloutCfg(Version version, final AgentRolloutCfg cfg, File parentDir) {
        cfg.setTargetDirectory(parentDir);
        final boolean success = cfg.storeToDisk();
        if (!success) {
            return false;
        }
        loadRolloutConfigs();
        return true;
    }

    public boolean isAutomaticAgentUpdateEnabled() {
        return globalSetting.isAutomaticAgentUpdateEnabled();
    }

    /**
     * The new map is fully built before it is assigned to the volatile field, so concurrent
     * getRolloutCfg calls see either the old map or the new one.
     */
    public synchronized void loadRolloutConfigs() {
        final Map<Version, AgentRolloutCfgMemento> refreshedCfgs = readRolloutCfgsFromFixpacks();
        this.rolloutCfgs = refreshedCfgs;
    }

    /**
     * Rollout configuration that always reports a complete rollout and cannot be stored
     */
    private static class CompleteRolloutCfg implements AgentRolloutCfg {

        @Override
        public boolean isRolloutComplete() {
            return true;
        }

        /**
         * Returns false, so passing this config to setAgentRolloutCfg never writes a file or
         * reloads the map.
         */
        @Override
        public boolean storeToDisk() {

            return false;
        }

        @Override
        public void setTargetDirectory(File cfgBaseDirectory) {

        }

        @Override
        public Version getFallbackVersion() {
            // Callers must check isRolloutComplete before asking for a fallback, because this
            // config has none.
            throw new UnsupportedOperationException("The complete rollout configuration does not have a fallback version");
        }

        @Override
        public byte getTechTypes() {
            return AgentRolloutCfgMemento.ALL_TECH_TYPES_SUPPORTED;
        }

        @Override
        public Iterable<SubRolloutCfg> getSubRolloutConfig() {
            return Collections.<SubRolloutCfg> emptySet();
        }

    }

}
