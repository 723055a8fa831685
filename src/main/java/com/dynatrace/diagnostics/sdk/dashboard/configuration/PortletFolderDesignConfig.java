package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.font.Alignment;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Design configuration of a portlet or folder. It may either define its own values for design
 * properties or inherit those of a parent {@link DashboardDesignConfig}.
 */
public final class PortletFolderDesignConfig extends AbstractDesignConfig {

	public static final String PROPERTY_INHERITED = "inherited"; //$NON-NLS-1$

	/**
	 * This name is used only for change events. saveState writes no parent entry.
	 */
	public static final String PROPERTY_PARENT_DESIGN_CONFIG = "parentdesignconfig"; //$NON-NLS-1$

	/**
	 * New instances inherit by default. On restore, however, a missing entry falls back to false.
	 */
	private boolean inherited = true;

	private DashboardDesignConfig parentDesignConfig;

	/**
	 * This cached flag is true only when inherited is set and a parent exists. updateInheritance
	 * must run whenever either of those changes.
	 */
	private boolean inheritingFromParent;

	/**
	 * Property change listener on parent config to fire event on inherited values.
	 */
  private PropertyChangeListener parentListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      // When inheriting, every parent change is re-fired to this config's listeners. Without
      // inheritance, only client theme and font-size adjustment changes are passed on.
      if (isInherited()
          || DashboardDesignConfig.PROPERTY_CLIENT_THEME.equals(propertyName)
          || DashboardDesignConfig.PROPERTY_AUTO_ADJUST_FONT_SIZES.equals(propertyName)) {
        // client theme and font size adjustment changes of the parent are passed on even without inheritance
        firePropertyChange(event);
      }
    }

  };

	/**
	 * Returns whether this {@link PortletFolderDesignConfig} inherits its values from the parent
	 * design config.
	 */
	public boolean isInherited() {
		return inherited;
	}

	/**
	 * Sets the state of whether this {@link PortletFolderDesignConfig} inherits its property values from the parent
	 * design config.
	 * 
	 * @param inherited
	 *            new state
	 */
	public void setInherited(boolean inherited) {
		// When the value does not change, the method returns early, so no event fires and no
		// recomputation happens.
		if (inherited == this.inherited) {
			return;
		}
		boolean oldInherited = this.inherited;
		this.inherited = inherited;
		// The cached flag must be updated before the event fires, so listeners read getters that
		// already reflect the new state.
		updateInheritance();
		firePropertyChange(PROPERTY_INHERITED, oldInherited, inherited);
	}

	/**
	 * Set the parent design config of this design config.
	 * Subsequently, a {@link PropertyChangeListener} is added to the config.
	 * 
	 * @param parentDesignConfig
	 *            parent design config
	 */
	public void setParentDesignConfig(DashboardDesignConfig parentDesignConfig) {
		// only if parent changes
		if (this.parentDesignConfig != parentDesignConfig) {
			final DashboardDesignConfig oldParentDesignConfig = this.parentDesignConfig;
			// The listener moves from the old parent to the new one so that only the current
			// parent's events are forwarded.
			if (this.parentDesignConfig != null) {
				this.parentDesignConfig.removePropertyChangeListener(parentListener);
			}
			this.parentDesignConfig = parentDesignConfig;
			if (this.parentDesignConfig != null) {
				this.parentDesignConfig.addPropertyChangeListener(parentListener);
			}
			updateInheritance();
			// Clearing the parent to null fires no event.
			if (parentDesignConfig != null) {
				firePropertyChange(PROPERTY_PARENT_DESIGN_CONFIG, oldParentDesignConfig,
						parentDesignConfig);
			}
		}
	}

	/**
	 * Returns the {@link PropertyChangeListener} registered on the parent design config, which re-broadcasts
	 * its changes to this config's own {@link PropertyChangeListener}s.
	 */
	PropertyChangeListener getParentListener() {
		return parentListener;
	}

	/**
	 * Returns the parent design config whose property values are used if {@link #isInherited()}.
	 */
	public DashboardDesignConfig getParentDesignConfig() {
		return parentDesignConfig;
	}

	/**
	 * Updates the 'inheritingFromParent' state by considering whether they are linked and if inheritance is set.
	 */
	private void updateInheritance() {
		inheritingFromParent = isInherited() && parentDesignConfig != null;
	}

	/**
	 * Returns the type of the header for a portlet or folder, considering the 'inherited' flag.
	 * 
	 * @return type header if not inheriting; otherwise the inherited header type from the parent design config
	 */
	@Override
	public PortletFolderHeaderType getHeaderType() {
		// The getters below read from the parent only while inheritingFromParent is true.
		// Otherwise they return this config's own values.
		if (inheritingFromParent) {
			return parentDesignConfig.getHeaderType();
		}
		return super.getHeaderType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCustomHeaderNameShow() {
		if (inheritingFromParent) {
			return parentDesignConfig.isCustomHeaderNameShow();
		}
		return super.isCustomHeaderNameShow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomHeaderNameFontFamily() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderNameFontFamily();
		}
		return super.getCustomHeaderNameFontFamily();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCustomHeaderNameFontSize() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderNameFontSize();
		}
		return super.getCustomHeaderNameFontSize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FontStyle getCustomHeaderNameFontStyle() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderNameFontStyle();
		}
		return super.getCustomHeaderNameFontStyle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RgbColor getCustomHeaderNameFontColor() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderNameFontColor();
		}
		return super.getCustomHeaderNameFontColor();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Alignment getCustomHeaderNameAlignment() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderNameAlignment();
		}
		return super.getCustomHeaderNameAlignment();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCustomHeaderDescriptionShow() {
		if (inheritingFromParent) {
			return parentDesignConfig.isCustomHeaderDescriptionShow();
		}
		return super.isCustomHeaderDescriptionShow();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomHeaderDescriptionFontFamily() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderDescriptionFontFamily();
		}
		return super.getCustomHeaderDescriptionFontFamily();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCustomHeaderDescriptionFontSize() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderDescriptionFontSize();
		}
		return super.getCustomHeaderDescriptionFontSize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FontStyle getCustomHeaderDescriptionFontStyle() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderDescriptionFontStyle();
		}
		return super.getCustomHeaderDescriptionFontStyle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RgbColor getCustomHeaderDescriptionFontColor() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderDescriptionFontColor();
		}
		return super.getCustomHeaderDescriptionFontColor();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Alignment getCustomHeaderDescriptionAlignment() {
		if (inheritingFromParent) {
			return parentDesignConfig.getCustomHeaderDescriptionAlignment();
		}
		return super.getCustomHeaderDescriptionAlignment();
	}

	/**
	 * Returns parent theme
	 */
	@Override
	public DashboardDesignConfig.ClientTheme getClientTheme() {
		// The theme always comes from the parent, whatever the inherited flag says. It is null
		// when there is no parent.
		if (parentDesignConfig != null) {
			return parentDesignConfig.getClientTheme();
		}
		return null;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		super.saveState(mi, mci);
		mi.putBoolean(PROPERTY_INHERITED, inherited);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		super.restoreValidatedState(mi, soci);
		// A missing entry means not inherited, which differs from the field default of true.
		setInherited(mi.getBoolean(PROPERTY_INHERITED, false));
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new PortletFolderDesignConfig();
	}

	@Override
	public AbstractStatefulObject copy() throws ObjectCopyException {
		PortletFolderDesignConfig config = (PortletFolderDesignConfig) super.copy();
		// The copy shares the same parent and registers its own listener on it.
		config.setParentDesignConfig(parentDesignConfig);
		return config;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof PortletFolderDesignConfig)) {
			return false;
		} else if (!super.equals(o)) {
			return false;
		} else {
			PortletFolderDesignConfig config = (PortletFolderDesignConfig) o;
			if (inherited != config.inherited) {
				return false;
			} else if (parentDesignConfig == null) {
				if (config.parentDesignConfig != null) {
					return false;
				}
			} else if (!parentDesignConfig.equals(config.parentDesignConfig)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// This combines the same values that equals compares, and a null parent contributes 0.
		return prime * (prime * super.hashCode() + (inherited ? 1 : 0)) + (parentDesignConfig == null ? 0 : parentDesignConfig.hashCode());
	}
}
