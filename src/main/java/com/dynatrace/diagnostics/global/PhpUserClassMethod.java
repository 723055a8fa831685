/*
 * Describes a PHP method rule that also restricts the file name. It adds a filename pattern and
 * matcher on top of the function and class rules of PhpClassMethod, all matchers being derived
 * once in the constructor chain.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;

import java.util.List;

public class PhpUserClassMethod extends PhpClassMethod
{

   String filenamePattern;
   PhpPatternMatcher filenameMatcher;

   public PhpUserClassMethod(String functionPattern, Sensor.MatchType matchType, List<Integer> args, boolean showRetVal, String classNamePattern, Sensor.MatchType classNameMatchType,
         String filenamePattern, Sensor.MatchType filenameMatchType, String externalCall)
   {
      super(functionPattern, matchType, args, showRetVal, classNamePattern, classNameMatchType, externalCall);
      this.filenamePattern = filenamePattern;
      // Derived the same way as the function and class matchers; an empty filename pattern becomes
      // all, so the file name does not restrict matching.
      this.filenameMatcher = PhpPatternMatcher.getFromMatchType(filenamePattern, filenameMatchType);
   }

   public String getFilenamePattern()
   {
      return filenamePattern;
   }

   public PhpPatternMatcher getFilenameMatcher()
   {
      return filenameMatcher;
   }
}
