/*
 * Agent rollout configuration persisted as an XML memento file in a directory. It holds a rollout
 * mode, a technology type byte, an optional fallback version and a set of sub-rollout matchers.
 * loadFromFolder reads the file, and restoreValidatedState rebuilds the fields from the memento.
 * storeToDisk writes the output of saveState back to the same file name under targetDirectory,
 * which must be set first. systemProfileRenamed forwards a rename to each matcher and stores the
 * file again if any matcher reports a change.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.XMLMementoSerializer;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class AgentRolloutCfgMemento extends AbstractEditableConfig implements PersistableAgentRolloutCfg {

    private static final Logger LOGGER = Logger.getLogger(AgentRolloutCfgMemento.class.getName());
    private static final ThrottlingLogger THROTTLED_LOGGER = ThrottlingLogger.useLoggerOfThisClass()
                                                                             .consideredMessages(5)
                                                                             .throttleInterval(10, TimeUnit.MINUTES)
                                                                             .throttleUpToLevel(Level.WARNING)
                                                                             .create();

    private static final String TECH_TYPES_KEY = "techtypes";

    private static final String FALLBACK_VERSION_KEY = "fallbackversion";

    public static final String AGENT_ROLLOUT_MEMENTO_TYPE_ID = "agentrollout";

    public enum RolloutMode {
        SELECTIVE_INCLUSIVE, COMPLETE;

        static final String MODE_KEY = "rolloutmode";
    }

    /**
     * Zero in techTypes means no technology restriction; it is also the default when the key is
     * absent from a memento.
     */
    public static final byte ALL_TECH_TYPES_SUPPORTED = 0;

    /** Special rollout cfg which is fixed to the complete rollout mode */
    @Deprecated
    public static final AgentRolloutCfgMemento COMPLETE_ROLLOUT_CFG = new AgentRolloutCfgMemento() {
        {
            // Calls super.setMode because the overriding setMode below always throws, so the mode
            // is fixed to COMPLETE once, at construction.
            super.setMode(RolloutMode.COMPLETE);
        }

        @Override
        public void setMode(RolloutMode mode) {
            throw new UnsupportedOperationException("This method is not supported by the complete rollout cfg!");
        }
    };

    /**
     * Defaults to COMPLETE, so a new or unloaded config reports isRolloutComplete as true.
     */
    private RolloutMode mode = RolloutMode.COMPLETE;

    /**
     * CopyOnWriteArraySet lets iterations in saveState and systemProfileRenamed run over a
     * snapshot while other threads add matchers. A restore replaces the whole set rather than
     * changing it in place.
     */
    private Collection<AbstractSubRolloutCfg> matchers = new CopyOnWriteArraySet<>();

    /**
     * Kept as a string and parsed on each getFallbackVersion call; null means no fallback is set.
     */
    private String fallbackVersion;

    private byte techTypes = ALL_TECH_TYPES_SUPPORTED;

    /**
     * Only storeToDisk needs this; it stays null unless given to the constructor or to
     * setTargetDirectory.
     */
    private File targetDirectory;

    public static final String CFG_FILE_NAME = "agentrolloutcfg.xml";

    public AgentRolloutCfgMemento(){
    }

    public AgentRolloutCfgMemento(File cfgBaseDirectory){
        targetDirectory = cfgBaseDirectory;
    }

    /**
     * Always returns a config bound to the folder. An unreadable or absent file yields the
     * defaults, and any load failure is logged instead of thrown.
     */
    public static AgentRolloutCfgMemento loadFromFolder(File cfgBaseDirectory) {
        AgentRolloutCfgMemento cfg = new AgentRolloutCfgMemento(cfgBaseDirectory);
        final File configFile = getConfigFile(cfgBaseDirectory);
        if (!configFile.canRead()) {
            LOGGER.warning(String.format("Cannot read file '%s', possibly it does not exist - continue with default agent rollout config",
                                         configFile.getAbsolutePath()));
            return cfg;
        }
        try {
            final XMLMementoSerializer mementoSerializer = new XMLMementoSerializer();
            final MementoInterface[] deserialized = mementoSerializer.deserialize(configFile, "dynatrace", Version.version_6_0_0_release);
            // Exactly one root memento is expected; any other count throws
            // IllegalArgumentException, which the catch below logs.
            Validate.isTrue(deserialized.length == 1);
            cfg.restoreState(deserialized[0]);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to load agent rollout configuration", e);
        }
        return cfg;
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        memento.putEnum(RolloutMode.MODE_KEY, mode);
        memento.putByte(TECH_TYPES_KEY, techTypes);
        // When no fallback is stored, getFallbackVersion returns the originally installed version.
        // That version is written here, so a save followed by a load turns it into an explicit
        // fallback.
        memento.putString(FALLBACK_VERSION_KEY, Objects.toString(getFallbackVersion(), null));
        // Copying into a TreeSet writes the matchers in compareTo order rather than insertion
        // order; matchers that compare as equal are written once.
        final TreeSet<AbstractSubRolloutCfg> orderedSet = new TreeSet<>(matchers);
        for (AbstractSubRolloutCfg abstractSubRolloutCfg : orderedSet) {
            final MementoInterface subCfgMemento = cache.saveObjectState(abstractSubRolloutCfg);
            memento.addChild(subCfgMemento);
        }
    }

    @Override
    protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
        // The defaults match the field initialisers, so a memento with no keys restores a complete
        // rollout with all tech types and no fallback.
        mode = memento.getEnum(RolloutMode.MODE_KEY, RolloutMode.COMPLETE);
        techTypes = memento.getByte(TECH_TYPES_KEY, ALL_TECH_TYPES_SUPPORTED);
        fallbackVersion = memento.getString(FALLBACK_VERSION_KEY, null);
        matchers = restoreSubRolloutCfgs(memento, cache);
    }

    private CopyOnWriteArraySet<AbstractSubRolloutCfg> restoreSubRolloutCfgs(MementoInterface memento,
            StatefulObjectCacheInterface cache) {
        final CopyOnWriteArraySet<AbstractSubRolloutCfg> result = new CopyOnWriteArraySet<>();
        // System profile matchers take precedence: if any are present, host-specific children are
        // not read at all, so a restored set holds only one matcher kind.
        final MementoInterface[] profiles = memento.getChildren("systemprofilerolloutcfg");
        for (MementoInterface profileMemento : profiles) {
            result.add(cache.restoreObjectState(profileMemento, new SystemProfileSpecificRolloutCfg()));
        }
        if (!result.isEmpty()) {
            return result;
        }
        final MementoInterface[] hosts = memento.getChildren(AgentNameAndHostSpecificRolloutCfg.MEMENTO_TYPE_ID);
        for (MementoInterface hostSpecMement : hosts) {
            result.add(cache.restoreObjectState(hostSpecMement, new AgentNameAndHostSpecificRolloutCfg()));
        }
        return result;
    }

    public void addSelectiveAgentMatcherMemento(AbstractSubRolloutCfg cfg) {
        matchers.add(cfg);
    }

    public RolloutMode getMode() {
        return mode;
    }

    public void setMode(final RolloutMode mode) {
        this.mode = mode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fallbackVersion == null) ? 0 : fallbackVersion.hashCode());
        result = prime * result + ((matchers == null) ? 0 : matchers.hashCode());
        result = prime * result + techTypes;
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AgentRolloutCfgMemento other = (AgentRolloutCfgMemento)obj;
        if (fallbackVersion == null) {
            if (other.fallbackVersion != null)
                return false;
        } else if (!fallbackVersion.equals(other.fallbackVersion))
            return false;
        if (matchers == null) {
            if (other.matchers != null)
                return false;
        } else if (!matchers.equals(other.matchers))
            return false;
        if (techTypes != other.techTypes)
            return false;
        if (mode != other.mode)
            return false;
        return true;
    }


    private static File getConfigFile(File cfgBaseDirectory) {
        return new File(cfgBaseDirectory, CFG_FILE_NAME);
    }

    @Override
    public boolean storeToDisk() {
        // Throws NullPointerException when no directory was set; a path that exists but is not a
        // directory returns false instead.
        Validate.notNull(targetDirectory, "You must set a directory before you can save the config");
        if (!targetDirectory.isDirectory()) {
            LOGGER.log(Level.WARNING, "No directory set - saving of the agent rollout configuration not possible");
            return false;
        }
        final File configFile = getConfigFile(targetDirectory);
        try {
            // createNewFile returns false for an existing file, which is then accepted only if
            // writable. This IllegalStateException is not caught by the IOException handler below,
            // so it reaches the caller.
            if (!configFile.createNewFile() && !configFile.canWrite()) {
                throw new IllegalStateException(String.format("Cannot create/write '%s', a possible reason is that the required permissions are not set",
                                                              configFile.getAbsolutePath()));
            }
            final XMLMementoSerializer mementoSerializer = new XMLMementoSerializer();
            mementoSerializer.serialize(configFile, "dynatrace", null, null, saveState());
            return true;

        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Failed to store agent rollout configuration", e);
            return false;
        }
    }

    @Override
    public void systemProfileRenamed(String oldValue, String newValue) {
        boolean needsSave = false;
        // Each matcher is called before the OR is evaluated, so every matcher sees the rename even
        // after another has already reported a change.
        for (SubRolloutCfg subRolloutCfg : matchers) {
            final boolean renamed = subRolloutCfg.systemProfileRenamed(oldValue, newValue);
            needsSave = needsSave || renamed;
        }
        if (needsSave) {
            storeToDisk();
        }
    }

    @Override
    public String getMementoTypeId() {
        return AGENT_ROLLOUT_MEMENTO_TYPE_ID;
    }

    @Override
    public byte getTechTypes() {
        return techTypes;
    }

    public void setTechTypes(final byte techTypes) {
        this.techTypes = techTypes;
    }

    @Override
    public Version getFallbackVersion() {
        // A stored fallback takes precedence. Otherwise the original version from
        // BaseFixpackCenter is used, and a throttled warning is logged only in selective mode.
        if(fallbackVersion != null){
            return Version.parseVersion(fallbackVersion);
        }
        final String originalVersion = BaseFixpackCenter.getInstance().getOriginalVersion().toString();
        if(!isRolloutComplete()){
            THROTTLED_LOGGER.logFormat(Level.WARNING, "No fallback version is set for the controlled agent rollout, using originally installed version as fallback: %s",
                                       originalVersion);
        }
        return Version.parseVersion(originalVersion);
    }

    public void setFallbackVersion(final Version fallbackVersion) {
        // Stored in its string form; a null argument throws NullPointerException.
        this.fallbackVersion = fallbackVersion.toString();
    }

    @Override
    public boolean isRolloutComplete() {
        return mode == RolloutMode.COMPLETE;
    }

    @Override
    public void setTargetDirectory(File cfgBaseDirectory) {
        this.targetDirectory = cfgBaseDirectory;
    }

    public Collection<AbstractSubRolloutCfg> getRolloutMatchers() {
        // Unmodifiable view of the current set. A restore assigns a new set, so views taken
        // earlier keep showing the old one.
        return Collections.unmodifiableCollection(matchers);
    }

    /**
     * Requires selective mode and a non-empty matcher set. Only the first matcher's type is
     * checked; after restoreSubRolloutCfgs all matchers are of one kind.
     */
    public boolean isRolloutSystemProfileBased() {
        if(mode == RolloutMode.COMPLETE){
            return false;
        }
        if(matchers.isEmpty()){
            return false;
        }
        return matchers.iterator().next() instanceof SystemProfileSpecificRolloutCfg;
    }

    @Override
    public Iterable<SubRolloutCfg> getSubRolloutConfig() {
        // The same unmodifiable view as getRolloutMatchers, typed as the bootstrap interface.
        return Collections.<SubRolloutCfg> unmodifiableCollection(matchers);
    }

}
