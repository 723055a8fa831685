/*
 * Checks that a change request built for a collector carries an install, an activation and a
 * delete command. A directory-backed fixpack center in a temporary folder holds one active local
 * fixpack with one bundle. The remote list names fixpack 6.5.0.1500, which the center does not
 * hold. The creator compares the two, and the test looks up the resulting commands by fixpack id
 * and change type.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.RemoteFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Optional;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FixpackChangeRequestCreatorTest {

	/**
	 * JUnit creates a fresh empty directory for each test, so the center never sees fixpacks left
	 * over from another run.
	 */
	@TempDir
	File dir;

	@Test
	void collectorGetsTheActiveLocalFixpackAndLosesTheOneTheServerDropped() {
		Version installed = new Version(6, 5, 0, 1000);
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, installed);
		LocalFixpackInfo local = (LocalFixpackInfo) center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		// The state change activates 6.5.1.2000 for the installed version, which makes the creator
		// emit a change-state command for it.
		center.changeFixpackState("6.5.1.2000", true, installed.toString());
		// The active fixpack is read again so that the bundle is attached to the instance the
		// center now reports as active.
		local = center.getActiveUsedFixpack();
		UpdateBundle bundle = new UpdateBundle("com.dynatrace.diagnostics.core", new org.osgi.framework.Version(6, 5, 1, "2000"));
		// The bundle file lies inside the fixpack's own directory; the install command's file is
		// later compared against this exact path.
		bundle.setFile(new File(local.getDirectory(), "core.jar"));
		local.addUpdateBundle(bundle);
		RemoteFixpackInfo removed = new RemoteFixpackInfo(new org.osgi.framework.Version(6, 5, 0, "1500"), true);

		UpdateBundleState state = new UpdateBundleState(Collections.<BundleDesc> emptyList(), Collections.<BundleDesc> emptyList(),
				center.getFixpacks(), Collections.<FixpackInfo> singletonList(removed), Optional.<Version> absent());
		// Installed and target versions are the same. The lambda reports no bundles for any
		// version, and no collector upgrade or agent resources are involved.
		FixpackChangeRequest request = new FixpackChangeRequestCreator("collector1", installed, installed, center).createChangeRequest(
				version -> Collections.<BundleDesc> emptyList(), state, UpgradeCommandCreator.NO_AUTO_COLLECTOR_UPGRADE,
				Collections.<AgentResBundle> emptyList(), AgentResourceProvider.NIL_AGENT_RESOURCE_PROVIDER, true);

		InstallCommand<?> install = (InstallCommand<?>) request.getCommandByIdAndType("6.5.1.2000", InstallationChangeCommand.ChangeType.INSTALL);
		assertNotNull(install);
		assertEquals(bundle.getFile(), ((com.dynatrace.diagnostics.global.FileBase) install.getInstallationFiles().iterator().next()).getFile());
		assertNotNull(request.getCommandByIdAndType("6.5.1.2000", InstallationChangeCommand.ChangeType.CHANGE_STATE));
		assertNotNull(request.getCommandByIdAndType("6.5.0.1500", InstallationChangeCommand.ChangeType.DELETE));
		// Three is exactly the install, change-state and delete commands checked above, so no
		// further command may be produced.
		assertTrue(request.getFixpackCommands().size() == 3);
	}
}
