/*
 * Source of class metadata identified by name and host, giving bytecode and the MetaModule for a
 * class key.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;

import java.io.IOException;

public interface MetaClassOrigin {

	String getName();
	String getHost();
	byte[] getBytecode(MetaClassKey metaClassKey);
	MetaModule getAssembly(MetaClassKey metaClassKey) throws IOException;
}
