package com.dynatrace.diagnostics.sdk.analytics;

/** Generic interface for anything (dashboard dashlet, analytics dialog...) that could be frozen and unfrozen. */
public interface FreezableInterface {
	/** Returns <code>true</code> if the item is <i>currently</i> frozen. */
	public boolean isFrozen();

	/**
	 * If an item is frozen, returns the time the item has been frozen, with values comparable to
	 * {@link System#currentTimeMillis()}. Otherwise, the returned value <i>may</i> be undefined.
	 */
	public long getFreezeTime();

	/** Tells if the item can be frozen. */
	public boolean isFreezable();
}
