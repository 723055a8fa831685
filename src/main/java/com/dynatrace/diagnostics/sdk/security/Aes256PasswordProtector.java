package com.dynatrace.diagnostics.sdk.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversibly protects passwords with AES-256 (CBC). The key is derived from the master key with
 * PBKDF2, the initialization vector from the salt of each password.
 */
class Aes256PasswordProtector extends AbstractPasswordProtector {

	private static final int keyLength = 256;
	private static final String transformation = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$

	private final SecretKeySpec key;

	/**
	 * @param masterKey the master key the AES key is derived from
	 * @param maxIterationCount iteration count of the key derivation
	 */
	Aes256PasswordProtector(MasterKey masterKey, int maxIterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException {
		super(CryptoFunctionType.AES, keyLength, true, maxIterationCount);
		PBEKeySpec keySpec = masterKey.createPBEKeySpecWithIterationsAndKeyLenght(getIterationCount(), keyLength);
		// PBKDF2 with a 256-bit output gives the 32 key bytes AES-256 needs.
		byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded(); //$NON-NLS-1$
		// The password characters are cleared once derived; only the derived key stays in the
		// field.
		keySpec.clearPassword();
		key = new SecretKeySpec(derived, "AES"); //$NON-NLS-1$
	}

	@Override
	protected int getDefaultIterationCount() {
		return MasterKey.LOW_ITERATION_COUNT;
	}

	@Override
	protected byte[] encryptInternal(byte[] plainPassword, byte[] salt) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, salt).doFinal(plainPassword);
	}

	@Override
	protected byte[] decryptInternal(byte[] encryptedPassword, byte[] salt) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, salt).doFinal(encryptedPassword);
	}

	private Cipher cipher(int mode, byte[] salt) throws Exception {
		// AES blocks are 16 bytes, so the IV is the first 16 bytes of the salt's SHA-256. The same
		// salt gives the same IV, so decrypting needs the salt used for encrypting.
		byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(salt), 16); //$NON-NLS-1$
		// A new Cipher per call, because a Cipher holds state between init and doFinal.
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(mode, key, new IvParameterSpec(iv));
		return cipher;
	}
}
