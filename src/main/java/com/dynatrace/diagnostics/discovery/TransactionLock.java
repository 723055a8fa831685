/*
 * Handle that a caller ends either by commit or by rollback.
 */
package com.dynatrace.diagnostics.discovery;

public interface TransactionLock {

	void commit();

	void rollback();
}
