/*
 * Builds AES ciphers in CBC mode with PKCS5 padding, taking the key and IV from a
 * PasswordKeyStore. Encrypt and decrypt ciphers made from the same store get the same key and IV,
 * so each reverses the other.
 */
package com.dynatrace.diagnostics.keystore.io;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.dynatrace.diagnostics.keystore.PasswordKeyStore;

/**
 * Creates AES/CBC ciphers whose key is derived (PBKDF2) from the password and salt of a
 * {@link PasswordKeyStore}.
 */
public class AESCipherFactory {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA256";
	/**
	 * PBKDF2 rounds and derived key size in bits; 128 bits gives a 16-byte key, which means
	 * AES-128.
	 */
	private static final int ITERATIONS = 65536;
	private static final int KEY_LENGTH = 128;

	public Cipher createEncryptCipher(PasswordKeyStore keyStore) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		return createCipher(Cipher.ENCRYPT_MODE, keyStore);
	}

	public Cipher createDecryptCipher(PasswordKeyStore keyStore) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		return createCipher(Cipher.DECRYPT_MODE, keyStore);
	}

	private Cipher createCipher(int mode, PasswordKeyStore keyStore) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException {
		// The store hands out copies of its password, salt and IV, so neither this spec nor the
		// cipher touches the store's own arrays.
		PBEKeySpec spec = new PBEKeySpec(keyStore.getPassword(), keyStore.getSalt(), ITERATIONS, KEY_LENGTH);
		byte[] key = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV must be 16 bytes, the AES block size; any other length makes init throw
		// InvalidAlgorithmParameterException, which reaches the caller.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(keyStore.getIv()));
		return cipher;
	}
}
