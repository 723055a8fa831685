/*
 * Callbacks a coordinating writer uses to swap and flush a writer's buffers, and to skip closed
 * ones.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.orchestrated;

import java.io.IOException;

public interface FlushListener {
    void flushBuffers() throws IOException;

    void swapBuffers() throws IOException;

    boolean isClosed();
}
