package com.dynatrace.diagnostics.sdk.geotools;

import java.awt.Rectangle;
import java.util.Collection;

/**
 * Interface to implement a data point. This should handle in general data about one point in the world map (e.g. Europe
 * or Austria). It can also store data for subviews like regions etc. In such a case it will have children.
 *
 *
 */
public interface DataPointInterface extends Comparable<DataPointInterface> {

	/**
	 * @return true, if this visit has children
	 */
	public boolean hasChildren();

	/**
	 * @return a collection of all children
	 */
	public Collection<DataPointInterface> getChildren();

	/**
	 * @return the number of page views
	 */
	public double getNumPageViews();

	/**
	 * Retrieves (optionally) the sums for all page views up to the specified level. If the level is zero works exactly
	 * like {@link #getNumPageViews()}.
	 *
	 * @param level how deep down to aggregate the page views (0-> no children aggregation at all)
	 * @return the number of page views, aggregated (see {@link #addAll(DataPointInterface)})
	 */
	public double getNumPageViews(int level);

	/**
	 * Retrieves (optionally) the sums of all real and generated page views.
	 *
	 * @param includeGeneratedElements if true, will also include the page views of generated elements
	 * @return the sum of real and generated page views
	 */
	public double getNumPageViews(boolean includeGeneratedElements);

	/**
	 * Retrieves (optionally) all real and generated page views recursively down to given level below.
	 *
	 * @param includeGeneratedElements if true, will also include the page views of generated elements,
	 *            otherwise only real data items are added
	 * @param childLevelsToVisit how many levels down to check for page views. 0 means only the current element level
	 * @return the sum of real and generated page views, aggregated (see {@link #addAll(DataPointInterface)})
	 */
	public double getNumPageViews(boolean includeGeneratedElements, int childLevelsToVisit);

	/**
	 * the area is used to store the rendered geometric shape belonging to this element.
	 *
	 * @param area the area to set
	 */
	public void setArea(Rectangle area);

	/**
	 * @see #setArea(Rectangle)
	 *
	 * @return Returns the are which was set.
	 */
	public Rectangle getArea();

	/**
	 * adds all 'relevant' values from the other visit to this object.
	 *
	 * @param other the visit to be added
	 * @param continueRecursively if true, on each level the {@link #addAll(DataPointInterface)} will be invoked on the
	 *            respective correspondents
	 */
	public void addAll(DataPointInterface other, boolean continueRecursively);

	/**
	 * adds all 'relevant' values from the other visit to this object.
	 *
	 * @param other the visit to be added
	 */
	public void addAll(DataPointInterface other);

	/**
	 * Clears the relevant values of the visit. After this method "getNumPageviews" will return 0 for example.
	 */
	public void clear();

	/**
	 * @param hasLiveData the hasLiveData to set
	 */
	public void setHasLiveData(boolean hasLiveData);

	/**
	 * @return the hasLiveData
	 */
	public boolean getHasLiveData();

	/**
	 * @param dataPointFolder the child to add
	 * @return true if the child was added
	 */
	public boolean addChild(DataPointInterface dataPointFolder);

	/**
	 * set child flag, if this object does only exist because it is a child of another.
	 *
	 * @param isChild
	 */
	public void setIsChild(boolean isChild);

	/**
	 * @return the isChild
	 */
	public boolean isChild();

	/**
	 * @param isSplit the isSplit to set
	 */
	public void setIsSplit(boolean isSplit);

	/**
	 * @return the isSplit
	 */
	public boolean isSplit();

	/**
	 * @return true if active visits are included
	 */
	public boolean includesActiveVisits();

	/**
	 * @return the numSatisfied
	 */
	public double getNumSatisfied();

	/**
	 * The addActive overloads presumably include the active-visit counters, which are kept
	 * separately below.
	 */
	public double getNumSatisfied(boolean addActive);

	/**
	 * @param numSatisfied the numSatisfied to set
	 */
	public void setNumSatisfied(double numSatisfied);

	/**
	 * adds a number to the satisfied counter
	 *
	 * @param numSatisfied the numSatisfied to add
	 */
	public void addNumSatisfied(double numSatisfied);

	/**
	 * @return the numTolerating
	 */
	public double getNumTolerating();

	/**
	 * @param addActive
	 * @return the numTolerating
	 */
	public double getNumTolerating(boolean addActive);

	/**
	 * @param numTolerating the numTolerating to set
	 */
	public void setNumTolerating(double numTolerating);

	/**
	 * adds a number to the tolerating counter
	 *
	 * @param numTolerating the numTolerating to add
	 */
	public void addNumTolerating(double numTolerating);

	/**
	 * @return the numFrustrated
	 */
	public double getNumFrustrated();

	public double getNumFrustrated(boolean addActive);

	/**
	 * @param numFrustrated the numFrustrated to set
	 */
	public void setNumFrustrated(double numFrustrated);

	/**
	 * adds a number to the frustrated counter
	 *
	 * @param numFrustrated the numFrustrated to add
	 */
	public void addNumFrustrated(double numFrustrated);

	/**
	 * Getter for number of active satisfied visits.
	 *
	 * @return the active satisfied visits
	 */
	public double getNumActiveSatisfied();

	public double getNumActiveSatisfied(boolean addActive);

	/**
	 *
	 * @param numActiveSatisfied
	 */
	public void setNumActiveSatisfied(double numActiveSatisfied);

	/**
	 * adds a number to the active satisfied counter
	 *
	 * @param numActiveSatisfied the active numSatisfied to add
	 */
	public void addNumActiveSatisfied(double numActiveSatisfied);

	/**
	 * @return the numActiveTolerating
	 */
	public double getNumActiveTolerating();

	public double getNumActiveTolerating(boolean addActive);

	/**
	 * @param numActiveTolerating the numActiveTolerating to set
	 */
	public void setNumActiveTolerating(double numActiveTolerating);

	/**
	 * adds a number to the active tolerating counter
	 *
	 * @param numActiveTolerating the active numTolerating to add
	 */
	public void addNumActiveTolerating(double numActiveTolerating);

	/**
	 * @return the numActiveFrustrated
	 */
	public double getNumActiveFrustrated();

	public double getNumActiveFrustrated(boolean addActive);

	/**
	 * @param numActiveFrustrated the numActiveFrustrated to set
	 */
	public void setNumActiveFrustrated(double numActiveFrustrated);

	/**
	 * adds a number to the active frustrated counter
	 *
	 * @param numActiveFrustrated the active numFrustrated to add
	 */
	public void addNumActiveFrustrated(double numActiveFrustrated);

	/**
	 * Returns the country name for the data point
	 * @return country name
	 */
	public String getCountryName();

	/**
	 * Sets the country name for the data point.
	 * @param countryName the country name to set
	 */
	public void setCountryName(String countryName);

}
