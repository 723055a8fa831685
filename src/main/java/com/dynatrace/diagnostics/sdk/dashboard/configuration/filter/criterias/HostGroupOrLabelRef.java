/*
 * A reference to a host group or label, made of a name, an optional id and a description, and
 * persisted through a memento under three keys. Its identity is getId(), which falls back to the
 * name, and both equals and hashCode use it. This is why two refs with the same name and no id
 * compare equal when HostFilterTranslator removes duplicates. A ref is built from a name, from a
 * memento, or from an infrastructure component, which must be of type HostGroup or Label.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.infrastructure.InfrastructureComponent;
import com.dynatrace.diagnostics.infrastructure.InfrastructureType;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class HostGroupOrLabelRef extends AbstractStatefulObject {

    /**
     * Standard Memento Intenfal TypeId
     */
    public static final String MEMENTO_TYPE_ID = "hostgroupref";
    /**
     * Used only when a restored memento has no name.
     */
    private static final Logger LOGGER = Logger.getLogger(HostGroupOrLabelRef.class.getName());
    /**
     * saveState and restoreValidatedState must use these same three keys.
     */
    private static final String NAME_KEY = "name";
    private static final String DESCRIPTION_KEY = "description";
    private static final String ID_KEY = "id";
    /**
     * The name of the host group this instance represents.
     */
    private String name;
    private String description;
    private String id;

    public HostGroupOrLabelRef() {
        super();
        // The placeholder name means getId and hashCode have a value even when no id is ever set.
        name = "Unknown";
    }

    public HostGroupOrLabelRef(String name) {
        super();
        // The id stays null, so getId, equals and hashCode all use this name.
        this.name = name;
    }

    public HostGroupOrLabelRef(MementoInterface memento) {
        restoreState(memento);
    }

    private static final Set<InfrastructureType> SUPPORTED_TYPES = ImmutableSet.of(InfrastructureType.HostGroup,
                                                                                   InfrastructureType.Label);

    public static HostGroupOrLabelRef createFromGroupOrLabel(InfrastructureComponent xfr) {
        // Any component type other than HostGroup or Label causes Preconditions to throw
        // IllegalArgumentException with both the allowed types and the actual type in the message.
        Preconditions.checkArgument(SUPPORTED_TYPES.contains(xfr.getType()),
                                    "Only the types '%s' are allowed, but the given infrastructure component has " +
                                    "type '%s'", SUPPORTED_TYPES, xfr.getType());
        HostGroupOrLabelRef ref = new HostGroupOrLabelRef();
        ref.name = xfr.getName();
        ref.id = xfr.getId();
        ref.description = xfr.getDescription();
        return ref;
    }

    /**
     * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#getMementoTypeId()
     */
    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    /**
     * @see com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject#restoreValidatedState(com.dynatrace.diagnostics
     *         .sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
     */
    @Override
    protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
        name = memento.getString(NAME_KEY, null);
        description = memento.getString(DESCRIPTION_KEY, null);
        if (name == null) {
            // A missing name is replaced by a random UUID, so this ref matches no other ref unless
            // the stored id below makes them equal.
            name = UUID.randomUUID().toString();
            LOGGER.warning("Could not restore UUID from memento with type " + MEMENTO_TYPE_ID
                                   + ". Using random UUID instead.");
        }
        // A missing id leaves the field null, and getId then falls back to the name.
        id = memento.getString(ID_KEY, null);
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
        memento.putString(NAME_KEY, getName());
        memento.putString(DESCRIPTION_KEY, getDescription());
        // getId writes the name when the id is null, so after saving and restoring, the id field
        // holds that name.
        memento.putString(ID_KEY, getId());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return getName();
    }


    /**
     * @return the id if it's been set.<br>Otherwise it is the name
     */
    public String getId() {
        // For example, name "Web" with a null id gives "Web"; once an id is set, the id wins.
        return id == null ? getName() : id;
    }


    @Override
    public boolean equals(Object obj) {
        // If the parent's equality fails, refs are still equal when their getId values match.
        // hashCode uses getId too, so equal refs hash alike in sets and lists.
        boolean parentEquals = super.equals(obj);
        if (!parentEquals) {
            parentEquals =
                    obj instanceof HostGroupOrLabelRef && getId().equals(((HostGroupOrLabelRef)obj).getId());
        }
        return parentEquals;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
