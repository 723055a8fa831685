/*
 * Contract for metadata elements that expose their annotations and how many there are.
 */
package com.dynatrace.diagnostics.metadata;

public interface MetaAnnotatable {

    MetaAnnotation[] getAnnotations();

    int getAnnotationCount();

}
