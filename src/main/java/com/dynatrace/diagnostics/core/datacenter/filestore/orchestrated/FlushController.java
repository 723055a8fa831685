/*
 * Lets a writer register as a FlushListener with the writer coordinating flushes.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.orchestrated;

public interface FlushController {

    public void registerFlushListener(FlushListener listener);

}
