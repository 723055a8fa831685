package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Configuration of a {@link CompoundContent} component: "ratio" of both
 * sections, and whether each section is enabled or disabled.
 */
public final class CompoundContentConfig extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "ccontent"; //$NON-NLS-1$

	public static final String PROPERTY_RATIO = "ratio"; //$NON-NLS-1$

	public static final String PROPERTY_FIRST_SECTION_ENABLED = "firstsectionenabled"; //$NON-NLS-1$

	public static final String PROPERTY_SECOND_SECTION_ENABLED = "secondsectionenabled"; //$NON-NLS-1$

	public static enum EnabledContentMode {
		first, second, both;
	}
	/**
	 * This key holds the whole EnabledContentMode. The separate first and second section flags are
	 * never written on their own.
	 */
	private static final String enabledPropertyName = "enabled"; //$NON-NLS-1$

	private float ratio;

	private boolean firstSectionEnabled = true;

	private boolean secondSectionEnabled = true;

	/**
	 * Constructor.
	 * 
	 * @param ratio
	 *            split ratio of the two sections in parent compound component
	 * @param mode
	 *            indicates which side of the split panel is enabled.
	 */
	public CompoundContentConfig(float ratio, EnabledContentMode mode) {
		super();
		this.ratio = ratio;
		// The constructor sets the fields directly without firing change events.
		// restoreValidatedState uses the firing setters instead.
		storeEnabledMode(mode);
	}

	/**
	 * Constructor with default ratio.
	 */
	public CompoundContentConfig() {
		super();
		ratio = 0.5f;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}



	/**
	 * Set split ratio of the two sections in parent compound component.
	 * 
	 * @param ratio
	 *            ratio to set
	 */
	public void setRatio(Float ratio) {
		float oldRatio = this.ratio;
		// A null Float argument throws when it is unboxed.
		this.ratio = ratio;
		firePropertyChange(PROPERTY_RATIO, oldRatio, ratio);
	}

	/**
	 * Get split ratio of the two sections in parent compound component.
	 * 
	 * @return split ratio
	 */
	public float getRatio() {
		return ratio;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putFloat(PROPERTY_RATIO, ratio);
		// Only three section combinations can be stored. If both sections are disabled, no mode
		// entry is written, and restoring then falls back to both.
		if (firstSectionEnabled && secondSectionEnabled) {
			mi.putEnum(enabledPropertyName, EnabledContentMode.both);
		} else if (firstSectionEnabled) {
			mi.putEnum(enabledPropertyName, EnabledContentMode.first);
		} else if (secondSectionEnabled) {
			mi.putEnum(enabledPropertyName, EnabledContentMode.second);
		}
	}


	@Override
	protected void restoreValidatedState(MementoInterface mi,
			StatefulObjectCacheInterface soci) {
		// A missing ratio falls back to 0.5, the same value as the default constructor.
		setRatio(mi.getFloat(PROPERTY_RATIO, 0.5f));

		EnabledContentMode mode = mi.getEnum(enabledPropertyName, EnabledContentMode.both);
		applyEnabledMode(mode);
	}

	private void applyEnabledMode(EnabledContentMode mode) {
		// Each mode sets both flags, so the restored state never keeps an earlier combination.
		switch (mode) {
			case both:
				setFirstSectionEnabled(true);
				setSecondSectionEnabled(true);
				break;
			case first:
				setFirstSectionEnabled(true);
				setSecondSectionEnabled(false);
				break;
			case second:
				setFirstSectionEnabled(false);
				setSecondSectionEnabled(true);
				break;
		}
	}

	private void storeEnabledMode(EnabledContentMode mode) {
		switch (mode) {
			case both:
				firstSectionEnabled = true;
				secondSectionEnabled = true;
				break;
			case first:
				firstSectionEnabled = true;
				secondSectionEnabled = false;
				break;
			case second:
				firstSectionEnabled = false;
				secondSectionEnabled = true;
				break;
		}
	}

	public void setFirstSectionEnabled(boolean firstSectionEnabled) {
		final boolean oldFirstSectionEnabled = this.firstSectionEnabled;
		this.firstSectionEnabled = firstSectionEnabled;
		firePropertyChange(PROPERTY_FIRST_SECTION_ENABLED, oldFirstSectionEnabled, this.firstSectionEnabled);
	}

	public void setSecondSectionEnabled(boolean secondSectionEnabled) {
		final boolean oldSecondSectionEnabled = this.secondSectionEnabled;
		this.secondSectionEnabled = secondSectionEnabled;
		firePropertyChange(PROPERTY_SECOND_SECTION_ENABLED, oldSecondSectionEnabled, this.secondSectionEnabled);
	}
	public boolean isFirstSectionEnabled() {
		return firstSectionEnabled;
	}

	public boolean isSecondSectionEnabled() {
		return secondSectionEnabled;
	}

}
