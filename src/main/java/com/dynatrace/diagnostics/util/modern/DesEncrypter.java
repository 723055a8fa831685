/*
 * One shared instance derives a single key from a fixed passphrase when the class loads. Each call
 * builds a new cipher from that key, the fixed salt and the iteration count. Text from encrypt
 * therefore reads back through decrypt wherever these constants are the same.
 */
package com.dynatrace.diagnostics.util.modern;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the passwords kept in configurations (password-based DES), written as base64 text.
 */
public final class DesEncrypter {

	/**
	 * Created eagerly. If key derivation fails, the IllegalStateException surfaces as an
	 * ExceptionInInitializerError on first use of the class.
	 */
	private static final DesEncrypter instance = new DesEncrypter();

	private static final char[] PASSPHRASE = "configuration passwords".toCharArray();
	/**
	 * Changing the salt, the iteration count or the passphrase makes every stored encrypted text
	 * unreadable.
	 */
	private static final byte[] SALT = { 0x13, 0x57, 0x24, 0x68, 0x35, 0x79, 0x46, 0x0a };
	private static final int ITERATIONS = 19;

	private final SecretKey key;

	private DesEncrypter() {
		try {
			key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(PASSPHRASE));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("DES is not available", e);
		}
	}

	public static DesEncrypter getInstance() {
		return instance;
	}

	/** The encrypted text; null gives null. */
	public String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Encrypts the UTF-8 bytes, then base64-encodes them. A cipher failure is wrapped as
			// unchecked.
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The decrypted text; null for null or for text that was not encrypted here. */
	public String decrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		// A fresh cipher is built on each call because Cipher objects keep state and the instance
		// is shared across threads.
		Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
		cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
		return cipher;
	}
}
