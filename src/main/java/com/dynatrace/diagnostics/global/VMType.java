/*
 * Sorts a runtime into a vendor constant by case-insensitive substring tests on its system
 * properties, checking vendor strings first and VM name strings second.
 */
package com.dynatrace.diagnostics.global;

import java.util.Properties;

public enum VMType {
	Sun,
	JRockit,
	Ibm,
	Hp,
	OpenJDK,
	SAP,
	CLR,
	Unknown,
	Fujitsu, 
	Hitachi, AzulZing, AzulZulu;
	
	public static VMType getJvmType(AgentInfo agent) {
		return getVMType(agent.getProperties());
	}
	
	public static VMType getJvmType(AgentRecord agent) {
		return getVMType(agent.getProperties());
	}
	
	public static VMType getVMType(Properties props) {
		// Null properties give Unknown.
		if (props == null)
			return Unknown;
		String type = props.getProperty("java.vendor");
		// "java.vendor" takes precedence; "java.vm.vendor" is read only when it is absent.
		if (type == null)
			type = props.getProperty("java.vm.vendor");
		
		// With neither vendor property set, the runtime is taken to be CLR rather than Unknown.
		if(type == null)
			return CLR;
		
		// The first matching vendor wins, so the order of these tests decides overlapping cases.
		if (type.toLowerCase().contains("ibm corporation")) {
			return Ibm;
		} else if (type.toLowerCase().contains("hewlett-packard")) {
			return Hp;
		} else if (type.toLowerCase().contains("sap")) {
			return SAP;
		} else if(type.toLowerCase().contains("fujitsu")){
			return Fujitsu;
		} else if(type.toLowerCase().contains("hitachi")){
			return Hitachi;
		}
		String typeName = props.getProperty("java.vm.name");
		// An Azul vendor whose VM name mentions neither "zing" nor "openjdk" is not handled here
		// and falls through to the VM-name tests below.
		if(type.toLowerCase().contains("azul")){
			if(typeName != null && typeName.toLowerCase().contains("zing")){
				return AzulZing;
			} else if(typeName != null && typeName.toLowerCase().contains("openjdk")){
				return AzulZulu;
			}
		}
		// For example, a VM name of "Java HotSpot(TM) 64-Bit Server VM" contains "hotspot" and
		// gives Sun; a null or unmatched name gives Unknown.
		if (typeName != null && typeName.toLowerCase().contains("hotspot")) {
			return Sun;
		} else if (typeName != null && typeName.toLowerCase().contains("openjdk")) {
			return OpenJDK;
		} else if (typeName != null && typeName.toLowerCase().contains("jrockit")) {
			return JRockit;
		} else {
			return Unknown;
		}
		
	}
}
