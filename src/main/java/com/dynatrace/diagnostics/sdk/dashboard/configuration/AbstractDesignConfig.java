/*
 * Holds header styling: the header type, plus a show flag, font family, size, style, colour and
 * alignment for both the header name and its description. Setters check their input and fire
 * property changes keyed by the same names that saveState writes to the memento.
 * restoreValidatedState reads those keys back through the setters, so stored values pass the same
 * checks and raise the same events. equals and hashCode cover all thirteen fields in one fixed
 * order.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.font.Alignment;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.ui.RgbColor;

/**
 * Abstract DesignConfig
 */
abstract class AbstractDesignConfig extends AbstractEditableConfig implements DesignConfigInterface {

	/** Prime number used for the hash code */
	protected static final int PRIME = 31;

	/**
	 * Starts as DEFAULT and never becomes null, because setHeaderType ignores null; hashCode
	 * relies on this.
	 */
	private PortletFolderHeaderType headerType = PortletFolderHeaderType.DEFAULT;
	private boolean customHeaderNameShow = true;
	/**
	 * Both font families and both colours may be null; saveState writes the null, and equals and
	 * hashCode treat null as a value of its own.
	 */
	private String customHeaderNameFontFamily = null;
	/**
	 * The name size starts at 10 and the description size at 8; their setters handle negative
	 * input differently.
	 */
	private int customHeaderNameFontSize = 10;
	/**
	 * Both font styles and both alignments start non-null, and their setters ignore null, so
	 * hashCode calls hashCode on them directly.
	 */
	private FontStyle customHeaderNameFontStyle = FontStyle.BOLD;
	private RgbColor customHeaderNameFontColor = null;
	private Alignment customHeaderNameAlignment = Alignment.CENTER;
	private boolean customHeaderDescriptionShow = true;
	private String customHeaderDescriptionFontFamily = null;
	private int customHeaderDescriptionFontSize = 8;
	private FontStyle customHeaderDescriptionFontStyle = FontStyle.NORMAL;
	/**
	 * The description colour defaults to a grey of (128,128,128), while the name colour defaults
	 * to null.
	 */
	private RgbColor customHeaderDescriptionFontColor = new RgbColor(128, 128, 128);
	private Alignment customHeaderDescriptionAlignment = Alignment.CENTER;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getMementoTypeId() {
		// Final, so every subclass is saved under one memento type id.
		return "designconfig"; //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PortletFolderHeaderType getHeaderType() {
		return headerType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHeaderType(PortletFolderHeaderType headerType) {
		// A null argument is ignored: the old type stays and no event fires.
		if (headerType != null) {
			PortletFolderHeaderType oldHeaderType = this.headerType;
			this.headerType = headerType;
			// The field is updated before the event fires.
			firePropertyChange("headertype", oldHeaderType, headerType);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCustomHeaderNameShow() {
		return customHeaderNameShow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameShow(boolean customHeaderNameShow) {
		boolean oldCustomHeaderNameShow = this.customHeaderNameShow;
		this.customHeaderNameShow = customHeaderNameShow;
		firePropertyChange("nameshow", oldCustomHeaderNameShow, customHeaderNameShow);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomHeaderNameFontFamily() {
		return customHeaderNameFontFamily;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameFontFamily(String customHeaderNameFontFamily) {
		String oldCustomHeaderNameFontFamily = this.customHeaderNameFontFamily;
		this.customHeaderNameFontFamily = customHeaderNameFontFamily;
		// Setting null over null fires no event; any other change, including one to or from null,
		// does.
		if (customHeaderNameFontFamily != null || oldCustomHeaderNameFontFamily != null) {
			firePropertyChange("namefontfamily", oldCustomHeaderNameFontFamily, customHeaderNameFontFamily);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCustomHeaderNameFontSize() {
		return customHeaderNameFontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameFontSize(int customHeaderNameFontSize) {
		// Negative sizes are dropped and the old size is kept; 0 is accepted. For example, -2 on a
		// fresh config leaves 10.
		if (customHeaderNameFontSize >= 0) {
			int oldCustomHeaderNameFontSize = this.customHeaderNameFontSize;
			this.customHeaderNameFontSize = customHeaderNameFontSize;
			firePropertyChange("namefontsize", oldCustomHeaderNameFontSize, customHeaderNameFontSize);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FontStyle getCustomHeaderNameFontStyle() {
		return customHeaderNameFontStyle;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameFontStyle(FontStyle customHeaderNameFontStyle) {
		if (customHeaderNameFontStyle != null) {
			// Any style other than NORMAL, BOLD, ITALIC or BOLD_ITALIC is stored as NORMAL; a null
			// style is ignored entirely.
			if (customHeaderNameFontStyle != FontStyle.NORMAL
					&& customHeaderNameFontStyle != FontStyle.BOLD
					&& customHeaderNameFontStyle != FontStyle.ITALIC
					&& customHeaderNameFontStyle != FontStyle.BOLD_ITALIC) {
				customHeaderNameFontStyle = FontStyle.NORMAL;
			}
			FontStyle oldCustomHeaderNameFontStyle = this.customHeaderNameFontStyle;
			this.customHeaderNameFontStyle = customHeaderNameFontStyle;
			firePropertyChange("namefontstyle", oldCustomHeaderNameFontStyle, customHeaderNameFontStyle);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RgbColor getCustomHeaderNameFontColor() {
		return customHeaderNameFontColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameFontColor(RgbColor customHeaderNameFontColor) {
		RgbColor oldCustomHeaderNameFontColor = this.customHeaderNameFontColor;
		this.customHeaderNameFontColor = customHeaderNameFontColor;
		// Follows the same null-to-null rule as the font family setter.
		if (customHeaderNameFontColor != null || oldCustomHeaderNameFontColor != null) {
			firePropertyChange("namefontcolor", oldCustomHeaderNameFontColor, customHeaderNameFontColor);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Alignment getCustomHeaderNameAlignment() {
		return customHeaderNameAlignment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderNameAlignment(Alignment customHeaderNameAlignment) {
		// A null alignment is ignored, so the field stays non-null.
		if (customHeaderNameAlignment != null) {
			Alignment oldCustomHeaderNameAlignment = this.customHeaderNameAlignment;
			this.customHeaderNameAlignment = customHeaderNameAlignment;
			firePropertyChange("namealignment", oldCustomHeaderNameAlignment, customHeaderNameAlignment);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCustomHeaderDescriptionShow() {
		return customHeaderDescriptionShow;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionShow(boolean customHeaderDescriptionShow) {
		boolean oldCustomHeaderDescriptionShow = this.customHeaderDescriptionShow;
		this.customHeaderDescriptionShow = customHeaderDescriptionShow;
		firePropertyChange("descriptionshow", oldCustomHeaderDescriptionShow, customHeaderDescriptionShow);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomHeaderDescriptionFontFamily() {
		return customHeaderDescriptionFontFamily;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionFontFamily(String customHeaderDescriptionFontFamily) {
		String oldCustomHeaderDescriptionFontFamily = this.customHeaderDescriptionFontFamily;
		this.customHeaderDescriptionFontFamily = customHeaderDescriptionFontFamily;
		if (customHeaderDescriptionFontFamily != null || oldCustomHeaderDescriptionFontFamily != null) {
			firePropertyChange("descriptionfontfamily", oldCustomHeaderDescriptionFontFamily, customHeaderDescriptionFontFamily);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCustomHeaderDescriptionFontSize() {
		return customHeaderDescriptionFontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionFontSize(int customHeaderDescriptionFontSize) {
		// Unlike the name size, a negative description size is clamped: -3 is stored as 0, and an
		// event fires.
		if (customHeaderDescriptionFontSize < 0) {
			customHeaderDescriptionFontSize = 0;
		}
		int oldCustomHeaderDescriptionFontSize = this.customHeaderDescriptionFontSize;
		this.customHeaderDescriptionFontSize = customHeaderDescriptionFontSize;
		firePropertyChange("descriptionfontsize", oldCustomHeaderDescriptionFontSize, customHeaderDescriptionFontSize);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FontStyle getCustomHeaderDescriptionFontStyle() {
		return customHeaderDescriptionFontStyle;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionFontStyle(FontStyle customHeaderDescriptionFontStyle) {
		if (customHeaderDescriptionFontStyle != null) {
			if (customHeaderDescriptionFontStyle != FontStyle.NORMAL
					&& customHeaderDescriptionFontStyle != FontStyle.BOLD
					&& customHeaderDescriptionFontStyle != FontStyle.ITALIC
					&& customHeaderDescriptionFontStyle != FontStyle.BOLD_ITALIC) {
				customHeaderDescriptionFontStyle = FontStyle.NORMAL;
			}
			FontStyle oldCustomHeaderDescriptionFontStyle = this.customHeaderDescriptionFontStyle;
			this.customHeaderDescriptionFontStyle = customHeaderDescriptionFontStyle;
			firePropertyChange("descriptionfontstyle", oldCustomHeaderDescriptionFontStyle, customHeaderDescriptionFontStyle);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RgbColor getCustomHeaderDescriptionFontColor() {
		return customHeaderDescriptionFontColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionFontColor(RgbColor customHeaderDescriptionFontColor) {
		RgbColor oldCustomHeaderDescriptionFontColor = this.customHeaderDescriptionFontColor;
		this.customHeaderDescriptionFontColor = customHeaderDescriptionFontColor;
		// Follows the same null-to-null rule as the other colour and family setters.
		if (customHeaderDescriptionFontColor != null || oldCustomHeaderDescriptionFontColor != null) {
			firePropertyChange("descriptionfontcolor", oldCustomHeaderDescriptionFontColor, customHeaderDescriptionFontColor);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Alignment getCustomHeaderDescriptionAlignment() {
		return customHeaderDescriptionAlignment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomHeaderDescriptionAlignment(Alignment customHeaderDescriptionAlignment) {
		// A null alignment is ignored, keeping the field non-null for hashCode.
		if (customHeaderDescriptionAlignment != null) {
			Alignment oldCustomHeaderDescriptionAlignment = this.customHeaderDescriptionAlignment;
			this.customHeaderDescriptionAlignment = customHeaderDescriptionAlignment;
			firePropertyChange("descriptionalignment", oldCustomHeaderDescriptionAlignment, customHeaderDescriptionAlignment);
		}
	}

	/**
	 * Writes all thirteen keys. Each colour is written as a three-element int array of red, green
	 * and blue, or as null when no colour is set.
	 */
	@Override
	public void saveState(MementoInterface mem, MementoCacheInterface cache) {
		mem.putEnum("headertype", headerType);
		mem.putBoolean("nameshow", customHeaderNameShow);
		mem.putString("namefontfamily", customHeaderNameFontFamily);
		mem.putInteger("namefontsize", customHeaderNameFontSize);
		mem.putEnum("namefontstyle", customHeaderNameFontStyle);
		// For example, the default description colour is written as [128, 128, 128].
		if (customHeaderNameFontColor != null) {
			mem.putIntegerArray("namefontcolor",
					new int[] { customHeaderNameFontColor.getRed(), customHeaderNameFontColor.getGreen(), customHeaderNameFontColor.getBlue() });
		} else {
			mem.putIntegerArray("namefontcolor", null);
		}
		mem.putEnum("namealignment", customHeaderNameAlignment);
		mem.putBoolean("descriptionshow", customHeaderDescriptionShow);
		mem.putString("descriptionfontfamily", customHeaderDescriptionFontFamily);
		mem.putInteger("descriptionfontsize", customHeaderDescriptionFontSize);
		mem.putEnum("descriptionfontstyle", customHeaderDescriptionFontStyle);
		if (customHeaderDescriptionFontColor != null) {
			mem.putIntegerArray("descriptionfontcolor",
					new int[] { customHeaderDescriptionFontColor.getRed(), customHeaderDescriptionFontColor.getGreen(), customHeaderDescriptionFontColor.getBlue() });
		} else {
			mem.putIntegerArray("descriptionfontcolor", null);
		}
		mem.putEnum("descriptionalignment", customHeaderDescriptionAlignment);
	}

	/**
	 * Restores in the same key order as saveState, through the setters. Missing keys fall back to:
	 * header DEFAULT, name shown, both sizes 0, both styles NORMAL, both alignments CENTER,
	 * description hidden, and families and colours null. Some of these differ from a new config's
	 * initial values, such as a name size of 10 and a shown description.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface mem, StatefulObjectCacheInterface cache) {
		setHeaderType(mem.getEnum("headertype", PortletFolderHeaderType.DEFAULT));
		setCustomHeaderNameShow(mem.getBoolean("nameshow", true));
		setCustomHeaderNameFontFamily(mem.getString("namefontfamily", null));
		// A missing size yields 0, which the setter accepts; a stored negative value is dropped
		// and the current size kept.
		setCustomHeaderNameFontSize(mem.getInteger("namefontsize", 0));
		setCustomHeaderNameFontStyle(mem.getEnum("namefontstyle", FontStyle.NORMAL));
		int[] nameFontColor = mem.getIntegerArray("namefontcolor", null);
		// A colour array of any length other than 3 is treated as absent, and the colour is
		// cleared to null.
		if (nameFontColor != null && nameFontColor.length == 3) {
			setCustomHeaderNameFontColor(new RgbColor(nameFontColor[0], nameFontColor[1], nameFontColor[2]));
		} else {
			setCustomHeaderNameFontColor(null);
		}
		setCustomHeaderNameAlignment(mem.getEnum("namealignment", Alignment.CENTER));
		// A missing key hides the description, although a freshly built config shows it.
		setCustomHeaderDescriptionShow(mem.getBoolean("descriptionshow", false));
		setCustomHeaderDescriptionFontFamily(mem.getString("descriptionfontfamily", null));
		setCustomHeaderDescriptionFontSize(mem.getInteger("descriptionfontsize", 0));
		setCustomHeaderDescriptionFontStyle(mem.getEnum("descriptionfontstyle", FontStyle.NORMAL));
		int[] descriptionFontColor = mem.getIntegerArray("descriptionfontcolor", null);
		if (descriptionFontColor != null && descriptionFontColor.length == 3) {
			setCustomHeaderDescriptionFontColor(new RgbColor(descriptionFontColor[0], descriptionFontColor[1], descriptionFontColor[2]));
		} else {
			setCustomHeaderDescriptionFontColor(null);
		}
		setCustomHeaderDescriptionAlignment(mem.getEnum("descriptionalignment", Alignment.CENTER));
	}

	/**
	 * The instanceof test accepts any AbstractDesignConfig subclass, so configs of different
	 * subclasses with equal fields compare equal; only the fields declared here are compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AbstractDesignConfig)) {
			return false;
		}

		AbstractDesignConfig other = (AbstractDesignConfig) obj;

		// Enums are compared by identity, and strings and colours null-safely with equals.
		if (this.headerType != other.headerType) {
			return false;
		}
		if (this.customHeaderNameShow != other.customHeaderNameShow) {
			return false;
		}
		if (this.customHeaderNameFontFamily == null) {
			if (other.customHeaderNameFontFamily != null) {
				return false;
			}
		} else if (!this.customHeaderNameFontFamily.equals(other.customHeaderNameFontFamily)) {
			return false;
		}
		if (this.customHeaderNameFontSize != other.customHeaderNameFontSize) {
			return false;
		}
		if (this.customHeaderNameFontStyle != other.customHeaderNameFontStyle) {
			return false;
		}
		if (this.customHeaderNameFontColor == null) {
			if (other.customHeaderNameFontColor != null) {
				return false;
			}
		} else if (!this.customHeaderNameFontColor.equals(other.customHeaderNameFontColor)) {
			return false;
		}
		if (this.customHeaderNameAlignment != other.customHeaderNameAlignment) {
			return false;
		}
		if (this.customHeaderDescriptionShow != other.customHeaderDescriptionShow) {
			return false;
		}
		if (this.customHeaderDescriptionFontFamily == null) {
			if (other.customHeaderDescriptionFontFamily != null) {
				return false;
			}
		} else if (!this.customHeaderDescriptionFontFamily.equals(other.customHeaderDescriptionFontFamily)) {
			return false;
		}
		if (this.customHeaderDescriptionFontSize != other.customHeaderDescriptionFontSize) {
			return false;
		}
		if (this.customHeaderDescriptionFontStyle != other.customHeaderDescriptionFontStyle) {
			return false;
		}
		if (this.customHeaderDescriptionFontColor == null) {
			if (other.customHeaderDescriptionFontColor != null) {
				return false;
			}
		} else if (!this.customHeaderDescriptionFontColor.equals(other.customHeaderDescriptionFontColor)) {
			return false;
		}
		if (this.customHeaderDescriptionAlignment != other.customHeaderDescriptionAlignment) {
			return false;
		}

		return true;
	}

	/**
	 * Folds the fields in the same order as equals, as hw = 31 * hw + fieldHash. Booleans add 1 or
	 * 0, and null strings or colours add 0. For example, with a header hash h, a shown name gives
	 * 31 * h + 1 before the name family is folded in. Integer overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		int hw = headerType.hashCode();
		hw = PRIME * hw + (customHeaderNameShow ? 1 : 0);
		hw = PRIME * hw + (customHeaderNameFontFamily == null ? 0 : customHeaderNameFontFamily.hashCode());
		hw = PRIME * hw + customHeaderNameFontSize;
		hw = PRIME * hw + customHeaderNameFontStyle.hashCode();
		hw = PRIME * hw + (customHeaderNameFontColor == null ? 0 : customHeaderNameFontColor.hashCode());
		hw = PRIME * hw + customHeaderNameAlignment.hashCode();
		hw = PRIME * hw + (customHeaderDescriptionShow ? 1 : 0);
		hw = PRIME * hw + (customHeaderDescriptionFontFamily == null ? 0 : customHeaderDescriptionFontFamily.hashCode());
		hw = PRIME * hw + customHeaderDescriptionFontSize;
		hw = PRIME * hw + customHeaderDescriptionFontStyle.hashCode();
		hw = PRIME * hw + (customHeaderDescriptionFontColor == null ? 0 : customHeaderDescriptionFontColor.hashCode());
		hw = PRIME * hw + customHeaderDescriptionAlignment.hashCode();
		return hw;
	}

}
