/*
 * Checks whether an application name is in a configured set of names, using exact, case-sensitive
 * equality. A null or empty name counts as a match only when the set holds the literal "Default
 * Application".
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

/**
 * matches if the given application string is contained in the list
 */
public class ApplicationMatcherByName implements ApplicationMatcherInterface
{
   private final Iterable<String> applicationNames;

   /**
    * Constructor
    * @param applicationNames the list
    */
   public ApplicationMatcherByName(Iterable<String> applicationNames)
   {
      this.applicationNames = applicationNames;
   }

   @Override
   public boolean matches(String applicationName)
   {
      // A null or empty input falls back to looking for the default entry, so "" matches {"Default
      // Application"} but not {"app1"}.
      if(applicationName == null || applicationName.isEmpty())
      {
         for(String configuredApplication : applicationNames)
         {
            if(configuredApplication.equals("Default Application"))
            {
               return true;
            }
         }
         return false;
      }

      for(String configuredApplication : applicationNames)
      {
         if(applicationName.equals(configuredApplication))
         {
            return true;
         }
      }

      return false;
   }
   
}
