/*
 * Writes a FixpackInfo to a binary stream and reads it back as a RemoteFixpackInfo. The layout
 * starts with the version string and the active flag. Counted lists of update bundles, agent
 * resource bundles and fix descriptions follow. Then come fields that exist only from certain
 * stream versions on: the activation and creation dates, the installation-failed flag, and from
 * 6.0.0 the delete and in-use flags and an optional agent rollout configuration. Both directions
 * test the same currentVersion thresholds in the same order, so a new field must be added to
 * serialize and deserialize under one matching check.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.FixDescription;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.FixpackInfoFactory;
import com.dynatrace.diagnostics.bootstrap.RemoteFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.core.fixpack.AgentRolloutCfgMemento;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class FixpackInfoSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<FixpackInfo, EmitterType, ResolverType> {

	/**
	 * Stream version from which the activation and creation dates are written and read.
	 */
	static final Version activationDateVersion = new Version(5, 6, 0, 5663);
	/**
	 * Stream version from which the installation-failed flag is written and read.
	 */
	static final Version installationFailedVersion = new Version(5, 6, 0, 5673);
	/**
	 * Written in place of a null date, and millisToDate turns it back into null.
	 */
	private static final long NO_DATE_VALUE = -1;
	
	public FixpackInfoSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<FixpackInfo, FixpackInfo, ? extends EmitterType, ? extends ResolverType, NoContext,
			NoContext> newInstance(Version currentVersion) {
		
		return new FixpackInfoSerializer<EmitterType, ResolverType>(currentVersion);
	}

	/**
	 * This path writes the real checksums; the four-argument overload lets a caller write a
	 * placeholder instead.
	 */
	@Override
	public void serialize(FixpackInfo oTypeObject, DataOutputInterface out, EmitterType ei) throws IOException {
		serialize(oTypeObject, out, ei, true);
	}
	
	/**
	 * Update bundles and agent resource bundles share one record format, told apart by the
	 * visibility flag that serializeUpdateBundle writes.
	 */
	public void serialize(final FixpackInfo oTypeObject, final DataOutputInterface out, final EmitterType ei, final boolean includeChecksum) throws IOException {
		// Validate throws an IllegalArgumentException before anything is written, which keeps the
		// later cast in serializeAgentRolloutCfg from failing halfway through the stream.
		if (oTypeObject.getAgentRolloutCfg() != null) {
			Validate.isInstanceOf(AgentRolloutCfgMemento.class, oTypeObject.getAgentRolloutCfg(), "Only agent rollout configurations of type '%s' can be serialized", AgentRolloutCfgMemento.class.getName());
		}
		ei.emitString(out, oTypeObject.getVersion().toString());
		out.writeBoolean(oTypeObject.isActive());
		// Streams up to 5.6.0 carry a file entry, so a fixed current-directory placeholder is
		// written here and deserialize reads and discards it.
		if (currentVersion.isVersionLessOrEqual(Version.version_5_6_0_release)) {
			ei.emitFile(out, new File("."));
		}
		
		Collection<UpdateBundle> updates = oTypeObject.getUpdates();
		out.writeInt(updates.size());
		for (UpdateBundle updateBundle : updates) {
			// false marks a plain update bundle; the agent resources below pass true.
			serializeUpdateBundle(updateBundle, false, out, ei, includeChecksum);
		}
		
		Collection<? extends UpdateBundle> agentResources = oTypeObject.getAgentResources();
		out.writeInt(agentResources.size());
		for (UpdateBundle agentBundle : agentResources) {
			serializeUpdateBundle(agentBundle, true, out, ei, includeChecksum);
		}
		
		Collection<FixDescription> fixes = oTypeObject.getFixes();
		out.writeInt(fixes.size());
		for (FixDescription fixDescription : fixes) {
			serializeFix(fixDescription, out, ei);
		}
		
		// Null dates are written as NO_DATE_VALUE, so a slot is written for each date even when it
		// is missing.
		if (currentVersion.isVersionGreaterOrEqual(activationDateVersion)) {
			out.writeLong(dateToMillis(oTypeObject.getActivationDate()));
			out.writeLong(dateToMillis(oTypeObject.getCreationDate()));
		}
		if (currentVersion.isVersionGreaterOrEqual(installationFailedVersion)) {
			out.writeBoolean(oTypeObject.hasInstallationFailed());
		}
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_0_0_release)) {
			out.writeBoolean(oTypeObject.shouldBeDeleted());
			out.writeBoolean(oTypeObject.isUsed());
			// Written as a presence flag plus a memento, so a missing configuration comes back as
			// null.
			serializeAgentRolloutCfg(out, ei, oTypeObject.getAgentRolloutCfg());
		}
	}
	
	private void serializeAgentRolloutCfg(DataOutputInterface out, EmitterType ei, AgentRolloutCfg agentRolloutCfg) throws IOException {
		boolean cfgAvailable = agentRolloutCfg != null;
		out.writeBoolean(cfgAvailable);
		if (cfgAvailable) {
			ei.emitMemento(out, ((AgentRolloutCfgMemento) agentRolloutCfg).saveState());
		}
	}
	
	private void serializeFix(FixDescription fixDescription, DataOutputInterface out, EmitterType ei) throws IOException {
		ei.emitString(out, fixDescription.getFixId());
		ei.emitString(out, fixDescription.getShortDesc());
		ei.emitString(out, fixDescription.getDetailedDesc());
	}

	@Override
	public FixpackInfo deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		
		// The OSGi Version constructor throws IllegalArgumentException for a string it cannot
		// parse.
		final org.osgi.framework.Version version = new org.osgi.framework.Version(ri.resolveString(in));
		final boolean active = in.readBoolean();
		if (currentVersion.isVersionLessOrEqual(Version.version_5_6_0_release)) {
			ri.resolveFile(in);
		}
		
		final RemoteFixpackInfo remoteFixpackInfo = FixpackInfoFactory.createRemoteFipackInfo(version, active);
		
		int updatesToRead = in.readInt();
		for (int i=0;i<updatesToRead;i++) {
			UpdateBundle updateBundle = deserializeUpdateBundle(in, ri);
			remoteFixpackInfo.addUpdateBundle(updateBundle);
		}
		
		int numberOfAgentUpdates = in.readInt();
		List<AgentResBundle> agentBundles = new ArrayList<AgentResBundle>();
		for (int i=0; i < numberOfAgentUpdates; ++i) {
			// serialize writes agent resources with the visibility flag set, so
			// deserializeUpdateBundle builds AgentResBundle instances for these records.
			agentBundles.add(deserializeUpdateBundle(in, ri));
		}
		remoteFixpackInfo.setAgentResources(agentBundles);
		
		int fixesToRead = in.readInt();
		List<FixDescription> fixes = new ArrayList<FixDescription>();
		for (int i=0;i<fixesToRead;i++) {
			fixes.add(deserializeFix(in, ri));
		}
		remoteFixpackInfo.addAllFixes(fixes);
		if (currentVersion.isVersionGreaterOrEqual(FixpackInfoSerializer.activationDateVersion)) {
			remoteFixpackInfo.setActivationDate(millisToDate(in.readLong()));
			remoteFixpackInfo.setCreationDate(millisToDate(in.readLong()));
		}
		
		if (currentVersion.isVersionGreaterOrEqual(FixpackInfoSerializer.installationFailedVersion)) {
			// Only a true flag changes state; false leaves the RemoteFixpackInfo as the factory
			// created it.
			if (in.readBoolean()) {
				remoteFixpackInfo.setInitializationFailed();
			}
		}
		
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_0_0_release)) {
			remoteFixpackInfo.setShouldBeDeleted(in.readBoolean());
			remoteFixpackInfo.setFixpackInUse(in.readBoolean());
			
			remoteFixpackInfo.setAgentRolloutCfg(deserializeAgentRolloutCfg(in, ri));
		}
		
		return remoteFixpackInfo;
	}
	
	private AgentRolloutCfg deserializeAgentRolloutCfg(DataInputInterface in, ResolverType ri) throws IOException {
		// Reads the presence flag written by serializeAgentRolloutCfg and restores the memento
		// only when it is true.
		if (in.readBoolean()) {
			AgentRolloutCfgMemento agentRolloutCfgMemento = new AgentRolloutCfgMemento();
			agentRolloutCfgMemento.restoreState(ri.resolveMemento(in));
			return agentRolloutCfgMemento;
		}
		return null;
	}
	
	private FixDescription deserializeFix(DataInputInterface in, ResolverType ri) throws IOException {
		final String fixId = ri.resolveString(in);
		FixDescription description = new FixDescription(fixId);
		description.setShortDesc(ri.resolveString(in));
		description.setDetailedDesc(ri.resolveString(in));
		return description;
	}
	
	private long dateToMillis(Date date) {
		return date == null ? NO_DATE_VALUE : date.getTime();
	}
	
	private Date millisToDate(long millis) {
		return millis == NO_DATE_VALUE ? null : new Date(millis);
	}
	
	/**
	 * Writes one record: symbolic name, version string, checksum or the placeholder
	 * "<NO_CHECKSUM>", and the visibility flag. From 6.3.0 on, visibility records also get a
	 * minified flag. With visibility set, updateBundle must be an AgentResBundle because of the
	 * cast below.
	 */
	private void serializeUpdateBundle(final UpdateBundle updateBundle, final boolean withVisibility, final DataOutputInterface out, final EmitterType ei, final boolean includeChecksum) throws IOException {
		ei.emitString(out, updateBundle.getSymbolicName());	
		ei.emitString(out, updateBundle.getVersion().toString());
		ei.emitString(out, includeChecksum ? updateBundle.getChecksum() : "<NO_CHECKSUM>");
		out.writeBoolean(withVisibility);
		if (withVisibility && currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			AgentResBundle agentResBundle = (AgentResBundle) updateBundle;
			out.writeBoolean(agentResBundle.isMinified());
		}
	}
	
	/**
	 * The visibility flag picks the bundle kind. true builds an AgentResBundle from the version
	 * and minified flag, so the symbolic name read from the stream is not used. false builds an
	 * UpdateBundle from name and version. Streams older than 6.3.0 give minified false.
	 */
	@SuppressWarnings("unchecked")
	private <T extends UpdateBundle> T deserializeUpdateBundle(DataInputInterface in, ResolverType ri) throws IOException {

		String symbolicName = ri.resolveString(in);
		org.osgi.framework.Version updateVersion = new org.osgi.framework.Version(ri.resolveString(in));
		String checkSum = ri.resolveString(in);
		boolean withVisibility = in.readBoolean();
		boolean minified = false;
		if (withVisibility && currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			minified = in.readBoolean();
		}
		T bundle = (T) (withVisibility ? new AgentResBundle(updateVersion, minified) : new UpdateBundle(symbolicName, updateVersion));
		// The checksum is set for both kinds, including the placeholder when the writer left out
		// checksums.
		bundle.setChecksum(checkSum);
		return bundle;
	}
}
