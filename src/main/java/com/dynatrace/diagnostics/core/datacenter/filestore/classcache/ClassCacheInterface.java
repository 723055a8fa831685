/*
 * Describes a persistent cache of meta classes and meta modules. It covers the cache lifecycle
 * (init, flush, close), adding entries, looking classes up by key either synchronously or through
 * a listener, reading bytecode by offset or module key, and housekeeping such as purging, clearing
 * and touching entries.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaModule;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

/**
 * A persistent store of meta classes and meta modules.
 */
public interface ClassCacheInterface {

	void init() throws IOException;

	/**
	 * The flag decides whether the cache's files are deleted as well.
	 */
	void close(boolean deleteCachedFiles) throws IOException;

	void flush() throws IOException;

	File getDirectory();

	MetaClass addMetaClass(MetaClass metaClass, boolean addByteCode);

	void addMetaModule(MetaModule metaModule);

	void purgeCaches();

	void clearAllCaches();

	void indicateCleanUpFinished(boolean fileSizeUpdated);

	void touchMetaClasses(Set<MetaClassKey> keys);

	ClassCache.MetaClassIterable getMetaClasses(Set<MetaClassKey> keys);

	Iterable<MetaClass> getMetaClasses(TaskFeedbackInterface feedback, Set<MetaClassBrowserKey> requestedClassKeys);

	MetaClass findMetaClass(MetaClassKey key, boolean withWriter, boolean withIndex) throws IOException;

	/**
	 * Looks the class up in the background and hands it (or null) to the listener.
	 */
	void findMetaClass(MetaClassKey key, MetaClassListener listener);

	/**
	 * The offset is a long position in the cache's bytecode storage, not a class key.
	 */
	byte[] getBytecode(long offset) throws IOException;

	Collection<MetaModuleKey> getMetaModuleKeyIterator();

	MetaModule findMetaModule(MetaModuleKey metaModuleKey, boolean withSources) throws IOException;

	boolean isMetaModuleAvailable(MetaModuleKey metaModuleKey);

	byte[] getModuleBytecode(MetaModuleKey key) throws IOException;

	ClassCacheInfo getClassCacheInfo();
}
