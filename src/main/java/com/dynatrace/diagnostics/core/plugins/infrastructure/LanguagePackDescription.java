/*
 * Describes a language pack by name and description and collects the locales it covers, added one
 * at a time through addLocale or replaced as a whole list.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LanguagePackDescription {

	private String name;
	private String description;
	private List<Locale> locales;

	public LanguagePackDescription(String name, String description) {
		this.name = name;
		this.description = description;
		// Starts as an empty list so addLocale works right after construction; if setLocales
		// stores null, later addLocale calls throw NullPointerException.
		locales = new ArrayList<Locale>(1);
	}

	public void addLocale(Locale locale) {
		locales.add(locale);
	}
	
	public List<Locale> getLocales() {
		return locales;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}

	public void setLocales(List<Locale> locales) {
		this.locales = locales;
	}

}
