package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * An annotation with a name and an optional attribute array, which stays null until setAttributes
 * is called.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaAnnotation {

    /**
     * Constant for Java annotations
     */
    public static final byte METAANNOTATION_TYPE_JAVA = 0x01;
    
    /**
     * Contant for .Net annotations
     */
    public static final byte METAANNOTATION_TYPE_DOTNET = 0x02;
    
    /**
     * Object representing the name of the annotation
     */
    private String name;
    
    /**
     * All the attributes of the annotation
     */
    private MetaAnnotationAttribute[] attributes;
    
    public MetaAnnotation(String name) {
        this.name = name;
    }
    
    /**
     * Method to set the name
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Method to retrieve the name
     * 
     * @return The name of annotation
     */
    public String getName() {
        return name;
    }
    
    /**
     * Method to set the attributes of the annotation
     * 
     * @param attributes Attribute to be inserted
     */
    public void setAttributes(MetaAnnotationAttribute[] attributes) {
        this.attributes = attributes;
    }
    
    /**
     * Method to get the attributes of the annotation
     * 
     * @return The array containing all the attributes
     */
    public MetaAnnotationAttribute[] getAttributes() {
        return attributes;
    }
    
    /**
     * Method to set one attribute
     * 
     * @param attribute The Attribute to be inserted
     * @param index The position of attribute
     */
    public void setAttribute(MetaAnnotationAttribute attribute, int index) {
        // Requires setAttributes to have been called first, with index within bounds.
        attributes[index] = attribute;
    }
    
    /**
     * Method to get the attributes in a specific position
     * 
     * @param index Position of the attribute
     * @return Attribute in the specifier position
     */
    public MetaAnnotationAttribute getAttribute(int index) {
        // Returns null when no attributes were set; out-of-range indexes still throw.
        if (attributes != null) {
            return attributes[index];
        }
        
        return null;
    }
    
    /**
     * Method to retrieve the index of attribute attached to annotation
     * 
     * @param attribute The target attribute
     * @return Position of the attribute
     * @throws IllegalArgumentException thrown when attribute
     * does not belong to the annotation
     */
    public int getAttributeIndex(MetaAnnotationAttribute attribute) {
        // Throws NullPointerException if no attributes were set. Matches use equals, so the first
        // equal attribute wins.
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].equals(attribute)) {
                return i;
            }
        }
        
        throw new IllegalArgumentException("Attribute " + attribute +
            " not found in annotation: " + getName());
    }
    
    /**
     * Method to get the number of attributes
     * 
     * @return the number of attributes
     */
    public int getAttributeCount() {
        // No attributes set counts as zero.
        return attributes == null ? 0 : attributes.length;
    }

    @Override
    public String toString() {
        return name;
    }
}
