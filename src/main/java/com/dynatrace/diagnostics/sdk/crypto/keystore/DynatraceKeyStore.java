package com.dynatrace.diagnostics.sdk.crypto.keystore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Keeps secrets (e.g. passwords) as secret key entries of a JCEKS keystore file in a directory.
 * The keystore password is derived from the master key of the subclass and a random salt, which
 * is stored beside the keystore.
 */
public abstract class DynatraceKeyStore {

	/** Directory of the keystore below an installation root. */
	public static final String DEFAULT_KEYSTORE_PATH = File.separator + "conf";

	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	static final String KEYSTORE_FILE_NAME = "keystore.jceks";
	static final String SALT_FILE_NAME = "keystore.salt";
	private static final String KEYSTORE_TYPE = "JCEKS";
	private static final int ITERATION_COUNT = 1024;

	private final File keystoreFile;
	private final File saltFile;

	/**
	 * @param keystoreDirectory the directory holding the keystore and its salt
	 */
	protected DynatraceKeyStore(File keystoreDirectory) {
		keystoreFile = new File(keystoreDirectory, KEYSTORE_FILE_NAME);
		saltFile = new File(keystoreDirectory, SALT_FILE_NAME);
	}

	/**
	 * @return the master key the keystore password is derived from.
	 */
	protected abstract String getKeyStoreDefaultMasterKey();

	/**
	 * Each call loads the whole file, changes one entry and writes it back; synchronized keeps two
	 * updates through this object from losing each other's change.
	 */
	public synchronized void addPasswordEntry(SecretKeySpec secret, String alias) throws DynaTraceKeyStoreException {
		char[] password = getKeystorePassword();
		KeyStore keyStore = load(password);
		try {
			// The entry is protected with the same derived password as the keystore.
			keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(secret), new KeyStore.PasswordProtection(password));
		} catch (Exception e) {
			throw new DynaTraceKeyStoreException(e);
		}
		store(keyStore, password);
	}

	public synchronized void deletePasswordEntry(String alias) throws DynaTraceKeyStoreException {
		char[] password = getKeystorePassword();
		KeyStore keyStore = load(password);
		try {
			// A missing alias returns without rewriting the file.
			if (!keyStore.containsAlias(alias)) {
				return;
			}
			keyStore.deleteEntry(alias);
		} catch (Exception e) {
			throw new DynaTraceKeyStoreException(e);
		}
		store(keyStore, password);
	}

	/**
	 * @return the secret stored under the alias, or <code>null</code> if there is none.
	 */
	public synchronized SecretKey getPasswordEntry(String alias) throws DynaTraceKeyStoreException {
		char[] password = getKeystorePassword();
		KeyStore keyStore = load(password);
		try {
			KeyStore.Entry entry = keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
			// An entry of another kind fails the cast, which is wrapped like any other failure.
			return entry == null ? null : ((KeyStore.SecretKeyEntry) entry).getSecretKey();
		} catch (Exception e) {
			throw new DynaTraceKeyStoreException(e);
		}
	}

	/**
	 * Stores the password under the key; a <code>null</code> or empty password removes the entry.
	 */
	public void addPassword(String key, String password) throws DynaTraceKeyStoreException {
		if (password == null || password.isEmpty()) {
			deletePasswordEntry(key);
		} else {
			// The UTF-8 bytes of the password become the key material; the algorithm name only
			// labels the spec.
			addPasswordEntry(new SecretKeySpec(password.getBytes(DEFAULT_CHARSET), "PLAIN"), key);
		}
	}

	/**
	 * @return the password stored under the key, or "" if there is none.
	 */
	public String getPassword(String key) throws DynaTraceKeyStoreException {
		SecretKey entry = getPasswordEntry(key);
		// Decodes with the charset addPassword encoded with, so the text round-trips.
		return entry == null ? "" : new String(entry.getEncoded(), DEFAULT_CHARSET);
	}

	private char[] getKeystorePassword() {
		KeystoreSalt salt;
		// The salt is made once and reused; with a new salt the derived password changes and an
		// existing keystore no longer opens.
		if (saltFile.exists()) {
			salt = KeystoreSalt.load(saltFile);
		} else {
			saltFile.getParentFile().mkdirs();
			salt = KeystoreSalt.generate();
			salt.writeTo(saltFile);
		}
		PBEKeySpec spec = new PBEKeySpec(getKeyStoreDefaultMasterKey().toCharArray(), salt.getSalt(), ITERATION_COUNT,
			salt.isRestricted() ? 128 : 256);
		try {
			return Hex.encodeHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
		} catch (Exception e) {
			throw new DynaTraceKeyStoreException(e);
		} finally {
			// Clears the spec's copy of the master key even when derivation fails.
			spec.clearPassword();
		}
	}

	private KeyStore load(char[] password) {
		try {
			KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
			if (keystoreFile.exists()) {
				InputStream in = new FileInputStream(keystoreFile);
				try {
					keyStore.load(in, password);
				} finally {
					in.close();
				}
			} else {
				// No file yet: starts an empty keystore, which is written on the first store.
				keyStore.load(null, password);
			}
			return keyStore;
		} catch (Exception e) {
			// Any read failure, a wrong password included, is reported as a broken file.
			throw new BrokenKeystoreFileException(e);
		}
	}

	private void store(KeyStore keyStore, char[] password) {
		try {
			// Overwrites the file in place.
			OutputStream out = new FileOutputStream(keystoreFile);
			try {
				keyStore.store(out, password);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new DynaTraceKeyStoreException(e);
		}
	}
}
