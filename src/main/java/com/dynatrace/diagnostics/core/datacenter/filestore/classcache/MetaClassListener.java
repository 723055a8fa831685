package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.metadata.MetaClass;

import javax.annotation.Nullable;

/**
 * Callback for reporting meta classes found during a lookup, including lookups that found nothing.
 */
public interface MetaClassListener {
	
	/**
	 * Called for every found meta class.
	 * 
	 * @param metaClass
	 *            The {@link MetaClass} that was found or null if meta class not found.
	 */
	void metaClassFound(@Nullable MetaClass metaClass);
	
	/**
	 * Tells whether more meta classes than expected may be reported via metaClassFound(MetaClass);
	 * if not sure set it to true.
	 * 
	 * @param allow
	 *            whether further meta classes are allowed
	 */
	void expectMetaClasses(boolean allow);
	
}
