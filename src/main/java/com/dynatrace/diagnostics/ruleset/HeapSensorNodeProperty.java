/*
 * Groups the heap sensor settings: two flags plus two ordered lists of child rules,
 * HeapSensorProperty entries and HeapSensorSizeProperty entries. saveState writes the flags under
 * their keys and hands each list element to the memento cache as a child. restoreState reads the
 * flags with the current values as fallbacks, then empties both lists and rebuilds them from
 * "propertyentry" and "sizepropertyentry" children through the object cache. clone gives the copy
 * new lists of cloned elements, and equals and hashCode compare the flags and the list contents in
 * order. getAttributes returns null, so this type supplies no attribute index.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HeapSensorNodeProperty extends SensorProperty {

    private static final long serialVersionUID = -1171544681562011246L;

    private static final String sendHeapEventsKey = "sendheapevents";
    private static final String includePropsKey = "includeprops";


    private boolean isHeapEventSendingEnabled;
    private boolean sizeAllProperties = true;
    /**
     * Both lists keep insertion order. That order is the order of the saved children and also
     * counts in equals and hashCode.
     */
    private ArrayList<HeapSensorProperty> propertyTable = new ArrayList<HeapSensorProperty>(0);
    private ArrayList<HeapSensorSizeProperty> propertySizeTable = new ArrayList<HeapSensorSizeProperty>(0);

    public boolean isHeapEventSendingEnabled() {
        return isHeapEventSendingEnabled;
    }

    public void setHeapEventSendingEnabled(boolean isHeapEventSendingEnabled) {
        this.isHeapEventSendingEnabled = isHeapEventSendingEnabled;
    }

    public boolean isSizeAllProperties() {
        return sizeAllProperties;
    }

    public void setSizeAllProperties(boolean sizeAllProperties) {
        this.sizeAllProperties = sizeAllProperties;
    }

    public void addProperty(HeapSensorProperty newProperty) {
        propertyTable.add(newProperty);
    }

    public void addSizeProperty(HeapSensorSizeProperty newProperty) {
        propertySizeTable.add(newProperty);
    }

    /**
     * ArrayList.remove(Object) removes the first element that is equal by
     * HeapSensorProperty.equals, not necessarily the same instance. Nothing happens when no
     * element matches.
     */
    public void removeProperty(HeapSensorProperty newProperty) {
        propertyTable.remove(newProperty);
    }

    public void removeSizeProperty(HeapSensorSizeProperty newProperty) {
        propertySizeTable.remove(newProperty);
    }

    public void clearProperties() {
        propertyTable.clear();
    }

    public void clearSizeProperties() {
        propertySizeTable.clear();
    }

    /**
     * Returns the live list, so changes made through it alter this property. The same holds for
     * getSizeProperties.
     */
    public Collection<HeapSensorProperty> getProperties() {
        return propertyTable;
    }

    public Collection<HeapSensorSizeProperty> getSizeProperties() {
        return propertySizeTable;
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.HeapSensorNodeProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        // Returns null rather than an index, so any caller of getAttributes has to handle null for
        // this type.
        return null;
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {

        // isHeapEventSendingEnabled
        this.isHeapEventSendingEnabled = mi.getBoolean(sendHeapEventsKey, 
        		this.isHeapEventSendingEnabled);

        // sizeAllProperties
        this.sizeAllProperties = mi.getBoolean(includePropsKey, 
        		this.sizeAllProperties);

        // properties
        this.propertyTable.clear();
        // The child name matches the id HeapSensorProperty reports through getMementoTypeId. The
        // list was cleared first, so a memento with no such children leaves it empty.
        MementoInterface[] children = mi.getChildren(HeapSensorProperty.MEMENTO_TYPE_ID);
        if (children != null && children.length > 0)
            for (MementoInterface child : children) {
                // Each child is restored into a new instance that starts with the default field
                // values, and the result is appended in memento order.
                HeapSensorProperty heapSensorProperty = soci.restoreObjectState(child, new HeapSensorProperty());
                this.propertyTable.add(heapSensorProperty);
            }

        // propertiesSize
        this.propertySizeTable.clear();
        // Size entries are looked up under this literal name, not under a constant from
        // HeapSensorSizeProperty.
        children = mi.getChildren("sizepropertyentry");
        if (children != null && children.length > 0)
            for (MementoInterface child : children) {
                HeapSensorSizeProperty heapSensorProperty = soci.restoreObjectState(child, 
                        new HeapSensorSizeProperty());
                this.propertySizeTable.add(heapSensorProperty);
            }
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {

        // isHeapEventSendingEnabled
        mi.putBoolean(sendHeapEventsKey, isHeapEventSendingEnabled);

        // sizeAllProperties
        mi.putBoolean(includePropsKey, sizeAllProperties);

        // properties
        if (propertyTable != null && !propertyTable.isEmpty()) {
            // Skipped when the list is empty, so no children are written. restoreState still ends
            // with an empty list because it clears before reading.
            for (HeapSensorProperty property : propertyTable)
                mci.addMementoChild(mi, property);
        }

        // propertiesSize
        if (propertySizeTable != null && !propertySizeTable.isEmpty()) {
            for (HeapSensorSizeProperty property : propertySizeTable)
                mci.addMementoChild(mi, property);
        }
    }

    @Override
    public HeapSensorNodeProperty clone() {
        // The list fields are replaced below with new lists of cloned elements. Editing the
        // clone's rules therefore does not reach this instance, and the reverse holds too.
        HeapSensorNodeProperty clone = (HeapSensorNodeProperty) super.clone();

        if (propertyTable != null) {
            clone.propertyTable = new ArrayList<HeapSensorProperty>(propertyTable.size());
            for (HeapSensorProperty ps : propertyTable) {
                clone.propertyTable.add(ps.clone());
            }
        }

        if (propertySizeTable != null) {
            clone.propertySizeTable =
                new ArrayList<HeapSensorSizeProperty>(propertySizeTable.size());
            for (HeapSensorSizeProperty ps : propertySizeTable)
                clone.propertySizeTable.add(ps.clone());
        }

        return clone;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (isHeapEventSendingEnabled ? 1231 : 1237);
        // List.hashCode depends on element order and on each element's hashCode. Two lists with
        // the same rules in a different order hash differently, matching equals.
        result =
            prime * result +
                ((propertySizeTable == null) ? 0 : propertySizeTable.hashCode());
        result =
            prime * result + ((propertyTable == null) ? 0 : propertyTable.hashCode());
        result = prime * result + (sizeAllProperties ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        HeapSensorNodeProperty other = (HeapSensorNodeProperty) obj;
        if (isHeapEventSendingEnabled != other.isHeapEventSendingEnabled)
            return false;
        // The null branches mirror hashCode, which maps a null list to 0. Otherwise the lists must
        // hold equal elements in the same order.
        if (propertySizeTable == null) {
            if (other.propertySizeTable != null)
                return false;
        } else if (!propertySizeTable.equals(other.propertySizeTable))
            return false;
        if (propertyTable == null) {
            if (other.propertyTable != null)
                return false;
        } else if (!propertyTable.equals(other.propertyTable))
            return false;
        if (sizeAllProperties != other.sizeAllProperties)
            return false;
        return true;
    }
}
