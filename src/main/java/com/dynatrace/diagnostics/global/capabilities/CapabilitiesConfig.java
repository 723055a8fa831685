/*
 * Stores one TriState per capability index as a byte array, using a capabilities instance only as
 * a template. The template's public static int fields map names to indices, its prefix picks which
 * fields are persisted, and its type tags the config. Named access and memento save/restore
 * resolve names through reflection, so a name must match a public field of that class. Only
 * entries other than AUTOMATIC are written to a memento, and restoring first resets everything to
 * AUTOMATIC, so absent entries read back as AUTOMATIC.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
    "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	}
)
public class CapabilitiesConfig<T extends AbstractCapabilities> implements CapabilitiesConfigInterface<TriState>, Copyable, StatefulObjectInterface {
  // One TriState.toByte code per capability index, where the index is the value of the capability
  // constant.
  private byte[] triStates;

  // Used for reflection, prefix and type; of its BitSet only the size is read, by the
  // constructors.
  @IgnoredBySerializers("ANY")
  private T dummyCapabilities;

  public CapabilitiesConfig(T dummyCapabilities) {
    this.dummyCapabilities = dummyCapabilities;
    // Length follows BitSet.size(), e.g. 128 entries for a default JvmtiCapabilities.
    this.triStates = new byte[ this.dummyCapabilities.getBitSet().size()];
    Arrays.fill( triStates, TriState.AUTOMATIC.toByte());
  }

  public CapabilitiesConfig(T dummyCapabilities,  byte[] triStates) {
    this.dummyCapabilities = dummyCapabilities;
    // Stored as given, not copied, and its length is not checked against the template.
    this.triStates = triStates;
  }

  public AbstractCapabilities getDummyCapabilities() {
    return dummyCapabilities;
  }

  @Override
  public String getFieldPrefix()
  {
    return dummyCapabilities.getFieldPrefix();
  }

  public final byte[] getTriStates() {
    return this.triStates;
  }

  // getField throws NoSuchFieldException for an unknown name, and getInt(null) reads the static
  // constant, e.g. "can_redefine_classes" on a JvmtiCapabilities template resolves to index 9.
  @Override
  public final void set(String capabilityName, TriState state) throws Exception {
    set(this.dummyCapabilities.getClass().getField(capabilityName).getInt(null), state);
  }

  public final void set(int capabilityIndex, TriState state) {
    this.triStates[capabilityIndex] = state.toByte();
  }

  @Override
  public final TriState get(String capabilityName) throws Exception {
    return get(this.dummyCapabilities.getClass().getField(capabilityName).getInt(null));
  }

  public final TriState get(int capabilityIndex) {
    return TriState.fromByte(this.triStates[capabilityIndex]);
  }

  @Override
  public final Collection<String> getNames() {
    // Every public field of the template's class is listed, not only those with the prefix.
    Set<String> set = new HashSet<>();
    Field[] arrayOfField = this.dummyCapabilities.getClass().getFields();
    for (Field f : arrayOfField) {
      set.add(f.getName());
    }
    return set;
  }

  public final int size() {
    return this.triStates.length;
  }

  public void setTriStates(byte[] triStates) {
    this.triStates = triStates;
  }

  public AbstractCapabilities.CapabilityType getType() {
    return this.dummyCapabilities.getType();
  }

  @Override
  public String toString() {
    return Arrays.toString(this.triStates);
  }

  @Override
  public String getMementoTypeId() {
    return "capabilities";
  }

  @Override
  public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
    // Resetting first makes an index with no child mean AUTOMATIC rather than keeping its previous
    // value.
    Arrays.fill(triStates, TriState.AUTOMATIC.toByte());

    MementoInterface[] cap = memento.getChildren("capability");
    if (cap != null) {
      for (MementoInterface capability : cap) {
        String key = capability.getString("key", null);
        // Keys without this template's prefix are skipped.
        if ((key != null) && (key.startsWith(this.dummyCapabilities.getFieldPrefix()))) {
          // Unknown keys, unparsable values and out-of-range indices are swallowed, so a bad child
          // leaves that index AUTOMATIC while the rest still load; a missing value also ends up
          // AUTOMATIC.
          try {
            set(this.dummyCapabilities.getClass().getField(key).getInt(null),
                TriState.fromString(capability.getString("value", TriState.AUTOMATIC.name())));
          } catch (Exception e) {
          }
        }
      }
    }
  }

  @Override
  public void saveState(MementoInterface memento, MementoCacheInterface cache) {
    memento.putEnum("type", getType());
    Field[] fields = this.dummyCapabilities.getClass().getFields();

    for (Field f : fields) {
      if (f.getName().startsWith(this.dummyCapabilities.getFieldPrefix()))
        try {
          TriState value = get(f.getInt(null));
          // AUTOMATIC is what restoreState assumes for absent children, so it is not stored.
          if (value != TriState.AUTOMATIC) {
            GenericMemento capability = new GenericMemento("capability");
            capability.putString("key", f.getName());
            // Written as the byte code; restoreState reads it with getString and parses it with
            // TriState.fromString, which recognises the digits 0, 1 and 2.
            capability.putByte("value", value.toByte());
            memento.addChild(capability);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Any CapabilitiesConfig passes this check; equality rests on type and array contents, not on
    // the template instance.
    if (!(obj instanceof CapabilitiesConfig)) {
      return false;
    }
    CapabilitiesConfig other = (CapabilitiesConfig)obj;
    if (!getType().equals(other.getType())) {
      return false;
    }
    return Arrays.equals(this.triStates, other.triStates);
  }

  @Override
  public int hashCode() {
    int prime = 31;
    int result = 0;
    result = prime * result + getType().hashCode();
    result = prime * result + Arrays.hashCode(this.triStates);
    return result;
  }

  @Override
  public CapabilitiesConfig<T> clone() {
    CapabilitiesConfig clone;
    try {
      clone = (CapabilitiesConfig)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.getMessage());
    }
    // The state array is copied so the clone changes independently; the template stays shared with
    // the original.
    clone.triStates = this.triStates.clone();
    return clone;
  }

  @Override
  public CapabilitiesConfig<T> deepCopy() throws ObjectCopyException {
    // deepCopy also shares the template with the original.
    return shallowCopy();
  }

  @Override
  public CapabilitiesConfig<T> shallowCopy() throws ObjectCopyException
  {
    return clone();
  }

  @Deprecated
  public CapabilitiesConfig(T dummyCapabilities, BitSet bitset) {
    this.dummyCapabilities = dummyCapabilities;
    this.triStates = new byte[ this.dummyCapabilities.getBitSet().size()];
    for (int i = 0; i < this.triStates.length; i++) {
      // Legacy mapping: a set bit becomes AUTOMATIC and a clear bit FORCE_OFF, so FORCE_ON cannot
      // come from a BitSet.
      this.triStates[i] = (bitset.get(i) ? TriState.AUTOMATIC.toByte() : TriState.FORCE_OFF.toByte());
    }
  }

  @Deprecated
  public BitSet getAsBitSet() {
    BitSet bits = new BitSet( this.triStates.length);
    // bits.size() is at least the array length and can be larger, so the loop runs over the array.
    for (int i = 0; i < this.triStates.length; i++) {
      // FORCE_ON and AUTOMATIC both become a set bit, so a round trip through the BitSet forms
      // turns FORCE_ON into AUTOMATIC.
      switch (TriState.fromByte(this.triStates[i])) {
        case FORCE_ON:
        case AUTOMATIC:
          bits.set(i, true);
          break;
        case FORCE_OFF:
          bits.set(i, false);
          break;
        default:
          assert (false);
          break;
      }
    }
    return bits;
  }
}
