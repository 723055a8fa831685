/*
 * Singleton factory that hands out Int2IntPoolFileEntry instances for Integer values addressed by
 * Integer offsets. It reports 1 as the default major version and gives no default file name.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.primitive;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class IntegerPoolEntryFactory
    extends
    PoolFileEntryFactory<Integer, Integer>
{
    private static final IntegerPoolEntryFactory INSTANCE = new IntegerPoolEntryFactory();

    public static IntegerPoolEntryFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PoolFileEntryInterface<Integer, Integer> getFileEntryFor(int majorVersion, int minorVersion)
        throws UnsupportedVersionException {
        // The major version is not checked; each call builds a new entry for the requested minor
        // version, and any version error comes from that entry's constructor.
        return Int2IntPoolFileEntry.create(minorVersion);
    }

    @Override
    public int getDefaultMajorVersion() {
        return 1;
    }

    @Override
    public String defaultFileName() {
        // Returns null here, while the entry's own defaultFileName throws.
        return null;
    }
}
