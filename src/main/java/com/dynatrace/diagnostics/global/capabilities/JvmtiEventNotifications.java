/*
 * Names JVMTI event kinds as bit indices 50 to 84 in the inherited BitSet, a range apart from the
 * 0 to 40 used by JvmtiCapabilities. The default instance sets every bit from 50 to 84, including
 * the unnamed positions 72 and 77 to 80. getAutomaticCapabilility returns true for every index of
 * this type.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.BitSet;

@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	}
)
public class JvmtiEventNotifications extends AbstractCapabilities {
    // Values are bit positions, reused as indices into CapabilitiesConfig's state array.
    public static final int jvmti_event_vm_init = 50;
    public static final int jvmti_event_vm_death = 51;
    public static final int jvmti_event_thread_start = 52;
    public static final int jvmti_event_thread_end = 53;
    public static final int jvmti_event_class_file_load_hook = 54;
    public static final int jvmti_event_class_load = 55;
    public static final int jvmti_event_class_prepare = 56;
    public static final int jvmti_event_vm_start = 57;
    public static final int jvmti_event_exception = 58;
    public static final int jvmti_event_exception_catch = 59;
    public static final int jvmti_event_single_step = 60;
    public static final int jvmti_event_frame_pop = 61;
    public static final int jvmti_event_breakpoint = 62;
    public static final int jvmti_event_field_access = 63;
    public static final int jvmti_event_field_modification = 64;
    public static final int jvmti_event_method_entry = 65;
    public static final int jvmti_event_method_exit = 66;
    public static final int jvmti_event_native_method_bind = 67;
    public static final int jvmti_event_compiled_method_load = 68;
    public static final int jvmti_event_compiled_method_unload = 69;
    public static final int jvmti_event_dynamic_code_generated = 70;
    public static final int jvmti_event_data_dump_request = 71;
    // Index 72 and indices 77 to 80 have no constant, so CapabilitiesConfig never saves them,
    // though the default instance sets them.
    public static final int jvmti_event_monitor_wait = 73;
    public static final int jvmti_event_monitor_waited = 74;
    public static final int jvmti_event_monitor_contended_enter = 75;
    public static final int jvmti_event_monitor_contended_entered = 76;
    public static final int jvmti_event_garbage_collection_start = 81;
    public static final int jvmti_event_garbage_collection_finish = 82;
    public static final int jvmti_event_object_free = 83;
    public static final int jvmti_event_vm_object_alloc = 84;

    public JvmtiEventNotifications() {
      // BitSet(128) gives size() 128, so a CapabilitiesConfig from it has 128 entries, of which
      // indices 0 to 49 are never named here.
      super(new BitSet(128));
      // The upper bound is exclusive, so 85 ends the range at jvmti_event_vm_object_alloc, index
      // 84.
      bitSet.set(50, 85, true);
    }

    public JvmtiEventNotifications(BitSet bitSet) {
      super(bitSet);
    }

    @Override
    public CapabilityType getType() {
      return CapabilityType.jvmtiEventNotifications;
    }

    @Override
	String getFieldPrefix()
	{
		return "jvmti_event_";
	}

    @Override
	public JvmtiEventNotifications deepCopy() throws ObjectCopyException
	{
		return shallowCopy();
	}

    @Override
	public JvmtiEventNotifications shallowCopy() throws ObjectCopyException
	{
		// The cloned BitSet keeps the copy independent; clone below relies on the base class for
		// the same.
		return new JvmtiEventNotifications((BitSet) bitSet.clone());
	}

    @Override
	public JvmtiEventNotifications clone()
	{
		return (JvmtiEventNotifications)super.clone();
	}
}
