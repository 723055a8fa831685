package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

/**
 * Used during converting portlet configs which were created in an earlier
 * format
 * 
 */
public abstract class PortletConverter {

	/**
	 * Converts this portlet config to the current version
	 * 
	 * @param memento
	 *            the memento
	 */
	public abstract void convertPortletConfig(MementoInterface memento);
}
