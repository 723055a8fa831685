/*
 * Collects JVM crash and dump logs. Each source directory is scanned for regular files whose names
 * match the subclass's regex, the results are merged with any extra files from getAdditionalFiles,
 * and the set goes back through getFiles as file references. createHarvester picks the subclass
 * that fits the running JVM's vendor.
 */
package com.dynatrace.diagnostics.sysinfo;

import com.dynatrace.diagnostics.sdk.Jvm;
import com.dynatrace.diagnostics.util.modern.CommonUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public abstract class JvmErrorLogHarvester extends AbstractFileHarvester {

  private static final Logger logger = Logger.getLogger(JvmErrorLogHarvester.class.getName());
  /**
   * Read once at class load and used as the default location by every vendor subclass.
   */
  static final File userDir = new File(System.getProperty("user.dir"));
  private final Pattern filePattern;

  protected JvmErrorLogHarvester(String filePattern, File... sourceDirs) {
    super(sourceDirs);
    this.filePattern = Pattern.compile(filePattern);
  }

  @Override
  protected Collection<File> getFilesInternal(Collection<File> sourceDirs) {
    // A HashSet drops duplicates when two source entries name the same path, so the returned order
    // is not defined.
    Set<File> files = new HashSet<File>();
    for (File file : sourceDirs) {
      files.addAll(harvestFrom(file));
    }

    // Hook for subclasses: the Sun harvester adds matches from the -XX:ErrorFile location here,
    // and the default adds nothing.
    files.addAll(getAdditionalFiles());
    return files;
  }

  Collection<File> harvestFrom(File sourceDir) {
    return getMatchingFiles(sourceDir, filePattern);
  }

  protected Collection<File> getMatchingFiles(File sourceDir, Pattern filePattern) {
    // A null or unreadable directory yields an empty list instead of failing, so one bad location
    // does not stop the others. Only unreadable ones are logged.
    if (sourceDir == null) {
      return Collections.emptyList();
    } else if (!sourceDir.canRead()) {
      logger.warning(String.format("Cannot read from '%s'", sourceDir.getAbsolutePath()));
      return Collections.emptyList();
    }

    HarvesterFilter fileFilter = new HarvesterFilter(filePattern);
    return listFiltered(sourceDir, fileFilter);
  }

  private Collection<File> listFiltered(File sourceDir, FileFilter fileFilter) {
    File[] files = sourceDir.listFiles(fileFilter);
    // listFiles returns null when the path is not a directory or an I/O error occurs, and that
    // case becomes an empty list.
    return files == null ? Collections.<File>emptyList() : Arrays.asList(files);
  }

  Collection<? extends File> getAdditionalFiles() {
    return Collections.emptyList();
  }

  public static FileHarvester createHarvester() {
    Jvm usedJvm = Jvm.getUsedJvm();
    switch (usedJvm) {
      case SUN_HOTSPOT:
        return createSunHarvester();
      case JROCKIT:
        return new JRockitVmErrorLogHarvester();
      case IBM:
        return new IbmVmErrorLogHarvester();
      case FUJITSU:
        return new FujitsuVmErrorLogHarvester();
    }

    // Any vendor without a case, such as an unknown one, falls through to the default hs_err
    // harvester.
    return new DefaultErrorLogHarvester();
  }

  private static SunVmErrorLogHarvester createSunHarvester() {
    // The value of the -XX:ErrorFile option; SunVmErrorLogHarvester treats null as not set and
    // then harvests only the default directories.
    String errorFilePath = CommonUtils.getValueForVmProptery("XX:ErrorFile");
    return new SunVmErrorLogHarvester(errorFilePath);
  }
}
