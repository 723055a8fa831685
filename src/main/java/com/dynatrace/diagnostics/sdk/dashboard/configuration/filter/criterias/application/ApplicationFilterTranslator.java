package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterTranslator;
import com.dynatrace.diagnostics.sdk.logging.ThrottledLogger;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;

/**
 * AbstractFilterTranslator implementation for {@link ApplicationFilterCriterion}
 * 
 */
public class ApplicationFilterTranslator extends AbstractFilterTranslator<ApplicationFilterCriterion> {

	/**
	 * The identifier for a application filter in a filter string. Used to create a {@link ApplicationFilterCriterion} instance
	 * inside {@link #createFilterCriterion(String, String, String, Set)} and to create a resource specific filter strings based
	 * on {@link ApplicationFilterCriterion} instance inside {@link #createFilterStrings(ApplicationFilterCriterion)}.
	 */
	public static final String FILTER_APPLICATION = "ap"; //$NON-NLS-1$
	/**
	 * Warnings from this logger are throttled, so a run of unsupported modes does not flood the
	 * log.
	 */
	private static final Logger logger = ThrottledLogger.builder(ApplicationFilterTranslator.class.getName())
			.throttle(Level.WARNING).build();

	@Override
	public ApplicationFilterCriterion createFilterCriterion(String filterIdentifier, String resourceFilter, String resourceId,
			Set<AbstractFilterCriterion> allFilterCriterions) {
		// The criterion is shared with other filter strings of the same request, not built fresh
		// for each one.
		ApplicationFilterCriterion applicationFilterCriterion;

		// Without a value there is no application name to add, so the call fails instead of
		// producing an empty selection.
		if (resourceFilter == null) {
			throw new IllegalArgumentException(String.format(
					"Could not convert the specified application filter, need a filter in the form of '%s:<APPLICATION_NAME>' (e.g., '%1$s:myApplication')", //$NON-NLS-1$
					FILTER_APPLICATION));
		}

		// This reuses a criterion of the same class from allFilterCriterions if one is present, so
		// several "ap:" filters add up into one selection.
		applicationFilterCriterion = provideFilterCriterion(ApplicationFilterCriterion.class, allFilterCriterions);

		// Appends rather than replaces. Two filters "ap:A" and "ap:B" leave both A and B selected,
		// and a repeated name is added twice.
		applicationFilterCriterion
				.setSelectedApplications(addApplication(applicationFilterCriterion.getSelectedApplications(), resourceFilter));
		// Forces the selection mode even if the reused criterion was set to all before, because
		// the added names would otherwise be ignored.
		applicationFilterCriterion.setMode(ApplicationFilterCriterion.ApplicationFilterMode.selectedApplications);
		return applicationFilterCriterion;

	}

	/**
	 * Adds given application string to the provided array.
	 * 
	 * @param applications
	 * @param newString
	 * @return the array with he newly added application string in it, never <code>null</code>
	 */
	private ApplicationMetaData[] addApplication(ApplicationMetaData[] applications, String newString) {
		// ArrayUtils.add accepts a null array and returns a one-element array. New entries are
		// never marked as default.
		return ArrayUtils.add(applications, new ApplicationMetaData(newString, false));
	}

	/**
	 * This is the reverse of createFilterCriterion. It returns null, not an empty collection, when
	 * there is nothing to filter.
	 */
	@Override
	public Collection<String> createFilterStrings(ApplicationFilterCriterion applicationFilterCriterion) {
		switch (applicationFilterCriterion.getMode()) {
		case selectedApplications:
			ApplicationMetaData[] applications = applicationFilterCriterion.getSelectedApplications();
			Collection<String> result = null;
			// With no selection array, control falls through to the final null return, as for mode
			// all.
			if (applications == null) {
				break;
			}

			result = new ArrayList<String>(applications.length);
			for (ApplicationMetaData row : applicationFilterCriterion.getSelectedApplications()) {
				String rowAsFilterString = toFilterString(row);
				// Null entries in the selection are skipped, so the result may be shorter than the
				// array.
				if (rowAsFilterString != null) {
					result.add(rowAsFilterString);
				}
			}
			return result;
		case all:
			// filter all = no filter, so nothing to set...
			break;
		default:
			// Unknown modes give no filter strings, only a throttled warning.
			logger.log(Level.WARNING,
					TextUtils.merge("Application filter mode '{0}' is not supported (translation from string)", //$NON-NLS-1$ 
							applicationFilterCriterion.getMode().toString()));
		}
		return null;
	}

	/**
	 * Builds "ap:<name>", the same form that createFilterCriterion accepts. For example, name
	 * "shop" gives "ap:shop".
	 */
	private String toFilterString(ApplicationMetaData applicationMetaData) {
		if (applicationMetaData == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(FILTER_APPLICATION);
		builder.append(":");
		// A null name is appended as the text "null".
		builder.append(applicationMetaData.getName());
		return builder.toString();
	}

	@Override
	protected ApplicationFilterCriterion createFilterCriterionInstance() {
		return new ApplicationFilterCriterion();
	}
}
