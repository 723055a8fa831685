/*
 * References an agent group by its symbolic name, which also serves as its id, and persists that
 * name in a memento under the name key. Equality and hash code use the id, so references built
 * from a name string or from an AgentGroupReference key compare equal when the strings match.
 * Restoring a memento without a name assigns a random UUID in its place.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class AgentGroupRef extends AbstractStatefulObject {

    private static final Logger LOG = Logger.getLogger(AgentGroupRef.class.getName());
    public static final String MEMENTO_TYPE_ID = "agentgroupref";

    private static final String NAME_KEY = "name";
    private String symbolicName;

    public AgentGroupRef() {
        // The no-argument constructor starts with "Unknown", and restoreValidatedState normally
        // replaces it.
        symbolicName = "Unknown";
    }

    public AgentGroupRef(String id) {
        symbolicName = id;
    }

    public AgentGroupRef(AgentGroupReference agentGroupReference) {
        // Takes the reference's key id as the symbolic name, so getId returns that key.
        this.symbolicName = agentGroupReference.getKeyId();
    }

    public String getId() {
        return getSymbolicName();
    }

    void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    @Override
    protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface soci) {
        // Reading with a null default is what lets a missing name be detected and then replaced.
        symbolicName = memento.getString(NAME_KEY, null);
        if (symbolicName == null) {
            // The random id cannot match any other group, so a damaged memento never collapses
            // into an existing reference when compared or hashed.
            symbolicName = UUID.randomUUID().toString();
            LOG.warning("Could not restore UUID from memento with type " + MEMENTO_TYPE_ID + ". Using random UUID instead.");
        }
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface mci) {
        memento.putString(NAME_KEY, getSymbolicName());
    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    @Override
    public String toString() {
        return getSymbolicName();
    }

    @Override
    public boolean equals(Object obj) {
      boolean equals = super.equals(obj);
      if (!equals) {
          // Two distinct objects are equal when both are AgentGroupRef with equal ids; a null id
          // makes this throw.
          equals = (obj instanceof AgentGroupRef) && getId().equals(((AgentGroupRef)obj).getId());
      }
      return equals;
    }

    @Override
    public int hashCode() {
      return getId().hashCode();
    }

}
