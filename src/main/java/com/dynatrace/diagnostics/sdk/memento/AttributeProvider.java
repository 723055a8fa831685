package com.dynatrace.diagnostics.sdk.memento;

/**
 * Provider of free-type attributes, allows to temporary store objects using their classes as keys in
 * special provider.
 */
public interface AttributeProvider {

   /**
    * Resolves attribute, associated with given attribute class.
    *
    * @param attributeClass attribute class
    * @return object associated with given attribute class, <code>null</code> otherwise
    */
   <T> T getAttribute(Class<T> attributeClass);

}
