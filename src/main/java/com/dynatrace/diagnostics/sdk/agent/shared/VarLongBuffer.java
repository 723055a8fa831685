package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Allows to directly decode a stream of two ints (low and high) into long values and encode long values into low and high parts. 
 * It is based on the following assumptions:
 * <ul>
 * <li>The least-significant part is always read before the most-significant part</li>
 * <li>The marker bit 31 can not be set for a valid value</li>
 * <li>The disallowed bit 63 can not be set for a valid value</li>
 * </ul>
 * <p>
 *   the decoded value is extracted as <code>(low | (((long)high) << 32))</code> with the marker bit 31 cleared<br>
 *   the low value carries the marker bit 31 when a high value is needed<br>
 *   the high value is always encoded as <code>l >>> 32</code>
 * </p>
 */
public class VarLongBuffer {

	private static final long lowMask = 0xFFFFFFFFL;
	/**
	 * Bit 31 of the low int flags that a high int follows.
	 */
	private static final long markerBit = 0x80000000L;
	
	public static long get0(int low) {
		// Masking keeps the low int unsigned. For example, -1 becomes 0xFFFFFFFF rather than -1L.
		return low & lowMask;
	}
	
	public static long get1(long low, int high) {
		// The marker is cleared after combining. For example, low 0x80000005 and high 1 give
		// 0x100000005.
		return (low | (((long)high) << 32)) & ~markerBit;
	}
	
	public static int put0(long l) {
		checkValue(l);
		// checkValue guarantees bit 31 is clear, so a value above 0x80000000 must have high bits
		// and gets the marker. For example, 0x100000005 becomes low 0x80000005.
		return l > markerBit ? (int)(l | markerBit) : (int)l;
    }
    
	public static int put1(long l) {
		checkValue(l);
        return (int) (l >>> 32);
    }
	
	public static boolean need1(int low) {
        // This is true exactly when put0 set the marker, meaning a put1 value must be read next.
        return (low & 0x80000000L) != 0;
    }	
	
	private static void checkValue(long value) {
		// Values with bit 31 set are rejected, because that bit would be confused with the marker.
		// For example, 0x80000000 and 0x180000000 throw.
		if ((value & markerBit) != 0) {
			throw new IllegalArgumentException("The marker bit 31 must not be set (i.e. x as int must be positive)");
		}
		if (value < 0) {
			throw new IllegalArgumentException("The disallowed bit 63 must not be set (i.e. x as long must be positive)");
		}
	}
}
