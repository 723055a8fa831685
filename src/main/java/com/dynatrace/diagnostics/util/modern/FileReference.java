package com.dynatrace.diagnostics.util.modern;

/**
 * A mutable logical position in a pool file. Position 0 stands for "no entry", so the first entry
 * is at {@link #FIRST_REFERENCE}.
 */
public class FileReference {

	/**
	 * This is one shared mutable instance; a setter or inc called on it changes it for every
	 * holder.
	 */
	public static final FileReference FIRST_REFERENCE = new FileReference(1);

	private long value;

	public FileReference(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public long asLong() {
		return value;
	}

	/**
	 * Narrowing keeps only the low bits; e.g. 300 as a byte is 44, and values beyond the int range
	 * wrap.
	 */
	public int asInt() {
		return (int) value;
	}

	public short asShort() {
		return (short) value;
	}

	public byte asByte() {
		return (byte) value;
	}

	public void setLong(long value) {
		this.value = value;
	}

	public void setInt(int value) {
		this.value = value;
	}

	public void setShort(short value) {
		this.value = value;
	}

	public void setByte(byte value) {
		this.value = value;
	}

	/** Moves to the next position. */
	public void inc() {
		value++;
	}

	/** Takes the position of the other reference. */
	public void updatePosition(FileReference other) {
		this.value = other.value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileReference && ((FileReference) obj).value == value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
