/*
 * Defines a custom zip extra field with header id 77 that records, for each entry, what a delta
 * archive does with it, plus the entry's compression method, size, compressed size and CRC. The
 * local header and the central directory use the same 16-byte layout, so both getters and both
 * parse methods share one implementation. Values are set through the setters before writing and
 * restored by parseFromLocalFileData when reading.
 */
package com.dynatrace.diagnostics.sdk.file.delta;

import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipExtraField;
import org.apache.commons.compress.archivers.zip.ZipLong;
import org.apache.commons.compress.archivers.zip.ZipShort;
import org.apache.commons.lang3.ArrayUtils;

/**
 * The {@link DeltaMetaInfoField} is used
 * for proper handling of delta files.
 */
public class DeltaMetaInfoField implements ZipExtraField {

    /**
     * The types supported by dtdelta
     */
    public static enum DtDeltaEntryType {
        /**
         * Each constant's ordinal is what gets written, so reordering or inserting constants
         * changes how stored fields decode.
         */
        APPLY_DELTA, ADD, REMOVE, DELTA_META_INFO;
    }

    /**
     * The id of this extra field.
     */
    public static final ZipShort DT_DELTA_META_FIELD_ID = new ZipShort(77);

    /**
     * getDataLength multiplies this by four to give 16 bytes. That matches the written layout: 2
     * bytes for the type, 2 for the method, and 4 each for size, compressed size and CRC.
     */
    private static final int DATA_LENGTH = 4;

    private long size;
    private long compressedSize;
    private long crc;
    private int method;
    private DtDeltaEntryType action;

    @Override
    public ZipShort getHeaderId() {
        return DT_DELTA_META_FIELD_ID;
    }

    @Override
    public ZipShort getLocalFileDataLength() {
        return new ZipShort(getDataLength());
    }

    private int getDataLength() {
        return 4 * DATA_LENGTH;
    }

    @Override
    public ZipShort getCentralDirectoryLength() {
        return getLocalFileDataLength();
    }

    @Override
    public byte[] getLocalFileDataData() {
        // Writes little-endian fields in this order: type ordinal, method, size, compressed size,
        // CRC. Ordinal and method take two bytes each, so only values up to 0xFFFF survive a round
        // trip; the other three take four bytes, so only values up to 0xFFFFFFFF do. action must
        // be set first, since ordinal() is called on it.
        return ArrayUtils.addAll(ArrayUtils.addAll(ArrayUtils.addAll(ArrayUtils.addAll(ArrayUtils.addAll(null, ZipShort.getBytes(action.ordinal())), ZipShort.getBytes(method)),
                ZipLong.getBytes(size)), ZipLong.getBytes(compressedSize)), ZipLong.getBytes(crc));
    }

    @Override
    public byte[] getCentralDirectoryData() {
        return getLocalFileDataData();
    }

    @Override
    public void parseFromLocalFileData(byte[] buffer, int offset, int length) throws ZipException {
        // Reads the fields in the order getLocalFileDataData writes them. length is not consulted,
        // so the buffer must hold 16 bytes from offset. A stored ordinal of 4 or more has no
        // DtDeltaEntryType and throws ArrayIndexOutOfBoundsException.
        int currentIdx = offset;
        action = DtDeltaEntryType.values()[ZipShort.getValue(buffer, currentIdx)];
        currentIdx += 2;
        method = ZipShort.getValue(buffer, currentIdx);
        currentIdx += 2;
        size = ZipLong.getValue(buffer, currentIdx);
        currentIdx += 4;
        compressedSize = ZipLong.getValue(buffer, currentIdx);
        currentIdx += 4;
        crc = ZipLong.getValue(buffer, currentIdx);

    }

    @Override
    public void parseFromCentralDirectoryData(byte[] buffer, int offset, int length) throws ZipException {
        parseFromLocalFileData(buffer, offset, length);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCompressedSize() {
        return compressedSize;
    }

    public void setCsize(long compressedSize) {
        this.compressedSize = compressedSize;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public DtDeltaEntryType getAction() {
        return action;
    }

    public void setDeltaEntryType(DtDeltaEntryType action) {
        this.action = action;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        // Folds each 64-bit long into an int by xoring its high and low halves.
        result = prime * result + (int) (crc ^ (crc >>> 32));
        result = prime * result + (int) (compressedSize ^ (compressedSize >>> 32));
        result = prime * result + method;
        result = prime * result + (int) (size ^ (size >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DeltaMetaInfoField other = (DeltaMetaInfoField) obj;
        if (action != other.action) {
            return false;
        }
        if (crc != other.crc) {
            return false;
        }
        if (compressedSize != other.compressedSize) {
            return false;
        }
        if (method != other.method) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        return true;
    }

    public int getMethod() {
        return method;
    }

}
