/*
 * Defines the hp-roman8 charset, with three aliases, which contains only itself; each call builds
 * a new encoder or decoder that uses one byte per char.
 */
package com.dynatrace.diagnostics.sdk.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

class HpRoman8Charset extends Charset {

	protected HpRoman8Charset() {
		super("hp-roman8", new String[]{"roman8","r8","csHPRoman8"});
	}

	public boolean contains(Charset cs) {
		return cs instanceof HpRoman8Charset;
	}

	public CharsetDecoder newDecoder() {
		return new HpRoman8CharsetDecoder(this, 1.0F, 1.0F);
	}

	public CharsetEncoder newEncoder() {
		return new HpRoman8CharsetEncoder(this, 1.0F, 1.0F);
	}

}
