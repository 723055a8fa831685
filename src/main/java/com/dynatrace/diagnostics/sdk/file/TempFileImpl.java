package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.util.modern.TemporaryFileManager;

import java.io.IOException;

/**
 * Single file that can be used to store temporary data.
 * Will automatically be deleted when it gets released.
 *
 */
final class TempFileImpl extends AbstractTempFile {

    TempFileImpl(TemporaryFileManager manager) throws IOException {
        super(manager, manager.startUsingTmpFile());
    }

    @Override
    void release() {
        // Releases only while the file still exists, so a repeated delete or close is a no-op.
        if (getTempFile().isFile()) {
            getManager().endUsingTmpFile(getTempFile());
        }
    }

}
