/*
 * Singleton factory for String values addressed by Long offsets, stored in the file named
 * "attachmentdetailstrings" plus the inherited fileSuffix(). It recognizes major version 1 only
 * and delegates to StringPoolFileEntry1 with the requested minor version. Any other major version
 * raises UnsupportedVersionException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.string;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class AttachmentDetailsStringPoolEntryFactory
    extends
    PoolFileEntryFactory<String, Long>
{
    private static final AttachmentDetailsStringPoolEntryFactory INSTANCE = new AttachmentDetailsStringPoolEntryFactory();

    public static AttachmentDetailsStringPoolEntryFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PoolFileEntryInterface<String, Long> getFileEntryFor(int majorVersion, int minorVersion)
        throws UnsupportedVersionException {
        // Only case 1 returns; a major version such as 0 or 2 leaves the switch and reaches the
        // throw, whose message names both versions.
        switch (majorVersion) {
        case 1:
            return StringPoolFileEntry1.create(minorVersion);
        }
        throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: " + minorVersion);
    }

    @Override
    public int getDefaultMajorVersion() {
        return 1;
    }

    @Override
    public String defaultFileName() {
        return "attachmentdetailstrings" + fileSuffix();
    }
}
