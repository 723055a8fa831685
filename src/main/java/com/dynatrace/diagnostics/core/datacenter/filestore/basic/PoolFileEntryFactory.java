package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

/**
 * Factory for obtaining {@link PoolFileEntry} instances.
 *
 * @param <T> The class deserialize to / serialize from
 */
public abstract class PoolFileEntryFactory<T, OffsetType> {
	
	/**
	 * Returns the default major version.
	 */
	public abstract int getDefaultMajorVersion();
	
	/**
	 * Default name of the files
	 */
	public abstract String defaultFileName();

	/**
	 * Files will have the suffix ".dtsf"
	 */
	public String fileSuffix() {
		// This must match the suffix used by PoolFileEntry.
		return ".dtsf";
	}
	
	/**
	 * Returns a file entry for a specified major version and optionally a minor version.
	 * 
	 * @param majorVersion Major version number.
	 * @param minorVersion Minor version number or negative number if this method is expected to determine the "best" matching minor version.
	 * @return Requested {@link PoolFileEntry}.
	 * @throws UnsupportedVersionException Thrown, if the version is not supported by the current implementation.
	 */
	public abstract PoolFileEntryInterface<T, OffsetType> getFileEntryFor(int majorVersion, int minorVersion) throws UnsupportedVersionException;

	/**
	 * Runs {@link #getFileEntryFor(int, int)} with a best effort strategy if only major version is set.<br />
	 * <br />
	 * Call<br />
	 * <pre>
	 * getFileEntryFor(majorVersion, -1)
	 * </pre>
	 * @param majorVersion Desired major version
	 * @return The resulting {@link PoolFileEntry}
	 * @throws UnsupportedVersionException Version exception 
	 */
	public PoolFileEntryInterface<T, OffsetType> getEntryForMajor(int majorVersion) throws UnsupportedVersionException {
		// A negative minor version asks the implementation to choose the best matching minor
		// version.
		return getFileEntryFor(majorVersion, -1);
	}
	
	/**
	 * Default behavior to get an entry.<br />
	 * <br />
	 * Call<br />
	 * <pre>
	 * getFileEntryFor(getDefaultMajorVersion(), -1)
	 * </pre>
	 * @return The resulting {@link PoolFileEntry}
	 * @throws UnsupportedVersionException Version exception 
	 */
	public PoolFileEntryInterface<T, OffsetType> getEntry() throws UnsupportedVersionException {
		// Uses the factory's default major version, with the best matching minor version.
		return getFileEntryFor(getDefaultMajorVersion(), -1);
	}

}
