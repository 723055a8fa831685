package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Contains sash settings of the sash (chart|table).
 */
public class SashSettingsConfig extends AbstractEditableConfig {

	/**
	 * Stores whether chart or table should be shown or both of them.
	 */
	public enum DisplayOption {
		/**
		 * Default; both parts are shown in the sash.
		 */
		CHART_AND_TABLE,
		CHART,
		TABLE;
	}

	/** The memento type id. */
	public static final String MEMENTO_TYPE_ID = "sashconfig"; //$NON-NLS-1$

	/** The attribute displayoption. */
	public static final String ATTRIBUTE_DISPLAY_OPTION = "displayoption"; //$NON-NLS-1$

	/** The attribute weights. */
	public static final String ATTRIBUTE_WEIGHTS = "weights"; //$NON-NLS-1$

	/** The display option. */
	private DisplayOption displayOption = DisplayOption.CHART_AND_TABLE;

	/** The default sash weights. */
	private int[] weights = new int[] { 1, 1 };

	/**
	 * Gets the display option.
	 * 
	 * @return the display option.
	 */
	public DisplayOption getDisplayOption() {
		return displayOption;
	}

	/**
	 * Sets the display option.
	 * 
	 * @param displayOption
	 *            display option
	 */
	public void setDisplayOption(DisplayOption displayOption) {
		DisplayOption oldOption = this.displayOption;
		this.displayOption = displayOption;
		// Listeners get the old and new option; setWeights fires no event.
		firePropertyChange(ATTRIBUTE_DISPLAY_OPTION, oldOption, displayOption);
	}

	/**
	 * Sets the weights, may be <code>null</code>.
	 * 
	 * @param weights
	 *            weights for sash.
	 */
	public void setWeights(int[] weights) {
		// Stores the array as given, so later changes by the caller show through; null is allowed.
		this.weights = weights;
	}

	/**
	 * Returns the weights.
	 * 
	 * @return the weights.
	 */
	public int[] getWeights() {
		return weights;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface xml, StatefulObjectCacheInterface objectCache) {
		// Each attribute falls back to the current value when absent from the memento, so older
		// configs keep the defaults.
		weights = xml.getIntegerArray(ATTRIBUTE_WEIGHTS, weights);
		this.displayOption = xml.getEnum(ATTRIBUTE_DISPLAY_OPTION, displayOption);
	}

	@Override
	public void saveState(MementoInterface xml, MementoCacheInterface mementoCache) {
		// Uses the same attribute names that restoreValidatedState reads; renaming either breaks
		// restoring saved configs.
		xml.putIntegerArray(ATTRIBUTE_WEIGHTS, weights);
		xml.putEnum(ATTRIBUTE_DISPLAY_OPTION, displayOption);
	}
}
