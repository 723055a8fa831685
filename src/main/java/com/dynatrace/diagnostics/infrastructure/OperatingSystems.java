/*
 * Value object for an operating system name and version, with no setters, obtained only through
 * create. create replaces null inputs with "unknown", so instances built that way never hold null
 * fields.
 */
package com.dynatrace.diagnostics.infrastructure;

import java.util.Objects;

public class OperatingSystems implements OperatingSystem {
    private String name;
    private String version;
    
    private OperatingSystems(String name, String version) {
        this.name = name;
        this.version = version;
    }
    
    public String getName() {
        return name;
    }
    
    public String getVersion() {
        return version;
    }
    
    /**
     * Sole way to build an instance; for example create(null, "6.1") yields name "unknown" and
     * version "6.1".
     */
    public static OperatingSystem create(String name, String version) {
        if(name == null) {
            name = "unknown";
        }

        if(version == null) {
            version = "unknown";
        }
        
        return new OperatingSystems(name, version);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
    
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        // An exact class match is required, so UNKNOWN_OS or any other OperatingSystem
        // implementation is never equal to an instance here, even with the same name and version.
        if(getClass() != obj.getClass()) {
            return false;
        }
        OperatingSystems other = (OperatingSystems) obj;
        return Objects.equals(name, other.name) && Objects.equals(version, other.version);
    }
}
