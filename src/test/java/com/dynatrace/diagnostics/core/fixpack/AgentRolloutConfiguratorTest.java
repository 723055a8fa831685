/*
 * Checks that a selective agent rollout configuration stored for a fixpack version is read back
 * for that version, while the installed version reads as completely rolled out. It also expects
 * the configurator to register itself with the fixpack center as its rollout configuration
 * provider.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.AgentRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.LocalUpdateInfo;
import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.util.modern.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AgentRolloutConfiguratorTest {

	@TempDir
	File dir;

	@Test
	void storedSelectiveRolloutIsReadBackForItsFixpack() {
		Version installed = new Version(6, 5, 0, 1000);
		Version fixpack = new Version(6, 5, 1, 2000);
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir, installed);
		// Creates the update for fixpack 6.5.1.2000, whose directory the configuration is then
		// stored in.
		LocalUpdateInfo update = center.getOrCreateUpdate(UpdateType.FIXPACK, new org.osgi.framework.Version(6, 5, 1, "2000"));
		AgentRolloutConfigurator configurator = new AgentRolloutConfigurator(installed, dir, center, () -> true);

		AgentRolloutCfgMemento cfg = new AgentRolloutCfgMemento();
		// Selective inclusive mode with one profile naming one agent group; read back, it must
		// give a rollout that is not complete, with one sub rollout of that name holding that
		// group.
		cfg.setMode(AgentRolloutCfgMemento.RolloutMode.SELECTIVE_INCLUSIVE);
		cfg.setFallbackVersion(installed);
		SystemProfileSpecificRolloutCfg profile = new SystemProfileSpecificRolloutCfg();
		profile.setName("easyTravel");
		profile.addAgentGroup("Frontend");
		cfg.addSelectiveAgentMatcherMemento(profile);
		// setAgentRolloutCfg must answer true for the stored configuration before it is read back.
		assertTrue(configurator.setAgentRolloutCfg(fixpack, cfg, update.getDirectory()));

		AgentRolloutCfg read = configurator.getRolloutCfg(fixpack).get();
		assertFalse(read.isRolloutComplete());
		assertEquals(installed, read.getFallbackVersion());
		SubRolloutCfg sub = read.getSubRolloutConfig().iterator().next();
		assertEquals("easyTravel", sub.getName());
		assertTrue(sub.getEntities().contains("Frontend"));
		// Nothing was stored for the installed version, yet its rollout must read as complete.
		assertTrue(configurator.getRolloutCfg(installed).get().isRolloutComplete());
		assertSame(configurator, center.getAgentRolloutCfgProvider());
	}
}
