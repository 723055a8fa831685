/*
 * Names JVMPI event types as bit indices in the inherited BitSet, using the event numbers
 * directly, so indices run from 1 to 0x3D with gaps at 0x0A to 0x20 and at 0x24. The default
 * instance switches on every bit from 1 to 61, which covers each declared event plus the gap
 * positions, and leaves bit 0 clear. Both copy methods give the copy its own BitSet.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;

import java.util.BitSet;

public class JvmpiCapabilities extends AbstractCapabilities
{
	/**
	 * Values are bit positions, not masks; the largest, 0x3D, is 61 and fits in the 64-bit set.
	 */
	public static final int jvmpi_event_method_entry = 0x00000001;
	public static final int jvmpi_event_method_entry2 = 0x00000002;
	public static final int jvmpi_event_method_exit = 0x00000003;
	public static final int jvmpi_event_object_alloc = 0x00000004;
	public static final int jvmpi_event_object_free = 0x00000005;
	public static final int jvmpi_event_object_move = 0x00000006;
	public static final int jvmpi_event_compiled_method_load = 0x00000007;
	public static final int jvmpi_event_compiled_method_unload = 0x00000008;
	public static final int jvmpi_event_instruction_start = 0x00000009;
	public static final int jvmpi_event_thread_start = 0x00000021;
	public static final int jvmpi_event_thread_end = 0x00000022;
	public static final int jvmpi_event_class_load_hook = 0x00000023;
	public static final int jvmpi_event_heap_dump = 0x00000025;
	public static final int jvmpi_event_jni_globalref_alloc = 0x00000026;
	public static final int jvmpi_event_jni_globalref_free = 0x00000027;
	public static final int jvmpi_event_jni_weak_globalref_alloc = 0x00000028;
	public static final int jvmpi_event_jni_weak_globalref_free = 0x00000029;
	public static final int jvmpi_event_class_load = 0x0000002A;
	public static final int jvmpi_event_class_unload = 0x0000002B;
	public static final int jvmpi_event_data_dump_request = 0x0000002C;
	public static final int jvmpi_event_data_reset_request = 0x0000002D;
	public static final int jvmpi_event_jvm_init_done = 0x0000002E;
	public static final int jvmpi_event_jvm_shut_down = 0x0000002F;
	public static final int jvmpi_event_arena_new = 0x00000030;
	public static final int jvmpi_event_arena_delete = 0x00000031;
	public static final int jvmpi_event_object_dump = 0x00000032;
	public static final int jvmpi_event_raw_monitor_contended_enter = 0x00000033;
	public static final int jvmpi_event_raw_monitor_contended_entered = 0x00000034;
	public static final int jvmpi_event_raw_monitor_contended_exit = 0x00000035;
	public static final int jvmpi_event_monitor_contended_enter = 0x00000036;
	public static final int jvmpi_event_monitor_contended_entered = 0x00000037;
	public static final int jvmpi_event_monitor_contended_exit = 0x00000038;
	public static final int jvmpi_event_monitor_wait = 0x00000039;
	public static final int jvmpi_event_monitor_waited = 0x0000003A;
	public static final int jvmpi_event_monitor_dump = 0x0000003B;
	public static final int jvmpi_event_gc_start = 0x0000003C;
	public static final int jvmpi_event_gc_finish = 0x0000003D;

	public JvmpiCapabilities()
	{
		// BitSet(64) reports size() 64, so a CapabilitiesConfig built from this has entries for
		// indices 0 to 63.
		super(new BitSet(64));
		// Any capability that should be enabled by default should be initialized here
		bitSet.set(1, 62, true);
	}

	public JvmpiCapabilities(BitSet bitSet)
	{
		super(bitSet);
	}

	@Override
	String getFieldPrefix()
	{
		// Every constant carries this prefix, so CapabilitiesConfig persists all of them; gap
		// indices have no field and are never saved.
		return "jvmpi_event_";
	}

	@Override
	public CapabilityType getType()
	{
		return CapabilityType.jvmpi;
	}

	@Override
	public JvmpiCapabilities deepCopy() throws ObjectCopyException
	{
		return shallowCopy();
	}

	@Override
	public JvmpiCapabilities shallowCopy() throws ObjectCopyException
	{
		// The cloned BitSet keeps the copy's bits independent of this instance.
		return new JvmpiCapabilities((BitSet) bitSet.clone());
	}

	@Override
	public JvmpiCapabilities clone()
	{
		// The base clone copies the BitSet; the cast narrows the return type.
		return (JvmpiCapabilities) super.clone();
	}
}
