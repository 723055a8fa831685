/*
 * Builds display strings for agents: zero-padded hex ids, "name@host" instance names with an
 * optional ":id", technology-type labels and upper-case hex dumps of byte arrays. Every method is
 * static and keeps no state.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class CommonFormatter {
	/**
     * returns an id which starts with 8 characters (prepend zeros)
     */
    public static final String getAgentId(int id) {
        String instIdString = Integer.toHexString(id);
        // Pads to 8 hex digits by dropping as many leading zeros as the hex string already has.
        // For example, id 255 gives "ff", so the result is "000000" + "ff" = "000000ff". A
        // negative id already yields 8 digits, so nothing is prepended.
        return "00000000".substring(instIdString.length()) + instIdString;
    }
    
    public static final String getAgentInstanceName(String agentName, String hostName, int agentId) {
    	return agentName + "@" + hostName + ":" + agentId;
    }
    
    public static final String getAgentInstanceName(String agentName, String hostName) {
    	if (hostName == null || hostName.length() <= 0) {
    		return agentName;
    	}
    	return agentName + "@" + hostName;
    }
    
    public static final String getTechTypeAgent(int techType) {
    	String name = null;
    	// Only the single-bit values are named. A combination such as 0x03 falls to the default
    	// and gives "[Illegal type] Agent".
    	switch (techType) {
    		case 0x00: name = "Unknown "; break;
    		case 0x01: name = "JAVA-";    break;
    		case 0x02: name = ".NET-";    break;
    		case 0x04: name = "SDK-";     break;
    		case 0x08: name = "RIA-";     break;
    		case 0x10: name = "Webserver-"; break;
    		default:   name = "[Illegal type] ";
    	}
    	
        return name + "Agent";
    }

	private static final String hexDigits =  "0123456789ABCDEF";
	
	public static String getCustomTagHexString(byte clusterIdMarker[]) {
		if (clusterIdMarker == null) return "<null>";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < clusterIdMarker.length; i++) {
			// Masking with 0xFF turns a negative byte into the range 0..255, so (byte)0xF3 becomes
			// 243 and prints as "F3" instead of producing a negative nibble index. A null array
			// gives "<null>" and an empty one gives "".
			char unsignedByte = (char) ((char)clusterIdMarker[i] & 0xFF);
			sb.append(hexDigits.charAt(unsignedByte >> 4));
			sb.append(hexDigits.charAt(unsignedByte & 0x0F)); 
		}
		return sb.toString();
	}
	
	public static String getCustomTagHexString(byte customTag[], byte customTag2[]) {
		String customTagString = getCustomTagHexString(customTag);
		String customTagString2 = getCustomTagHexString(customTag2);
		return customTagString + ":" + customTagString2;
	}

}
