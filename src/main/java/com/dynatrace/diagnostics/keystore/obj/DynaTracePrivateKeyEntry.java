/*
 * Immutable holder of a private key with its alias and certificate chain, all fixed at
 * construction.
 */
package com.dynatrace.diagnostics.keystore.obj;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A private key of the key store with its alias and certificate chain.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DynaTracePrivateKeyEntry {

	private final String alias;
	private final PrivateKey key;
	private final Certificate[] certChain;

	public DynaTracePrivateKeyEntry(String alias, PrivateKey key, Certificate[] certChain) {
		this.alias = alias;
		this.key = key;
		this.certChain = certChain;
	}

	public String getAlias() {
		return alias;
	}

	public PrivateKey getKey() {
		return key;
	}

	/**
	 * Returns the array given to the constructor, not a copy, so changes to it show in this entry.
	 */
	public Certificate[] getCertChain() {
		return certChain;
	}
}
