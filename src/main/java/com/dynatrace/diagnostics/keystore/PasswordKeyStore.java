package com.dynatrace.diagnostics.keystore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import com.dynatrace.diagnostics.sdk.osgi.Platform;

/**
 * The secret from which the AES ciphers of the product's own encrypted settings are derived: a
 * random password, salt and initialisation vector, made once and kept in a file under the root
 * path so that values encrypted earlier can be decrypted later.
 */
public final class PasswordKeyStore {

	/**
	 * Resolved against Platform.getRootPath(). The file holds three Base64 lines: password, salt
	 * and IV.
	 */
	static final String FILE_NAME = "conf" + File.separator + "password.keystore";
	private static final int SECRET_LENGTH = 32;
	private static final int SALT_LENGTH = 16;

	private static PasswordKeyStore instance;

	private final char[] password;
	private final byte[] salt;
	private final byte[] iv;

	PasswordKeyStore(File file) {
		try {
			if (!file.isFile()) {
				SecureRandom random = new SecureRandom();
				StringBuilder content = new StringBuilder();
				// 32 random bytes for the password and 16 each for salt and IV. 32 bytes encode to
				// 44 Base64 characters, and that text itself is the password. 16 bytes encode to
				// 24.
				for (int length : new int[] { SECRET_LENGTH, SALT_LENGTH, SALT_LENGTH }) {
					byte[] bytes = new byte[length];
					random.nextBytes(bytes);
					content.append(Base64.getEncoder().encodeToString(bytes)).append('\n');
				}
				// FILE_NAME has a directory part, so getParentFile is never null here.
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), content.toString().getBytes(StandardCharsets.US_ASCII));
			}
			// The file is read back even right after writing, so new and existing files go through
			// the same parsing.
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII);
			password = lines.get(0).toCharArray();
			salt = Base64.getDecoder().decode(lines.get(1));
			iv = Base64.getDecoder().decode(lines.get(2));
		} catch (IOException | RuntimeException e) {
			// RuntimeException covers a file with fewer than three lines and invalid Base64.
			throw new IllegalStateException("password key store " + file + " cannot be used", e);
		}
	}

	/**
	 * Synchronized, so concurrent first calls in one JVM create the instance, and write the file
	 * if needed, only once.
	 */
	public static synchronized PasswordKeyStore getInstance() {
		if (instance == null) {
			instance = new PasswordKeyStore(new File(Platform.getRootPath(), FILE_NAME));
		}
		return instance;
	}

	/**
	 * Copies are returned, so changes by callers never reach the stored values.
	 */
	public char[] getPassword() {
		return password.clone();
	}

	public byte[] getSalt() {
		return Arrays.copyOf(salt, salt.length);
	}

	public byte[] getIv() {
		return Arrays.copyOf(iv, iv.length);
	}
}
