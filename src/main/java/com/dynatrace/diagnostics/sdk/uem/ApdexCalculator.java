package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The counts of satisfied, tolerating and frustrated user actions for a response time threshold,
 * from which the Apdex (satisfied + tolerating / 2) / all is rated.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ApdexCalculator {

	/**
	 * Bands of the Apdex index, from best to worst.
	 */
	public enum Rating {
		/**
		 * The bands must stay ordered by descending minimum, because fromApdex returns the first
		 * one met. For example, 0.9 misses EXCELLENT (0.94) and meets GOOD (0.85).
		 */
		EXCELLENT(0.94, Messages.ApdexCalculator_APDEX_INDEX_EXCELLENT), GOOD(0.85, Messages.ApdexCalculator_APDEX_INDEX_GOOD),
		FAIR(0.70, Messages.ApdexCalculator_APDEX_INDEX_FAIR), POOR(0.50, Messages.ApdexCalculator_APDEX_INDEX_POOR),
		/**
		 * Negative infinity is met by every number, including negative ones.
		 */
		UNACCEPTABLE(Double.NEGATIVE_INFINITY, Messages.ApdexCalculator_APDEX_INDEX_UNACCEPTABLE);

		private final double minApdex;
		private final String displayName;

		private Rating(double minApdex, String displayName) {
			this.minApdex = minApdex;
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * @return the band the Apdex lies in; NaN rates as UNACCEPTABLE.
		 */
		public static Rating fromApdex(double apdex) {
			for (Rating rating : values()) {
				if (apdex >= rating.minApdex) {
					return rating;
				}
			}
			// Reached only for NaN, which fails every >= comparison; for example, an Apdex
			// computed as 0.0/0 when there are no actions.
			return UNACCEPTABLE;
		}
	}

	/**
	 * Example: 60 satisfied, 30 tolerating and 10 frustrated give (60 + 30/2) / 100 = 0.75, rated
	 * FAIR. The threshold is fixed per instance, while the counts can be set.
	 */
	private final int thresholdSatisfied;
	private int countSatisfied;
	private int countTolerating;
	private int countFrustrating;
	private boolean frustratedDueToError;
	private boolean frustratedDueToCrash;
	private float factorDialUp;
	private Bandwidth bandwidth;

	/**
	 * @param thresholdSatisfied response time in ms up to which an action is satisfied
	 */
	public ApdexCalculator(int thresholdSatisfied) {
		this.thresholdSatisfied = thresholdSatisfied;
	}

	public int getThresholdSatisfied() {
		return thresholdSatisfied;
	}

	public int getCountSatisified() {
		return countSatisfied;
	}

	public void setCountSatisified(int countSatisfied) {
		this.countSatisfied = countSatisfied;
	}

	public int getCountTolerating() {
		return countTolerating;
	}

	public void setCountTolerating(int countTolerating) {
		this.countTolerating = countTolerating;
	}

	public int getCountFrustrating() {
		return countFrustrating;
	}

	public void setCountFrustrating(int countFrustrating) {
		this.countFrustrating = countFrustrating;
	}

	public boolean isFrustratedDueToError() {
		return frustratedDueToError;
	}

	public void setFrustratedDueToError(boolean frustratedDueToError) {
		this.frustratedDueToError = frustratedDueToError;
	}

	public boolean isFrustratedDueToCrash() {
		return frustratedDueToCrash;
	}

	public void setFrustratedDueToCrash(boolean frustratedDueToCrash) {
		this.frustratedDueToCrash = frustratedDueToCrash;
	}

	public float getFactorDialUp() {
		return factorDialUp;
	}

	public void setFactorDialUp(float factorDialUp) {
		this.factorDialUp = factorDialUp;
	}

	public Bandwidth getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(Bandwidth bandwidth) {
		this.bandwidth = bandwidth;
	}
}
