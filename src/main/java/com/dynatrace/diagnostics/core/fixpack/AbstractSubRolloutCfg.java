/*
 * Base for a named sub-rollout configuration that carries an agent group mode and a sorted set of
 * entity names, all persisted through mementos. saveState writes the name and mode, then one child
 * memento per entity under a type ID the subclass provides. restoreValidatedState reads the same
 * layout back. Equality and hashing cover the name, the mode and the entities.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractSubRolloutCfg extends AbstractEditableConfig implements SubRolloutCfg {

    private static final String NAME_KEY = "name";

    /**
     * The TreeSet keeps names sorted and free of duplicates, which also fixes the order of the
     * saved child mementos; it cannot hold null.
     */
    private final Set<String> entities = new TreeSet<>();

    private static final String DEFAULT_NAME = "UNKNOWN";
    /**
     * Stays UNKNOWN until setName or a restore supplies a value; setName rejects null.
     */
    private String nameToMatch = DEFAULT_NAME;

    public enum AgentGroupMode {
        ALL, SELECTIVE;

        private static final String MODE_KEY = "mode";
    }

    private AgentGroupMode agentGroupMode = AgentGroupMode.ALL;


    public String getName() {
        return nameToMatch;
    }

    public void setName(final String name) {
        nameToMatch = Objects.requireNonNull(name);
    }

    public AgentGroupMode getMode() {
        return agentGroupMode;
    }

    public void setMode(final AgentGroupMode setting) {
        agentGroupMode = Objects.requireNonNull(setting);
    }

    @Override
    protected final void restoreValidatedState(final MementoInterface memento,
            final StatefulObjectCacheInterface cache) {
        // Missing keys fall back to the defaults, so an empty memento gives name UNKNOWN and mode
        // ALL.
        nameToMatch = memento.getString(NAME_KEY, DEFAULT_NAME);
        agentGroupMode = memento.getEnum(AgentGroupMode.MODE_KEY, AgentGroupMode.ALL);

        MementoInterface[] children = memento.getChildren(getChildTypeId());
        // The set is cleared first so a restore replaces the entities instead of merging into
        // them; children without a name are skipped.
        entities.clear();
        for (final MementoInterface child : children) {
            String value = child.getString(NAME_KEY, null);
            if(value != null) {
                entities.add(value);
            }
        }
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        memento.putString(NAME_KEY, nameToMatch);
        memento.putEnum(AgentGroupMode.MODE_KEY, agentGroupMode);

        for (String name : entities) {
            GenericMemento child = new GenericMemento(getChildTypeId());
            child.putString(NAME_KEY, name);
            memento.addChild(child);
        }
    }

    /**
     * Type ID for each entity child memento. Save and restore both use it, so children stored
     * under any other ID are not read back as entities.
     */
    abstract String getChildTypeId();

    @Override
    public boolean systemProfileRenamed(String oldValue, String newValue) {
        return false;
    }

    public void addEntity(String entityName) {
        entities.add(entityName);
    }

    /**
     * Read-only view backed by the live set, so later addEntity calls show through it.
     */
    public Collection<String> getEntities() {
        return Collections.unmodifiableCollection(entities);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((entities == null) ? 0 : entities.hashCode());
        result = prime * result + ((agentGroupMode== null) ? 0 : agentGroupMode.hashCode());
        result = prime * result + ((nameToMatch == null) ? 0 : nameToMatch.hashCode());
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
        AbstractSubRolloutCfg other = (AbstractSubRolloutCfg)obj;
        if (entities == null) {
            if (other.entities != null)
                return false;
        } else if (!entities.equals(other.entities))
            return false;
        if (agentGroupMode!= other.agentGroupMode)
            return false;
        if (nameToMatch == null) {
            if (other.nameToMatch != null)
                return false;
        } else if (!nameToMatch.equals(other.nameToMatch))
            return false;
        return true;
    }

}
