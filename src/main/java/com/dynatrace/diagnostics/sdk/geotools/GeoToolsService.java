/*
 * Factory that creates a map view from a given continent lookup.
 */
package com.dynatrace.diagnostics.sdk.geotools;

public interface GeoToolsService {

	public MapView createMapView(ContinentLookup continentLookup);
}
