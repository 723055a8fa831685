/*
 * Contract for collecting the files that belong to a component key, as FileReference objects.
 */
package com.dynatrace.diagnostics.sysinfo;

import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.FileReference;

import java.util.Collection;

public interface FileHarvester {

  Collection<FileReference> getFiles(ComponentKey componentKey);
}
