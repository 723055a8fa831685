/*
 * Singleton factory that picks the blob pool entry format for a file version: major version 1 is
 * passed on to BlobPoolFileEntry1 with the minor version, and any other major version raises
 * UnsupportedVersionException. New files use major version 1 and a name made of "blobs" plus the
 * inherited suffix.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.blob;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryInterface;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

public class BlobPoolEntryFactory extends PoolFileEntryFactory<byte[], Long> {

	private static final BlobPoolEntryFactory instance = new BlobPoolEntryFactory();

	public static BlobPoolEntryFactory getInstance() {
		return instance;
	}

	@Override
	public PoolFileEntryInterface<byte[], Long> getFileEntryFor(int majorVersion, int minorVersion)
			throws UnsupportedVersionException {
		switch (majorVersion) {
			case 1:
				return BlobPoolFileEntry1.forMinorVersion(minorVersion);
			default:
				throw new UnsupportedVersionException("Can't handle Version. Major:" + majorVersion + " minor: "
						+ minorVersion);
		}
	}

	@Override
	public int getDefaultMajorVersion() {
		return 1;
	}

	@Override
	public String defaultFileName() {
		return "blobs" + fileSuffix();
	}

}
