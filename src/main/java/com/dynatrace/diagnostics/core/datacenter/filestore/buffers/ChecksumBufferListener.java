/*
 * Feeds every byte passed to it into each registered java.util.zip.Checksum and counts the bytes
 * seen. The checksums sit in a HashSet, so registering the same instance twice still updates it
 * only once. Null entries are skipped, and the count grows whether or not any checksum is
 * registered.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import java.util.HashSet;
import java.util.Set;
import java.util.zip.Checksum;

public class ChecksumBufferListener implements BufferListener {
    final Set<Checksum> checksums;
    long bytes;

    public ChecksumBufferListener() {
        checksums = new HashSet<Checksum>();
    }

    @Override
    public void onByte(byte b) {
        for (Checksum c : checksums) {
            if (c != null) {
                c.update(b);
            }
        }
        bytes++;
    }

    @Override
    public void onBytes(byte[] bytebuf, int offset, int len) {
        for (Checksum c : checksums) {
            if (c != null) {
                c.update(bytebuf, offset, len);
            }
        }
        bytes += len;
    }

    public long bytes() {
        return bytes;
    }

    /**
     * Zeroes the byte count and resets every registered checksum together, so the count and the
     * checksums cover the same span afterwards.
     */
    public void resetAll() {
        bytes = 0;
        for (Checksum c : checksums) {
            if (c != null) {
                c.reset();
            }
        }
    }

    /**
     * Returns its argument so a caller can register a checksum and keep a typed reference in one
     * expression.
     */
    public <T extends Checksum> T registerChecksum(T checksum) {
        checksums.add(checksum);
        return checksum;
    }

    /**
     * Removing a checksum that was never registered changes nothing, and the argument is still
     * returned.
     */
    public <T extends Checksum> T removeChecksum(T checksum) {
        checksums.remove(checksum);
        return checksum;
    }


}
