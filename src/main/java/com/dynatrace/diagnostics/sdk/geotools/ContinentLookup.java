package com.dynatrace.diagnostics.sdk.geotools;

import java.util.List;

/**
 * A {@link ContinentLookup} can retrieve the continent for a country. The country is variable so that the
 * implementation of the {@link ContinentLookup} may have knowledge of special countries. An example for such a special
 * country would be <code>unknown</code> so that that the implementation can react with the desired behavior when such an
 * <code>unknown</code> country name is passed. Implementations may decide to throw an exception or return anything.
 */
public interface ContinentLookup {

	/**
	 * Returns the continent name for a certain country.
	 * 
	 * @param country the name of the country, maybe be any value, special treatment in implementing class possible.
	 * @return the continent name for that country
	 */
	String getContinentForCountry(String country);

	/**
	 * Returns the 2-digit alpha code for a certain country.
	 * 
	 * @param country the name of the country, maybe be any value, special treatment in implementing class possible.
	 * @return the 2-digit alpha code for that country
	 */
	String getCountryCodeForCountry(String country);
	
	
	/**
	 * Returns the localized country name.
	 * 
	 * @param country the name of the country, maybe be any value, special treatment in implementing class possible.
	 * @return localized country name
	 */

	String getLocalizedName(String country);

	/**
	 * Returns the list of all known continents
	 * 
	 * @return list of all known continents
	 */
	List<String> getContinents();
}
