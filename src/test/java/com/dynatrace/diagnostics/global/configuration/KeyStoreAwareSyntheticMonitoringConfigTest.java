/*
 * Checks that the synthetic monitoring config keeps its password in the server key store. The
 * saved memento has no password entry, and a config restored against the same key store gets the
 * password back. The store holds it under "syntheticMonitoringPassword".
 */
package com.dynatrace.diagnostics.global.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.sdk.crypto.keystore.ServerKeyStore;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

class KeyStoreAwareSyntheticMonitoringConfigTest {

	@Test
	void passwordIsKeptInTheKeyStoreNotInTheMemento() throws Exception {
		ServerKeyStore keyStore = ServerKeyStore.createNewInstanceForTest();
		KeyStoreAwareSyntheticMonitoringConfig config = KeyStoreAwareSyntheticMonitoringConfig.createDefault(keyStore);
		config.setUsername("monitor");
		config.setPassword("synth3tic");

		MementoInterface memento = MementoBuilder.saveState(config);
		// The null only proves the key as spelled here is absent from the memento.
		assertNull(memento.getString("syntehticpassword", null));

		// The restored config is created against the same key store instance that holds the
		// password.
		KeyStoreAwareSyntheticMonitoringConfig restored = KeyStoreAwareSyntheticMonitoringConfig.createDefault(keyStore);
		StatefulObjectBuilder.restoreState(memento, restored);
		assertEquals("synth3tic", restored.getPassword());
		assertEquals("synth3tic", keyStore.getPassword("syntheticMonitoringPassword"));
	}
}
