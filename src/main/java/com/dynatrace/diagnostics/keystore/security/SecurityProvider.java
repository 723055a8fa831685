package com.dynatrace.diagnostics.keystore.security;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Factories for the key and certificate formats the key store exchanges: RSA keys in PKCS#8 and
 * X.509 certificates.
 */
public final class SecurityProvider {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CERTIFICATE_TYPE = "X.509";

	private SecurityProvider() {
	}

	/**
	 * Returns a new factory on each call. Throws if the runtime has no RSA key factory.
	 */
	public static KeyFactory getKeyFactory() throws NoSuchAlgorithmException {
		return KeyFactory.getInstance(KEY_ALGORITHM);
	}

	public static CertificateFactory getCertificateFactory() throws CertificateException {
		return CertificateFactory.getInstance(CERTIFICATE_TYPE);
	}
}
