/*
 * Harvests JRockit dump files named jrockit, digits and .dump. It looks in the working directory
 * and in the directory named by JROCKIT_DUMP_PATH.
 */
package com.dynatrace.diagnostics.sysinfo;

import com.google.common.base.Optional;

import java.io.File;

class JRockitVmErrorLogHarvester extends JvmErrorLogHarvester {

  private static final String logPattern = "jrockit.\\d+.dump";
  /**
   * When the variable is unset, this falls back to an empty path, because File does not accept
   * null.
   */
  private static final File dumpDir = new File(Optional.fromNullable(System.getenv("JROCKIT_DUMP_PATH")).or(""));


  JRockitVmErrorLogHarvester() {
    this(userDir, dumpDir);
  }

  JRockitVmErrorLogHarvester(File... sourceDirs) {
    super(logPattern, sourceDirs);
  }

}
