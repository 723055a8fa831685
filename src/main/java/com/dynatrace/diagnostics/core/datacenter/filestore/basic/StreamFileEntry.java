/*
 * Base for stream entries that checks a read minor version against the accepted range when the
 * entry is built. When no version was read, it falls back to the entry's own current minor
 * version.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public abstract class StreamFileEntry<T> implements StreamFileEntryInterface<T> {

	private final Range<Integer> acceptedMinorVersions;
	final int readMinorVersion; // maybe any negative if it gets ignored

	protected StreamFileEntry(Range<Integer> acceptedMinorVersions, int readMinorVersion) throws UnsupportedVersionException {
		this.acceptedMinorVersions = acceptedMinorVersions;
		// A negative version marks an entry not built from read data and skips the check; with an
		// accepted range of 2 to 4, version 3 passes and version 5 throws.
		if (readMinorVersion >= 0 && !acceptsMinorVersions().includes(readMinorVersion)) {
			throw new UnsupportedVersionException("minor version " + readMinorVersion
												  + " not supported, expect version in range: "
												  + acceptedMinorVersions.getFrom() + "-" + acceptedMinorVersions.getTo());
		}
		this.readMinorVersion = readMinorVersion;
	}

	@Override
	public int getReadMinorVersion() {
		return readMinorVersion;
	}

	@Override
	public Range<Integer> acceptsMinorVersions() {
		return acceptedMinorVersions;
	}

	public final int getEffectiveMinorVersion() {
		if (readMinorVersion >= 0) {
			return readMinorVersion;
		}
		return getMinorVersion();
	}
}
