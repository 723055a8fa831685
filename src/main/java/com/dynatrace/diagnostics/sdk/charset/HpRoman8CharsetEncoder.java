/*
 * Encodes chars to single hp-roman8 bytes: ASCII passes through, other chars are looked up in the
 * decoder's high-character table, and anything unmapped becomes '?'.
 */
package com.dynatrace.diagnostics.sdk.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

class HpRoman8CharsetEncoder extends CharsetEncoder {

	protected HpRoman8CharsetEncoder(Charset cs, float averageBytesPerChar,
			float maxBytesPerChar) {
		super(cs, averageBytesPerChar, maxBytesPerChar);
	}

	@Override
	protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		while(in.hasRemaining() && out.hasRemaining()) {
			char c=in.get();
			if(c>=0 && c <=127) {
				out.put((byte)c);
			} else if(c=='\u2592') {
				out.put((byte)127);
			} else {
				//search the decoder table for bytes 128..255, '?' if not found
				byte repl=(byte)'?';
				for(int i=0;i<HpRoman8CharsetDecoder.HIGH_CHARS.length;i++) {
					if(HpRoman8CharsetDecoder.HIGH_CHARS[i]==c) {
						// Table index i stands for byte 128+i, so index 0 gives byte 128, which is
						// stored as -128.
						repl=(byte)(128+i);
						break;
					}
				}
				out.put(repl);
			}
			
		}
		// When both buffers run out at once, this still reports UNDERFLOW because all input was
		// consumed.
		if(!in.hasRemaining()) return CoderResult.UNDERFLOW;
		return CoderResult.OVERFLOW;
	}

}
