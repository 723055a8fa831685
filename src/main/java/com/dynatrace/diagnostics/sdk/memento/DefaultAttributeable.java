/*
 * Keeps at most one attribute per class key in a HashMap: setting again overwrites the old value,
 * lookups return null when nothing is stored, and removing logs a warning first when no value is
 * present.
 */
package com.dynatrace.diagnostics.sdk.memento;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class DefaultAttributeable implements Attributeable {
   protected static final Logger log = Logger.getLogger(DefaultAttributeable.class.getName());
   protected final Map<Class<?>, Object> attributes = new HashMap<Class<?>, Object>(0);

   @SuppressWarnings("unchecked")
	public <T> T getAttribute(final Class<T> attsType) {
      assert attsType != null;

      return (T) attributes.get(attsType);
   }

   public <T> void setAttribute(Class<T> attsType, T value) {
      assert attsType != null;

      attributes.put(attsType, value);
   }

   public <T> void removeAttribute(Class<T> attsType) {
      assert attsType != null;
      // A key mapped to a null value also counts as absent here, so removing it logs the warning
      // too.
      if (attributes.get(attsType) == null)
         log.warning("Trying to remove an attribute from the persisting cache, but this attribute does not currently exist.");
      attributes.remove(attsType);
   }
}
