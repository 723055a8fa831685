package com.dynatrace.diagnostics.sdk.ui.internationalization;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Utility class for localizing dashboard names.
 */
public class DashboardLocalizer {

    // localizations per dashboard location; the null key holds the default localizations
    private static final Map<DashboardLocation, ConcurrentMap<String, String>> localizationsByLocation = new HashMap<>();


    /**
     * Default localizations are kept under the null location key and are used for online locations
     * that have none of their own.
     */
    public static void putDefaultDashboardLocalization(String defaultDashboardName, String localizedDashboardName) {
        putLocalization(null, defaultDashboardName, localizedDashboardName);
    }

    public static void removeDefaultDashboardLocalization(String defaultDashboardName) {
        removeLocalization(null, defaultDashboardName);
    }

    public static void putDashboardLocalization(DashboardLocation dashboardLocation, String defaultDashboardName, String localizedDashboardName) {
        // A null location here would write into the default localizations by mistake, so it is
        // rejected.
        if (dashboardLocation == null) throw new NullPointerException("dashboardLocation must not be null");
        putLocalization(dashboardLocation, defaultDashboardName, localizedDashboardName);
    }

    public static void removeDashboardLocalization(DashboardLocation dashboardLocation, String defaultDashboardName) {
        if (dashboardLocation == null) throw new NullPointerException("dashboardLocation must not be null");
        removeLocalization(dashboardLocation, defaultDashboardName);
    }

    private static void putLocalization(DashboardLocation location, String defaultDashboardName, String localizedDashboardName) {
        ConcurrentMap<String, String> localizationMap = getLocalizationMap(location, true);
        localizationMap.put(defaultDashboardName, localizedDashboardName);
    }

    private static void removeLocalization(DashboardLocation location, String defaultDashboardName) {
        // Does not create a map for the location, so an online location without localizations of
        // its own keeps falling back to the defaults.
        ConcurrentMap<String, String> localizationMap = getLocalizationMap(location, false);
        if (localizationMap != null) localizationMap.remove(defaultDashboardName);
    }

    private static ConcurrentMap<String, String> getLocalizationMap(DashboardLocation location, boolean create) {
        // The outer HashMap is not thread-safe, so lookup and creation happen under one lock; the
        // inner maps are concurrent and are used outside the lock.
        synchronized (localizationsByLocation) {
            ConcurrentMap<String, String> localizationMap = localizationsByLocation.get(location);
            if (localizationMap == null && create) {
                localizationMap = new ConcurrentHashMap<>();
                localizationsByLocation.put(location, localizationMap);
            }
            return localizationMap;
        }
    }

    /**
     * Get the localized dashboard name. For local dashboards, this will always return the given default name.
     * For other dashboards, this will check if a localized name has been set using {@link #putDashboardLocalization(DashboardLocation, String, String)}
     * and return it.
     * If no localizations have been provided for the given online DashboardLocation, the default localizations are used.
     * If no localized name is found, the given default name is returned.
     *
     * @param dashboardLocation dashboard location
     * @param defaultDashboardName the default backend name of the dashboard
     * @return the localized name of the dashboard if one is available, otherwise the given default name.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public static String getLocalizedDashboardName(DashboardLocation dashboardLocation, String defaultDashboardName) {
        if (dashboardLocation == null) throw new NullPointerException("dashboardLocation must not be null");

        // Local dashboards are never localized, even when a map for their location exists.
        if (dashboardLocation.getType() == DashboardLocation.DashboardLocationType.local) return defaultDashboardName;
        return findLocalizedName(dashboardLocation, defaultDashboardName);
    }

    /**
     * Try to find the localized name.
     * If dashboardLocation is an online dashboard, check if we can find localizations for the specific dashboard location,
     * and if not, use the default localizations.
     * If dashboardLocation is null, the default localizations are used.
     *
     * @param dashboardLocation the dashboard location
     * @param localizationKey   the key used for localization, can be a backend name or an English name
     * @return the localized name if available, the localization key otherwise.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private static String findLocalizedName(DashboardLocation dashboardLocation, String localizationKey) {

        ConcurrentMap<String, String> localizationMap = getLocalizationMap(dashboardLocation, false);
        // The fallback applies only to online locations. Any other non-local type without its own
        // map gets no localization at all.
        if (localizationMap == null && dashboardLocation != null && dashboardLocation.getType() == DashboardLocation.DashboardLocationType.online) {
            localizationMap = getLocalizationMap(null, false);
        }
        if (localizationMap == null) return localizationKey;

        String localizedName = localizationMap.get(localizationKey);
        // An unknown key returns the key itself, so the result is never null unless the key was
        // null.
        if (localizedName == null) return localizationKey;

        return localizedName;
    }

    /**
     * Get the localized dashboard name from a backend name, without specifying a DashboardLocation.
     * This function will check if a default localized name has been specified for the given dashboard name,
     * if so, returns the localized name, otherwise returns the dashboard name.
     *
     * @param defaultDashboardName the default dashboard name
     * @return the localized dashboard name if available, the given dashboard name otherwise
     */
    public static String getDefaultLocalizedDashboardName(String defaultDashboardName) {
        return findLocalizedName(null, defaultDashboardName);
    }

}
