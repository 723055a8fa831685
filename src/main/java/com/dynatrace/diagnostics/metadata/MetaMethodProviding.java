/*
 * Supplies a MetaMethod, which may be null.
 */
package com.dynatrace.diagnostics.metadata;

import javax.annotation.Nullable;

public interface MetaMethodProviding {

	@Nullable
	MetaMethod getMetaMethod();

}
