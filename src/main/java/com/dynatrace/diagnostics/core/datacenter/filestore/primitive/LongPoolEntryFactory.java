/*
 * Singleton factory that hands out Long2IntPoolFileEntry instances for Long values addressed by
 * Integer offsets. It reports 1 as the default major version and gives no default file name.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.primitive;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class LongPoolEntryFactory
    extends
    PoolFileEntryFactory<Long, Integer>
{
    private static final LongPoolEntryFactory INSTANCE = new LongPoolEntryFactory();

    public static LongPoolEntryFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PoolFileEntryInterface<Long, Integer> getFileEntryFor(int majorVersion, int minorVersion)
        throws UnsupportedVersionException {
        // The major version is ignored; each call builds a fresh entry for the requested minor
        // version, and version errors can only come from that entry's constructor.
        return Long2IntPoolFileEntry.create(minorVersion);
    }

    @Override
    public int getDefaultMajorVersion() {
        return 1;
    }

    @Override
    public String defaultFileName() {
        return null;
    }
}
