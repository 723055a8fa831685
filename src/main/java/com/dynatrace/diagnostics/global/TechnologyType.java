package com.dynatrace.diagnostics.global;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent technologies, each one bit of a technology byte (the same bits as
 * {@link ClientServerConstants.ClassTechnologyType#getAgentTechType()}).
 */
public enum TechnologyType {
	java("java", "Java", (byte) 1),
	dotnet("dotnet", ".NET", (byte) 2),
	sdk("sdk", "SDK", (byte) 4),
	ria("ria", "RIA", (byte) 8),
	webserver("webserver", "Web Server", (byte) 16),
	nodejs("nodejs", "Node.js", (byte) 32),
	/**
	 * 128 does not fit a signed byte, so the top bit is written as -128; bit 64 belongs to no
	 * type.
	 */
	php("php", "PHP", (byte) -128);

	private final String id;
	private final String label;
	private final byte bit;

	private TechnologyType(String id, String label, byte bit) {
		this.id = id;
		this.label = label;
		this.bit = bit;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the type with the given id, or null if there is none
	 */
	public static TechnologyType fromId(String id) {
		for (TechnologyType type : values()) {
			// Ids are never null, so a null id returns null instead of throwing.
			if (type.id.equals(id)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return true if any bit of the technology type is set in the mask
	 */
	public static boolean isSet(byte mask, byte technologyType) {
		// Passing several bits asks whether any one of them is set, not all.
		return (mask & technologyType) != 0;
	}

	public static byte set(byte mask, byte technologyType) {
		return (byte) (mask | technologyType);
	}

	/**
	 * @return the mask with the type's bit set; an unknown (null) type leaves the mask as is
	 */
	public static byte set(byte mask, TechnologyType technologyType) {
		return technologyType == null ? mask : set(mask, technologyType.bit);
	}

	public static byte reset(byte mask, byte technologyType) {
		// ~ works on the int value, and the cast keeps the low eight bits, e.g. mask 3 reset with
		// 1 gives 2.
		return (byte) (mask & ~technologyType);
	}

	/**
	 * @return the types whose bits are set in the mask, in declaration order
	 */
	public static List<TechnologyType> asList(byte mask) {
		List<TechnologyType> result = new ArrayList<TechnologyType>();
		for (TechnologyType type : values()) {
			if (isSet(mask, type.bit)) {
				result.add(type);
			}
		}
		return result;
	}

	/**
	 * @return the labels of the technologies in the mask, comma separated, or the number if none
	 *         is set
	 */
	public static String toString(int mask) {
		StringBuilder sb = new StringBuilder();
		// Only the low eight bits count: 257 lists Java, and 64, which no type has, prints as
		// "64".
		for (TechnologyType type : asList((byte) mask)) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(type.label);
		}
		return sb.length() > 0 ? sb.toString() : String.valueOf(mask);
	}

	public static boolean isJava(byte technologyType) {
		return isSet(technologyType, java.bit);
	}

	public static boolean isDotnet(byte technologyType) {
		return isSet(technologyType, dotnet.bit);
	}

	public static boolean isSDK(byte technologyType) {
		return isSet(technologyType, sdk.bit);
	}

	public static boolean isPHP(byte technologyType) {
		return isSet(technologyType, php.bit);
	}
}
