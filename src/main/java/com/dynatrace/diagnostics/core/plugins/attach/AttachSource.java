package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The AttachSource class is used to identify a source on which jvm infos are
 * read.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachSource {

    /**
     * The types of instance the source is part of.
     */
    public static enum SourceType {
        Unknown, Collector, Server, Client
    }

    /**
     * name and hostName must not be null: hashCode and equals call methods on them without a
     * check.
     */
    private final SourceType sourceType;
    private final String name;
    private final String hostName;

    /**
     * Constructs the attach source identified by the given type, name and host.
     * 
     * @param sourceType
     *            The type of the instance of the source the jvm infos are read
     *            on.
     * @param name
     *            The name of the collector or server the jvm infos are read on.
     * @param hostName
     *            The host the jvm infos are read on.
     */
    public AttachSource(SourceType sourceType, String name, String hostName) {
        this.sourceType = sourceType;
        this.name = name;
        this.hostName = hostName;
    }

    /**
     * Return the type instance of the source.
     * 
     * @return The type instance of the source.
     */
    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Return the name instance of the source.
     * 
     * @return The name instance of the source.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Return the host name.
     * @return The host name.
     */
    public String getHostName() {
        return hostName;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal sources give equal hash codes, as HashMap
        // keys in AttachInfoResponse need.
        int result = name.hashCode();
        // The ordinal changes if SourceType constants are reordered, which changes the hash code
        // but not equality.
        result = 31 * result + sourceType.ordinal();
        result = 31 * result + hostName.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AttachSource))
            return false;

        AttachSource other = (AttachSource) obj;

        if (!name.equals(other.name))
            return false;
        if (!hostName.equals(other.hostName))
            return false;

        return sourceType == other.sourceType;
    }
}
