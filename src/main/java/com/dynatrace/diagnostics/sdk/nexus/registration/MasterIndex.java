/*
 * Maps Nexus ids to master registrations. put replaces any existing entry for the same id, and
 * getMaster returns null either when the id is unknown or when the registration holds no master.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

import java.util.HashMap;

public class MasterIndex
{
	private HashMap<NexusId, MasterRegistration<?>> registrations = null;

	public MasterIndex()
	{
		registrations = new HashMap<NexusId, MasterRegistration<?>>();
	}

	public void put(NexusId id, MasterRegistration<?> reg)
	{
		registrations.put(id, reg);
	}

	public MasterRegistration<?> remove(NexusId id)
	{
		return registrations.remove(id);
	}

	public MasterRegistration<?> getRegistration(NexusId id)
	{
		return registrations.get(id);
	}

	public NexusMaster<?> getMaster(NexusId id)
	{
		MasterRegistration<?> reg = getRegistration(id);
		if (reg == null)
			return null;

		return reg.getMaster();
	}

}
