/*
 * Immutable pairing of an identifier with one X.509 certificate, used as a trusted-certificate
 * entry; both are fixed at construction and nothing checks them for null.
 */
package com.dynatrace.diagnostics.keystore.obj;

import java.security.cert.X509Certificate;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A trusted certificate of the key store with its identifier.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DynaTraceCertificateEntry {

	private final String identifier;
	private final X509Certificate cert;

	public DynaTraceCertificateEntry(String identifier, X509Certificate cert) {
		this.identifier = identifier;
		this.cert = cert;
	}

	public String getIdentifier() {
		return identifier;
	}

	public X509Certificate getCert() {
		return cert;
	}
}
