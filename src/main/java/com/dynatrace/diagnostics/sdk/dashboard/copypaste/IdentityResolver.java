package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

/**
 * Interface for indicating if two elements where copied from the same source e. g. a portlet
 * in a dashboard
 * 
 */
public interface IdentityResolver {

  /**
   * Method for identifying copy-source of an object. This identifier must be set during copy event
   * and must be checked before a paste event is performed.
   * 
   * @param uniqueSrcId Identifier for the source of an copied object
   * @return <code>true</code> if the object provides information that it is identical to
   *         <code>uniqueSrcId</code>
   */
  public boolean isIdenticalTarget(String uniqueSrcId);

  /**
   * Method for identifying copy-source of an object. This identifier must be set during copy event
   * and must be checked before a paste event is performed.
   * 
   * @param uniqueSrcId Identifier for the source of an copied object
   * @return <code>true</code> if the object provides information that it is similar to
   *         <code>uniqueSrcId</code>
   */
  public boolean isSimilar(String uniqueSrcId);

}
