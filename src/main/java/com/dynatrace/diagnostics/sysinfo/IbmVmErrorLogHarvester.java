/*
 * Harvests IBM VM javacore or Javadump text files, whose names have digits and dots before .txt.
 * It looks in the working directory, the IBM_JAVACOREDIR directory and the WORKING_DIR system
 * property directory.
 */
package com.dynatrace.diagnostics.sysinfo;

import com.google.common.base.Optional;

import java.io.File;

class IbmVmErrorLogHarvester extends JvmErrorLogHarvester {

  private static final String logPattern = "(javacore|Javadump)[\\d\\.]+\\.txt";
  /**
   * When the variable is unset, Optional supplies an empty path, because File does not accept
   * null.
   */
  private static final File javacoreDir = new File(Optional.fromNullable(System.getenv("IBM_JAVACOREDIR")).or(""));
  private static final File workingDir = new File(System.getProperty("WORKING_DIR", ""));

  IbmVmErrorLogHarvester() {
    this(userDir, javacoreDir, workingDir);
  }

  IbmVmErrorLogHarvester(File... sourceDirs) {
    super(logPattern, sourceDirs);
  }

}
