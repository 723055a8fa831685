/*
 * Builds and parses portlet view identifiers. The secondary id is the dashboard id, '@', then the
 * portlet id; the compound id puts the portlet type id and a colon in front of it.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

import org.eclipse.ui.IViewSite;

public class PortletIdentifierUtil {

	public static String createCompoundViewIdentifier(final PortletConfig<?> portlet) {
		StringBuilder retVal = new StringBuilder();
		// The portlet and its type must be non-null here, while createSecondaryViewIdentfier
		// tolerates a null portlet.
		retVal.append(portlet.getType().getId());
		retVal.append(':');
		retVal.append(createSecondaryViewIdentfier(portlet));
		return retVal.toString();
	}

	public static String createSecondaryViewIdentfier(PortletConfig<?> portlet) {
		StringBuilder retVal = new StringBuilder();
		// A null portlet gives an empty string. A portlet without a dashboard uses "unknown" in
		// place of the dashboard id.
		if (portlet != null) {
			if (portlet.getDashboardConfig() != null) {
				retVal.append(portlet.getDashboardConfig().getId().toString());
			} else {
				retVal.append("unknown");
			}
			retVal.append('@');
			retVal.append(portlet.getId().toString());
		}
		return retVal.toString();
	}

	public static String getPortletId(final String identifier) {
		// Splits at the last '@'. For example, "t:D@P" gives "P". A missing '@', or one at
		// position 0, throws.
		int pos = identifier.lastIndexOf('@');
		if (pos <= 0) {
			throw new IllegalArgumentException(identifier + " is an invalid compound view identifier!");
		}
		return identifier.substring(pos + 1);
	}

	public static String getPortletId(final IViewSite viewSite) {
		String sId = viewSite.getSecondaryId();
		// Splits at the first '@', unlike the string variant. An '@' at position 0, or none at
		// all, throws.
		int pos = sId.indexOf('@');
		if (pos <= 0) {
			throw new IllegalArgumentException("The secondary view ID: " + sId + " does not contain a valid combination of a dashboard and portlet ID!");
		}
		return sId.substring(pos + 1);
	}
}
