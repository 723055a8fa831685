/*
 * Keeps one proxy password in the keystore under a fixed alias, stored as the UTF-8 bytes of a
 * SecretKeySpec. Adding null or "" deletes the entry instead of storing it. Reading returns ""
 * when no entry exists.
 */
package com.dynatrace.diagnostics.sdk.crypto.keystore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ProxyKeyStore extends DynatraceKeyStore {
	private static final String PROXY_PASSWORD_KEY = "proxyPassword";

	public ProxyKeyStore(File file) {
		super(file);
	}
	
	public void deleteProxyPasswordEntry() throws DynaTraceKeyStoreException {
		deletePasswordEntry(PROXY_PASSWORD_KEY);
	}
	
	public void addProxyPasswordEntry(String proxyPassword) throws DynaTraceKeyStoreException {
		if(proxyPassword == null || proxyPassword.equals("")) {
			deleteProxyPasswordEntry();
			return;
		}
		
		// The stored bytes are raw UTF-8 text, labelled with the algorithm name PLAIN, and are not
		// encrypted here.
		addPasswordEntry(new SecretKeySpec(proxyPassword.getBytes(StandardCharsets.UTF_8), "PLAIN"), PROXY_PASSWORD_KEY);
	}
	
	public String getProxyPasswordEntry() throws DynaTraceKeyStoreException {
		String ret = "";
		try {
			SecretKey proxyPasswordEntry = getPasswordEntry(PROXY_PASSWORD_KEY);
			if(proxyPasswordEntry != null) {
				// Decoding uses UTF-8 to match the encoding used when the entry was added.
				ret = new String(proxyPasswordEntry.getEncoded(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			throw new DynaTraceKeyStoreException(e);
		}
		return ret;			
	}

	@Override
	public String getKeyStoreDefaultMasterKey() {
		return "<KEYSTORE_DEFAULT_MASTER_KEY>";
	}
}
