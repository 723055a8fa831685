package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Stores all of the messages and strings the progress Component is using during Busy State.
 */
public class ProgressComponentInfo {
	
	/**
	 * The ordinal of each constant indexes the per-type arrays below, so adding a constant grows
	 * them automatically, while reordering constants moves stored values.
	 */
	public static enum ProgressComponentType {MASTER, DETAIL};
	
	/**
	 * One slot per ProgressComponentType; all start as false or null until set.
	 */
	private boolean[] analysisPreviews = new boolean[ProgressComponentType.values().length];
	private String[] primaryMessages = new String[ProgressComponentType.values().length];
	private String[] secondaryMessages = new String[ProgressComponentType.values().length];
	private String[] analysisResultRangeStrings = new String[ProgressComponentType.values().length];
	
	
	/**
	 * Constructor which initializes all messages to null.
	 */
	public ProgressComponentInfo() {
		super();
	}
	
	
	/**
	 * Resets all given information for the given Type of Progress Component.
	 * @param type
	 */
	public void reset(final ProgressComponentType type) {
		// Clears every field for this type only; the other type's values stay untouched.
		this.setAsAnalysisPreview(type, false);
		this.setPrimaryMessage(type, null);	
		this.setSecondaryMessage(type, null);
		this.setAnalysisResultRangeString(type, null);
	}
	
	/**
	 * Returns if the Progress Component for the given {@link ProgressComponentType} is a preview to
	 * an analysis result.
	 * @param type
	 * @return true if it is, false if not.
	 */
	public boolean isAnalysisPreview(final ProgressComponentType type) {
		// Throws NullPointerException for a null type, like every accessor here.
		return this.analysisPreviews[type.ordinal()];
	}
	
	/**
	 * Set to identify the given Progress Component for the associated {@link ProgressComponentType}
	 * as the preview to an analysis result.
	 * @param type
	 * @param isPreview
	 */
	public void setAsAnalysisPreview(final ProgressComponentType type, final boolean isPreview) {
		this.analysisPreviews[type.ordinal()] = isPreview;
	}
	
	/**
	 * Getter for the primary message for the given {@link ProgressComponentType}.
	 * @param type
	 * @return the primary message
	 */
	public String getPrimaryMessage(final ProgressComponentType type) {
		return this.primaryMessages[type.ordinal()];
	}
	
	/**
	 * Setter for the primary message for the given {@link ProgressComponentType}.
	 * @param type
	 * @param message
	 */
	public void setPrimaryMessage(final ProgressComponentType type, final String message) {
		this.primaryMessages[type.ordinal()] = message;
	}
	
	/**
	 * Getter for the secondary message for the given {@link ProgressComponentType}.
	 * @param type
	 * @return the secondary message
	 */
	public String getSecondaryMessage(final ProgressComponentType type) {
		return this.secondaryMessages[type.ordinal()];
	}
	
	/**
	 * Setter for the secondary message for the given {@link ProgressComponentType}.
	 * @param type
	 * @param message
	 */
	public void setSecondaryMessage(final ProgressComponentType type, final String message) {
		this.secondaryMessages[type.ordinal()] = message;
	}
	
	/**
	 * Getter for the analysis result range string for the given {@link ProgressComponentType}.
	 * @param type
	 * @return the range string for the given type, may be null.
	 */
	public String getAnalysisResultRangeString(final ProgressComponentType type) {
		return this.analysisResultRangeStrings[type.ordinal()];
	}
	
	/**
	 * Setter for the analysis result range string for the given {@link ProgressComponentType}.
	 * The given value may be null, in which case that there will be no range string. 
	 * @param type
	 * @param rangeString
	 */
	public void setAnalysisResultRangeString(final ProgressComponentType type, final String rangeString) {
		this.analysisResultRangeStrings[type.ordinal()] = rangeString;
	}

	/**
	 * Sets the progress component infos for the given {@link ProgressComponentType}. 
	 * @param type
	 * @param primary
	 * @param rangeString
	 */
	public void setProgressComponentInfos(final ProgressComponentType type, final String primary, final String rangeString) {
		// Sets only the primary message and range string; the secondary message and preview flag
		// keep their earlier values.
		this.setPrimaryMessage(type, primary);
		this.setAnalysisResultRangeString(type, rangeString);
	}
	
}
