package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.DashboardDesignConfig;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class related to the design of a dashboard.
 */
public class DesignUtils {

    /**
     * Returns the font color of the given theme, falling back to a system color.
     * 
     * @param theme
     *            The current theme
     * 
     * @return The font color of the theme or of the host system.
     */
    public static Color getFontColorSystem(DashboardDesignConfig.ClientTheme theme) {

        Display display = ClientUtils.getClientShell().getDisplay();
        ThemeProvider themeProvider = ClientUtils.getThemeProvider();
        Color fontColor = null;

        if (themeProvider != null) {
            if (DashboardDesignConfig.ClientTheme.NIGHT == theme) {
                fontColor = themeProvider.getThemeNight().getForegroundColor();
            } else {
                fontColor = themeProvider.getThemeDefault().getForegroundColor();
            }
        }

        // The system color is used only when the theme provider is missing or gives no foreground
        // color, and only while the display is alive; otherwise null is returned.
        if (fontColor == null && !display.isDisposed()) {
            // fall back to the system foreground color
            fontColor = display.getSystemColor(21);
        }

        return fontColor;
    }

    /**
     * Returns null when no font color could be determined, for example when the display is
     * disposed.
     */
    public static RgbColor getRgbFontColorSystem(DashboardDesignConfig.ClientTheme theme) {
        Color fontColor = getFontColorSystem(theme);
        if (fontColor != null) {
            return ColorManager.getInstance().getRgbColor(fontColor);
        }
        return null;
    }

}
