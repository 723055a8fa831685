/*
 * Describes the colors of a named tab folder for selected and unselected tabs, plus whether its
 * tabs are vertical. Name, orientation and both background style objects are fixed at
 * construction, while the two foreground colors can change later and are null until set.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.util.ui.RgbColor;

public class TabFolderColorScheme
{
	private final String name;
	private RgbColor selectedForeground;
	private final BackgroundStyle selectedBackgroundStyle;
	private RgbColor foreground;
	private final BackgroundStyle backgroundStyle;
	private boolean vertical = true;

	public TabFolderColorScheme(String name)
	{
		// Omitting the orientation yields a vertical folder.
		this(name, true);
	}

	public TabFolderColorScheme(String name, boolean vertical)
	{
		this.name = name;
		this.vertical = vertical;
		// Each scheme gets its own two background style objects, and no setter replaces them.
		this.selectedBackgroundStyle = new BackgroundStyle();
		this.backgroundStyle = new BackgroundStyle();
	}

	public String getName() { return this.name; }

	public RgbColor getSelectedForeground() { return selectedForeground; }
	public void setSelectedForeground(RgbColor fc) { this.selectedForeground = fc; }

	public BackgroundStyle getSelectedBackgroundStyle() { return selectedBackgroundStyle; }

	public RgbColor getForeground() { return foreground; }
	public void setForeground(RgbColor fc) { this.foreground= fc; }

	public BackgroundStyle getBackgroundStyle() { return this.backgroundStyle; }
	public boolean isVertical() { return this.vertical; }

}
