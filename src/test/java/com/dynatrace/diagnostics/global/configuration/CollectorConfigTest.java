/*
 * Checks two things about the collector config. Proxy and agent listen settings survive a save to
 * and restore from a memento without the proxy password stored as plain text. A tunnel URI with no
 * port gets its scheme's default port. The memento round trip runs with a directory-based fixpack
 * center installed for the temp dir, and the previously installed instance is put back afterwards.
 */
package com.dynatrace.diagnostics.global.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.util.modern.Version;

class CollectorConfigTest {

	@Test
	void proxyAndListenSettingsSurviveSaveAndRestoreWithTheProxyPasswordEncrypted(@TempDir File dir) throws Exception {
		String root = dir.getPath();
		// Remembers the center installed now, or null if none, so the finally block can reinstall
		// it and the temp-dir center doesn't reach other tests.
		BaseFixpackCenter previous = fixpackCenter();
		BaseFixpackCenter.setInstance(new DirectoryFixpackCenter(new File(root), Version.current));
		try {
			saveAndRestore(root);
		} finally {
			BaseFixpackCenter.setInstance(previous);
		}
	}

	@Test
	void aTunnelUriWithoutAPortTakesTheDefaultPortOfItsScheme(@TempDir File dir) {
		CollectorConfig config = new CollectorConfig(false, dir.getPath());
		config.setTunnelUri("https://tunnel.local/tunnel");
		// An https URI without a port comes back with 443 placed between host and path.
		assertEquals("https://tunnel.local:443/tunnel", config.getTunnelUri());
	}

	/**
	 * Returns the installed center, or null when getInstance throws IllegalStateException;
	 * setInstance later receives that null unchanged.
	 */
	private static BaseFixpackCenter fixpackCenter() {
		try {
			return BaseFixpackCenter.getInstance();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	private static void saveAndRestore(String root) {
		CollectorConfig config = new CollectorConfig(false, root);
		config.setUseProxy(true);
		config.setProxyHostName("proxy.local");
		config.setUseProxyAuthentication(true);
		config.setProxyUsername("collector");
		config.setProxyPassword("pr0xy");
		config.setAgentListenAddress("127.0.0.1");
		config.setAgentListenPort(9999);

		MementoInterface memento = MementoBuilder.saveState(config);
		// Only checks that the stored "proxypassword" value differs from the plain text; the
		// restored getter still returns the plain text.
		assertFalse("pr0xy".equals(memento.getString("proxypassword", null)));

		CollectorConfig restored = new CollectorConfig(false, root);
		StatefulObjectBuilder.restoreState(memento, restored);
		assertEquals("proxy.local", restored.getProxyHost());
		assertEquals("collector", restored.getProxyUsername());
		assertEquals("pr0xy", restored.getProxyPassword());
		assertEquals("127.0.0.1", restored.getAgentListenAddress());
		assertEquals(9999, restored.getAgentListenPort());
	}
}
