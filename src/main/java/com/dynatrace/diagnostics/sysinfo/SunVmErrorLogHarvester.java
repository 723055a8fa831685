/*
 * Extends the default hs_err harvest with files matching the -XX:ErrorFile setting. When a path is
 * given, its directory is scanned with the name pattern built from it, on top of the default
 * working and temp directories.
 */
package com.dynatrace.diagnostics.sysinfo;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

class SunVmErrorLogHarvester extends DefaultErrorLogHarvester {

  private final String errorFilePath;

  SunVmErrorLogHarvester(String errorFilePath) {
    // This constructor uses the default user and temp directories through the implicit super call.
    this.errorFilePath = errorFilePath;
  }

  SunVmErrorLogHarvester(String errorFilePath, File... sourceDirs) {
    super(sourceDirs);
    this.errorFilePath = errorFilePath;
  }

  @Override
  Collection<File> getAdditionalFiles() {
    if (errorFilePath == null) {
      return Collections.emptyList();
    }

    // The location is parsed again on each call, so a directory created after construction is
    // still picked up.
    SunVmCustomErrorLogLocation logLocation = SunVmCustomErrorLogLocation.create(errorFilePath);
    File sourceDir = logLocation.getDirectory();
    return sourceDir == null
        ? Collections.<File>emptyList()
        :getMatchingFiles(sourceDir, logLocation.getFileNamePattern());
  }
}
