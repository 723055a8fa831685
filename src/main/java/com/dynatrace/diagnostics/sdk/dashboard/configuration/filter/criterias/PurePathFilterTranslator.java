/*
 * Turns a PurePath id string given as the first argument into a criterion that selects exactly
 * that one path. Parsing happens before the criterion is changed, and a valid id replaces any
 * earlier path selection. The reverse direction, from a criterion to filter strings, returns null.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.PurePathFilterCriterion.PurePathFilterMode;
import com.dynatrace.diagnostics.util.modern.PathIdStringParser;
import com.dynatrace.diagnostics.util.modern.PathIdStringParser.InvalidStringFormatException;

import java.util.Collection;
import java.util.Set;

public class PurePathFilterTranslator extends AbstractFilterTranslator<PurePathFilterCriterion> {

	@Override
	protected PurePathFilterCriterion createFilterCriterionInstance() {
		return new PurePathFilterCriterion();
	}

	@Override
	public PurePathFilterCriterion createFilterCriterion(String commandName, String argument1, String argument2,
													  Set<AbstractFilterCriterion> existingCriteria) {
		// The criterion may already exist in the given set; its selected paths are overwritten
		// below by a one-element array.
		PurePathFilterCriterion result = provideFilterCriterion(PurePathFilterCriterion.class, existingCriteria);
		
		PathIdStringParser idParser = new PathIdStringParser();
		try {
			// A malformed id is rejected before the criterion is touched, so its selection stays.
			idParser.parseExact(argument1);
		} catch (InvalidStringFormatException e) {
			// The parser's exception is kept as the cause, and its message is appended to the
			// error text.
			throw new IllegalArgumentException("Could not convert the specified PurePath filter: " + e.getMessage(), e);
		}
		
		result.setMode(PurePathFilterMode.selectedPaths);
		// The agent and tag ids are read from the parser that parseExact just filled, so this step
		// must come after a successful parse.
		ExternalPathIdentifier externalPathIdentifier = new ExternalPathIdentifier(idParser.getIntegerAgentID(), idParser.getIntegerTagID());
		result.setSelectedPathIdentifiers(new ExternalPathIdentifier[]{externalPathIdentifier});
		
		return result;
	}


	@Override
	public Collection<String> createFilterStrings(PurePathFilterCriterion criterion) {
		// Returns null rather than an empty collection.
		return null;
	}
}
