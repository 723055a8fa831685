/*
 * Installs the Bouncy Castle JCE provider on demand before returning secret key factories, key
 * generators and key stores looked up by name. Each public lookup first registers the provider, so
 * names that only it offers, such as the PBE algorithm or UBER type here, can resolve.
 */
package com.dynatrace.diagnostics.sdk.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.logging.Logger;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SecurityProvider {

    private static final Logger LOGGER = Logger.getLogger(SecurityProvider.class.getName());

    public static final String BOUNCY_CASTLE_PBE_WITH_SHA256_AND_256_BIT_AES_CBC_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";
    public static final String BOUNCY_CASTLE_PROVIDER_NAME = "BC";
    public static final String UBER_KEYSTORE_TYPE = "UBER";

    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    /**
     * Security.addProvider returns -1 when a provider with the same name is already installed,
     * otherwise the 1-based position it was added at.
     */
    private static final int ALREADY_ADDED = -1;

    static SecretKeyFactory getSecretKeyFactory(String algorithm) throws NoSuchAlgorithmException {
        addBouncyCastleProvider();
        // Without a provider argument, the lookup takes the first provider in preference order
        // that supplies the algorithm; addProvider appends Bouncy Castle last.
        return SecretKeyFactory.getInstance(algorithm);
    }

    public static KeyGenerator getKeyGenerator(String algorithm) throws NoSuchAlgorithmException {
        addBouncyCastleProvider();
        return KeyGenerator.getInstance(algorithm);
    }

    public static KeyStore getKeyStore(String type) throws KeyStoreException, NoSuchProviderException {
        addBouncyCastleProvider();
        return KeyStore.getInstance(type);
    }

    /**
     * Safe to call on every lookup: later calls find the provider already installed and skip the
     * log message.
     */
    private static void addBouncyCastleProvider() {
        if (Security.addProvider(PROVIDER) != ALREADY_ADDED) {
            LOGGER.info(String.format("Security provider '%s' has been added successfully", BOUNCY_CASTLE_PROVIDER_NAME));
        }
    }
}
