/*
 * Defines the contract for an operating system described by a name and a version. It also holds
 * string constants for the known operating system families and UNKNOWN_OS, a shared placeholder
 * whose name and version are both "<unknown>".
 */
package com.dynatrace.diagnostics.infrastructure;

public interface OperatingSystem {
    public static final String OS_WINDOWS = "Windows";
    public static final String OS_ZLINUX = "z/Linux";
    public static final String OS_LINUX = "Linux";     
    public static final String OS_SOLARIS = "Solaris";
    public static final String OS_AIX = "AIX";
    public static final String OS_HPUX = "HP-UX";
    public static final String OS_ZOS = "z/OS";
    public static final String OS_UNKNOWN = "Unknown";
    
    /** placeholder for an unknown OS */
    public static OperatingSystem UNKNOWN_OS = new OperatingSystem() {
        public String getVersion() {
            return "<unknown>";
        }
        
        public String getName() {
            return "<unknown>";
        }
    };
	
	public abstract String getName();
	public abstract String getVersion();
}
