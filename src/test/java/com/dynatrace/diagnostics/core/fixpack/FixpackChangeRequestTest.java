package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FixpackChangeRequestTest {

	@TempDir
	File dir;

	@Test
	void commandsInstallActivateAndDeleteFixpacksOnTheInstallation() throws Exception {
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, new Version(6, 5, 0, 1000));
		center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 2, "3000"));
		File bundle = new File(center.getUpdateFolder(UpdateType.FIXPACK, "6.5.1.2000"), "com.dynatrace.diagnostics.core_6.5.1.2000.jar");
		Files.write(bundle.toPath(), new byte[] { 1 });

		FixpackChangeRequest request = new FixpackChangeRequest();
		request.addFixpackCommand(InstallationChangeCommands.createFixpackInstallCommand("6.5.1.2000",
				Collections.singleton(new UpdateFileCopyDescriptor(FileBase.FileType.coreBundle, bundle, new Version(6, 5, 1, 2000), UpdateType.FIXPACK))));
		request.addFixpackCommand(InstallationChangeCommands.createActivateFixpackCommand("6.5.1.2000"));
		request.addFixpackCommand(InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK, "6.5.2.3000"));

		for (UpdateResult result : request.execute("collector", center, null, AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER)) {
			assertTrue(result.isSuccess(), String.valueOf(result));
		}
		assertEquals("6.5.1.2000", center.getActiveUsedFixpack().getId());
		assertTrue(bundle.exists());
		assertFalse(center.getUpdateFolder(UpdateType.FIXPACK, "6.5.2.3000").exists());

		request = new FixpackChangeRequest();
		request.addFixpackCommand(InstallationChangeCommands.createChangeStateFixpackCommand("6.5.1.2000", false));
		request.execute("collector", center, null, AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER);
		assertNull(center.getActiveUsedFixpack());
	}

	@Test
	void changeRequestKeepsItsCommandsOnTheWire() throws Exception {
		FixpackChangeRequest request = new FixpackChangeRequest();
		request.setComment("sync");
		request.addFixpackCommand(InstallationChangeCommands.createChangeStateCommand(UpdateType.UPGRADE, "6.5.1.2000", true, true));
		request.addFixpackCommand(InstallationChangeCommands.createDeleteCommand(UpdateType.FIXPACK, "6.5.2.3000"));

		FixpackChangeRequest copy = CommonSerializationFactory.getCommonSerializationManager().cloneObject(request, FixpackChangeRequest.class);

		assertEquals("sync", copy.getComment());
		assertEquals(request.getFixpackCommands().size(), copy.getFixpackCommands().size());
		ChangeStateCommand state = (ChangeStateCommand) copy.getCommandByIdAndType("6.5.1.2000", InstallationChangeCommand.ChangeType.CHANGE_STATE);
		assertEquals(UpdateType.UPGRADE, state.getUpdateType());
		assertFalse(state.shouldUpdateBeIgnored());
		assertTrue(state.isChangeForced());
		assertEquals(UpdateType.FIXPACK, copy.getCommandByIdAndType("6.5.2.3000", InstallationChangeCommand.ChangeType.DELETE).getUpdateType());
	}
}
