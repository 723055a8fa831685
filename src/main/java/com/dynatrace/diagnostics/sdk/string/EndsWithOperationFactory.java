package com.dynatrace.diagnostics.sdk.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the factory for {@link EndsWithOperation}s. 
 */
class EndsWithOperationFactory extends MatchesStringOperationFactory {
	
	// we have to clarify if it is "(?i)"
	// then we will have group 1
	// now there has to be following: .*\.(?:
	// after that we have to have group 2 (with the extension)
	// then ")$"
	private static final Pattern SUFFIX_PATTERN = Pattern.compile("^(\\Q(?i)\\E)?\\Q.*\\.(?:\\E([a-zA-Z0-9\\|]+)\\)\\$$");
	
	public EndsWithOperationFactory() {
		super(SUFFIX_PATTERN);
	}
		
	@Override
	public MatchesStringOperation createInstance(final String matchesArgument) {
		// is it the right operation?
		if (!matchesArgument.endsWith("$")) { //$NON-NLS-1$
			return null;
		}
		
		final Matcher matcher = regex.matcher(matchesArgument);
		if (matcher.matches()) {
			// okay we have to identify which type of EndsWithOperation we want to have
			final boolean caseInsensitive = matcher.group(1) != null;
			// the complete endsWith
			final String sequence = matcher.group(2);
			if (sequence == null) {
				// just to prevent NPEs
				return null;
			}
			// the single suffixes
			final String[] suffixes = sequence.split("\\|"); //$NON-NLS-1$
			// add the "." to #suffixes
			for (int i = 0; i < suffixes.length; i++) {
				// The leading dot keeps "xjpg" from matching the jpg suffix, e.g. "img.jpg"
				// matches ".jpg" but "ajpg" does not.
				suffixes[i] = "." + suffixes[i]; //$NON-NLS-1$
			}
			
			return caseInsensitive ? new EndsWithOperation.CaseInsensitiveEndsWithOperation(suffixes) :
				new EndsWithOperation.CaseSensitiveEndsWithOperation(suffixes);
		} else {
			return null;
		}
	}
}
