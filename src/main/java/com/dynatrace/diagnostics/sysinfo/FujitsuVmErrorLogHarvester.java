/*
 * Harvests Fujitsu VM crash logs, matching both fjvm_pid and hs_err_pid names followed by digits
 * and .log. By default it looks only in the working directory.
 */
package com.dynatrace.diagnostics.sysinfo;

import java.io.File;

class FujitsuVmErrorLogHarvester extends JvmErrorLogHarvester {

  private static final String logPattern = "(fjvm|hs_err)_pid\\d+.log";

  FujitsuVmErrorLogHarvester() {
    this(userDir);
  }

  FujitsuVmErrorLogHarvester(File... sourceDirs) {
    super(logPattern, sourceDirs);
  }

}
