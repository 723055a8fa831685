package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Properties;

/**
 * The attach info class holds informations about a single java virtual machine.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachInfo {
    /**
     * The fields are set once; id alone defines equality.
     */
    private final String name;
    private final String id;
    private final Properties systemProperties;

    /**
     * Create an attach info instance.
     * 
     * @param name The name of the java process.
     * @param id The unique id of the java process.
     * @param systemProperties The system properties of the jvm.
     */
    public AttachInfo(String name, String id, Properties systemProperties) {
        this.name = name;
        this.id = id;
        this.systemProperties = systemProperties;
    }

    /**
     * Get the unique id of the java process.
     * 
     * @return The unique id.
     */
    public String getId() {
        return id;
    }

    /**
     * Get the name of the java process.
     * 
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the system properties of the jvm.
     * 
     * @return A copy of the system properties.
     */
    public Properties getSystemProperties() {
        // The clone keeps callers from changing the stored properties; a null value throws a
        // NullPointerException here.
        return (Properties) systemProperties.clone();
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals; a null id throws a NullPointerException.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also makes null unequal; a subclass with the same id counts as equal.
        if (!(obj instanceof AttachInfo))
            return false;
        AttachInfo other = (AttachInfo) obj;
        return id.equals(other.id);
    }
}
