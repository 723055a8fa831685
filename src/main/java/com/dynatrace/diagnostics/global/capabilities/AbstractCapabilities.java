/*
 * Wraps a BitSet of capability flags, indexed by the int constants each subclass declares, and
 * shares get, set, and, equality, hashing and cloning among the subclasses. The BitSet is held by
 * reference and handed out live, so a caller that mutates it changes this object.
 * getAutomaticCapabilility reports, by vendor, version and type, whether one index may be on in
 * automatic mode.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.global.RuntimeVendor;
import com.dynatrace.diagnostics.global.RuntimeVersion;
import com.dynatrace.diagnostics.sdk.core.Copyable;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.BitSet;

@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory"
	}
)
public abstract class AbstractCapabilities implements Copyable
{
	public static enum CapabilityType
	{
		jvmti, jvmtiEventNotifications, jvmpi, dotnet,
		unknown
	}

	// Shared with whoever passed it to the constructor or setBitSet; no copy is made.
	protected BitSet bitSet;

	public AbstractCapabilities(BitSet bitSet)
	{
		this.bitSet = bitSet;
	}

	public final BitSet getBitSet()
	{
		return this.bitSet;
	}

	public final void set(int index, boolean enabled)
	{
		this.bitSet.set(index, enabled);
	}

	public final boolean get(int index)
	{
		return this.bitSet.get(index);
	}

	// Returns BitSet.size(), the allocated capacity rather than the highest set bit, so a
	// BitSet(32) reports 64; CapabilitiesConfig sizes its state array from this.
	public final int size()
	{
		return this.bitSet.size();
	}

	public final void and(AbstractCapabilities other)
	{
		this.bitSet.and(other.bitSet);
	}

  public void setBitSet(BitSet set)
  {
    this.bitSet = set;
  }

	@Override
	public String toString()
	{
		return this.bitSet.toString();
	}

	abstract String getFieldPrefix();

	public abstract CapabilityType getType();

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;

		AbstractCapabilities other = (AbstractCapabilities) obj;
		return this.bitSet.equals(other.bitSet);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 0;
		result = prime * result + this.getClass().hashCode();
		result = prime * result + this.bitSet.hashCode();
		return result;
	}

	@Override
	public AbstractCapabilities clone()
	{
		AbstractCapabilities clone;
		try
		{
			clone = (AbstractCapabilities) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}
		// Super.clone copies only the reference; copying the BitSet keeps the clone's flags
		// independent.
		clone.bitSet = (BitSet) this.bitSet.clone();
		return clone;
	}

	public static boolean getAutomaticCapabilility(RuntimeVendor vendor, CapabilityType type, int index)
	{
		return getAutomaticCapabilility(vendor, null, type, index);
	}

	public static boolean getAutomaticCapabilility(RuntimeVendor vendor, RuntimeVersion version, CapabilityType type, int index)
	{
		switch (type)
		{
			case jvmti:
			{
				// Only can_redefine_classes on IBM is decided here; any other jvmti index, and
				// non-IBM vendors after the break, fall into the jvmpi case and return true.
				switch (index)
				{
					case JvmtiCapabilities.can_redefine_classes:
					{
						if (vendor == RuntimeVendor.Ibm)
						{
							if (version == null)
								return false;
							switch (version)
							{
								case Jvm15:
								case Jvm16:
								case Jvm17:
									return false;

								default:
									return true;
							}
						}
					}
					break;
				}
			}
			case jvmpi:
			case jvmtiEventNotifications:
				return true;

			case dotnet:
			{
				switch (index)
				{
					// Only GC monitoring is off for .NET; every other index gives true.
					case DotnetCapabilities.cor_prf_monitor_gc:
						return false;
					default:
						return true;
				}
			}

			case unknown:
			{
				assert false;
			}
			break;
		}

		return true;
	}
}
