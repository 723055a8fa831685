package com.dynatrace.diagnostics.bootstrap;

import java.util.Locale;

/**
 * The kinds of update an installation receives: a fixpack on top of its version, or an upgrade to a new version.
 */
public enum UpdateType {
	FIXPACK, UPGRADE;

	/**
	 * @return the name in lower case, as used for the update's folder
	 */
	public String toLowerCase() {
		// Locale.ENGLISH keeps the result the same under any default locale.
		return name().toLowerCase(Locale.ENGLISH);
	}
}
