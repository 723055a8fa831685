/*
 * Pairs a file copy descriptor with the kind of update it belongs to and exposes that kind through
 * UpdateFileProvider.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.core.fixpack.UpdateFileProvider;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.Objects;

public class UpdateFileCopyDescriptor extends FileCopyDescriptor implements UpdateFileProvider {

    private final UpdateType updateType;

    public UpdateFileCopyDescriptor(FileBase.FileType fileType, File file, Version version, UpdateType updateType) {
        // A null file throws NullPointerException before the superclass runs; updateType is not
        // checked and may be null.
        super(fileType, Objects.requireNonNull(file), version);
        this.updateType = updateType;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }
}
