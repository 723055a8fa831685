package com.dynatrace.diagnostics.util.modern;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Base64 and MD5 on byte arrays.
 */
public final class EncodingTools {

	private EncodingTools() {
	}

	public static byte[] encodeBase64(byte[] data) {
		return Base64.encodeBase64(data);
	}

	/** Decodes base64; null gives null. */
	public static byte[] decodeBase64(byte[] data) {
		return Base64.decodeBase64(data);
	}

	/** The MD5 hash of the text in the named charset. */
	public static byte[] generateMD5Hash(String text, String charsetName) {
		// Charset.forName throws for an unknown charset name, and a null text throws
		// NullPointerException.
		return DigestUtils.md5(text.getBytes(Charset.forName(charsetName)));
	}
}
