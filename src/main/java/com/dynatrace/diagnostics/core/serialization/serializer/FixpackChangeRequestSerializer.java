/*
 * Writes a FixpackChangeRequest to a binary stream and reads it back. The layout is a count of
 * commands, then each command, then the request comment from 6.1.0 on. Each command starts with
 * its update version string and the ordinals of its change type and update type, and the change
 * type decides which extra fields follow. serialize and deserialize must mirror each other, and
 * both test the same currentVersion to decide whether the 6.0.0 install mode and the 6.1.0 comment
 * are present. A field added on one side therefore needs a matching read or write on the other,
 * under the same version check.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.fixpack.AgentRolloutCfgMemento;
import com.dynatrace.diagnostics.core.fixpack.ChangeAgentRolloutCfgCommand;
import com.dynatrace.diagnostics.core.fixpack.ChangeStateCommand;
import com.dynatrace.diagnostics.core.fixpack.FixpackChangeRequest;
import com.dynatrace.diagnostics.core.fixpack.InstallCommand;
import com.dynatrace.diagnostics.core.fixpack.InstallationChangeCommand;
import com.dynatrace.diagnostics.core.fixpack.InstallationChangeCommand.ChangeType;
import com.dynatrace.diagnostics.core.fixpack.InstallationChangeCommands;
import com.dynatrace.diagnostics.core.fixpack.UpdateFileProvider;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.FileCopyDescriptor;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FixpackChangeRequestSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<FixpackChangeRequest, EmitterType, ResolverType> {

	/**
	 * Base directory handed to the resolver when file copy descriptors are read back in
	 * deserializeInstallationFiles.
	 */
	private static final File currentDirectory = new File(".");
	/**
	 * Values of the mode int written for install commands from 6.0.0 on: 1 means file copy
	 * descriptors follow and 2 means bundle descriptions follow.
	 */
	private static final int MODE_FILE_COPY = 1;
	private static final int MODE_BUNDLE = 2;
	
	/**
	 * The version given here decides which version-gated fields are written and expected.
	 */
	public FixpackChangeRequestSerializer(Version version) {
		super(version);
	}

	/**
	 * Creates a serializer of the same kind bound to another stream version, so data in an older
	 * or newer layout can be handled.
	 */
	@Override
	public AbstractSerializer<FixpackChangeRequest, FixpackChangeRequest, ? extends EmitterType, ? extends ResolverType, NoContext,
			NoContext> newInstance(Version currentVersion) {
		return new FixpackChangeRequestSerializer<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(FixpackChangeRequest oTypeObject, DataOutputInterface out, EmitterType ei) throws IOException {
		// The count goes first so deserialize knows how many commands to read before the optional
		// comment.
		Collection<InstallationChangeCommand> commands = oTypeObject.getFixpackCommands();
		out.writeInt(commands.size());
		for (InstallationChangeCommand command : commands) {
			serializeCommand(command, out, ei);
		}
		// Streams older than 6.1.0 carry no comment, and deserialize skips it under the same
		// check.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			ei.emitString(out, oTypeObject.getComment());
		}
	}
	
	private void serializeCommand(InstallationChangeCommand command, DataOutputInterface out, EmitterType ei) throws IOException {
		ei.emitString(out, command.getUpdateVersion());
		ChangeType type = command.getChangeType();
		// Both ordinals are read back in deserializeCommand by indexing values(), so the order of
		// the ChangeType and UpdateType constants is part of the stream format.
		out.writeInt(type.ordinal());
		out.writeInt(command.getUpdateType().ordinal());
		switch (type) {
		case CHANGE_STATE:
			ChangeStateCommand changeStateCommand = (ChangeStateCommand) command;
			// The ignore flag comes first, then the forced flag, and deserializeCommand reads them
			// in that order.
			out.writeBoolean(changeStateCommand.shouldUpdateBeIgnored());
			out.writeBoolean(changeStateCommand.isChangeForced());
			break;
		// A delete needs nothing beyond the common header.
		case DELETE:
			break;
		case INSTALL:
			Collection<?> installationFiles = ((InstallCommand) command).getInstallationFiles();
			out.writeInt(installationFiles.size());
			// the type of the first file decides how all files are written
			int mode = MODE_FILE_COPY;
			// Before 6.0.0 no mode is written and the reader assumes file copy. From 6.0.0 on, a
			// list whose first element is, for example, a BundleDesc gets mode 2, and every
			// element is then cast to BundleDesc. An empty list gets mode 1 and no elements.
			if (currentVersion.isVersionGreaterOrEqual(Version.version_6_0_0_release)) {
				if (!installationFiles.isEmpty() && !(installationFiles.iterator().next() instanceof FileCopyDescriptor)) {
					mode = MODE_BUNDLE;
				} else {
					mode = MODE_FILE_COPY;
				}
				out.writeInt(mode);
			}
			for (Object installationFile : installationFiles) {
				if (mode == MODE_FILE_COPY) {
					ei.emitFileCopyDescriptor(out, (FileCopyDescriptor) installationFile);
				} else {
					ei.emitBundleDescription(out, (BundleDesc) installationFile);
				}
			}
			break;
		case CHANGE_AGENTROLLOUT_CFG:
			// The rollout configuration is written as its saved memento state, and
			// deserializeCommand restores that state into a new AgentRolloutCfgMemento.
			ei.emitMemento(out, ((AgentRolloutCfgMemento) ((ChangeAgentRolloutCfgCommand) command).getAgentRolloutCfg()).saveState());
			break;
		// Change types without a case here cannot be written, and deserializeCommand rejects the
		// same types when reading.
		default:
			throw new IllegalArgumentException(String.format("Serialization for fixpack command of type '%s' is not supported", type));
		}
	}

	/**
	 * Builds a fresh request and adds the commands in stream order, then reads the comment only
	 * when the version has one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FixpackChangeRequest deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		FixpackChangeRequest changeRequest = new FixpackChangeRequest();
		int numberOfCommands = in.readInt();
		for (int i = 0; i < numberOfCommands; i++) {
			InstallationChangeCommand command = deserializeCommand(in, ri);
			changeRequest.addFixpackCommand(command);
		}
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
			changeRequest.setComment(ri.resolveString(in));
		}
		return changeRequest;
	}
	
	private InstallationChangeCommand deserializeCommand(DataInputInterface in, ResolverType ri) throws IOException {
		final String version = ri.resolveString(in);
		final int changeTypeId = in.readInt();
		// An id outside the enum's range raises ArrayIndexOutOfBoundsException here, not an
		// IOException.
		final ChangeType changeType = ChangeType.values()[changeTypeId];
		final int updateTypeId = in.readInt();
		final UpdateType updateType = UpdateType.values()[updateTypeId];
		
		switch (changeType) {
		case CHANGE_STATE:
			boolean ignoreUpdate = in.readBoolean();
			boolean change = in.readBoolean();
			// The stored flag says whether to ignore the update, so it is negated before it
			// reaches the factory. The second flag is passed on unchanged.
			return InstallationChangeCommands.createChangeStateCommand(updateType, version, !ignoreUpdate, change);
		case DELETE:
			return InstallationChangeCommands.createDeleteCommand(updateType, version);
		case INSTALL:
			int numberOfFiles = in.readInt();
			// Defaults to file copy for streams older than 6.0.0, which carry no mode int,
			// matching serializeCommand.
			int mode = MODE_FILE_COPY;
			if (currentVersion.isVersionGreaterOrEqual(Version.version_6_0_0_release)) {
				mode = in.readInt();
			}
			return InstallationChangeCommands.createInstallCommand(updateType, version, deserializeInstallationFiles(in, ri, numberOfFiles, mode));
		case CHANGE_AGENTROLLOUT_CFG:
			AgentRolloutCfgMemento agentRolloutCfg = new AgentRolloutCfgMemento();
			StatefulObjectBuilder.restoreState(ri.resolveMemento(in), agentRolloutCfg);
			// The update type read from the header is not passed on for this change type.
			return InstallationChangeCommands.createChangeAgentRolloutCfgCommand(version, agentRolloutCfg);
		default:
			throw new IllegalArgumentException(String.format("Serialization for fixpack command of type '%s' is not supported", changeType));
		}
	}
	
	/**
	 * Reads numberOfFiles entries in the given mode and casts each resolved file copy descriptor
	 * to UpdateFileCopyDescriptor. A descriptor that resolves to null is dropped, so the returned
	 * list can hold fewer than numberOfFiles entries.
	 */
	private List<? extends UpdateFileProvider> deserializeInstallationFiles(DataInputInterface in, ResolverType ri, int numberOfFiles, int mode) throws IOException {
		List<UpdateFileProvider> files = new ArrayList<UpdateFileProvider>();
		for (int i = 0; i < numberOfFiles; i++) {
			if (mode == MODE_FILE_COPY) {
				UpdateFileCopyDescriptor fcd = (UpdateFileCopyDescriptor) ri.resolveFileCopyDescriptor(in, currentDirectory);
				if (fcd != null) {
					files.add(fcd);
				}
			} else {
				// Bundle descriptions are added as resolved, with no null check.
				files.add(ri.resolveBundleDescription(in));
			}
		}
		return files;
	}

}
