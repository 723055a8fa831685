/*
 * Harvests HotSpot-style crash logs named hs_err_pid plus digits and .log; by default it looks in
 * the process working directory and the system temp directory.
 */
package com.dynatrace.diagnostics.sysinfo;

import java.io.File;

import org.apache.commons.io.FileUtils;

class DefaultErrorLogHarvester extends JvmErrorLogHarvester {

  private static final String logPattern = "hs_err_pid\\d+.log";
  private static final File tempDir = FileUtils.getTempDirectory();

  DefaultErrorLogHarvester() {
    // userDir comes from JvmErrorLogHarvester.
    this(userDir, tempDir);
  }

  DefaultErrorLogHarvester(File... sourceDirs) {
    super(logPattern, sourceDirs);
  }

}
