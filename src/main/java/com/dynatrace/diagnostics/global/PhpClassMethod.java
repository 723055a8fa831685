/*
 * Describes a PHP method to match by function name and also by class name. The constructor passes
 * the function settings to PhpFunction and derives a class-name matcher from the class pattern and
 * its match type.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;

import java.util.List;

public class PhpClassMethod extends PhpFunction
{

   String classNamePattern;
   PhpPatternMatcher classNameMatcher;

   public PhpClassMethod(String functionPattern, Sensor.MatchType matchType, List<Integer> args, boolean showRetVal, String classNamePattern, Sensor.MatchType classNameMatchType, String externalCall)
   {
      super(functionPattern, matchType, args, showRetVal, externalCall);
      this.classNamePattern = classNamePattern;
      // Computed once here from the pattern, so the matcher and pattern stay consistent only as
      // long as neither field is reassigned later; an empty class pattern yields the all matcher.
      this.classNameMatcher = PhpPatternMatcher.getFromMatchType(classNamePattern, classNameMatchType);
   }

   public String getClassNamePattern()
   {
      return classNamePattern;
   }

   public PhpPatternMatcher getClassNameMatcher()
   {
      return classNameMatcher;
   }
}
