/*
 * Tags an analyzer result description with its kind. fromOrd maps a stored ordinal back to the
 * constant and throws ArrayIndexOutOfBoundsException for any index other than 0.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

public interface AnalyzerResultDescriptionInterface {

	public AnalyzerResultDescriptionType getAnalyzerResultDescriptionType();
	
	public enum AnalyzerResultDescriptionType {
		jdbc
		;
		
		private static final AnalyzerResultDescriptionType[] allValues = AnalyzerResultDescriptionType.values();
		public static AnalyzerResultDescriptionType fromOrd(int i) {
			return allValues[i];
		}
	}

}
