/*
 * Declares yes/no queries about the kinds of API a context uses: one fixed check per kind
 * (database, exception, logging, PHP variants and more), plus a general check by APICategory.
 */
package com.dynatrace.diagnostics.util.modern;

import com.dynatrace.diagnostics.core.datacenter.shared.APICategory;

/**
 * Which kinds of API a context (a node, a path) uses.
 */
public interface ApiCategoryInterface {

	boolean hasAnyDatabaseApi();

	boolean hasAnyExceptionApi();

	boolean hasAnyLoggingApi();

	boolean hasAnyConnectionPoolApi();

	boolean hasAnyWebrequestApi();

	boolean hasJavaWebservicesApi();

	boolean hasWebserverApi();

	boolean hasPhpExecutionApi();

	boolean hasPhpCompilationApi();

	boolean hasPhpIncludeApi();

	boolean hasPhpIncludeOnceApi();

	boolean hasPhpRequireApi();

	boolean hasPhpRequireOnceApi();

	boolean hasPhpApi();

	boolean hasMobileWebRequestApi();

	boolean hasAnyTransactionFlowExternalCallApi();

	/**
	 * Covers any category, including ones without a dedicated method above.
	 */
	boolean hasAnyApiOfCategory(APICategory apiCategory);
}
