package com.dynatrace.diagnostics.sdk.memento;

/**
 * A temporary, non-persistent attribute map.
 */
public interface Attributeable extends AttributeProvider {

   /**
    * Removes attribute.
    *
    * @param attributeClass removing attribute class
    */
   <T> void removeAttribute(Class<T> attributeClass);

   /**
    * Sets the attribute.
    *
    * @param attributeClass the class by which the attribute will be later resolved
    * @param attribute     the attribute object, <code>attributeClass</code> must be superior class of  <code>attribute</code> or
    *                      <code>attribute</code> instance of <code>attributeClass</code>
    */
   <T> void setAttribute(Class<T> attributeClass, T attribute);

}
