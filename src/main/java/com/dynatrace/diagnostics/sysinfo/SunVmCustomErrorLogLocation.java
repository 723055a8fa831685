/*
 * Splits a -XX:ErrorFile style path into the directory that holds the logs and a regex for their
 * file names. In the name, %p stands for a run of digits and %% for a literal percent sign. The
 * directory is returned only when it exists as a directory at the time of the call.
 */
package com.dynatrace.diagnostics.sysinfo;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

class SunVmCustomErrorLogLocation {

  private static final char pidPlaceholder = 'p';
  private static final String ESCAPED_PERCENT = "%%";
  private static final String PID_REGEX = "\\d+";
  private static final String QUOTE_START = "\\Q";
  private static final String QUOTE_END = "\\E";

  private final File parentDir;
  private final Pattern fileNamePattern;

  static SunVmCustomErrorLogLocation create(String errorFilePath) {
    return new SunVmCustomErrorLogLocation(errorFilePath);
  }

  private SunVmCustomErrorLogLocation(String errorFilePath) {
    parentDir = parseParentDir(errorFilePath);
    fileNamePattern = compileNamePattern(errorFilePath);
  }

  private File parseParentDir(String errorFilePath) {
    // Collapses %% to % so the parent path names the real directory; only the file name part is
    // turned into a regex.
    String path = errorFilePath.replace(ESCAPED_PERCENT, "%");
    File file = new File(path);
    return file.getParentFile();
  }

  private Pattern compileNamePattern(String errorFilePath) {
    // The regex is built from the raw name, so %% and %p still carry their meaning when toRegex
    // sees them.
    File file = new File(errorFilePath);
    String regex = toRegex(file.getName());
    return Pattern.compile(regex);
  }

  public File getDirectory() {
    // Returns null when the path has no parent part or the parent is not an existing directory,
    // and the Sun harvester then adds nothing.
    return parentDir != null && parentDir.isDirectory()
        ? parentDir
        : null;
  }

  public Pattern getFileNamePattern() {
    return fileNamePattern;
  }

  /**
   * Null or empty input is returned unchanged. For "hs_%p_%%.log": "hs_" is collected as text,
   * "%p" flushes it as \Qhs_\E and appends \d+, "%%" adds one literal %, and the end flushes
   * \Q_%.log\E, giving \Qhs_\E\d+\Q_%.log\E.
   */
  static String toRegex(String fileName) {
    if (StringUtils.isEmpty(fileName)) {
      return fileName;
    }

    char currentChar;
    StringBuilder regex  = new StringBuilder();
    StringBuilder quoted = new StringBuilder();
    boolean isPlaceholder = false;
    for (char aChar : fileName.toCharArray()) {
      currentChar = aChar;
      switch (currentChar) {
        case '%':
          // The first % only arms placeholder mode; a second % in a row emits a literal % and
          // disarms it.
          if (isPlaceholder) {
            quoted.append("%");
          }
          isPlaceholder = !isPlaceholder;
          break;

        case pidPlaceholder:
          if (isPlaceholder) {
            // Text gathered so far is emitted quoted before the digit pattern, so characters such
            // as '.' in it match only themselves.
            regex.append(quoteLiteral(quoted));
            quoted.delete(0, quoted.length());
            regex.append(PID_REGEX);
            isPlaceholder = false;
          } else {
            // A 'p' that does not follow "%" is ordinary text.
            quoted.append(pidPlaceholder);
          }
          break;

        default:
          quoted.append(currentChar);
      }
    }
    // Flushes the literal text that follows the last placeholder.
    regex.append(quoteLiteral(quoted));
    return regex.toString();
  }

  /**
   * Empty text is returned without \Q and \E, so no empty quote pair appears in the regex.
   */
  private static StringBuilder quoteLiteral(StringBuilder literal) {
    if (literal.length() > 0) {
      StringBuilder quoted = new StringBuilder();
      quoted.append(QUOTE_START);
      quoted.append(literal);
      quoted.append(QUOTE_END);
      return quoted;
    }
    return literal;
  }

}
