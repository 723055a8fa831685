package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.TechnologyType;

/**
 * Splits qualified class and method names; PHP names use '\' as namespace separator, all others '.'.
 */
public final class MethodUtils {

	private static final char NAMESPACE_SEPARATOR = '\\';

	private MethodUtils() {
	}

	public static String getShortClassName(byte techType, String className) {
		// With no separator, lastIndexOf is -1, so the whole name is kept: "java.util.List" gives
		// "List", and "List" stays "List".
		return className == null ? null : className.substring(className.lastIndexOf(separator(techType)) + 1);
	}

	/**
	 * @return the package (namespace) of the class, the default if it has none
	 */
	public static String getPackageName(byte techType, String className, String defaultPackage) {
		int index = className == null ? -1 : className.lastIndexOf(separator(techType));
		// "a.b.C" gives "a.b". A null or unqualified name gives defaultPackage.
		return index < 0 ? defaultPackage : className.substring(0, index);
	}

	/**
	 * @return the namespace before the last '\', empty if there is none
	 */
	public static String getNamespace(String name) {
		int index = name.lastIndexOf(NAMESPACE_SEPARATOR);
		return index < 0 ? "" : name.substring(0, index);
	}

	public static String removeNamespace(String name) {
		// A name without '\' is returned whole. A null name throws, as it does in getNamespace.
		return name.substring(name.lastIndexOf(NAMESPACE_SEPARATOR) + 1);
	}

	private static char separator(byte techType) {
		// getNamespace and removeNamespace always use '\', whatever the technology.
		return TechnologyType.isPHP(techType) ? NAMESPACE_SEPARATOR : '.';
	}
}
