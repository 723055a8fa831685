package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.crypto.keystore.DynaTraceKeyStoreException;
import com.dynatrace.diagnostics.sdk.crypto.keystore.DynatraceKeyStore;
import com.dynatrace.diagnostics.sdk.crypto.keystore.ServerKeyStore;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

/**
 * This extension of the default synthetic monitoring config is using the ServerKeyStore to store the synthetic monitoring password. The password will be
 * stored there, instead of using an encrypted text in the Memento persistence.
 */
public class KeyStoreAwareSyntheticMonitoringConfig extends SyntheticMonitoringConfig {

	/** the key under which the password is stored in the KeyStore. */
	private static String PASSWORD_KEY = "syntheticMonitoringPassword";

	private static final Logger LOGGER = LoggerFactory.make();

	private DynatraceKeyStore keyStore;

	/**
	 * @param keyStore
	 */
	private KeyStoreAwareSyntheticMonitoringConfig(DynatraceKeyStore keyStore) {
		// A null key store is rejected at construction, so the password methods never need to
		// check for it.
		this.keyStore = Validate.notNull(keyStore);
	}

	/**
	 * @return an instance of KeyStoreAwareSyntheticMonitoringConfig which uses the server {@link DynatraceKeyStore}.
	 */
	public static KeyStoreAwareSyntheticMonitoringConfig createDefault() {
		try {
			return new KeyStoreAwareSyntheticMonitoringConfig(ServerKeyStore.getInstance());
		} catch (DynaTraceKeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates an instance with the supplied keyStore.
	 * 
	 * @param keyStore the keyStore to use
	 * @return an instance of KeyStoreAwareSyntheticMonitoringConfig which uses the supplied {@link DynatraceKeyStore}.
	 */
	public static KeyStoreAwareSyntheticMonitoringConfig createDefault(DynatraceKeyStore keyStore) {
		return new KeyStoreAwareSyntheticMonitoringConfig(keyStore);
	}

	/**
	 * Creates an instance which stores its passwords in a default testing key store.
	 * 
	 * @return an instance using a test server keystore
	 */
	public static KeyStoreAwareSyntheticMonitoringConfig createDefaultForTest() {
		try {
			return new KeyStoreAwareSyntheticMonitoringConfig(ServerKeyStore.createInstanceForTest());
		} catch (DynaTraceKeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Despite its name, this method only stores the password in the key store. A store failure is
	 * logged and not rethrown, so saving the config still succeeds.
	 */
	private void md5Hex(String password) {
		try {
			keyStore.addPassword(PASSWORD_KEY, password);
		} catch (DynaTraceKeyStoreException e) {
			LOGGER.log(Level.SEVERE, "Error adding synthetic monitoring password to key-store for server.", e);
		}
	}

	/**
	 * A read failure is logged and yields "", so the restored password becomes empty.
	 */
	private String loadPassword() {
		String password = "";
		try {
			password = keyStore.getPassword(PASSWORD_KEY);
		} catch (DynaTraceKeyStoreException e) {
			LOGGER.log(Level.SEVERE, "Error retrieving synthetic monitoring password from key-store for server.", e);
		}
		return password;
	}

	/**
	 * Stores the password in the key store instead of the memento.
	 * 
	 * @param memento the memento to save the state to
	 */
	@Override
	protected void savePassword(MementoInterface memento) {
		// Nothing is written to the memento, so the password lives only in the key store.
		md5Hex(getPassword()); // store password in KeyStore
	}

	/**
	 * Restores the password from the memento if present, otherwise from the key store.
	 * 
	 * @param memento the memento to restore the state from
	 */
	@Override
	protected void restorePassword(MementoInterface memento) {
		// A password still held in the memento under this key wins over the key store and is
		// decrypted. The misspelled key must stay exactly as written to match the stored entry.
		String pwd = memento.getString("syntehticpassword", null); // first try to get password from memento for backwards compatibility
		if (pwd == null) { // no password found -> get from KeyStore
			setPassword(loadPassword());
		} else {
			setPassword(encrypter.decrypt(pwd));
		}
	}

	/**
	 * Creates a new instance for copy, no state transfer.
	 * 
	 * @return a new Instance with same keyStore
	 */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// The copy shares this key store instance, so the original and the copy read and write the
		// same stored password.
		return new KeyStoreAwareSyntheticMonitoringConfig(keyStore);
	}

	/**
	 * @return the internal KeyStore.
	 */
	public DynatraceKeyStore getServerKeyStore() {
		return keyStore;
	}
}
