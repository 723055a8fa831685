package com.dynatrace.diagnostics.util.compatible;

/**
 * The bit set of the product's data (API sets, instrumented methods...): Lucene's growable bit set, whose
 * word layout ({@link #getBits()}, {@link #getNumWords()}) the serializers write.
 */
public class OpenBitSet extends org.apache.lucene.util.OpenBitSet {

	public OpenBitSet() {
		super();
	}

	/**
	 * @param numBits the number of bits to hold without growing
	 */
	public OpenBitSet(long numBits) {
		// Rounded up to whole 64 bit words, e.g. 100 bits take 2 words.
		super(numBits);
	}

	/**
	 * @param bits the words of the set, bit i being bit (i % 64) of word (i / 64)
	 * @param numWords the number of words in use
	 */
	public OpenBitSet(long[] bits, int numWords) {
		super(bits, numWords);
	}

	@Override
	public OpenBitSet clone() {
		// The covariant return type spares callers a cast.
		return (OpenBitSet) super.clone();
	}
}
