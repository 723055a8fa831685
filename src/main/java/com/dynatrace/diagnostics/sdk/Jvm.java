/*
 * Works out which JVM the process runs on by reading the java.vm.vendor and java.vm.name
 * properties, lowercased, and matching them against fixed vendor substrings. The result is
 * computed once, when the class is initialized, and stored in usedJvm. If the vendor contains
 * "oracle", the vm name alone picks JROCKIT or SUN_HOTSPOT. Otherwise the first constant in
 * declaration order with a matching vendor wins, and UNKNOWN is used when none matches. The
 * package-private setters change the stored strings but not usedJvm, so detectJvm must be called
 * again to see their effect.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * The JVM the current process runs on, detected from the java.vm.vendor and java.vm.name system properties.
 */
public enum Jvm {
	JROCKIT(Vendor.ORACLE, Vendor.BEA),
	SUN_HOTSPOT(Vendor.SUN, Vendor.ORACLE),
	IBM(Vendor.IBM),
	HP(Vendor.HP),
	SAP(Vendor.SAP),
	FUJITSU(Vendor.FUJITSU),
	HITACHI(Vendor.HITACHI),
	UNKNOWN(Vendor.UNKNOWN);

	private static final String jrockitKeyword = "jrockit";
	static String vmVendor = System.getProperty("java.vm.vendor", "").toLowerCase();
	static String vmName = System.getProperty("java.vm.name", "").toLowerCase();

	/**
	 * Static fields initialize in textual order, so this must stay below vmVendor and vmName; if
	 * it were above them, detectJvm would call contains on null.
	 */
	private static final Jvm usedJvm = detectJvm();

	private final Set<Vendor> vendors;

	private Jvm(Vendor... vendors) {
		this.vendors = EnumSet.copyOf(Arrays.asList(vendors));
	}

	public static Jvm getUsedJvm() {
		return usedJvm;
	}

	static Jvm detectJvm() {
		// Oracle ships both JRockit and HotSpot, so the vm name decides between them
		if (vmVendor.contains(Vendor.ORACLE.name)) {
			return jvmFromVmName(vmName);
		}
		return jvmFromVendor(vmVendor);
	}

	private static Jvm jvmFromVmName(String vmName) {
		return vmName.contains(jrockitKeyword) ? JROCKIT : SUN_HOTSPOT;
	}

	private static Jvm jvmFromVendor(String vendor) {
		// This path is reached only when the vendor lacks "oracle", so the ORACLE entries are
		// irrelevant here; "bea systems" resolves to JROCKIT and "sun microsystems" to
		// SUN_HOTSPOT.
		for (Jvm jvm : values()) {
			if (anyVendorMatches(jvm.vendors, vendor)) {
				return jvm;
			}
		}
		return UNKNOWN;
	}

	private static boolean anyVendorMatches(Collection<Vendor> candidates, String property) {
		for (Vendor vendor : candidates) {
			if (vendor.matches(property))
				return true;
		}
		return false;
	}

	private enum Vendor {
		ORACLE("oracle"),
		SUN("sun"),
		BEA("bea"),
		HITACHI("hitachi"),
		HP("hewlett-packard"),
		IBM("ibm"),
		SAP("sap"),
		FUJITSU("fujitsu"),
		UNKNOWN("unknown");

		final String name;
		private Vendor(String name) {
			this.name = name;
		}
		boolean matches(String property) {
			return property.contains(name);
		}
	}

	static void setVmVendor(String vendor) {
		vmVendor = vendor.toLowerCase();
	}

	static void setVmName(String vmName) {
		Jvm.vmName = vmName.toLowerCase();
	}
}
