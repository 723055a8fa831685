package com.dynatrace.diagnostics.util.compatible;

import org.apache.commons.lang3.StringUtils;

/**
 * Facts about Java virtual machines: this one, and others by the vendor and name they report (the system
 * properties <code>java.vm.vendor</code> and <code>java.vm.name</code>). The checks ignore case and accept
 * <code>null</code>.
 */
public final class JvmInfo {

	private JvmInfo() {
	}

	/**
	 * @return whether this virtual machine is a 64 bit one
	 */
	public static boolean is64BitVM() {
		// The IBM property is read only when sun.arch.data.model is unset.
		String dataModel = System.getProperty("sun.arch.data.model", System.getProperty("com.ibm.vm.bitmode"));
		if (dataModel != null) {
			// Any other value, e.g. "32", answers false without looking at os.arch.
			return "64".equals(dataModel);
		}
		// The architecture name decides last, e.g. "amd64" or "aarch64"; an unset os.arch gives
		// false.
		return StringUtils.contains(System.getProperty("os.arch"), "64");
	}

	/**
	 * @return whether this virtual machine runs on Windows
	 */
	public static boolean isWindows() {
		return StringUtils.startsWithIgnoreCase(System.getProperty("os.name"), "windows");
	}

	/**
	 * @return whether it is a HotSpot virtual machine of Sun or Oracle
	 */
	public static boolean isSun(String vmVendor, String vmName) {
		// Both vendor and name must match, e.g. vendor Oracle with name "OpenJDK 64-Bit Server
		// VM".
		return (StringUtils.containsIgnoreCase(vmVendor, "sun") || StringUtils.containsIgnoreCase(vmVendor, "oracle"))
				&& (StringUtils.containsIgnoreCase(vmName, "hotspot") || StringUtils.containsIgnoreCase(vmName, "openjdk"));
	}

	public static boolean isJRockit(String vmName) {
		return StringUtils.containsIgnoreCase(vmName, "jrockit");
	}

	public static boolean isIBM(String vmVendor) {
		return StringUtils.containsIgnoreCase(vmVendor, "ibm");
	}

	public static boolean isHpUx(String vmVendor) {
		// "hp" must start the vendor string, while "hewlett-packard" may appear anywhere in it.
		return StringUtils.containsIgnoreCase(vmVendor, "hewlett-packard") || StringUtils.startsWithIgnoreCase(vmVendor, "hp");
	}

	public static boolean isSAP(String vmName) {
		return StringUtils.containsIgnoreCase(vmName, "sap");
	}

	public static boolean isHitachi(String vmVendor) {
		return StringUtils.containsIgnoreCase(vmVendor, "hitachi");
	}

	public static boolean isFujitsu(String vmVendor) {
		return StringUtils.containsIgnoreCase(vmVendor, "fujitsu");
	}
}
