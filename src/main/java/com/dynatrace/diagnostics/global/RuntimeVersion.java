/*
 * Maps runtime version strings to constants that each carry a display name, a technology type byte
 * and an agent prefix. getByTechnologyType filters the constants by that byte, and fromOrd maps an
 * ordinal back to a constant. fromVersionString picks prefix rules by technology type and falls
 * back, with a severe log, to Jvm15 for Java or Clr20 for .NET.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.EnumSet;
import java.util.logging.Logger;

/** WARNING - EXISTING ENUM VALUES OF RuntimeVersion CAN NOT BE CHANGED OR
 *   DELETED. CHANGES WILL BE POTENTIALLY INCOMPATIBLE TO PREVIOUS VERSIONS */
@SerializedBy("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public enum RuntimeVersion {
    Jvm14("JVM 1.4", (byte) 1, "java/Jvm14"),
    Jvm15("JVM 1.5", (byte) 1, "java/Jvm15"),
    /**
     * Jvm16 through Jvm18 reuse the Jvm15 agent prefix, just as Clr40 below reuses the Clr20
     * prefix.
     */
    Jvm16("JVM 1.6", (byte) 1, "java/Jvm15"),
    Jvm17("JVM 1.7", (byte) 1, "java/Jvm15"),
    Jvm18("JVM 1.8", (byte) 1, "java/Jvm15"),
    Clr11("CLR 1.1", (byte) 2, "11"),
    Clr20("CLR 2.0", (byte) 2, "20"),
    Clr40("CLR 4.0", (byte) 2, "20"),
    /**
     * Unknown has technology type 0 and a null agent prefix, so getAgentPrefix on it returns null.
     */
    Unknown("Unknown", (byte) 0, null);

    private static final Logger logger = Logger.getLogger(RuntimeVersion.class.getName());

    private String name;

    private String agentPrefix;

    private byte technologyType;

    private RuntimeVersion(final String name, final byte technologyType, final String agentPrefix) {
        this.name = name;
        this.technologyType = technologyType;
        this.agentPrefix = agentPrefix;
    }

    public String getAgentPrefix() {
        return agentPrefix;
    }

    public byte getTechnologyType() {
        return technologyType;
    }

    @Override
    public String toString() {
        return name;
    }

    public static Iterable<RuntimeVersion> getByTechnologyType(byte technologyType) {
        // The EnumSet iterates in declaration order: type 2 yields Clr11, Clr20 and Clr40, and a
        // type that no constant has yields an empty set.
        final EnumSet<RuntimeVersion> result = EnumSet.noneOf(RuntimeVersion.class);
        for (RuntimeVersion rv : values()) {
            if (rv.getTechnologyType() == technologyType)
                result.add(rv);
        }
        return result;
    }

    public static RuntimeVersion fromOrd(int ord) {

        if (ord < 0 || ord >= values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }

        return values()[ord];
    }

    public static RuntimeVersion fromVersionString(ClientServerConstants.ClassTechnologyType technologyType, final String versionString) {

        final String versionStringLC;
        switch (technologyType) {
        // Only prefixes are matched: "1.8.0_202" gives Jvm18, while "9" or "11.0.2" fall through
        // to Jvm15 with a severe log. A null versionString throws NullPointerException.
        case java:
            // Only take the prefix into account.
            if (versionString.startsWith("1.4")) {
                return Jvm14;
            } else if (versionString.startsWith("1.5")) {
                return Jvm15;
            } else if (versionString.startsWith("1.6")) {
                return Jvm16;
            } else if (versionString.startsWith("1.7")) {
                return Jvm17;
            } else if (versionString.startsWith("1.8")) {
                return Jvm18;
            } else {
                logger.severe("Java detection failed. Using " + Jvm15 + " as default.");
                return Jvm15;
            }

        case dotnet:
            // Lowercasing lets "V4.0.30319" match "v4.0." and give Clr40; because the trailing dot
            // is required, a bare "v4.0" falls back to Clr20.
            versionStringLC = versionString.toLowerCase();
            if (versionStringLC.startsWith("v1.1.")) {
                return Clr11;
            } else if (versionStringLC.startsWith("v2.0.")) {
                return Clr20;
            } else if (versionStringLC.startsWith("v4.0.")) {
                return Clr40;
            } else {
                logger.severe(".NET detection failed for version '" + versionString + "'. Using " + Clr20 + " as default.");
                return Clr20;
            }

        // Technology types other than java and dotnet return Unknown without logging.
        default:
            return Unknown;
        }
    }
}
