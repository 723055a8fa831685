package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * this interface is used to notify any object of the fact, that reading from file started.
 */
public interface FileAccess {

	void notifyAccess();

}
