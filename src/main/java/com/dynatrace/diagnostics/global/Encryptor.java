package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.keystore.PasswordKeyStore;
import com.dynatrace.diagnostics.keystore.io.AESCipherFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts and decrypts strings with AES ciphers created from the {@link PasswordKeyStore};
 * encrypted content is Base64 encoded.
 */
public class Encryptor {

	/**
	 * Both ciphers are shared by the single instance; Cipher is not thread-safe, so encrypt and
	 * decrypt are synchronized.
	 */
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	private static Encryptor instance = new Encryptor();

	/**
	 * Runs once at class load; if cipher setup fails the IllegalStateException surfaces as a class
	 * initialization error for every later use.
	 */
	private Encryptor() {
		try {
			AESCipherFactory factory = new AESCipherFactory();
			decryptCipher = factory.createDecryptCipher(PasswordKeyStore.getInstance());
			encryptCipher = factory.createEncryptCipher(PasswordKeyStore.getInstance());
		} catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
			throw new IllegalStateException("Could not create encryptor", e);
		}
	}

	public final static Encryptor getInstance() {
		return instance;
	}

	public synchronized String encrypt(String content) {
		try {
			// Uses the platform default charset, and decrypt must use the same one to round-trip;
			// on any failure the result is an empty string rather than an exception.
			return Base64.encodeBase64String(encryptCipher.doFinal(content.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public synchronized String decrypt(String content) {
		try {
			// Failures, including content that was not produced by encrypt, return an empty
			// string, which cannot be told apart from an encrypted empty input.
			byte[] decryptedBytes = decryptCipher.doFinal(Base64.decodeBase64(content));

			return new String(decryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

}
