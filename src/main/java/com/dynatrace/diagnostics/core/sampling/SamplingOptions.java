/*
 * Defines five fixed sampling presets, ordered from level 1 (lowest rate) to level 5 (highest
 * rate). Each preset pairs a sampling interval in milliseconds with an id and UI text keys. A
 * preset is looked up by its id through SamplingParams.fromId and turned into a SamplingMode with
 * a duration the caller chooses. The sampling options control maps both scale positions and
 * configured intervals onto these same constants.
 */
package com.dynatrace.diagnostics.core.sampling;

/**
 * Interface with the predefined options for sampling.
 */
public interface SamplingOptions {

	/**
	 * Immutable preset: level is its position on a 1 to 5 scale and interval is the number of
	 * milliseconds between samples, so a higher level means a shorter interval.
	 */
	static class SamplingParams {
		final int level;
		final int interval;
		final String id;
		final String header;
		final String descriptionPattern;
		
		SamplingParams(int level, int interval, String id, String header, String descriptionPattern) {
			this.level = level;
			this.interval = interval;
			this.id = id;
			this.header = header;
			this.descriptionPattern = descriptionPattern;
		}
		
		/**
		 * Creates sampling mode with given parameters 
		 */
		public SamplingMode createSamplingMode(long duration) {
			// Both values go to the millisecond constructor, so duration must already be in
			// milliseconds; e.g. HIGH_RATE.createSamplingMode(60000) samples every 50 ms for one
			// minute.
			return new SamplingMode(interval, duration);
		}
		
		/**
		 * Gets params for given id
		 * @param id
		 * @return params or null if no corresponding id found
		 */
		public static SamplingParams fromId(String id) {
			if (id == null) {
				return null;
			}
			// Ids are matched exactly and case-sensitively against the five presets, so any other
			// string, such as "Medium", yields null.
			if (LOWEST_RATE.id.equals(id)) {
				return LOWEST_RATE;
			} else if (LOW_RATE.id.equals(id)) {
				return LOW_RATE;
			} else if (MEDIUM_RATE.id.equals(id)) {
				return MEDIUM_RATE;
			} else if (HIGH_RATE.id.equals(id)) {
				return HIGH_RATE;
			} else if (HIGHEST_RATE.id.equals(id)) {
				return HIGHEST_RATE;
			} else {
				return null;
			}
			
		}
		
		/**
		 * Returns internal id of sampling rate.
		 */
		public String getId() {
			return id;
		}
	}
	
	public final static SamplingParams LOWEST_RATE = new SamplingParams(1, 1000, "lowest", Messages.SamplingOptions_LOWEST_SAMPLING_RATE_HEADER,
	                                                				Messages.SamplingOptions_SAMPLING_RATE_DESCRIPTION);
	public final static SamplingParams LOW_RATE = new SamplingParams(2, 500, "low", Messages.SamplingOptions_LOW_SAMPLING_RATE_HEADER,
                                                            				Messages.SamplingOptions_SAMPLING_RATE_DESCRIPTION);
	public final static SamplingParams MEDIUM_RATE = new SamplingParams(3, 100, "medium", Messages.SamplingOptions_MEDIUM_SAMPLING_RATE_HEADER, 
                                                            				Messages.SamplingOptions_SAMPLING_RATE_DESCRIPTION);
	public final static SamplingParams HIGH_RATE = new SamplingParams(4, 50, "high", Messages.SamplingOptions_HIGH_SAMPLING_RATE_HEADER,
                                                            				Messages.SamplingOptions_SAMPLING_RATE_DESCRIPTION);
	public final static SamplingParams HIGHEST_RATE = new SamplingParams(5, 10, "highest", Messages.SamplingOptions_HIGHEST_SAMPLING_RATE_HEADER,
                                                            				Messages.SamplingOptions_SAMPLING_RATE_DESCRIPTION);
}
