/*
 * Runs fixpack change requests end to end. Commands are built with InstallationChangeCommands or
 * by the request creator, then executed against a directory-backed fixpack center, and the
 * center's state and files are checked afterward. One test installs, activates and deletes by hand
 * and then deactivates. Another packs a core bundle with Pack200 on a server center and lets a
 * separate collector center install and unpack it. The last test clones a request through the
 * common serialization manager to show that its comment and command details survive.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Optional;
import org.apache.commons.compress.java.util.jar.Pack200;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FixpackChangeRequestTest {

	/**
	 * Each test gets a new empty directory, so the fixpack folders created here start out empty.
	 */
	@TempDir
	File dir;

	@Test
	void commandsInstallActivateAndDeleteFixpacksOnTheInstallation() throws Exception {
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, new Version(6, 5, 0, 1000));
		// Two fixpacks are created so that one can be installed and activated while the other is
		// deleted.
		center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 2, "3000"));
		// The jar is placed in the folder of fixpack 6.5.1.2000; its single byte of content only
		// needs to exist.
		File bundle = new File(center.getUpdateFolder(UpdateType.FIXPACK, "6.5.1.2000"), "com.dynatrace.diagnostics.core_6.5.1.2000.jar");
		Files.write(bundle.toPath(), new byte[] { 1 });

		FixpackChangeRequest request = new FixpackChangeRequest();
		// The descriptor marks the file as a core bundle of version 6.5.1.2000 belonging to a
		// fixpack update.
		request.addFixpackCommand(InstallationChangeCommands.createFixpackInstallCommand("6.5.1.2000",
				Collections.singleton(new UpdateFileCopyDescriptor(FileBase.FileType.coreBundle, bundle, new Version(6, 5, 1, 2000), UpdateType.FIXPACK))));
		request.addFixpackCommand(InstallationChangeCommands.createActivateFixpackCommand("6.5.1.2000"));
		// The delete command targets the second fixpack, created above, whose folder must be gone
		// afterwards.
		request.addFixpackCommand(InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK, "6.5.2.3000"));

		// Execution yields one result per command; any failed result fails the test with its own
		// text as the message. The third argument is null.
		for (UpdateResult result : request.execute("collector", center, null, AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER)) {
			assertTrue(result.isSuccess(), String.valueOf(result));
		}
		assertEquals("6.5.1.2000", center.getActiveUsedFixpack().getId());
		assertTrue(bundle.exists());
		assertFalse(center.getUpdateFolder(UpdateType.FIXPACK, "6.5.2.3000").exists());

		// A fresh request holding only the deactivation shows that a false state leaves the center
		// with no active fixpack.
		request = new FixpackChangeRequest();
		request.addFixpackCommand(InstallationChangeCommands.createChangeStateFixpackCommand("6.5.1.2000", false));
		request.execute("collector", center, null, AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER);
		assertNull(center.getActiveUsedFixpack());
	}

	@Test
	void packedFixpackOfTheServerIsInstalledAndActivatedOnTheCollector() throws Exception {
		Version installed = new Version(6, 5, 0, 1000);
		// Server and collector live in separate subfolders, so the collector starts without the
		// server's fixpacks.
		DirectoryFixpackCenter server = new DirectoryFixpackCenter(new File(dir, "server"), installed);
		server.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		// Fixpack 6.5.4.5000 is created but never activated; only 6.5.1.2000 becomes the active
		// fixpack.
		server.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 4, "5000"));
		server.changeFixpackState("6.5.1.2000", true, installed.toString());
		File jar = new File(dir, "core.jar");
		// A jar with one known entry, fix.txt, lets the collector's unpacked copy be recognised
		// later.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("fix.txt"));
			out.write(1);
		}
		UpdateBundle bundle = new UpdateBundle("com.dynatrace.diagnostics.core", new org.osgi.framework.Version(6, 5, 1, "2000"));
		bundle.setFile(new File(server.getActiveUsedFixpack().getDirectory(), "core.pack.gz"));
		// The jar is Pack200-packed inside a gzip stream. Closing both streams before the request
		// is built ensures the gzip trailer has been written.
		try (JarFile in = new JarFile(jar); OutputStream out = new GZIPOutputStream(new FileOutputStream(bundle.getFile()))) {
			Pack200.newPacker().pack(in, out);
		}
		server.getActiveUsedFixpack().addUpdateBundle(bundle);
		UpdateBundleState state = new UpdateBundleState(Collections.<BundleDesc> emptyList(), Collections.<BundleDesc> emptyList(),
				server.getFixpacks(), Collections.<FixpackInfo> emptyList(), Optional.<Version> absent());
		// Version 6.5.4.5000 is passed as the creator's second version argument, and the server
		// center supplies the fixpacks.
		FixpackChangeRequest request = new FixpackChangeRequestCreator("collector", new Version(6, 5, 4, 5000), installed, server).createChangeRequest(
				version -> Collections.<BundleDesc> emptyList(), state, UpgradeCommandCreator.NO_AUTO_COLLECTOR_UPGRADE,
				Collections.<AgentResBundle> emptyList(), AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER, true);

		// The collector center starts empty at the same installed version as the server.
		DirectoryFixpackCenter collector = new DirectoryFixpackCenter(new File(dir, "collector"), installed);
		for (UpdateResult result : request.execute("collector", collector, null, AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER)) {
			assertTrue(result.isSuccess(), String.valueOf(result));
		}
		assertEquals("6.5.1.2000", collector.getActiveUsedFixpack().getId());
		// Reading core.jar, rather than core.pack.gz, proves that the collector unpacked the
		// bundle while installing it.
		try (JarFile unpacked = new JarFile(new File(collector.getUpdateFolder(UpdateType.FIXPACK, "6.5.1.2000"), "core.jar"))) {
			assertNotNull(unpacked.getEntry("fix.txt"));
		}
	}

	@Test
	void changeRequestKeepsItsCommandsOnTheWire() throws Exception {
		FixpackChangeRequest request = new FixpackChangeRequest();
		request.setComment("sync");
		// The two booleans come back after cloning as an ignored flag of false and a forced flag
		// of true.
		request.addFixpackCommand(InstallationChangeCommands.createChangeStateCommand(UpdateType.UPGRADE, "6.5.1.2000", true, true));
		request.addFixpackCommand(InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK, "6.5.2.3000"));

		// Cloning serializes and deserializes the request, so the copy holds only what survives
		// the wire format.
		FixpackChangeRequest copy = CommonSerializationFactory.getCommonSerializationManager().cloneObject(request, FixpackChangeRequest.class);

		assertEquals("sync", copy.getComment());
		// Equal sizes show that no command was dropped or duplicated by the round trip.
		assertEquals(request.getFixpackCommands().size(), copy.getFixpackCommands().size());
		ChangeStateCommand state = (ChangeStateCommand) copy.getCommandByIdAndType("6.5.1.2000", InstallationChangeCommand.ChangeType.CHANGE_STATE);
		assertEquals(UpdateType.UPGRADE, state.getUpdateType());
		assertFalse(state.shouldUpdateBeIgnored());
		assertTrue(state.isChangeForced());
		assertEquals(UpdateType.FIXPACK, copy.getCommandByIdAndType("6.5.2.3000", InstallationChangeCommand.ChangeType.DELETE).getUpdateType());
	}
}
