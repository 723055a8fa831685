/*
 * Read-side contract for a pool file: turns FileReference offsets back into objects of type T,
 * either one at a time, all of them, or those within a start and last offset. Each lookup may be
 * filtered by a MatchEntryInterface. The file, its header version, the element type and the file
 * signature can also be queried.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

public interface PoolReadingInterface<T> extends ConstantResolverInterface<T, FileReference> {

	public Iterable<T> resolveAll() throws IOException;

	public Iterable<T> resolveAll(MatchEntryInterface<T> interest) throws IOException;

	public T resolve(FileReference offset, T defaultValue) throws IOException;

	public T resolve(FileReference offset) throws IOException;
	
	/**
	 * The entry variants pair each resolved object with its FileReference as a FileEntry, so
	 * callers learn where each object is stored.
	 */
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries() throws IOException;
	
	public Iterable<FileEntry<T, FileReference>> resolveAllEntries(MatchEntryInterface<T> interest) throws IOException;
	
	public Iterable<T> resolveRange(FileReference startOffset, FileReference lastOffset) throws IOException;
	
	public Iterable<T> resolveRange(MatchEntryInterface<T> interest, FileReference startOffset, FileReference lastOffset) throws IOException;
	
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(FileReference startOffset, FileReference lastOffset) throws IOException;
	
	public Iterable<FileEntry<T, FileReference>> resolveRangeEntries(MatchEntryInterface<T> interest, FileReference startOffset, FileReference lastOffset) throws IOException;

	public Version getVersion();
	
	public File getFile();
	
	public Class<T> getType();
	
	public FileHeader.FileSignature getFileSignature();
	
}
