package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.dashboard.DirtyStateChangeListener;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <h3>Description:</h3>
 * The base implementation of a memento aware class. This class allows <em>most</em> of the work with mementos to be
 * performed using default implementations.
 *
 * <h3>Methods that should be overridden:</h3>
 * <ul>
 * <li>{@link #getMementoTypeId()}</li>
 * <li>{@link #restoreValidatedState(com.dynatrace.diagnostics.sdk.memento.MementoInterface,com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)} </li>
 * <li>{@link #createInstanceForCopy()}</li>
 * </ul>
 */
@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
        "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
        "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
        "com.dynatrace.diagnostics.client.dnd.ClipboardSerializationFactory",
        "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
        "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class AbstractStatefulObject implements Copyable, StatefulObjectInterface {
    // Listener fields and the dirty flag are excluded from serialization. A deserialized object
    // therefore starts with null listener collections, which are created lazily.
    @IgnoredBySerializers(value = "ANY")
    private ArrayList<StatefulObjectChangeListener> listeners;
    @IgnoredBySerializers(value = "ANY")
    private Set<DirtyStateChangeListener> dirtyStateChangeListeners;
    @IgnoredBySerializers(value = "ANY")
    private transient boolean dirty;

    /**
     * @see StatefulObjectInterface#getMementoTypeId()
     */
    @Override
    public String getMementoTypeId() {
        // The default id is the lower-cased fully qualified class name, so "a.b.MyView" gives
        // "a.b.myview". Renaming or moving the class changes the id unless isExpectedMementoType
        // also accepts the old one.
        return this.getClass().getName().toLowerCase();
    }

    /**
     * Add a memento change listener.
     */
    public final void addStatefulObjectChangeListener(StatefulObjectChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<StatefulObjectChangeListener>(1);
        }
        this.listeners.add(listener);
    }

    /**
     * Remove a memento change listener.
     */
    public final void removeStatefulObjectChangeListener(StatefulObjectChangeListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    private void notifyRestoreFinished() {
        if (this.listeners != null) {
            for (StatefulObjectChangeListener listener : this.listeners) {
                listener.restoreStateFinished(this);
            }
        }
    }

    private void notifySaveFinished(MementoInterface memento) {
        if (this.listeners != null) {
            for (StatefulObjectChangeListener listener : this.listeners) {
                listener.saveStateFinished(this, memento);
            }
        }
    }

    @Override
    public void restoreState(MementoInterface memento, StatefulObjectCacheInterface builder)
            throws IllegalArgumentException {
        // preRestoreState runs even when the memento is later rejected. postRestoreState runs in
        // the finally block, so both hooks must cope with a restore that fails validation or
        // throws midway.
        preRestoreState();
        String expectedMementoTypeId = null;
        String actualMementoTypeId = null;
        try {
            // Exceptions from either type lookup are swallowed and surface as the
            // IllegalArgumentException below. A null memento ends there too, and the short-circuit
            // keeps getVersion from being called.
            try {
                expectedMementoTypeId = getMementoTypeId();
                actualMementoTypeId = memento.getType();
            } catch (Exception e) {
            }
            if (expectedMementoTypeId == null || actualMementoTypeId == null ||
                    !isExpectedMementoType(expectedMementoTypeId, actualMementoTypeId, memento.getVersion())) {
                throw new IllegalArgumentException("Unexpected memento type. Expected: "
                        + expectedMementoTypeId + " Actual: " + actualMementoTypeId);
            }
            restoreValidatedState(memento, builder);

            // Listeners hear of a restore only after validation and restoreValidatedState succeed.
            notifyRestoreFinished();
        } finally {
            postRestoreState();
        }
    }

    /**
     * Override if there is some state that should be reset prior to restoring the state.
     */
    protected void preRestoreState() {
    }

    /**
     * Override if there is some state that should be modified after restoring the state. Include logic for fixing parent
     * references and such.
     */
    protected void postRestoreState() {
    }

    /**
     * If you have several mappings from an old version type to the new one, override this method like that: <code>
     * return expectedType.equals(actualType) || "newdashboard".equals(actualType);
     * </code>
     *
     * @param expectedType The type you expect in your class.
     * @param actualType   The type that is in the memento.
     * @param version      The version of the memento.
     */
    protected boolean isExpectedMementoType(final String expectedType, final String actualType, final Version version) {
        return expectedType.equals(actualType);
    }

    /**
     * Override if a special handling of AbstractStatefulObjects is needed.
     *
     * @param memento The memento to extract the state from.
     * @param builder A <code>StatefulObjectCacheInterface</code> to resolve references with.
     */
    abstract protected void restoreValidatedState(
            MementoInterface memento, StatefulObjectCacheInterface builder);

    /**
     * Compares two objects based on their memento state.
     */
    public boolean hasEqualState(AbstractStatefulObject other) {
        if (this == other) {
            return true;
        }
        // Objects of different runtime classes are never equal, even with equal mementos. other
        // must not be null.
        if (getClass() != other.getClass()) {
            return false;
        }
        // This builds both mementos directly through MementoBuilder, so no save listeners are
        // notified.
        return (MementoBuilder.saveState(this).hasEqualState((MementoBuilder.saveState(other))));
    }

    /**
     * A convenience way to compare stateful objects
     *
     * @param first  first to compare
     * @param second second to compare
     * @return true if both objects are of the same type and have an equal memento state
     */
    public static boolean areEqual(StatefulObjectInterface first, StatefulObjectInterface second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (first.getClass() != second.getClass()) {
            return false;
        }
        return (MementoBuilder.saveState(first).hasEqualState((MementoBuilder.saveState(second))));
    }

    public void setDirty(boolean dirty) {
        boolean old = this.dirty;
        this.dirty = dirty;
        // Listeners fire only when the value actually changes.
        this.fireDirtyStateChange(this, old, dirty);
    }

    /**
     * Sets the dirty state; by default the same as {@link #setDirty(boolean)}.
     *
     * @param dirty the new dirty state
     */
    public void setDeepDirty(boolean dirty) {
        setDirty(dirty);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Creates a deep copy of the object.
     *
     * @return A deep copy of the object.
     * @throws ObjectCopyException Thrown if an error occurs while creating the copy.
     */
    public AbstractStatefulObject copy() throws ObjectCopyException {
        // The copy is made by a save/restore round trip. A subclass that does not override
        // createInstanceForCopy gets ObjectCopyException, and this object's save listeners are
        // notified first.
        final MementoInterface memento = saveState();
        final AbstractStatefulObject result = createInstanceForCopy();
        if (result == null) {
            throw new ObjectCopyException(new IllegalArgumentException(), this.getMementoTypeId());
        }
        result.restoreState(memento);
        // Restoring may mark the new instance dirty. Clearing it makes every fresh copy start
        // clean.
        result.setDeepDirty(false);
        return result;
    }

    /**
     * Creates a deep copy of the object.
     *
     * @return A deep copy of the object.
     * @throws ObjectCopyException Thrown if an error occurs while creating the copy.
     */
    @Override
    public Copyable deepCopy() throws ObjectCopyException {
        return copy();
    }

    /**
     * @return <code>null</code> if not implemented
     */
    protected AbstractStatefulObject createInstanceForCopy() {
        return null;
    }

    /**
     * Creates a shallow copy of the object.
     *
     * @return A shallow copy of the object.
     * @throws ObjectCopyException Thrown if an error occurs while creating the copy.
     */
    @Override
    public AbstractStatefulObject shallowCopy() throws ObjectCopyException {
        try {
            // Unlike clone(), this shares the listener list and keeps the dirty flag. It fails
            // with ObjectCopyException if the runtime class is not Cloneable.
            return (AbstractStatefulObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ObjectCopyException(e, e.getMessage());
        }
    }

    /**
     * Saves the state of this object via {@link MementoBuilder} and notifies the listeners.
     */
    public MementoInterface saveState() {
        final MementoInterface memento = MementoBuilder.saveState(this);
        this.notifySaveFinished(memento);
        return memento;
    }

    /**
     * Saves the state of the given object via {@link MementoBuilder}.
     */
    static public MementoInterface saveState(StatefulObjectInterface soi) {
        return MementoBuilder.saveState(soi);
    }

    /**
     * Creates this object's state from a memento.
     *
     * @param memento The memento to extract the state from.
     */
    public void restoreState(MementoInterface memento) {
        // This path goes through StatefulObjectBuilder rather than calling the two-argument
        // restoreState directly.
        StatefulObjectBuilder.restoreState(memento, this);
        this.notifyRestoreFinished();
    }

    /**
     * Copies the state of given source object to this.
     *
     * @param wire2object An {@link StatefulObjectInterface} whose state is to be copied onto this.
     * @throws IllegalArgumentException Thrown if an error occurs while restoring the state.
     */
    public void copyStateFrom(final StatefulObjectInterface wire2object) throws IllegalArgumentException {
        // Restore listeners of this object are notified. The static copyState below notifies no
        // one.
        this.restoreState(MementoBuilder.saveState(wire2object));
    }

    /**
     * Copies the state of given source object onto target object.
     *
     * @param source A {@link StatefulObjectInterface} whose state is to be copied onto the target.
     * @param target A {@link StatefulObjectInterface} that is to be "filled" from source.
     */
    public static void copyState(StatefulObjectInterface source, StatefulObjectInterface target)
            throws ObjectCopyException {
        if (source == null)
            throw new ObjectCopyException(new IllegalArgumentException(), StatefulObjectInterface.class.getSimpleName());
        if (target == null)
            throw new ObjectCopyException(new IllegalArgumentException(), source.getClass().getSimpleName());
        StatefulObjectBuilder.restoreState(MementoBuilder.saveState(source), target);
    }

    @Override
    public AbstractStatefulObject clone() {
        try {
            AbstractStatefulObject cloned = (AbstractStatefulObject) super.clone();
            // Change listeners are replaced by an empty list. dirtyStateChangeListeners is
            // reset, so the clone does not share the original's set.
            if (this.listeners != null) { // do not carry over listeners by default.
                cloned.listeners = new ArrayList<StatefulObjectChangeListener>(this.listeners.size());
            }
            cloned.dirtyStateChangeListeners = null;
            // The flag is set directly, so no dirty-state event is fired for the clone.
            cloned.dirty = false;
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Adds given dirty state listener to the listener list.
     *
     * @param listener listener to add
     */
    public final synchronized void addDirtyStateChangeListener(DirtyStateChangeListener listener) {
        if (this.dirtyStateChangeListeners == null) {
            this.dirtyStateChangeListeners = new HashSet<DirtyStateChangeListener>(2);
        }
        this.dirtyStateChangeListeners.add(listener);
    }

    /**
     * Removes given dirty state listener from listener list
     *
     * @param listener listener to remove
     * @see #addDirtyStateChangeListener(com.dynatrace.diagnostics.sdk.dashboard.DirtyStateChangeListener)
     */
    public final synchronized void removeDirtyStateChangeListener(DirtyStateChangeListener listener) {
        if (this.dirtyStateChangeListeners == null) {
            return;
        }
        this.dirtyStateChangeListeners.remove(listener);
    }

    /**
     * This method is informing all listeners registered via calls to {@link #addDirtyStateChangeListener} method. <br> Note: This method will notify
     * listener only if there is a real dirty state change (oldValue != newValue).
     *
     * @param source   the source caused the dirty state change
     * @param oldValue the old dirty state of the source
     * @param newValue the new(current) dirty state of the source
     */
    protected final void fireDirtyStateChange(Object source, boolean oldValue, boolean newValue) {
        if (oldValue == newValue) {
            // no state change
            return;
        }
        List<DirtyStateChangeListener> listeners;
        // Copying under the lock lets listeners run outside it. They can then add or remove
        // listeners during notification without a ConcurrentModificationException.
        synchronized (this) {
            if (this.dirtyStateChangeListeners == null) {
                return;
            }
            listeners = new ArrayList<DirtyStateChangeListener>(this.dirtyStateChangeListeners);
        }
        for (DirtyStateChangeListener l : listeners) {
            l.dirtyStateChange(source, oldValue, newValue);
        }
    }
    
}
