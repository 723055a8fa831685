package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Design configuration of a dashboard.
 */
public final class DashboardDesignConfig extends AbstractDesignConfig {

	/**
	 * These strings are memento keys and also the property names that PortletFolderDesignConfig
	 * listens for on its parent.
	 */
	public static final String PROPERTY_CLIENT_THEME = "clienttheme"; //$NON-NLS-1$

	public static final String PROPERTY_AUTO_ADJUST_FONT_SIZES = "autoadjustfontsizes"; //$NON-NLS-1$

	public static final String PROPERTY_SCROLL_ON_MANY_DASHLETS = "autoscroll"; //$NON-NLS-1$

	/**
	 * Themes available for the dashboard client.
	 */
	public static enum ClientTheme {
		DEFAULT, NIGHT
	}

	private ClientTheme clientTheme = ClientTheme.DEFAULT;

	private boolean autoAdjustFontSizes;

	private boolean scrollOnManyDashlets;

	/**
	 * Returns the theme for the Dashboard.
	 */
	public ClientTheme getClientTheme() {
		return clientTheme;
	}

	/**
	 * Sets the theme for the Dashboard. A null theme is ignored.
	 */
	public void setClientTheme(ClientTheme clientTheme) {
		if (clientTheme != null) {
			ClientTheme oldClientTheme = this.clientTheme;
			this.clientTheme = clientTheme;
			firePropertyChange(PROPERTY_CLIENT_THEME, oldClientTheme, clientTheme);
		}
	}

	/**
	 * <p>
	 * Return information if font sizes are adjusted automatically.
	 * </p>
	 *
	 * @return true if sizes auto adjust is on, false otherwise
	 */
	public boolean isAutoAdjustFontSizes() {
		return autoAdjustFontSizes;
	}

	/**
	 * <p>
	 * Set information if font sizes are adjusted automatically.
	 * </p>
	 *
	 */
	public void setAutoAdjustFontSizes(boolean autoAdjustFontSizes) {
		final boolean oldAutoAdjustFontSizes = this.autoAdjustFontSizes;
		this.autoAdjustFontSizes = autoAdjustFontSizes;
		firePropertyChange(PROPERTY_AUTO_ADJUST_FONT_SIZES, oldAutoAdjustFontSizes, autoAdjustFontSizes);
	}

	/**
	 * <p>
	 * Return information if the dashboard scrolls when it holds many dashlets.
	 * </p>
	 *
	 * @return true if scrolling is used, false otherwise
	 */
	public boolean isScrollOnManyDashlets() {
		return scrollOnManyDashlets;
	}

	/**
	 * <p>
	 * Set information if the dashboard scrolls when it holds many dashlets.
	 * </p>
	 *
	 */
	public void setScrollOnManyDashlets(boolean scrollOnManyDashlets) {
		final boolean oldScrollOnManyDashlets = this.scrollOnManyDashlets;
		this.scrollOnManyDashlets = scrollOnManyDashlets;
		firePropertyChange(PROPERTY_SCROLL_ON_MANY_DASHLETS, oldScrollOnManyDashlets, scrollOnManyDashlets);
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		// The superclass design values are stored first, and restoreValidatedState reads them in
		// the same order.
		super.saveState(mi, mci);
		mi.putEnum(PROPERTY_CLIENT_THEME, clientTheme);
		mi.putBoolean(PROPERTY_AUTO_ADJUST_FONT_SIZES, autoAdjustFontSizes);
		mi.putBoolean(PROPERTY_SCROLL_ON_MANY_DASHLETS, scrollOnManyDashlets);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		super.restoreValidatedState(mi, soci);
		// Missing entries restore as DEFAULT, false and false. setClientTheme ignores null.
		setClientTheme(mi.getEnum(PROPERTY_CLIENT_THEME, ClientTheme.DEFAULT));
		setAutoAdjustFontSizes(mi.getBoolean(PROPERTY_AUTO_ADJUST_FONT_SIZES, false));
		setScrollOnManyDashlets(mi.getBoolean(PROPERTY_SCROLL_ON_MANY_DASHLETS, false));
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DashboardDesignConfig();
	}

	@Override
	public boolean equals(Object o) {
		// equals requires the exact type family, and it requires the superclass design values to
		// be equal before comparing the fields of this class.
		if (this == o) {
			return true;
		} else if (!(o instanceof DashboardDesignConfig)) {
			return false;
		} else if (!super.equals(o)) {
			return false;
		} else {
			DashboardDesignConfig config = (DashboardDesignConfig) o;
			if (clientTheme != config.clientTheme) {
				return false;
			} else if (this.autoAdjustFontSizes != config.autoAdjustFontSizes) {
				return false;
			} else if (this.scrollOnManyDashlets != config.scrollOnManyDashlets) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// This combines the same fields that equals compares. clientTheme cannot be null here
		// because its setter rejects null.
		return prime * (prime * (prime * super.hashCode() + clientTheme.hashCode()) + (autoAdjustFontSizes ? 1 : 0)) + (scrollOnManyDashlets ? 1 : 0);
	}
}
