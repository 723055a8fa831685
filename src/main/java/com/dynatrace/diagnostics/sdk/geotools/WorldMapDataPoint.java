package com.dynatrace.diagnostics.sdk.geotools;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation containing number of page views, country name and area in the
 * visible region of the world map
 *
 */
public class WorldMapDataPoint implements DataPointInterface {

	/**
	 * setCountryName turns null into "", but the one-argument constructor stores its argument as
	 * given, so countryName can still be null; hashCode and equals handle that case, compareTo
	 * does not.
	 */
	private String countryName = "";	// by default we have no country name -> this will be used if none is given by calling setCountryName()
	private double numSatisfied = 0;
	private double numTolerating = 0;
	private double numFrustrated = 0;
	private double numActiveSatisfied = 0;
	private double numActiveTolerating = 0;
	private double numActiveFrustrated = 0;
	private Rectangle area = null;
	private boolean liveData = true;	// by default the data is always live
	private boolean childFlag = false;
	private float latitude = 0;
	private float longitude = 0;
	private boolean useGeoCoords = false;

	private Set<DataPointInterface> children = null;
	private WorldMapDataPoint parent = null;
	
	private boolean split;

	public static final int COMPLETE = 1;
	public static final int ACTIVE = 2;
	public static final int ALL = 3;

	public WorldMapDataPoint() {
	}

	public WorldMapDataPoint(String countryname) {
		this.countryName = countryname;
	}

	private void ensureChildren() {
		if (children == null) {
			children = new HashSet<DataPointInterface>();
		}
	}

	public boolean hasChildren() {
		return children!=null && !children.isEmpty();
	}

	public Collection<DataPointInterface> getChildren() {
		return children;
	}

	/**
	 * @return total number of page views (satisfied, tolerated, frustrated). Children are taken
	 * into account unless {@link #isSplit()} is set
	 */
	public double getNumPageViews() {
		// COMPLETE | ACTIVE equals ALL (1 | 2 = 3), so both the completed and the active counters
		// are summed.
		return getNumPageViews(!split, COMPLETE | ACTIVE);
	}

	/**
	 * @param flags set of flags that determine which data is aggregated. For possible values see 
	 * {@link #COMPLETE}, {@link #ACTIVE}, {@link #ALL}
	 * @return total number of page views for given aggregation flags. Children are taken
	 * into account unless {@link #isSplit()} is set
	 */
	public double getNumPageViews(int flags) {
		return getNumPageViews(!split, flags);
	}

	/**
	 * @param includeChildren indicates if aggregated data of children should be taken into account
	 * @return total number of page views (satisfied, tolerated, frustrated).
	 */
	public double getNumPageViews(boolean includeChildren) {
		return getNumPageViews(includeChildren, COMPLETE | ACTIVE);
	}

	/**
	 * @param includeChildren indicates if aggregated data of children should be taken into account
	 * @param flags flags that determine which data is aggregated. For possible values see 
	 * {@link #COMPLETE}, {@link #ACTIVE}, {@link #ALL}
	 * @return total number of page views for given flags.
	 */
	public double getNumPageViews(boolean includeChildren, int flags) {
		double upv = 0.0;
		// The flags are bit masks, so for example ALL (3) passes both tests and adds all six
		// counters, while COMPLETE (1) adds only the three completed ones.
		if ((flags & COMPLETE) == COMPLETE) {
			upv += numSatisfied + numTolerating + numFrustrated;
		}
		if ((flags & ACTIVE) == ACTIVE) {
			upv += numActiveSatisfied + numActiveTolerating + numActiveFrustrated;
		}
		// Each child is asked with its own default, so a child whose parent is split reports only
		// its own values, because isSplit on a child reads the parent's flag.
		if (hasChildren() && includeChildren) {
			upv += sumChildNumPageViews(flags); 
		}
		return upv;
	}

	private double sumChildNumPageViews(int flags) {
		if (hasChildren()) {
			double sum=0.0;
			for (DataPointInterface dpi : children) {
				// Uses the child's one-argument overload, so grandchildren are included or left
				// out by each child's own split field, not by this node's includeChildren.
				sum+=dpi.getNumPageViews(flags);
			}
			return sum;
		}
		return 0.0;
	}
	
	/**
	 * @return String containing all data of the data point
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("countryname="); sb.append(countryName); sb.append(", ");
		sb.append("total count="); sb.append(getNumPageViews()); sb.append(", ");
		sb.append("s="); sb.append(numSatisfied); sb.append(", ");
		sb.append("t="); sb.append(numTolerating); sb.append(", ");
		sb.append("f="); sb.append(numFrustrated); sb.append(", ");
		sb.append("as="); sb.append(numActiveSatisfied); sb.append(", ");
		sb.append("at="); sb.append(numActiveTolerating); sb.append(", ");
		sb.append("af="); sb.append(numActiveFrustrated); sb.append(", ");
		sb.append("latitude="); sb.append(latitude); sb.append(", ");
		sb.append("longitude="); sb.append(longitude); sb.append(", ");
		sb.append("useGeoCoords="); sb.append(useGeoCoords);
		return sb.toString();
	}

	/**
	 * @param rect	area to be set
	 */
	public void setArea(Rectangle rect) {
		this.area = rect;
	}

	/**
	 * @return area of the data point in the visible region of the world map
	 */
	public Rectangle getArea() {
		return this.area;
	}

	/**
	 * Returns hashcode calculated from the country name only.
	 * 
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((countryName == null) ? 0 : countryName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorldMapDataPoint other = (WorldMapDataPoint) obj;
		if (countryName == null) {
			if (other.countryName != null)
				return false;
		} else if (!countryName.equals(other.countryName))
			return false;
		// Equality also compares the aggregated counts, so two points for the same country are
		// unequal once their values differ. Changing a counter, or adding a child, changes
		// equality while the hash code stays the same.
		if (getNumPageViews() != other.getNumPageViews())
			return false;
		if (getNumSatisfied() != other.getNumSatisfied())
			return false;
		if (getNumTolerating() != other.getNumTolerating())
			return false;
		if (getNumFrustrated() != other.getNumFrustrated())
			return false;
		if (getNumActiveSatisfied() != other.getNumActiveSatisfied())
			return false;
		if (getNumActiveTolerating() != other.getNumActiveTolerating())
			return false;
		if (getNumActiveFrustrated() != other.getNumActiveFrustrated())
			return false;
		return true;
	}

	/**
	 * Instances of this class are comparable with respect to their country name
	 */
	public int compareTo(DataPointInterface dp) {
      // Orders by name only, so it can return 0 for points that equals treats as different. It
      // throws if this point's name is null.
      return countryName.compareTo(dp.getCountryName());
	}

    @Override
	public void addAll(DataPointInterface dpi, boolean includeChildren) {
		addNumSatisfied(dpi.getNumSatisfied(includeChildren));
		addNumTolerating(dpi.getNumTolerating(includeChildren));
		addNumFrustrated(dpi.getNumFrustrated(includeChildren));
		addNumActiveSatisfied(dpi.getNumActiveSatisfied(includeChildren));
		addNumActiveTolerating(dpi.getNumActiveTolerating(includeChildren));
		addNumActiveFrustrated(dpi.getNumActiveFrustrated(includeChildren));
    }
    
    @Override
	public void addAll(DataPointInterface dpi) {
        // The default is taken from this point's own split field, not from isSplit, so a child
        // ignores its parent's setting here.
        addAll(dpi,!split);
   }

    @Override
	public void clear() {
        // Children, area, coordinates and the live flag are left as they are; only the name and
        // the six counters are reset.
        setCountryName("");
        setNumSatisfied(0);
        setNumTolerating(0);
        setNumFrustrated(0);
        setNumActiveSatisfied(0);
        setNumActiveTolerating(0);
        setNumActiveFrustrated(0);
    }

    @Override
	public void setHasLiveData(boolean liveData) {
        this.liveData = liveData;
    }

    @Override
	public boolean getHasLiveData() {
        return getHasLiveData(!split);
    }

	public boolean getHasLiveData(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			// True if this point or any child is live; each child applies its own default for
			// grandchildren.
			boolean result = this.liveData;
			for (DataPointInterface dpi : children) {
				result |= dpi.getHasLiveData();
			}
			return result;
		}
		return this.liveData;
	}

	@Override
	public boolean addChild(DataPointInterface child) {
		// The cast fails with a ClassCastException for any other DataPointInterface, but only
		// after setIsChild has already changed the child. Children are held in a HashSet, so a
		// child equal to one already present is not added and false is returned, although its
		// parent field has already been reassigned.
		ensureChildren();
		child.setIsChild(true);
		((WorldMapDataPoint)child).parent = this;
		return children.add(child);
	}

	public void setIsChild(boolean child) {
		this.childFlag = child;
	}

	public boolean isChild() {
		return this.childFlag;
	}
	
	public void setIsSplit(boolean split) {
		this.split = split;
	}
	
	public boolean isSplit() {
		// A child follows its parent's split setting. Getters that use the split field directly do
		// not go through this method.
		if (childFlag && parent != null) {
			return parent.split;
		}
		return split;
	}

	@Override
	public boolean includesActiveVisits() {
		// Uses the aggregated getters, so active values held only by children also count.
		return getNumActiveSatisfied() > 0 || getNumActiveTolerating() > 0 || getNumActiveFrustrated() > 0;
	}
	
	/**
	 * @return number of satisfied PVs and if map is not split children's values as well. 
	 */
	public double getNumSatisfied() {
		// Same pattern for every counter: with children included, this point's own value plus each
		// child's default aggregate.
		return getNumSatisfied(!split);
	}

	/**
	 * @return number of satisfied PVs, including children's values if requested. 
	 */
	public double getNumSatisfied(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numSatisfied; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumSatisfied();
			}
			return result;
		}
		return this.numSatisfied;
	}

	/**
	 * @param numSatisfied set number of satisfied PVs
	 */
	public void setNumSatisfied(double numSatisfied) {
		this.numSatisfied = numSatisfied;
	}

    @Override
	public void addNumSatisfied(double numSatisfied) {
        this.numSatisfied += numSatisfied;
    }

    /**
	 * @return number of tolerating PVs and if map is not split children's values as well. 
	 */
	public double getNumTolerating() {
		return getNumTolerating(!split);
	}

	/**
	 * @return number of tolerating PVs, including children's values if requested. 
	 */
	public double getNumTolerating(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numTolerating; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumTolerating();
			}
			return result;
		}
		return this.numTolerating;
	}

	/**
	 * @param numTol set number of tolerating PVs
	 */
	public void setNumTolerating(double numTol) {
		this.numTolerating = numTol;
	}

    @Override
	public void addNumTolerating(double numTol) {
        this.numTolerating += numTol;
    }
	
	/**
	 * @return number of frustrated PVs and if map is not split children's values as well. 
	 */
	public double getNumFrustrated() {
		return getNumFrustrated(!split);
	}

	/**
	 * @return number of frustrated PVs, including children's values if requested. 
	 */
	public double getNumFrustrated(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numFrustrated; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumFrustrated();
			}
			return result;
		}
		return this.numFrustrated;
	}

	/**
	 * @param numFrustrated set number of frustrated PVs
	 */
	public void setNumFrustrated(double numFrustrated) {
		this.numFrustrated = numFrustrated;
	}

    @Override
	public void addNumFrustrated(double numFrustrated) {
        this.numFrustrated += numFrustrated;
    }

	/**
	 * @return number of satisfied active PVs and if map is not split children's values as well. 
	 */
	public double getNumActiveSatisfied() {
		return getNumActiveSatisfied(!split);
	}

	/**
	 * @return number of satisfied active PVs, including children's values if requested. 
	 */
	public double getNumActiveSatisfied(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numActiveSatisfied; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumActiveSatisfied();
			}
			return result;
		}
		return this.numActiveSatisfied;
	}

	/**
	 * @param numSatisfied set number of satisfied active PVs
	 */
	public void setNumActiveSatisfied(double numSatisfied) {
		this.numActiveSatisfied = numSatisfied;
	}

    @Override
	public void addNumActiveSatisfied(double numSatisfied) {
        this.numActiveSatisfied += numSatisfied;
    }

	/**
	 * @return number of tolerating active PVs and if map is not split children's values as well. 
	 */
	public double getNumActiveTolerating() {
		return getNumActiveTolerating(!split);
	}

	/**
	 * @return number of tolerating active PVs, including children's values if requested. 
	 */
	public double getNumActiveTolerating(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numActiveTolerating; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumActiveTolerating();
			}
			return result;
		}
		return this.numActiveTolerating; 
	}

	/**
	 * @param numActiveTolerating - number of active PVs who are tolerating
	 *            response times
	 */
	public void setNumActiveTolerating(double numActiveTolerating) {
		this.numActiveTolerating = numActiveTolerating;
	}

    @Override
	public void addNumActiveTolerating(double numActiveTolerating) {
        this.numActiveTolerating += numActiveTolerating;
    }

	/**
	 * @return number of frustrated active PVs and if map is not split children's values as well. 
	 */
	public double getNumActiveFrustrated() {
		return getNumActiveFrustrated(!split);
	}

	/**
	 * @return number of frustrated active PVs, including children's values if requested. 
	 */
	public double getNumActiveFrustrated(boolean includeChildren) {
		if (hasChildren() && includeChildren) {
			double result = this.numActiveFrustrated; 
			for (DataPointInterface dpi : children) {
				result += dpi.getNumActiveFrustrated();
			}
			return result;
		}
		return this.numActiveFrustrated;
	}

	/**
	 * @param numActiveFrustrated - number of active PVs who are not satisfied with
	 *            response times
	 */
	public void setNumActiveFrustrated(double numActiveFrustrated) {
		this.numActiveFrustrated = numActiveFrustrated;
	}

    @Override
	public void addNumActiveFrustrated(double numActiveFrustrated) {
        this.numActiveFrustrated += numActiveFrustrated;
    }

	/**
	 * @return country name of this data point
	 */
	public String getCountryName() {
		return this.countryName;
	}

	/**
	 * @param countryname name of country to be stored in this
	 * data point
	 */
	public void setCountryName(String countryname) {
		// Null is stored as "", so compareTo and toString never see null from this setter.
		if (countryname != null) {
			this.countryName = countryname;
		}
		else {
			this.countryName = "";
		}
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	public boolean getUseGeoCoords() {
		return this.useGeoCoords;
	}
	
	public void setUseGeoCoords(final boolean useGeoCoords) {
		this.useGeoCoords = useGeoCoords;
	}
}
