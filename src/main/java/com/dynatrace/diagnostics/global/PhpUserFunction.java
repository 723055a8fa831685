/*
 * Describes a PHP function rule that is also limited by file name. It adds a filename pattern and
 * its derived matcher to the function settings inherited from PhpFunction.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;

import java.util.List;

public class PhpUserFunction extends PhpFunction
{

   String filenamePattern;
   PhpPatternMatcher filenameMatcher;

   public PhpUserFunction(String functionPattern, Sensor.MatchType matchType, List<Integer> args, boolean showRetVal, String filenamePattern, Sensor.MatchType filenameMatchType,
         String externalCall)
   {
      super(functionPattern, matchType, args, showRetVal, externalCall);
      this.filenamePattern = filenamePattern;
      // Computed from the filename pattern at construction; an empty filename pattern yields the
      // all matcher, and a null one fails on isEmpty.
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
