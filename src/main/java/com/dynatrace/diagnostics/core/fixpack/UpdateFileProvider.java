package com.dynatrace.diagnostics.core.fixpack;

/**
 * Marker interface for the metadata information of any installable file.
 */
public interface UpdateFileProvider {

}
