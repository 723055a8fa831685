package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.util.modern.AtomicApiStringStore;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This is a serializable analyzer result which acts as an AtomicApiStringStore.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class PathInfo extends AtomicApiStringStore implements PathIdentifierProvider, AnalyzerResultRecordInterface {
	private static final long serialVersionUID = 1L;
	/**
	 * One shared instance for all PathInfo objects.
	 */
	private static final ExtendedPathIdentifier defaultIdentifier = new ExtendedPathIdentifier();

	private ExtendedPathIdentifier extendedPathIdentifier;

	protected String tagAgentName;
	protected String tagValue;
	Collection<NodeInfo> nodes;

	protected double totalCPUTimeSum;
	protected double totalSyncTimeSum;
	protected double totalWaitTimeSum;
	protected double totalSuspensionTimeSum;
	protected double totalDescheduledTimeSum;

	private int nodeCount;
	private byte tagAgentTechnologyType;
	Collection<String> bttNames;

	/**
	 * Create a new, empty PathInfo. Also puts the shared default identifier back to its initial values.
	 */
	public PathInfo() {
		// Every new PathInfo puts the shared default back to id 0/0/0 and start time 0.
		defaultIdentifier.setPathIdentifier(new PathIdentifier(0, 0, 0));
		defaultIdentifier.setStartTime(new Date(0));
		// Each new instance gets its own identifier, so setters before any reset() only affect
		// this object.
		this.extendedPathIdentifier = new ExtendedPathIdentifier();
	}

	/**
	 * Puts all PathInfo data back to its initial state.
	 */
	@Override
	public void reset() {
		super.reset();
		// After this, setters that write through extendedPathIdentifier (total time, start time,
		// state, path identifier) write into a fresh identifier owned by this object only.
		extendedPathIdentifier = new ExtendedPathIdentifier();
		tagAgentName = null;
		tagValue = null;
		nodes = null;
		totalCPUTimeSum = 0;
		totalSyncTimeSum = 0;
		totalWaitTimeSum = 0;
		totalSuspensionTimeSum = 0;
		totalDescheduledTimeSum = 0;
		nodeCount = 0;
		tagAgentTechnologyType = 0;
		// bttNames is cleared rather than nulled, so its list object is reused by later addBttName
		// calls.
		if(bttNames != null) {
			bttNames.clear();
		}
	}

	/**
	 * Returns the total CPU time of this path.
	 * 
	 * @return the total CPU time
	 */
	public synchronized double getTotalCPUTimeSum() {
		return totalCPUTimeSum;
	}

	/**
	 * Returns the total synchronization time of this path.
	 * 
	 * @return the total synchronization time
	 */
	public synchronized double getTotalSyncTimeSum() {
		return totalSyncTimeSum;
	}

	/**
	 * Returns the total wait time of this path.
	 * 
	 * @return the total wait time
	 */
	public synchronized double getTotalWaitTimeSum() {
		return totalWaitTimeSum;
	}

	/**
	 * Returns the total descheduled time of this path.
	 * 
	 * @return the total descheduled time
	 */
	public synchronized double getTotalDescheduledTimeSum() {
		return totalDescheduledTimeSum;
	}

	/**
	 * This method returns false, if this path does not have any nodes, otherwise it returns true.
	 * 
	 * @return true if this path has nodes, otherwise false
	 */
	public boolean hasNodes() {
		// A non-null but empty collection still counts as having nodes; getFirstNode checks the
		// size as well.
		return nodes != null;
	}

	/**
	 * Returns the tag agent, which originated this path. If no tagAgent could be found, {@code null} will be returned.
	 * 
	 * @return the tag agent or {@code null}
	 */
	public String getTagAgentName() {
		return tagAgentName;
	}

	/**
	 * Returns the tag value of the path. <br>
	 * If no tag value could be found, "incomplete" will be returned. <br>
	 * Custom values can be set with {@link #setTagValue(String)}
	 * 
	 * @return the tag value or "incomplete"
	 */
	public String getTagValue() {
		// A null tag value is reported as "incomplete"; getTagValue never returns null.
		if (tagValue == null) {
			return "incomplete";
		}
		return tagValue;
	}

	/**
	 * Returns a Collection of all nodes of this path. <br>
	 * If this path does not have any nodes, an empty collection (list) will be returned. <br>
	 * If particular nodes are required, we recommend to use {@link #getFirstNode()} instead.
	 * 
	 * @return a Collection of all nodes
	 */
	public Collection<NodeInfo> getNodes() {
		// A fresh empty list each call; adding to it does not add nodes to this path.
		if(nodes == null) {
			return new ArrayList<NodeInfo>();
		}
		return nodes;
	}

	/**
	 * Returns the total time of this path.
	 * 
	 * @return the path total time
	 */
	public double getTotalTimeSum() {
		return extendedPathIdentifier.getTotalTimeSum();
	}

	/**
	 * Sets the tag agent of this path.
	 * 
	 * @param tagAgentName
	 *            the tag agent
	 */
	public void setTagAgentName(String tagAgentName) {
		this.tagAgentName = tagAgentName;
	}

	/**
	 * Sets the tag value of this path.
	 * 
	 * @param tagValue
	 *            the tag value
	 */
	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	/**
	 * Sets the nodes of this path.
	 * 
	 * @param nodes
	 *            the nodes
	 */
	public void setNodes(Collection<NodeInfo> nodes) {
		this.nodes = nodes;
	}

	/**
	 * Sets the total time of this path. <br>
	 * To get the total time, {@see getTotalTimeSum()} has to be used.
	 * 
	 * @param totalTimeSum
	 *            the total time
	 */
	public void setTotalTimeSum(double totalTimeSum) {
		extendedPathIdentifier.setTotalTimeSum(totalTimeSum);
	}

	/**
	 * Returns a tag id.
	 * 
	 * @return the tag id
	 */
	public int getTagId() {
		return extendedPathIdentifier.getTagId();
	}

	/**
	 * Returns a tag agent id.
	 * 
	 * @return the tag agent id
	 */
	public int getTagAgentId() {
		return extendedPathIdentifier.getTagAgentId();
	}

	/**
	 * Returns the nodeCount.
	 * 
	 * @return the nodeCount
	 */
	public int getNodeCount() {
		return nodeCount;
	}

	/**
	 * Sets the nodeCount.
	 * 
	 * @param nodeCount
	 *            the nodeCount to set
	 */
	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}

	/**
	 * Sets the start time of this path.
	 * 
	 * @param startTime
	 *            the start time
	 */
	public void setStartTime(Date startTime) {
		extendedPathIdentifier.setStartTime(startTime);
	}

	/**
	 * Returns the start time of this path.
	 * 
	 * @return the path start time
	 */
	public Date getStartTime() {
		return extendedPathIdentifier.getStartTime();
	}

	/**
	 * Returns an id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return extendedPathIdentifier.getId();
	}

	/**
	 * Returns this path identifier, which consists of a tag agent id, a tag id and an id.
	 * 
	 * @return this path identifier
	 */
	public PathIdentifier getPathIdentifier() {
		return extendedPathIdentifier.getPathIdentifier();
	}

	/**
	 * Returns this extended path identifier, which consists of a tag agent id, a tag id, an id, a start and an end time.
	 * 
	 * @return this extended path identifier
	 */
	public ExtendedPathIdentifier getExtendedPathIdentifier() {
		// Copies the current API strings into the identifier on every call, so the returned
		// identifier holds the store's strings as of this call.
		extendedPathIdentifier.setApiStrings(getApiStrings());
		return extendedPathIdentifier;
	}

	/**
	 * Sets this path identifier, which consists of a tag agent id, a tag id and an id.
	 * 
	 * @param pathIdentifier
	 *            the path identifier
	 */
	public void setPathIdentifier(PathIdentifier pathIdentifier) {
		extendedPathIdentifier.setPathIdentifier(pathIdentifier);
	}

	/**
	 * Sets this extended path identifier, which consists of a tag id, a tag agent id, an id, a start and an end time.
	 * 
	 * @param extendedPathIdentifier
	 *            this extended path identifier
	 */
	public void setExtendedPathIdentifier(ExtendedPathIdentifier extendedPathIdentifier) {
		this.extendedPathIdentifier = extendedPathIdentifier;
	}

	/**
	 * Sets the total CPU time of this path.
	 * 
	 * @param totalCPUTime
	 *            the total CPU time
	 */
	public synchronized void setTotalCPUTimeSum(double totalCPUTime) {
		this.totalCPUTimeSum = totalCPUTime;
	}

	/**
	 * Sets the total synchronization time of this path.
	 * 
	 * @param synchronizationTime
	 *            the total synchronization time
	 */
	public synchronized void setTotalSyncTimeSum(double synchronizationTime) {
		this.totalSyncTimeSum = synchronizationTime;
	}

	/**
	 * Sets the total wait time of this path.
	 * 
	 * @param totalWaitTime
	 *            the total wait time
	 */
	public synchronized void setTotalWaitTimeSum(double totalWaitTime) {
		this.totalWaitTimeSum = totalWaitTime;
	}

	/**
	 * Sets the total descheduled time of this path.
	 * 
	 * @param totalDescheduledTime
	 *            the total descheduled time
	 */
	public synchronized void setTotalDescheduledTimeSum(double totalDescheduledTime) {
		this.totalDescheduledTimeSum = totalDescheduledTime;
	}

	/**
	 * @return the endTime of this path
	 */
	public long getEndTime() {
		return extendedPathIdentifier.getEndTime();
	}

    /**
     * Get this path tag agent vendor
     *
     * @return vendor/type
     */
    public byte getTagAgentTechnologyType() {
        return tagAgentTechnologyType;
    }

    /**
     * Set the vendor of this path tag agent
     *
     * @param tagAgentTechnologyType vendor/type
     */
    public void setTagAgentTechnologyType(int tagAgentTechnologyType) {
        // Values outside -128..127 are truncated to their low byte, e.g. 300 is stored as 44.
        this.tagAgentTechnologyType = (byte) tagAgentTechnologyType;
    }

    /**
     * Returns the list of basic BTTs in where this transaction was executed
     * @return the list of basic background tasks it is known this transaction executed
     */
    public Collection<String> getBttNames() {
    	if (bttNames == null) {
    		// Empty and not stored, so additions to the returned list are lost; use addBttName.
    		return new ArrayList<String>(0);
    	}
    	return bttNames;
    }

    /**
     * Creates the list on first use; duplicates are kept.
     */
    public void addBttName(String bttName) {
    	if (bttNames == null) {
    		bttNames = new ArrayList<String>();
    	}
    	bttNames.add(bttName);
    }

    public short getState() {
    	return extendedPathIdentifier.getState();
    }

    public void setState(short state) {
    	extendedPathIdentifier.setState(state);
    }

    /**
     * Returns the total suspension time of this path.
     *
     * @return the total suspension time
     */
    public synchronized double getTotalSuspensionTimeSum() {
        return totalSuspensionTimeSum;
    }

    /**
     * Sets the total suspension time of this path.
     *
     * @param totalSuspensionTime the total suspension time
     */
    public synchronized void setTotalSuspensionTimeSum(double totalSuspensionTime) {
        this.totalSuspensionTimeSum = totalSuspensionTime;
    }

	@Override
	public AnalyzerResultType getAnalyzerResultType() {
		return AnalyzerResultType.PathInfo;
	}

	@Override
	public Collection<PathIdentifier> getPathIdentifiers() {
		return extendedPathIdentifier.getPathIdentifiers();
	}

    @Override
    public Collection<ExtendedPathIdentifier> getExtendedPathIdentifiers() {
        // Goes through getExtendedPathIdentifier so the API strings are copied before the
        // identifier is returned.
        ArrayList<ExtendedPathIdentifier> list = new ArrayList<ExtendedPathIdentifier>(1);
        list.add(getExtendedPathIdentifier());
        return list;
    }

	/**
	 * Only the extended identifier takes part, matching equals; paths with equal identifiers but
	 * different nodes or times are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((extendedPathIdentifier == null) ? 0 : extendedPathIdentifier.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PathInfo other = (PathInfo) obj;
		if (extendedPathIdentifier == null) {
			if (other.extendedPathIdentifier != null) {
				return false;
			}
		} else if (!extendedPathIdentifier.equals(other.extendedPathIdentifier)) {
			return false;
		}
		return true;
	}

	/**
	 * @return null
	 */
	public String getMostSignificantApi() {
		return null;
	}

	/**
	 * This method returns the first node of this path, if this path has at least 1 node, otherwise it returns null.
	 * 
	 * @return the first node or null
	 */
	public NodeInfo getFirstNode() {
		// Which node is first depends on the iteration order of the collection passed to setNodes.
		if (nodes != null && nodes.size() > 0) {
			return nodes.iterator().next();
		}
		return null;
	}
}
