/*
 * Pairs one translator with one criterion, rejecting null for either, so that createFilterStrings
 * can turn that criterion into external filter strings on request.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import java.util.Collection;

/**
 * Class that represents the serialisation of a criterion into external filter strings
 */
public class ExternalFilterStringTranslation<FC extends AbstractFilterCriterion, FT extends ExternalFilterTranslator<FC>> {
	protected final FT translator;
	protected final FC criterion;

	public ExternalFilterStringTranslation(FT translator, FC criterion) {
		if( translator == null || criterion == null ) {
			throw new NullPointerException( "Translator and criterion parameters must not be null" );
		}
		this.translator = translator;
		this.criterion = criterion;
	}

	public Collection<String> createFilterStrings() {
		// Passes the stored criterion to the translator and returns whatever collection it builds.
		return translator.createFilterStrings(criterion);
	}
}
