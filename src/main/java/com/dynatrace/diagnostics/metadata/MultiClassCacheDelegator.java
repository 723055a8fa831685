package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCache;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInfo;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassBrowserKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassListener;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

/**
 * Forwards class cache access to a primary and an optional secondary class cache.<br/>
 * 
 * The caches have to be initialized before they are passed to the delegator.
 */
public class MultiClassCacheDelegator implements ClassCacheInterface {

	/**
	 * Primary is required and used unguarded; secondary may be null, which every forwarding method
	 * checks before use.
	 */
	final ClassCacheInterface primary;
	final ClassCacheInterface secondary;

	/**
	 * Provide caches that have been initiated and configured (see note in class description).
	 */
	public MultiClassCacheDelegator(ClassCacheInterface primary, ClassCacheInterface secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Both caches must already be initialised by the caller, so calling init through the delegator
	 * always fails.
	 */
	@Override
	public void init() throws IOException {
		throw new UnsupportedOperationException("Initialization of the class caches has to be done before adding them to the delegator");
	}

	@Override
	public void close(boolean force) throws IOException {
		// Both caches are always closed even if the primary fails; if both fail, the secondary
		// exception is thrown and the primary one is lost.
		IOException e = null;
		try {
			primary.close(force);
		} catch (IOException ex) {
			e = ex;
		}

		if (secondary != null) {
			try {
				secondary.close(force);
			} catch (IOException ex) {
				e = ex;
			}
		}

		if (e != null) {
			throw e;
		}
	}

	@Override
	public MetaClass addMetaClass(MetaClass clazz, boolean persist) {
		// Only the primary result is returned; the secondary may hold a different existing
		// instance for the same class.
		MetaClass mc = primary.addMetaClass(clazz, persist);

		if (secondary != null) {
			secondary.addMetaClass(clazz, persist);
		}

		return mc;
	}

	@Override
	public void addMetaModule(MetaModule module) {
		primary.addMetaModule(module);

		if (secondary != null) {
			secondary.addMetaModule(module);
		}
	}

	@Override
	public void purgeCaches() {
		primary.purgeCaches();

		if (secondary != null) {
			secondary.purgeCaches();
		}
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public ClassCache.MetaClassIterable getMetaClasses(Set<MetaClassKey> signatures) {
		return primary.getMetaClasses(signatures);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public Iterable<MetaClass> getMetaClasses(TaskFeedbackInterface feedback, Set<MetaClassBrowserKey> signatures) {
		return primary.getMetaClasses(feedback, signatures);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public MetaClass findMetaClass(MetaClassKey key, boolean ignoreCaseType, boolean doNotSearchClasspath)
			throws IOException {
		return primary.findMetaClass(key, ignoreCaseType, doNotSearchClasspath);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public void findMetaClass(MetaClassKey key, MetaClassListener listener) {
		primary.findMetaClass(key, listener);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public byte[] getBytecode(long classId) throws IOException {
		return primary.getBytecode(classId);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public Collection<MetaModuleKey> getMetaModuleKeyIterator() {
		return primary.getMetaModuleKeyIterator();
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public File getDirectory() {
		return primary.getDirectory();
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public ClassCacheInfo getClassCacheInfo() {
		return primary.getClassCacheInfo();
	}

	/**
	 * Primary is flushed first; if it throws, the secondary is not flushed.
	 */
	@Override
	public void flush() throws IOException {
		primary.flush();

		if (secondary != null) {
			secondary.flush();
		}
	}

	/**
	 * Lookups read the primary only, so data present only in the secondary is never returned by
	 * this delegator.
	 */
	@Override
	public MetaModule findMetaModule(MetaModuleKey moduleKey, boolean ignoreVersion) throws IOException {
		return primary.findMetaModule(moduleKey, ignoreVersion);
	}

	@Override
	public boolean isMetaModuleAvailable(MetaModuleKey currentModuleKey) {
		return primary.isMetaModuleAvailable(currentModuleKey);
	}

	/**
	 * This method is only executed on primary.
	 */
	@Override
	public byte[] getModuleBytecode(MetaModuleKey metaModuleKey) throws IllegalArgumentException, IOException {
		return primary.getModuleBytecode(metaModuleKey);
	}

	@Override
	public void clearAllCaches() {
		primary.clearAllCaches();

		if (secondary != null) {
			secondary.clearAllCaches();
		}
	}

	/**
	 * Forwarded to the secondary only; the primary is never notified that clean-up finished.
	 */
	@Override
	public void indicateCleanUpFinished(boolean verbose) {
		if (secondary != null) {
			secondary.indicateCleanUpFinished(verbose);
		}
	}

	/**
	 * Touching both caches keeps their usage timestamps aligned, so purges driven by age treat the
	 * same classes as used in each.
	 */
	@Override
	public void touchMetaClasses(Set<MetaClassKey> clazzSignatures) {
		primary.touchMetaClasses(clazzSignatures);

		if (secondary != null) {
			secondary.touchMetaClasses(clazzSignatures);
		}
	}
}
