/*
 * Callback that receives the map, the method record and the API ids registered for it.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;

public interface MethodApiMapListener {

	public void apisRegistered(MethodApiMap methodApiMap, MethodRecord record, int[] apiIds);
	
}
