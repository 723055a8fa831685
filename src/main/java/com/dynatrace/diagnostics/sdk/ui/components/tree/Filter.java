/*
 * Text filter contract: addFilter sets tokens matched against single texts or lists of texts.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import java.util.List;

public interface Filter {

	boolean isActive();

	boolean accepts(List<String> texts);

	boolean accepts(String text);

	void addFilter(String filter);
	
	String[] getFilter();
	
	String getFilterString();

	void clear();

}
