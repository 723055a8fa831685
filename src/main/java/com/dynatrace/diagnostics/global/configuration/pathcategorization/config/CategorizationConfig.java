/*
 * Contract shared by the default and application configs: a category map that both implementations
 * key by memento type id, plus the attribute name for the enabled flag.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.config;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Map;

public interface CategorizationConfig extends StatefulObjectInterface {

	public static final String MEMENTO_IS_CATEGORIZATION_ENABLED_KEY = "enabled";
	
	public Map<String, PersistentBaseCategory> getCategories();
	public void setCategories(Map<String, PersistentBaseCategory> categories);
}
