/*
 * Base for harvesters built on a fixed list of source locations. getFiles passes the stored
 * locations to the subclass's getFilesInternal and wraps whatever files it returns into file
 * references for the given component key.
 */
package com.dynatrace.diagnostics.sysinfo;

import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.FileReference;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

abstract class AbstractFileHarvester implements FileHarvester {

  private final Collection<File> sourceFiles;

  AbstractFileHarvester(File... sourceFiles) {
    // Arrays.asList gives a fixed-size list backed by the varargs array.
    this.sourceFiles = Arrays.asList(sourceFiles);
  }

  @Override
  public Collection<FileReference> getFiles(ComponentKey componentKey) {
    return toFileReferences(componentKey, getFilesInternal(sourceFiles));
  }

  private Collection<FileReference> toFileReferences(ComponentKey componentKey, Collection<File> files) {
    return FileReference.fromFiles(componentKey, false, files);
  }

  protected abstract Collection<File> getFilesInternal(Collection<File> sourceDirs);
}
