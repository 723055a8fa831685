/*
 * Names bit indices 0 to 29 in the inherited BitSet, one per profiler flag, and by default
 * switches all of them on. The "cor_prf_" prefix matches every constant, so CapabilitiesConfig
 * persists each of them, and both copy methods yield an instance with its own BitSet.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.BitSet;

/**
 * The equivalent to JvmtiCapabilities and JvmpiCapabilities
 * for .NET Runtime
 *
 */
@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	}
)
public class DotnetCapabilities extends AbstractCapabilities
{
	// Each value is a bit position, not a flag mask, and doubles as the index into
	// CapabilitiesConfig's state array.
	public static final int cor_prf_monitor_function_unloads = 0;
	public static final int cor_prf_monitor_class_loads = 1;
	public static final int cor_prf_monitor_module_loads = 2;
	public static final int cor_prf_monitor_assembly_loads = 3;
	public static final int cor_prf_monitor_appdomain_loads = 4;
	public static final int cor_prf_monitor_jit_compilation = 5;
	public static final int cor_prf_monitor_exceptions = 6;
	// getAutomaticCapabilility returns false for this index and true for every other .NET index.
	public static final int cor_prf_monitor_gc = 7;
	public static final int cor_prf_monitor_object_allocated = 8;
	public static final int cor_prf_monitor_threads = 9;
	public static final int cor_prf_monitor_remoting = 10;
	public static final int cor_prf_monitor_code_transitions = 11;
	public static final int cor_prf_monitor_enterleave = 12;
	public static final int cor_prf_monitor_ccw = 13;
	public static final int cor_prf_monitor_remoting_cookie = 14;
	public static final int cor_prf_monitor_remoting_async = 15;
	public static final int cor_prf_monitor_suspends = 16;
	public static final int cor_prf_monitor_cache_searches = 17;
	public static final int cor_prf_enable_rejit = 18;
	public static final int cor_prf_enable_inproc_debugging = 19;
	public static final int cor_prf_enable_jit_maps = 20;
	public static final int cor_prf_disable_inlining = 21;
	public static final int cor_prf_disable_optimizations = 22;
	public static final int cor_prf_enable_object_allocated = 23;
	public static final int cor_prf_monitor_clr_exceptions = 24;
	public static final int cor_prf_enable_function_args = 25;
	public static final int cor_prf_enable_function_retval = 26;
	public static final int cor_prf_enable_frame_info = 27;
	public static final int cor_prf_enable_stack_snapshot = 28;
	public static final int cor_prf_use_profile_images = 29;

	public DotnetCapabilities()
	{
		// A BitSet requested for 32 bits still reports size() 64, so a CapabilitiesConfig built
		// from this gets 64 entries.
		super(new BitSet(32));
		// Any capability that should be enabled by default should be initialized here
		bitSet.set(0, 30, true);
	}

	public DotnetCapabilities(BitSet bitSet)
	{
		// Keeps the given BitSet by reference, which is why shallowCopy clones it before passing
		// it in.
		super(bitSet);
	}

	@Override
	public CapabilityType getType()
	{
		return CapabilityType.dotnet;
	}

	@Override
	String getFieldPrefix()
	{
		// Every constant starts with this prefix, so CapabilitiesConfig saves and restores all 30
		// of them.
		return "cor_prf_";
	}

	@Override
	public DotnetCapabilities deepCopy() throws ObjectCopyException
	{
		return shallowCopy();
	}

	@Override
	public DotnetCapabilities shallowCopy() throws ObjectCopyException
	{
		return new DotnetCapabilities((BitSet) bitSet.clone());
	}

	@Override
	public DotnetCapabilities clone()
	{
		// The base clone already copies the BitSet; the cast only narrows the return type.
		return (DotnetCapabilities) super.clone();
	}
}
