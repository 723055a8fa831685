package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterTranslator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Dispatch class for serialising filters from/to arbitrary data form.
 */
public class FilterTranslatorIndex {
    /**
     * A static registry shared by all callers and not synchronized. Registering a name again
     * replaces the earlier translator.
     */
    private static Map<String, ExternalFilterTranslator<? extends AbstractFilterCriterion>> translators
            = new HashMap<String, ExternalFilterTranslator<? extends AbstractFilterCriterion>>();

    static {
        registerExternalFilterHandler(TimeframeFilterTranslator.FILTER_TIMEFRAME, new TimeframeFilterTranslator());
        registerExternalFilterHandler("hf", new HostFilterTranslator());
        registerExternalFilterHandler(ApplicationFilterTranslator.FILTER_APPLICATION, new ApplicationFilterTranslator());
        registerExternalFilterHandler("pp", new PurePathFilterTranslator());
    }

    /**
     * Creates a filter criterion from an external filter string.
     *
     * @return a filter criterion instance as referenced by name and extra parameter; null if none was found
     */
    public static AbstractFilterCriterion createFromFilterString( String filterName, String filterText, String extraString, Set<AbstractFilterCriterion> criteria ) {
        ExternalFilterTranslator<? extends AbstractFilterCriterion> translator = translators.get(filterName);
        if( translator == null ) {
            // can not find a translator for that filter
            AbstractFilterCriterion.LOG.log(Level.WARNING, "Could not find filter handler for type " + filterName);
            return null;
        }
        return translator.createFilterCriterion(filterName, filterText, extraString, criteria);
    }

    public static void registerExternalFilterHandler( String filterName, ExternalFilterTranslator<? extends AbstractFilterCriterion> translator ) {
        translators.put( filterName, translator );
    }

    public static void registerExternalFilterHandler( Collection<String> filterNames, ExternalFilterTranslator<? extends AbstractFilterCriterion> translator ) {
        for( String filterName : filterNames ) {
            registerExternalFilterHandler( filterName, translator );
        }
    }

    public static ExternalFilterTranslator<? extends AbstractFilterCriterion> getExternalFilterType( String filterName ) {
        ExternalFilterTranslator<? extends AbstractFilterCriterion> translator = translators.get( filterName );
    	if( translator == null ) {
            // can not find a translator for that filter
            AbstractFilterCriterion.LOG.warning("Could not find filter handler for type " + filterName);
            return null;
        }
        return translator;
    }

    /**
     * @return a list of all known filter names
     */
    public static String[] getExternalFilterTypes() {
        Set<String> keys = translators.keySet();
        return keys.toArray( new String[keys.size()] );
    }

}
