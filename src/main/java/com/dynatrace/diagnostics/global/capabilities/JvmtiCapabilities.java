/*
 * Names JVMTI capabilities as bit indices 0 to 40 in the inherited BitSet; the default instance
 * turns on indices 0 to 32 and leaves 33 to 40 off. The "can_" prefix covers all 41 constants, so
 * CapabilitiesConfig can persist any of them, and can_redefine_classes is the one index
 * getAutomaticCapabilility decides by vendor and version. Both copy methods give the copy its own
 * BitSet.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.BitSet;

/**
 * Implementation of the JVMTI Capabilities
 *
 */
@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	}
)
public class JvmtiCapabilities extends AbstractCapabilities
{
	// Values are bit positions, and also the indices into CapabilitiesConfig's state array.
	public static final int can_tag_objects = 0;
	public static final int can_generate_field_modification_events = 1;
	public static final int can_generate_field_access_events = 2;
	public static final int can_get_bytecodes = 3;
	public static final int can_get_synthetic_attribute = 4;
	public static final int can_get_owned_monitor_info = 5;
	public static final int can_get_current_contended_monitor = 6;
	public static final int can_get_monitor_info = 7;
	public static final int can_pop_frame = 8;
	// getAutomaticCapabilility returns false for this index on an IBM runtime with no version or
	// with Jvm15, Jvm16 or Jvm17.
	public static final int can_redefine_classes = 9;
	public static final int can_signal_thread = 10;
	public static final int can_get_source_file_name = 11;
	public static final int can_get_line_numbers = 12;
	public static final int can_get_source_debug_extension = 13;
	public static final int can_access_local_variables = 14;
	public static final int can_maintain_original_method_order = 15;
	public static final int can_generate_single_step_events = 16;
	public static final int can_generate_exception_events = 17;
	public static final int can_generate_frame_pop_events = 18;
	public static final int can_generate_breakpoint_events = 19;
	public static final int can_suspend = 20;
	public static final int can_redefine_any_class = 21;
	public static final int can_get_current_thread_cpu_time = 22;
	public static final int can_get_thread_cpu_time = 23;
	public static final int can_generate_method_entry_events = 24;
	public static final int can_generate_method_exit_events = 25;
	public static final int can_generate_all_class_hook_events = 26;
	public static final int can_generate_compiled_method_load_events = 27;
	public static final int can_generate_monitor_events = 28;
	public static final int can_generate_vm_object_alloc_events = 29;
	public static final int can_generate_native_method_bind_events = 30;
	public static final int can_generate_garbage_collection_events = 31;
	public static final int can_generate_object_free_events = 32;
	// Index 33 and above lie outside the default range, so a new instance starts with this and
	// every later capability off.
	public static final int can_force_early_return = 33;
	public static final int can_get_owned_monitor_stack_depth_info = 34;
	public static final int can_get_constant_pool = 35;
	public static final int can_set_native_method_prefix = 36;
	public static final int can_retransform_classes = 37;
	public static final int can_retransform_any_class = 38;
	public static final int can_generate_resource_exhaustion_heap_events = 39;
	public static final int can_generate_resource_exhaustion_threads_events = 40;

	public JvmtiCapabilities()
	{
		// BitSet(128) reports size() 128, leaving room well beyond index 40 in a
		// CapabilitiesConfig built from it.
		super(new BitSet(128));
		// Any capability that should be enabled by default should be initialized here
		bitSet.set(0, 33, true);
	}

	public JvmtiCapabilities(BitSet bitSet)
	{
		// Stores the BitSet by reference; shallowCopy passes a clone.
		super(bitSet);
	}

	@Override
	String getFieldPrefix()
	{
		return "can_";
	}

	@Override
	public CapabilityType getType()
	{
		return CapabilityType.jvmti;
	}

	@Override
	public JvmtiCapabilities deepCopy() throws ObjectCopyException
	{
		return shallowCopy();
	}

	@Override
	public JvmtiCapabilities shallowCopy() throws ObjectCopyException
	{
		// A new instance over a cloned BitSet, so deepCopy and shallowCopy both leave this
		// object's bits untouched.
		return new JvmtiCapabilities((BitSet) bitSet.clone());
	}

	@Override
	public JvmtiCapabilities clone()
	{
		return (JvmtiCapabilities) super.clone();
	}
}
