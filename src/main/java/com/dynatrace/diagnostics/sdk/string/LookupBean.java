package com.dynatrace.diagnostics.sdk.string;

/**
 * <p> Storage object containing regex pattern and type.</p>
 */
public class LookupBean {

	private final RegExPerformanceMonitor.RegExType regExType;
	private final String pattern;
	/**
	 * <p> Storage object containing regex pattern and type.</p>
	 * @param regExType see {@link RegExPerformanceMonitor.RegExType}
	 * @param pattern the regex pattern
	 */
	public LookupBean(RegExPerformanceMonitor.RegExType regExType, String pattern) {
		this.regExType = regExType;
		this.pattern = pattern;
	}
	/**
	 * @return the regExType
	 */
	public RegExPerformanceMonitor.RegExType getRegExType() {
		return regExType;
	}
	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * This hash combines the same two fields that equals compares, so equal beans produce equal
	 * hashes and work as keys in hash maps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result
				+ ((regExType == null) ? 0 : regExType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The check demands the exact class and not instanceof, so a subclass instance never
		// equals a plain LookupBean even when its fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		LookupBean other = (LookupBean) obj;
		if (pattern == null) {
			if (other.pattern != null) {
				return false;
			}
		} else if (!pattern.equals(other.pattern)) {
			return false;
		}
		// The enum types can be compared by reference because each constant exists only once; this
		// also covers the case where both are null.
		if (regExType != other.regExType) {
			return false;
		}
		return true;
	}
}
