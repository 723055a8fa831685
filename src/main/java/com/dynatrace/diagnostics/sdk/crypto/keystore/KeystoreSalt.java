/*
 * Creates, saves and reloads a random salt whose length depends on whether this JVM caps AES keys
 * at 128 bits. generate picks 10 random bytes when capped and 20 otherwise. writeTo stores the
 * salt followed by a 4-byte marker. load reads the file back, accepts a bare 10- or 20-byte salt
 * from the older headerless layout, and otherwise splits off the trailing marker. It then refuses
 * a full-length salt when the running JVM is capped.
 */
package com.dynatrace.diagnostics.sdk.crypto.keystore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

class KeystoreSalt {

	/**
	 * Readers compare the trailer only against this value, so any other integer in a file is read
	 * as unrestricted.
	 */
	private static final int MARKER_128 = 56;
	private static final int MARKER_256 = 256;
	private static final int AES_128_KEY_LIMIT = 128;
	private static final int SALT_LENGTH_RESTRICTED = 10;
	private static final int SALT_LENGTH_FULL = 20;
	private static final int HEADER_LENGTH = 4;
	private static final Logger LOGGER = Logger.getLogger(KeystoreSalt.class.getName());
	private final byte[] salt;
	private final boolean restricted;

	private KeystoreSalt(byte[] salt, boolean restricted) {
		this.salt = salt;
		this.restricted = restricted;
	}

	static KeystoreSalt generate() throws DynaTraceKeyStoreException {
		boolean restricted = isRestrictedJcePolicy();
		return new KeystoreSalt(createRandomSalt(restricted), restricted);
	}

	byte[] getSalt() {
		// A copy is returned so callers cannot change the stored salt bytes.
		return Arrays.copyOf(salt, salt.length);
	}

	boolean isRestricted() {
		return restricted;
	}

	void writeTo(File file) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			IOUtils.write(salt, bos);
			// The salt goes first and the marker last, and parseSalt depends on this order. For
			// example, a 20-byte salt gives a 24-byte file whose final 4 bytes are the marker.
			IOUtils.write(getLengthHeader(), bos);
		} catch (FileNotFoundException e) {
			throw new DynaTraceKeyStoreException(e);
		} catch (IOException e) {
			throw new DynaTraceKeyStoreException(e);
		} finally {
			IOUtils.closeQuietly(bos);
		}
	}

	private byte[] getLengthHeader() {
		// ByteBuffer writes big-endian by default, so 256 is stored as the bytes 00 00 01 00.
		return ByteBuffer.allocate(HEADER_LENGTH).putInt(restricted ? MARKER_128 : MARKER_256).array();
	}

	private static byte[] createRandomSalt(boolean restricted) throws DynaTraceKeyStoreException {
		byte[] bytes = new byte[restricted ? SALT_LENGTH_RESTRICTED : SALT_LENGTH_FULL];
		SecureRandom random = new SecureRandom();
		random.nextBytes(bytes);
		return bytes;
	}

	static KeystoreSalt load(File file) throws DynaTraceKeyStoreException, BrokenKeystoreFileException {
		KeystoreSalt keystoreSalt = readFile(file);
		verifyPolicy(keystoreSalt);
		return keystoreSalt;
	}

	private static KeystoreSalt readFile(File file) throws BrokenKeystoreFileException {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			byte[] bytes = IOUtils.toByteArray(bis);
			// A file of exactly 10 or 20 bytes is taken as the headerless layout. Every other
			// length, such as 14 or 24, goes to parseSalt.
			if (bytes.length == SALT_LENGTH_RESTRICTED || bytes.length == SALT_LENGTH_FULL) {
				return migrateOldSalt(bytes);
			} else {
				return parseSalt(bytes);
			}
		} catch (IOException e) {
			// Any read failure, including a missing file (FileNotFoundException is an
			// IOException), is reported as a broken keystore file.
			throw new BrokenKeystoreFileException(e);
		} finally {
			IOUtils.closeQuietly(bis);
		}
	}

	private static KeystoreSalt parseSalt(byte[] bytes) throws BrokenKeystoreFileException {
		int saltLength = bytes.length - HEADER_LENGTH;
		// Only 14- and 24-byte inputs pass this check. For example, a 3-byte file gives a
		// saltLength of -1 and throws.
		if (saltLength <= 0 || !(saltLength == SALT_LENGTH_FULL || saltLength == SALT_LENGTH_RESTRICTED)) {
			throw new BrokenKeystoreFileException("The salt file is corrupted, the salt length is " + saltLength);
		}
		byte[] saltBytes = Arrays.copyOf(bytes, saltLength);
		byte[] marker = Arrays.copyOfRange(bytes, saltLength, bytes.length);
		boolean restrictedPolicy = isRestrictedMarker(marker);
		return new KeystoreSalt(saltBytes, restrictedPolicy);
	}

	private static KeystoreSalt migrateOldSalt(byte[] bytes) {
		LOGGER.log(Level.INFO, "Old salt format present, trying to migrate to new format...");
		// The bytes are decoded with the platform default charset and re-encoded with
		// DynatraceKeyStore.DEFAULT_CHARSET, so the resulting salt length need not equal the file
		// length. The restricted flag still comes from the file length.
		byte[] saltBytes = new String(bytes, Charset.defaultCharset()).getBytes(DynatraceKeyStore.DEFAULT_CHARSET);
		boolean restrictedPolicy = bytes.length == SALT_LENGTH_RESTRICTED;
		return new KeystoreSalt(saltBytes, restrictedPolicy);
	}

	private static void verifyPolicy(KeystoreSalt keystoreSalt) throws BrokenKeystoreFileException {
		// Only one mismatch is rejected. A restricted salt loaded on an unrestricted JVM is
		// accepted.
		if (isRestrictedJcePolicy() && !keystoreSalt.isRestricted()) {
			throw new BrokenKeystoreFileException("The unlimited JCE policy has been removed, can't create keys with the former key-length.");
		}
	}

	private static boolean isRestrictedMarker(byte[] marker) {
		// Reads the 4 marker bytes big-endian, matching what getLengthHeader writes.
		return ByteBuffer.wrap(marker).getInt() == MARKER_128;
	}

	private static boolean isRestrictedJcePolicy() {
		try {
			// The policy counts as restricted exactly when AES is limited to 128 bits. If AES is
			// unavailable, it is also treated as restricted.
			return Cipher.getMaxAllowedKeyLength("AES") == AES_128_KEY_LIMIT;
		} catch (NoSuchAlgorithmException e) {
			LOGGER.log(Level.WARNING, "aes cipher could not be instantiated", e);
			return true;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses, so objects that are equal (same flag
		// and same salt contents) hash the same.
		result = prime * result + (restricted ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(salt);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		KeystoreSalt other = (KeystoreSalt) obj;
		if (restricted != other.restricted) {
			return false;
		}
		if (!Arrays.equals(salt, other.salt)) {
			return false;
		}
		return true;
	}
}
