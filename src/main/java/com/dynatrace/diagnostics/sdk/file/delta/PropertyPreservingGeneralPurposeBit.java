/*
 * Decodes the zip general purpose flags into four booleans while keeping the raw value, and
 * toBytes writes that raw value back as two little-endian bytes. The boolean setters never touch
 * the raw value, so changes made through them do not show up in toBytes. An instance not built by
 * parse writes zero.
 */
package com.dynatrace.diagnostics.sdk.file.delta;

import org.apache.commons.compress.archivers.zip.ZipShort;

/**
 * Zip general purpose bit flags that also keep the raw flag value,
 * so it can be written back unchanged.
 */
final class PropertyPreservingGeneralPurposeBit {

	private int generalPurposeFlags;

	private final static int ENCRYPTED_FLAG = 0x01;
	private final static int DATA_DESCRIPTOR_FLAG = 0x08;
	private final static int STRONG_ENCRYPTION_FLAG = 0x40;
	public final static int UFT8_NAMES_FLAG = 0x800;

	private boolean utf8Names = false;
	private boolean dataDescriptor = false;
	private boolean encrypted = false;
	private boolean strongEncryption = false;

	boolean isUtf8Names() {
		return utf8Names;
	}

	void setUtf8Names(final boolean b) {
		this.utf8Names = b;
	}

	boolean isDataDescriptor() {
		return dataDescriptor;
	}

	void setDataDescriptor(final boolean b) {
		this.dataDescriptor = b;
	}

	boolean isEncrypted() {
		return encrypted;
	}

	void setEncrypted(final boolean b) {
		this.encrypted = b;
	}

	boolean isStrongEncrypted() {
		return encrypted && strongEncryption;
	}

	/**
	 * Setting strong encryption also sets encrypted, because isStrongEncrypted requires both.
	 */
	void setStrongEncrypted(final boolean b) {
		this.strongEncryption = b;
		if (b) {
			setEncrypted(true);
		}
	}

	byte[] toBytes() {
		return ZipShort.getBytes(generalPurposeFlags);
	}

	static PropertyPreservingGeneralPurposeBit parse(final byte[] data, final int offset) {
		final int generalPurposeFlag = ZipShort.getValue(data, offset);
		final PropertyPreservingGeneralPurposeBit b = new PropertyPreservingGeneralPurposeBit();
		b.setGeneralPurposeFlags(generalPurposeFlag);
		b.setDataDescriptor((generalPurposeFlag & DATA_DESCRIPTOR_FLAG) != 0);
		b.setUtf8Names((generalPurposeFlag & UFT8_NAMES_FLAG) != 0);
		// Strong encryption is set before the encrypted bit, so the next line overwrites any
		// encrypted flag set here. Raw 0x40 alone leaves encrypted false and isStrongEncrypted
		// false, while 0x41 makes both true.
		b.setStrongEncrypted((generalPurposeFlag & STRONG_ENCRYPTION_FLAG) != 0);
		b.setEncrypted((generalPurposeFlag & ENCRYPTED_FLAG) != 0);
		return b;
	}

	private void setGeneralPurposeFlags(int generalPurposeFlags) {
		this.generalPurposeFlags = generalPurposeFlags;
	}

	@Override
	public int hashCode() {
		// Hash and equals use only the four booleans, not the raw flags. Example with all four
		// true: 17, plus 1 is 18, times 13 is 234, plus 1 is 235, times 7 is 1645, plus 1 is 1646,
		// times 3 gives 4938.
		int hc = 17 * (encrypted ? 1 : 0);
		hc += strongEncryption ? 1 : 0;
		hc *= 13;
		hc += utf8Names ? 1 : 0;
		hc *= 7;
		hc += dataDescriptor ? 1 : 0;
		hc *= 3;
		return hc;
	}

	/**
	 * Compares two objects of this class for equality.
	 * 
	 * @param o
	 *            the object to compare
	 * @return true if the objects are equal
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PropertyPreservingGeneralPurposeBit)) {
			return false;
		}
		final PropertyPreservingGeneralPurposeBit other = (PropertyPreservingGeneralPurposeBit) o;
		return other.encrypted == this.encrypted && other.strongEncryption == this.strongEncryption && other.utf8Names == this.utf8Names
				&& other.dataDescriptor == this.dataDescriptor;
	}

}
