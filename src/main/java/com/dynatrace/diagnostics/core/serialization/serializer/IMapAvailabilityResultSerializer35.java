/*
 * Encodes an inheritance map availability result as a boolean availability flag and a long count.
 * A connected-agent count is added only when this serializer's version is at least
 * Version.version_6_3_0_release. Both directions test the same version condition, so a reader and
 * writer created for the same version agree on whether the int is present.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.IMapAvailabilityResult;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * IMapAvailabilityResult serializer
 * 
 * 
 */
public class IMapAvailabilityResultSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
extends DefaultSerializer<IMapAvailabilityResult, EmitterType, ResolverType> {

	public IMapAvailabilityResultSerializer35(Version in_currentVersion) {
		super(in_currentVersion);
	}

	@Override
	public IMapAvailabilityResult deserialize(DataInputInterface cDataInput, ResolverType cResolver) throws IOException {
		boolean imapAvail = cDataInput.readBoolean();
		// The long read here becomes the constructor's second argument; on write it comes from
		// getClassInheritanceCount.
		long imapItemCount = cDataInput.readLong();
		// Streams older than the 6.3.0 release carry no agent count, so the result reports 0
		// connected agents.
		int agentsCount = 0;
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			agentsCount = cDataInput.readInt();
		}
		return new IMapAvailabilityResult(imapAvail, imapItemCount, agentsCount);
	}

	@Override
	public void serialize(IMapAvailabilityResult imapr, DataOutputInterface cDataOutput, EmitterType cEmitter)
			throws IOException {
		cDataOutput.writeBoolean(imapr.isImapAvailable());
		cDataOutput.writeLong(imapr.getClassInheritanceCount());
		// Uses the same version test as deserialize, so no int is written for older versions and
		// the connected-agent count is dropped.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			cDataOutput.writeInt(imapr.getConnectedAgentsCount());
		}
	}

	@Override
	public IMapAvailabilityResultSerializer35<EmitterType, ResolverType> newInstance(Version cNewObjectVersion) {
		return new IMapAvailabilityResultSerializer35<EmitterType, ResolverType>(cNewObjectVersion);
	}

}
