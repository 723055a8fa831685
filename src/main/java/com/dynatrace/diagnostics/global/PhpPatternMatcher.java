/*
 * Enumerates how a PHP name pattern is compared, each kind carrying a fixed numeric id from getId.
 * getFromMatchType picks the kind from a sensor match type and a pattern.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;

public enum PhpPatternMatcher
{
   equals(1), starts(2), ends(3), all(4);

   private int matcherId;

   private PhpPatternMatcher(int matcherId)
   {
      this.matcherId = matcherId;
   }

   /**
    * An empty pattern always gives all, whatever the type; otherwise ends, equals and starts map
    * to the same-named constant and any other match type leaves the result null.
    */
   public static PhpPatternMatcher getFromMatchType(String pattern, Sensor.MatchType type)
   {
      PhpPatternMatcher matcher = null;
      if (pattern.isEmpty())
      {
         matcher = PhpPatternMatcher.all;
      }
      else
      {
         switch (type)
         {
         case ends:
            matcher = PhpPatternMatcher.ends;
            break;
         case equals:
            matcher = PhpPatternMatcher.equals;
            break;
         case starts:
            matcher = PhpPatternMatcher.starts;
            break;
         default:
            break;
         }
      }

      return matcher;
   }

   public int getId()
   {
      return matcherId;
   }
}
