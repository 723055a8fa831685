/*
 * Turns a sequence of filter criteria into a filter configuration and then applies it to a
 * portlet's filter settings or withdraws it from them. An optional CriterionFilter chooses which
 * criteria take part. The configuration is built on the calling thread. Reading and changing the
 * portlet's PortletFilterConfig is deferred to Portlet.runInMainThread, so the effects appear only
 * once that runnable has run.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.GenericFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Portlet;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ShiftEventToFilterTransformer {
    private static final Logger logger = LoggerFactory.make();
    /**
     * Setting the system property named here to true raises these debug messages from FINE to
     * INFO, so they show without changing logger levels.
     */
    private static final Level logLevel = Boolean.getBoolean("com.dynatrace.diagnostics.sdk.dashboard.nexus.debug") ? Level.INFO : Level.FINE;

    /**
     * Returns null only for null input. A null criterionFilter accepts every criterion. An empty
     * input, or one whose criteria are all rejected, yields an empty GenericFilterConfig.
     */
    public static FilterConfigInterface createFilterConfig(Iterable<AbstractFilterCriterion> criterions, CriterionFilter criterionFilter) {
        if (criterions == null) {
            return null;
        }
        GenericFilterConfig filterConfig = new GenericFilterConfig();
        for (AbstractFilterCriterion criterion : criterions) {
            if (criterionFilter != null && !criterionFilter.shouldApplyFilterCriterion(criterion)) continue;
            if (logger.isLoggable(logLevel)) {
                logger.log(logLevel, TextUtils.merge("Adding filter criterion {0}", criterion));
            }
            filterConfig.addCriterion(criterion);
        }
        return filterConfig;
    }

    public static void applyCriteria(final DataProviderInterface dpi, Iterable<AbstractFilterCriterion> criterions, CriterionFilter criterionFilter) {
        ShiftEventToFilterTransformer.applyCriteria(dpi, ShiftEventToFilterTransformer.createFilterConfig(criterions, criterionFilter));
    }

    /**
     * The portlet's filter config is fetched inside the runnable, so the state at run time is
     * used. A portlet without a filter config is left untouched.
     */
    public static void applyCriteria(final DataProviderInterface dpi, final FilterConfigInterface filterConfig) {
        if (filterConfig == null) {
            return;
        }
        Portlet.runInMainThread(new Runnable(){

            @Override
            public void run() {
                PortletConfig portletConfig = dpi.getPortletConfig();
                PortletFilterConfig portletFilterConfig = portletConfig.getFilterConfig();
                if (portletFilterConfig == null) {
                    return;
                }
                if (logger.isLoggable(logLevel)) {
                    logger.log(logLevel, TextUtils.merge("Applying filterConfig \"{0}\" to {1}", filterConfig.getSummary(), portletConfig));
                }
                portletFilterConfig.applyCritera(filterConfig);
            }
        });
    }

    /**
     * On the calling thread, picks those of the portlet's current criteria that criterionFilter
     * accepts (all of them when it is null), then clears them through the overload below.
     */
    public static void clearCriteria(DataProviderInterface dpi, CriterionFilter criterionFilter) {
        PortletFilterConfig portletFilterConfig = dpi.getPortletConfig().getFilterConfig();
        if (portletFilterConfig == null) {
            return;
        }
        ShiftEventToFilterTransformer.clearCriteria(dpi, ShiftEventToFilterTransformer.createFilterConfig(portletFilterConfig.getAllCriteria(), criterionFilter));
    }

    /**
     * Each criterion is reset by its class, so every criterion of that class reverts to inherited,
     * not only the listed instance. The data models are cleared after the inheritance change, in
     * the same runnable.
     */
    public static void clearCriteria(final DataProviderInterface dpi, final FilterConfigInterface filterConfig) {
        if (filterConfig == null) {
            return;
        }
        Portlet.runInMainThread(new Runnable(){

            @Override
            public void run() {
                PortletConfig portletConfig = dpi.getPortletConfig();
                PortletFilterConfig portletFilterConfig = portletConfig.getFilterConfig();
                if (portletFilterConfig == null) {
                    return;
                }
                if (logger.isLoggable(logLevel)) {
                    logger.log(logLevel, TextUtils.merge("Clearing filterConfig \"{0}\" from {1}", filterConfig.getSummary(), portletConfig));
                }
                for (AbstractFilterCriterion filterCriterion : filterConfig.getAllCriteria()) {
                    portletFilterConfig.setInheritedCriterion(filterCriterion.getClass(), true);
                }
                dpi.clearDataModels();
            }
        });
    }

    /**
     * Decides for each criterion whether it is copied into the built configuration; returning
     * false drops it.
     */
    public static interface CriterionFilter {
        public boolean shouldApplyFilterCriterion(AbstractFilterCriterion criterion);
    }
}
