/*
 * File filter that accepts only regular files whose bare name, not their path, matches the given
 * regex.
 */
package com.dynatrace.diagnostics.sysinfo;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class HarvesterFilter implements FileFilter {

  private final Pattern pattern;

  HarvesterFilter(Pattern pattern) {
    this.pattern = pattern;
  }

  @Override
  public boolean accept(File file) {
    // matches() needs the whole name to fit the pattern, and a directory with a matching name is
    // rejected.
    return file.isFile() && pattern.matcher(file.getName()).matches();
  }
}
