/*
 * Maps runtime vendor names to a fixed set of constants whose toString gives a display name.
 * fromVendorString matches an uppercased vendor string first by prefix, then by substring. fromOrd
 * maps an ordinal back to a constant, and defaultVendor supplies Sun.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public enum RuntimeVendor {
    Oracle("Oracle"),
    Ibm("IBM"),
    Sun("Sun"),
    Micro$oft("Microsoft"),
    HP("HP"),
    Azul("Azul"),
    Unknown("Unknown");

    /**
     * Display text returned by toString, which can differ from the constant name; for example
     * Micro$oft prints as Microsoft.
     */
    private String name;

    RuntimeVendor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Accepts 0 through 6 in declaration order, so reordering the constants changes which vendor a
     * given number yields; any other value throws.
     */
    public static RuntimeVendor fromOrd(int ord) {
        if (!(ord >= 0 && ord < values().length))
            throw new IndexOutOfBoundsException("Invalid ordinal");

        return values()[ord];
    }

    public static RuntimeVendor defaultVendor() {
        return Sun;
    }

    /** return RuntimeVendor from String */
    public static RuntimeVendor fromVendorString(String vendorName) {
        // Prefix matches take precedence over matches anywhere in the vendor name.
        if (vendorName == null || vendorName.length() == 0) return Unknown;

        // Uppercasing makes matching case-insensitive: "ibm corporation" becomes "IBM CORPORATION"
        // and returns Ibm.
        vendorName = vendorName.toUpperCase();
        if (vendorName.startsWith("BEA")) return RuntimeVendor.Oracle;
        if (vendorName.startsWith("ORACLE")) return RuntimeVendor.Oracle;
        if (vendorName.startsWith("IBM")) return RuntimeVendor.Ibm;
        if (vendorName.startsWith("SUN")) return RuntimeVendor.Sun;
        if (vendorName.startsWith("MICROSOFT")) return RuntimeVendor.Micro$oft;
        if (vendorName.startsWith("HEWLETT-PACKARD")) return RuntimeVendor.HP;
        if (vendorName.startsWith("AZUL")) return RuntimeVendor.Azul;

        // In this pass the order of checks decides ties, so a name containing both BEA and IBM
        // yields Oracle.
        if (vendorName.contains("BEA")) return RuntimeVendor.Oracle;
        if (vendorName.contains("ORACLE")) return RuntimeVendor.Oracle;
        if (vendorName.contains("IBM")) return RuntimeVendor.Ibm;
        if (vendorName.contains("SUN")) return RuntimeVendor.Sun;
        if (vendorName.contains("MICROSOFT")) return RuntimeVendor.Micro$oft;
        if (vendorName.contains("HEWLETT-PACKARD")) return RuntimeVendor.HP;
        if (vendorName.contains("AZUL")) return RuntimeVendor.Azul;

        return Unknown;
    }

}
