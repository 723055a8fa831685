package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

/**
 * just a simple matching interface
 */
public interface ApplicationMatcherInterface
{
   /**
    * matches the given string against name
    * @param applicationName the string to matcvh
    * @return matches or not
    */
   public boolean matches(String applicationName);

   
}
