package com.dynatrace.diagnostics.sdk.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Models a temporary File
 * The underlying file is deleted when it gets released (see {@link #delete()}).
 *
 */
public interface TempFile extends Closeable {

    /**
     * Returns a handle to the temporary file.
     *
     * @return temporary file object
     */
    File getTempFile();

    /**
     * Stops using the temporary file and initiates deletion of the file.
     *
     * Code using this interface should make sure that it is called under all circumstances.
     * @throws IOException if any exception occurs during file deletion
     */
    void delete() throws IOException;

    /**
     * Closes the temporary file and initiates file deletion.
     *
     * Simply calls {@link #delete()}.
     * This method allows this class to be used inside a try-with-resources block.
     *
     * @throws IOException if any exception occurs during file deletion
     *
     */
    @Override
    void close() throws IOException;
}
