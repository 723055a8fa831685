package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInfo;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaModuleKey;

import java.io.IOException;
import java.util.Set;

/**
 * Manages the meta data.
 */
public interface MetadataManager {
	/**
	 * Returns a meta class by a meta class key.
	 * 
	 * @param metaClassKey the class key identifying the meta class
	 * @return the found meta class, or <code>null</code> if the meta class cannot be found
	 */
	public MetaClass getMetaClassWithoutLookup(MetaClassKey metaClassKey);

	/**
	 * Adds a new meta class or returns an existing meta class.
	 * 
	 * @param metaClass the new meta class to add
	 * @param useGlobalCache if false, only a transient meta data cache is used
	 * @return the added or existing meta class (if this meta class already exists)
	 */
	public MetaClass putMetaClass(MetaClass metaClass, boolean useGlobalCache);

	/**
	 * @param metaModuleKey the meta key of the module
	 * @return true if the module byte code is present and up-to-date
	 */
	public boolean isMetaModuleAvailable(MetaModuleKey metaModuleKey);

	/**
	 * Returns the byte code of the module. The code can be the whole module itself or only the parts containing the meta information.
	 * 
	 * @param metaModuleKey the meta key of the module 
	 * @return the byte code of the module
	 */
	public byte[] getModuleBytes(MetaModuleKey metaModuleKey);

	/**
	 * Adds the meta module.
	 * @param metaModule the meta module to add
	 */
	public void putMetaModule(MetaModule metaModule);

	/**
	 * Shuts the MetaManager down.
	 * 
	 * @throws IOException
	 */
	public void shutdown() throws IOException;

	/**
	 * Removes obsolete class cache entries 
	 * 
	 * @param purgePeriod how long an unused meta class may stay without being removed
	 * @param unusedMetaClassKeys the meta class keys that are not used anymore
	 */
	public void cleanUp(long purgePeriod, Set<MetaClassKey> unusedMetaClassKeys);

	/**
	 * @return information about the Meta data
	 */
	public ClassCacheInfo getClassCacheInfo();
}
