/*
 * Singleton factory that picks the entry type for lists of ResolvedSlice addressed by Long
 * offsets, based on a stored major version. Major version 1 is the only one recognized and is
 * handed to SamplingPoolFileEntry1 with the requested minor version. The default file name is
 * "sampling" followed by the inherited fileSuffix().
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.sampling;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.util.List;

public class SamplingPoolEntryFactory
    extends
    PoolFileEntryFactory<List<ResolvedSlice>, Long>
{
    private static final SamplingPoolEntryFactory INSTANCE = new SamplingPoolEntryFactory();

    public static SamplingPoolEntryFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public PoolFileEntryInterface<List<ResolvedSlice>, Long> getFileEntryFor(int majorVersion, int minorVersion) throws UnsupportedVersionException {
        // Any major version other than 1, for example 2, falls out of the switch to the exception
        // below, whose message names both the major and the minor version.
        switch (majorVersion) {
        case 1:
            return SamplingPoolFileEntry1.create(minorVersion);
        }
        throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: " + minorVersion);
    }

    @Override
    public int getDefaultMajorVersion() {
        return 1;
    }

    @Override
    public String defaultFileName() {
        // The suffix comes from the base factory, so every factory that uses fileSuffix() shares
        // one ending and differs only in its prefix.
        return "sampling" + fileSuffix();
    }
}
