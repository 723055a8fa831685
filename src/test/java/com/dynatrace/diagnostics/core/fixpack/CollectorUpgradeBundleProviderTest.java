/*
 * Checks that a collector upgrade command installs only the bundles the collector holds in an
 * older version than the target. The collector has core at the target version 6.5.0.2000 but util
 * at 6.3.0.1000, so the command must carry just the util jar from the plugins directory, as an
 * upgrade to 6.5.0.2000.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.UpdateFileCopyDescriptor;
import com.google.common.base.Optional;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Version;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CollectorUpgradeBundleProviderTest {

	@TempDir
	File dir;

	private BundleDesc bundle(String name, Version version) throws Exception {
		// The URL is a file URL built from the bundle name.
		return new BundleDesc(new URL("file:" + name), name, version);
	}

	@Test
	void upgradeCarriesOnlyTheBundlesTheCollectorHasInAnOlderVersion() throws Exception {
		Version target = new Version(6, 5, 0, "2000");
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, new com.dynatrace.diagnostics.util.modern.Version(6, 5, 0, 2000));
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		// The jar file is named after the bundle and the target version; its single byte of
		// content is enough, since only the file itself is compared.
		File utilJar = new File(plugins, "com.dynatrace.diagnostics.util_6.5.0.2000.jar");
		Files.write(utilJar.toPath(), new byte[] { 1 });
		BundleDesc core = bundle("com.dynatrace.diagnostics.core", target);
		BundleDesc util = bundle("com.dynatrace.diagnostics.util", target);
		// The second list differs from the first only in util, which is at 6.3.0.1000 there
		// instead of the target version; core is the same descriptor in both.
		UpdateBundleState state = new UpdateBundleState(Arrays.asList(core, util),
				Arrays.asList(core, bundle("com.dynatrace.diagnostics.util", new Version(6, 3, 0, "1000"))),
				Collections.<LocalFixpackInfo> emptyList(), Collections.<FixpackInfo> emptyList(), Optional.absent());

		// The lambda answers core and util for any version it is given; 6.3.0.1000 is passed next
		// to the target version 6.5.0.2000.
		CollectorUpgradeBundleProvider provider = new CollectorUpgradeBundleProvider(version -> Arrays.asList(core, util), new Version(6, 3, 0, "1000"),
				target, state, center);
		InstallUpdateCommand<UpdateFileCopyDescriptor> command = provider.createInstallationChangeCommand();

		assertEquals(UpdateType.UPGRADE, command.getUpdateType());
		assertEquals("6.5.0.2000", command.getUpdateVersion());
		// The only installation file must be the util jar written above; core, at the target
		// version already, must yield none.
		assertEquals(Collections.singletonList(utilJar), Arrays.asList(command.getInstallationFiles().iterator().next().getFile()));
		assertEquals(1, command.getInstallationFiles().size());
	}
}
