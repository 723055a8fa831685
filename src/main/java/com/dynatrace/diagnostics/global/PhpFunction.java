/*
 * Value holder for one PHP function rule: a name pattern, an argument index list, a flag for
 * showing the return value and an external call string. At construction the pattern and its match
 * type are turned into a PhpPatternMatcher, and subclasses add class or file name patterns the
 * same way.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;

import java.util.List;

public class PhpFunction
{

   String functionPattern;
   PhpPatternMatcher functionMatcher;
   List<Integer> args;
   boolean showRetVal;
   String externalCall;

   public PhpFunction(String functionPattern, Sensor.MatchType matchType, List<Integer> args, boolean showRetVal, String externalCall)
   {
      this.functionPattern = functionPattern;
      // An empty pattern becomes the all matcher regardless of matchType; the pattern must not be
      // null, since getFromMatchType calls isEmpty on it.
      this.functionMatcher = PhpPatternMatcher.getFromMatchType(functionPattern, matchType);
      // The list is stored as given and returned by getArgs, so callers share the same instance.
      this.args = args;
      this.showRetVal = showRetVal;
      this.externalCall = externalCall;
   }

   public String getFunctionPattern()
   {
      return functionPattern;
   }

   public PhpPatternMatcher getFunctionMatcher()
   {
      return functionMatcher;
   }

   public List<Integer> getArgs()
   {
      return args;
   }

   public boolean isShowRetVal()
   {
      return showRetVal;
   }

   public String getExternalCall()
   {
      return externalCall;
   }

}
