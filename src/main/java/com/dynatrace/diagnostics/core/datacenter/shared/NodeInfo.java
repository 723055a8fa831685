package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.util.modern.AtomicApiStringStore;
import com.dynatrace.diagnostics.util.serializer.Confidential;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class NodeInfo extends AtomicApiStringStore implements AnalyzerResultRecordInterface {

	private static final long serialVersionUID = 3256446906271348792L;
	/**
	 * -1 marks a timing or percentage value as not yet measured; getters return it unchanged, so
	 * callers must check for it before using the value.
	 */
	private double totalTimeCur = -1;
	private double execTimeCur = -1;
	private double totalCPUTimeCur = -1;
	private double execCPUTimeCur = -1;
	private double totalSyncTimeCur = -1;
	private double syncTimeCur = -1;
	private double totalWaitTimeCur = -1;
	private double waitTimeCur = -1;
	private double totalSuspensionTimeCur = -1;
	private double suspensionTimeCur = -1;
	private double totalDescheduledTimeCur = -1;
	private double descheduledTimeCur = -1;

	private double purePathStartDate = -1;
	private double relativeEntryTime = -1;

	private int level = -1;
	private int entryTagHopCount = -1;
	private int eventType = -1;
	private String agentName;
	private String agentHost;
	private int agentId;
	private String agentGroupId;
	private String agentMappingId;
	private int agentPid;
	private byte agentTechnologyType;
	private int thisRef = -1;
	private int captureBitSet;

	/**
	 * Raw captured data, possibly sensitive, is marked confidential for the serializer.
	 */
	@Confidential
	private Object arguments[];

	/**
	 * Derived from the arguments on demand, so it is neither serialized nor stored in Java
	 * serialization.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private transient String argumentString;

	@Confidential
	private Object returnValue;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private transient String returnValueString;

	private double cpuTime = -1;
	private double execPct = -1;
	private double execCPUPct = -1;
	private double syncPct = -1;
	private double waitPct = -1;
	private double suspensionPct = -1;
	private double descheduledPct = -1;
	private String tagInfo;

	private String threadName;
	private int threadId = -1;
	private ArrayList<AbstractNodeAttachment> nodeAttachments;

	private int exitTagHopCount;
	private int serialNo = -1;
	private MetaMethod metaMethod;

	/** Tag Id from the Agent side (may not be set) */
	private int tagId = -1;
	
	private String specialClassName;
	private String specialMethodName;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private String agentInstanceName;
	
	private short execPathState;
	private byte state = (byte)ExecPathNodeState.active.ordinal();

	/** Constructor. */
	public NodeInfo() {
	}
	
	/**
	 * Copy constructor, performs a shallow copy of the specified object.
	 * 
	 * @param base object from which the copyable objects are used to create a shallow copy.
	 */
	protected NodeInfo(NodeInfo base) {
		// most of the essential data is stored in the <base> object
		// for which we can only create a shallow copy
		
		// immutable objects can be simply assigned
		super.apiStrings = base.apiStrings;
		// The cached formatted strings of the base node are carried over, so the copy does not
		// recompute them.
		super.formattedApiString = base.formattedApiString;
		super.mostSignificantApiString = base.mostSignificantApiString;
	
		this.totalTimeCur = base.totalTimeCur;
		this.execTimeCur = base.execTimeCur;
		this.totalCPUTimeCur = base.totalCPUTimeCur;
		this.execCPUTimeCur = base.execCPUTimeCur;
		this.totalSyncTimeCur = base.totalSyncTimeCur;
		this.syncTimeCur = base.syncTimeCur;
		this.totalWaitTimeCur = base.totalWaitTimeCur;
		this.waitTimeCur = base.waitTimeCur;
		this.totalSuspensionTimeCur = base.totalSuspensionTimeCur;
		this.suspensionTimeCur = base.suspensionTimeCur;
		this.totalDescheduledTimeCur = base.totalDescheduledTimeCur;
		this.descheduledTimeCur = base.descheduledTimeCur;

		this.purePathStartDate = base.purePathStartDate;
		this.relativeEntryTime = base.relativeEntryTime;

		this.level = base.level;
		this.entryTagHopCount = base.entryTagHopCount;
		this.eventType = base.eventType;

		this.agentName = base.agentName;
		this.agentHost = base.agentHost;
		this.agentId = base.agentId;
		this.agentGroupId = base.agentGroupId;
		this.agentMappingId = base.agentMappingId;
		this.agentPid = base.agentPid;
		this.agentTechnologyType = base.agentTechnologyType;

		this.thisRef = base.thisRef;
		this.captureBitSet = base.captureBitSet;

		// Arguments and return value are shared by reference, not copied; changing an element of
		// the array through one node is visible through the other.
		this.arguments = base.arguments;
		this.argumentString = base.argumentString;
		this.returnValue = base.returnValue;
		this.returnValueString = base.returnValueString;
		
		this.cpuTime = base.cpuTime;
		this.execPct = base.execPct;
		this.execCPUPct = base.execCPUPct;
		this.syncPct = base.syncPct;
		this.waitPct = base.waitPct;
		this.suspensionPct = base.suspensionPct;
		this.descheduledPct = base.descheduledPct;
		this.tagInfo = base.tagInfo;

		this.threadName = base.threadName;
		this.threadId = base.threadId;
		
		// nodeAttachments might be NULL, create a shallow copy based on the ArrayList's copy constructor
		if (base.nodeAttachments == null) {
			this.nodeAttachments = null;
		} else {
			// The list is copied so that adding or removing attachments on the copy does not
			// change the base node's list, but the attachment objects themselves are shared
			// between both nodes.
			this.nodeAttachments = new ArrayList<AbstractNodeAttachment>(base.nodeAttachments);
		}

		this.exitTagHopCount = base.exitTagHopCount;
		this.serialNo = base.serialNo;
		this.metaMethod = base.metaMethod;
		this.tagId = base.tagId;
		this.specialClassName = base.specialClassName;
		this.specialMethodName = base.specialMethodName;
		this.agentInstanceName = base.agentInstanceName;

		this.execPathState = base.execPathState;
		this.state = base.state;
	}

	/**
	 * Reset all values to their defaults;
	 * This method is very much in line with the const(ructor) method,
	 * but since objects of this type can/should be reused, it allows
	 * to set them back to a defined state without the need to recreate the
	 * whole object.
	 */
	@Override
	public void reset() {
		// Clears the inherited API string state as well; every field must return to the same value
		// as its declaration default, so a reused node looks like a fresh one. Note that agentId,
		// agentPid, captureBitSet, exitTagHopCount and execPathState default to 0, not -1.
		super.reset();
		this.totalTimeCur =
		this.execTimeCur =
		this.totalCPUTimeCur =
		this.execCPUTimeCur =
		this.totalSyncTimeCur =
		this.syncTimeCur =
		this.totalWaitTimeCur =
		this.waitTimeCur = 
		this.totalSuspensionTimeCur = 
		this.suspensionTimeCur = 
		this.totalDescheduledTimeCur = 
		this.descheduledTimeCur = -1;
		

		this.purePathStartDate =
		this.relativeEntryTime = -1;

		this.level = -1;
		this.entryTagHopCount = -1;
		this.eventType = -1;

		this.agentName = null;
		this.agentHost = null;
		this.agentId = 0;
		this.agentGroupId = null;
		this.agentMappingId = null;
		this.agentPid = 0;
		this.agentTechnologyType = 0;
		
		this.thisRef = -1;
		this.captureBitSet = 0;
		this.arguments = null;
		this.argumentString = null;
		this.returnValue = null;
		this.returnValueString = null;

		this.cpuTime =
		this.execPct =
		this.execCPUPct =
		this.syncPct =
		this.waitPct =
		this.suspensionPct =
		this.descheduledPct = -1;
		this.tagInfo = null;

		this.threadName = null;
		this.threadId = -1;
		this.nodeAttachments = null;

		this.exitTagHopCount = 0;
		this.serialNo = -1;
		this.metaMethod = null;
		this.tagId = -1;
		this.specialClassName = null;
		this.specialMethodName = null;
		this.agentInstanceName = null;
		this.execPathState = 0;
		// Reused nodes start in the active state, the same as a newly constructed node.
		this.state = (byte) ExecPathNodeState.active.ordinal();
	}
	
	/** @return the tagInfo */
	public String getTagInfo() {
		return tagInfo;
	}

	/** @param tagInfo the tagInfo to set */
	public void setTagInfo(String tagInfo) {
		this.tagInfo = tagInfo;
	}

	/** @return the totalTimeCur */
	public double getTotalTimeCur() {
		return totalTimeCur;
	}

	/** @param totalTimeCur the totalTimeCur to set */
	public void setTotalTimeCur(double totalTimeCur) {
		this.totalTimeCur = totalTimeCur;
	}

	/** @return the execTimeCur */
	public double getExecTimeCur() {
		return execTimeCur;
	}

	/** @param execTimeCur the execTimeCur to set */
	public void setExecTimeCur(double execTimeCur) {
		this.execTimeCur = execTimeCur;
	}

	/** @return the syncTimeCur */
	public double getSyncTimeCur() {
		return syncTimeCur;
	}

	/** @param syncTimeCur the syncTimeCur to set */
	public void setSyncTimeCur(double syncTimeCur) {
		this.syncTimeCur = syncTimeCur;
	}
	
	/** @return total Sync Time (sync time and all his childs sync time) */
	public double getTotalSyncTimeCur() {
		return totalSyncTimeCur;
	}

	/** @param syncTotalTimeCur Total Sync Time = Sync Time + childs sync time */
	public void setTotalSyncTimeCur(double syncTotalTimeCur) {
		this.totalSyncTimeCur = syncTotalTimeCur;
	}	

	/** @return the syncPct */
	public double getSyncPct() {
		return syncPct;
	}

	/** @param syncPct the syncPct to set */
	public void setSyncPct(double syncPct) {
		this.syncPct = syncPct;
	}
	
	/** @return the WaitTimeCur */
	public double getWaitTimeCur() {
		return waitTimeCur;
	}

	/** @param waitTimeCur the WaitTimeCur to set */
	public void setWaitTimeCur(double waitTimeCur) {
		this.waitTimeCur = waitTimeCur;
	}
	
	/** @return total Wait Time (Wait time and all his childs Wait time) */
	public double getTotalWaitTimeCur() {
		return totalWaitTimeCur;
	}

	/** @param waitTotalTimeCur Total Wait Time = Wait Time + childs Wait time */
	public void setTotalWaitTimeCur(double waitTotalTimeCur) {
		this.totalWaitTimeCur = waitTotalTimeCur;
	}
	
	/** @return the waitPct */
	public double getWaitPct() {
		return waitPct;
	}

	/** @param waitPct the waitPct to set */
	public void setWaitPct(double waitPct) {
		this.waitPct = waitPct;
	}
	
	/** @return the SuspensionTimeCur */
	public double getSuspensionTimeCur() {
		return suspensionTimeCur;
	}

	/** @param suspensionTimeCur the SuspensionTimeCur to set */
	public void setSuspensionTimeCur(double suspensionTimeCur) {
		this.suspensionTimeCur = suspensionTimeCur;
	}
	
	/** @return total Suspension Time (Suspension time and all his childs Suspension time) */
	public double getTotalSuspensionTimeCur() {
		return totalSuspensionTimeCur;
	}

	/** @param totalSuspensionTimeCur Total Suspension Time = Suspension Time + childs Suspension time */
	public void setTotalSuspensionTimeCur(double totalSuspensionTimeCur) {
		this.totalSuspensionTimeCur = totalSuspensionTimeCur;
	}
	
	/** @return total Descheduled Time (Descheduled time and all his childs Descheduled time) */
	public double getTotalDescheduledTimeCur() {
		return totalDescheduledTimeCur;
	}

	/** @param totalDescheduledTimeCur Total Descheduled Time = Descheduled Time + childs Descheduled time */
	public void setTotalDescheduledTimeCur(double totalDescheduledTimeCur) {
		this.totalDescheduledTimeCur = totalDescheduledTimeCur;
	}	

	/** @return the suspensionPct */
	public double getSuspensionPct() {
		return suspensionPct;
	}

	/** @param suspensionPct the suspensionPct to set */
	public void setSuspensionPct(double suspensionPct) {
		this.suspensionPct = suspensionPct;
	}
	
	/** @return the descheduledPct */
	public double getDescheduledPct() {
		return descheduledPct;
	}
	
	public void setDescheduledPct(double descheduledPct) {
		this.descheduledPct = descheduledPct;
	}
	
	/** @return the DescheduledTimeCur */
	public double getDescheduledTimeCur() {
		return descheduledTimeCur;
	}

	/** @param descheduledTimeCur the DescheduledTimeCur to set */
	public void setDescheduledTimeCur(double descheduledTimeCur) {
		this.descheduledTimeCur = descheduledTimeCur;
	}	
	
	/** @return the level */
	public int getLevel() {
		return level;
	}

	/** @param level the level to set */
	public void setLevel(int level) {
		this.level = level;
	}

	/** @return the eventType */
	public int getEventType() {
		return eventType;
	}

	/** @param eventType the eventType to set */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/** @return the agentName */
	public String getAgentName() {
		// A null name is shown as "-"; getAgentNameSerializer returns the raw null for
		// serialization.
		if (agentName == null)
			return "-";
		return agentName;
	}

	/** @param agentName the agentName to set */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/** @return the objectRef */
	public int getThisRef() {
		return thisRef;
	}

	/** @param objectRef the objectRef to set */
	public void setThisRef(int objectRef) {
		this.thisRef = objectRef;
	}

	/** @return the methodName */
	public String getMethodName() {
		return getMethodName(true);
	}

	/** @return the methodName with or without package name */
	public String getMethodName(boolean qualified) {
	
		// Event types 36 and 37 are the link events (see eventText), which carry no method.
		if (metaMethod == null) {
			// for linked nodes (InsertLink / InsertAsynchronousLink) - metaMethod is null
			if (eventType == 36 || eventType == 37)
				return "Asynchronous Invocation";
			return "<unknown>";
		}
		return metaMethod.getMethodSignature(qualified);
	}

	/** @return the argument list */
	public Object[] getArguments() {
		return arguments;
	}

	/** @return the arguments String. If necessary, it will be created from the org list. */
	public String getArgumentString() {
		// The joined string is cached; setArguments does not clear it, so a string built before
		// new arguments are set keeps being returned until reset(). An empty or null array returns
		// "" without caching.
		if (argumentString == null) {
			if (arguments == null || arguments.length == 0)
				return "";
	
			StringBuilder argumentString = new StringBuilder("");
			boolean delimiter = false;
			for (Object arg : arguments) {
				// Null arguments are skipped entirely and get no delimiter, so [a, null, b] yields
				// "a;b" and positions can no longer be matched to indexes.
				if (arg != null) {
					if (delimiter) {
						argumentString.append(";");
					} else {
						delimiter = true;
					}
					argumentString.append(arg.toString());
				}
			}
			this.argumentString = argumentString.toString(); 
		}
		return argumentString;
	}
	
	/** @return i'th argument as String, if exists */
	public String getArgumentString(int i) {
		if (arguments == null)
			return "";
	
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		if (i >= arguments.length)
			return "";
	
		if (arguments[i] == null)
			return "";
	
		return arguments[i].toString();
	}

	/** @return the return value */
	public Object getReturnValue() {
		return returnValue;
	}

	/** @return the return value as String, if exists */
	public String getReturnValueString() {
		// Cached like the argument string, and setReturnValue does not clear it; a null return
		// value is cached as "", so a value set afterwards stays hidden until reset().
		if (returnValueString == null) {
			if (returnValue != null) {
				returnValueString = returnValue.toString();
			} else {
				returnValueString = "";
			}
		}
		return returnValueString;
	}

	/** @param value the argument list to set */
	public void setArguments(Object[] value) {
		this.arguments = value;
	}

	/** @param value the return value to set */
	public void setReturnValue(Object value) {
		this.returnValue = value;
	}


	/** @param execPct the execPct to set */
	public void setExecPct(double execPct) {
		this.execPct = execPct;
	}

	/** @return the execPct */
	public double getExecPct() {
		return this.execPct;
	}

	/** @return the execCPUPct */
	public double getExecCPUPct() {
		return this.execCPUPct;
	}
	
	/** @param execCPUPct the execCPUPct to set */
	public void setExecCPUPct(double execCPUPct) {
		this.execCPUPct = execCPUPct;
	}	

	/** @return the cpuTime */
	public double getCpuTime() {
		return this.cpuTime;
	}
	
	/** @param cpuTime the cpuTime to set */
	public void setCpuTime(double cpuTime) {
		this.cpuTime = cpuTime;
	}

	/** @return the event text */
	public String getEventText() {
		return eventText(eventType);
	}

	/** @return the event text for the given event type value */
	public static String eventText(int event) {
		
		// The codes must stay in step with the event type values the agent sends; unlisted codes
		// map to "*ERR*", including the -1 default.
		switch (event) {
			case 0:  return "...init....";
			case 1:  return "----->Enter";
			case 2:  return "Exit------>";
			case 3:  return "!Exception!";
			case 20: return "LogRecord";
			case 23: return "#metrics#";
			case 26: return "JMSExit----->";
			case 27: return "!Throwable!";
			case 29: return "~ping~";
			case 36: return "InsertLink";
			case 37: return "InsertAsynchronousLink";
			case 38: return "StartRootPath";
			case 39: return "StartPath";
			case 40: return "EndPath";
			case 41: return "!Alloc!";
			case 57: return "!Deserialize!";
			default: return "*ERR*";
		}
	}

	/** @return the objectRef as an hex string */
	public String getThisRefStr() {
		// 0 stands for a null reference and -1 for "not captured", matching the field default and
		// reset(); any other value is printed as unsigned hex, so negatives appear as eight hex
		// digits.
		if (thisRef == 0)
			return "null";
		if (thisRef == -1)
			return "";

		return Integer.toHexString(thisRef);
	}

	/** @return the fully qualified class name */
	public String getClassName() {
		return getClassName(true);
	}

	/**
	 * @return the class name. The package will be stripped out if <b>fqn</b> is <code>false</code>.
	 * metaMethod could be <code>null</code> if we have an InsertLink event node.
	 */
	public String getClassName(boolean fqn) {
		
		// The short name is returned only when fqn is false; a metaMethod with a null class name
		// falls through to the event-type checks.
		if (metaMethod != null && metaMethod.getClassName() != null) {
			return fqn?metaMethod.getClassName():metaMethod.getShortClassName();
		}
		// linked nodes - if we have NO InsertAsynchronousLink or NO InsertLink event
		if (eventType != 37 && eventType != 36 &&
				// and no event type set
				eventType != -1) {
			return "<unknown>";
		}
		return "";
	}

	/** @return Hop count from the entry tag (from the start node of the path) */
	public int getEntryTagHopCount() {
		return entryTagHopCount;
	}

	/** @param entryTagHopCount Hop count from the entry tag (from the start node of the path) */
	public void setEntryTagHopCount(int entryTagHopCount) {
		this.entryTagHopCount = entryTagHopCount;
	}

	/**
	 * @param threadName the threadName to set
	 */
	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	/**
	 * This API function is used by the serializer to get the
	 * thread name for the current node. If you don't need the
	 * thread id added on the end of threadname, use this method,
	 * otherwise use {@link #getThreadName getThreadName} instead.
	 *
	 * @return the threadName set (or <code>null</code>)
	 */
	public String getThreadNameSerializer() {
		return threadName;
	}

	/** @return the threadName */
	public String getThreadName() {
		// Builds e.g. "main <1>" from name "main" and id 1; an unset id shows as "<-1>". Interning
		// lets equal thread labels across many nodes share one string instance.
		if (threadName == null)
			return "";

		// interning here reduces memory even more compared to creating every time a new string
		return (threadName + " <" + threadId + ">").intern();
	}
	
	/** @return the list of node attachments */
	public ArrayList<AbstractNodeAttachment> getNodeAttachments() {
		return nodeAttachments;
	}

	/** @return the nodeAttachments of a specific class */
	@SuppressWarnings("unchecked")
	public <T extends AbstractNodeAttachment> ArrayList<T> getNodeAttachments(Class<T> clasz) {
		
		ArrayList<T> attachments = new ArrayList<T>(0);

		// in case nothing is found - return empty list
		if (nodeAttachments == null)
			return attachments;

		for (AbstractNodeAttachment nodeAttachment : nodeAttachments) {
			// The match is on the exact runtime class, so subclasses of clasz are not returned; an
			// empty list, never null, is returned when nothing matches.
			if (nodeAttachment.getClass() == clasz) {
				T attachment = (T) nodeAttachment;
				attachments.add(attachment);
			}
		}
		return attachments;
	}

	/**
	 * Set the list of node attachments.
	 *
	 * @param nodeAttachments
	 * 			  The list of node attachments.
	 */
	public void setNodeAttachments(ArrayList<AbstractNodeAttachment> nodeAttachments) {
		this.nodeAttachments = nodeAttachments;
	}

	/**
	 * Gets the node attachment specified by class (which extends AbstractNodeAttachment).
	 * 
	 * @param clasz Class of the attachment.
	 * 
	 * @return the nodeAttachment (<code>null</code>, if it does not exist)
	 */
	public AbstractNodeAttachment getNodeAttachmentByClass(Class<?> clasz) {
	
		if (nodeAttachments == null)
			return null;
	
		for (AbstractNodeAttachment nodeAttachment : nodeAttachments) {
			// Exact class match as above; only the first matching attachment is returned if
			// several share a class.
			if (nodeAttachment.getClass() == clasz) {
				return nodeAttachment;
			}
		}
		return null;
	}
	
	/**
	 * Sets the (exit) hop count to the end of the path 
	 * 
	 * @param exitTagHopCount
	 */
	public void setExitTagHopCount(int exitTagHopCount) {
		this.exitTagHopCount = exitTagHopCount;
	}

	/**
	 * @return the (exit) hop count from this path to the end of a path
	 */
	public int getExitTagHopCount() {
		return exitTagHopCount;
	}
	

	/** @return the execCPUTimeCur */
	public double getExecCPUTimeCur() {
		return execCPUTimeCur;
	}

	/** @param execCPUTimeCur the execCPUTimeCur to set */
	public void setExecCPUTimeCur(double execCPUTimeCur) {
		this.execCPUTimeCur = execCPUTimeCur;
	}

	/** @return the totalCPUTimeCur */
	public double getTotalCPUTimeCur() {
		return totalCPUTimeCur;
	}

	/** @param totalCPUTimeCur the totalCPUTimeCur to set */
	public void setTotalCPUTimeCur(double totalCPUTimeCur) {
		this.totalCPUTimeCur = totalCPUTimeCur;
	}	

	/**
	 * Get the tagId from the agent side
	 * (may not be set)
	 * 
	 * @return tagId
	 */
	public int getTagId() {
		return tagId;
	}

	/**
	 * Set the tagId from the agent
	 * 
	 * @param tagId
	 */
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	
	/** @return the source filename */
	public String getSourceFileName() {
		// Without a method there is no source info, so this returns null and the line number below
		// returns -1.
		return metaMethod!=null ? metaMethod.getSourceFileName() : null;
	}
	
	/** @return the source line number */
	public int getSourceLineNumber() {
		return metaMethod!=null ? metaMethod.getSourceLineNumber() : -1;
	}

	/**
	 * @return specialClassName
	 */
	public String getSpecialClassName() {
		return specialClassName;
	}

	/**
	 * @return specialMethodName
	 */
	public String getSpecialMethodName() {
		return specialMethodName;
	}

	/**
	 * @param specialClassName the specialClassName to set
	 */
	public void setSpecialClassName(String specialClassName) {
		this.specialClassName = specialClassName;
	}

	/**
	 * @param specialMethodName the specialMethodName to set
	 */
	public void setSpecialMethodName(String specialMethodName) {
		this.specialMethodName = specialMethodName;
	}

	/**
	 * @return the serialNo
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * @param serialNo the serialNo to set
	 */
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	
	/**
	 * @return raw Host Name (can be null, should perhaps be chained with 
	 * getAgentHost())
	 */
	public String getAgentHostSerializer() {
		return agentHost;
	}

	/**
	 * @return raw Agent Name ( can be null, should perhaps be chained with 
	 * getAgentName())
	 */
	public String getAgentNameSerializer() {
		return agentName;
	}

	/**
	 * @return the agentHost
	 */
	public String getAgentHost() {
		// A null host is shown as "-"; getAgentHostSerializer returns the raw value.
		if (agentHost == null)
			return "-";
		return agentHost;
	}

	/**
	 * @param agentHost the agentHost to set
	 */
	public void setAgentHost(String agentHost) {
		this.agentHost = agentHost;
	}

	/**
	 * @return the agentId
	 */
	public int getAgentId() {
		return agentId;
	}


	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}


	/**
	 * @return the agentGroupId (may be <code>null</code>)
	 */
	public String getAgentGroupId() {
		return agentGroupId;
	}

	/**
	 * @param agentGroupId the agentGroupId to set
	 */
	public void setAgentGroupId(String agentGroupId) {
		this.agentGroupId = agentGroupId;
	}

	/**
	 * @return the agentMappingId
	 */
	public String getAgentMappingId() {
		return agentMappingId;
	}

	/**
	 * @param agentMappingId the agentMappingId to set
	 */
	public void setAgentMappingId(String agentMappingId) {
		this.agentMappingId = agentMappingId;
	}

	/**
	 * @return the value of agentTechnologyType
	 */
	public byte getAgentTechnologyType() {
		return agentTechnologyType;
	}

	/**
	 * @param agentTechnologyType the value to set
	 */
	public void setAgentTechnologyType(int agentTechnologyType) {
		// Values outside the byte range are truncated, e.g. 257 is stored as 1.
		this.agentTechnologyType = (byte)agentTechnologyType;
	}

	/**
	 * The agent full name (AgentName@AgentHost:AgentPid)
	 * @return the agentInstanceName
	 */
	public String getAgentInstanceName() {
		if (agentInstanceName == null) {
			// A pid of 0 (unset) is still appended, giving a name ending in ":0".
			if (agentName == null || agentHost == null) {
				return "-";
			}
			StringBuilder instanceNameBuilder = new StringBuilder(agentName)
				.append("@")
				.append(agentHost)
				.append(":")
				.append(agentPid);
			
			// The name is cached on first use and is not rebuilt when agentName, agentHost or
			// agentPid change later, so those setters must run before the first call or the cached
			// name goes stale. Example: name "a", host "h", pid 42 give "a@h:42". When name or
			// host is null, "-" is returned and nothing is cached, so a later call can still build
			// the full name.
			agentInstanceName = instanceNameBuilder.toString().intern();
		}
		return agentInstanceName;
	}

	/**
	 * @return the metaMethod
	 */
	public MetaMethod getMetaMethod() {
		return metaMethod;
	}

	/**
	 * set metaMethod
	 * 
	 * @param metaMethod
	 */
	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}

	/**
	 * @return captureBitSet
	 */
	public int getCaptureBitSet() {
		return captureBitSet;
	}

	/**
	 * @param captureBitSet the captureBitSet to set
	 */
	public void setCaptureBitSet(int captureBitSet) {
		this.captureBitSet = captureBitSet;
	}

	/**
	 * @return the agent's process id (0 if not set)
	 */
	public int getAgentPid() {
		return agentPid;
	}

	/**
	 * @param agentPid the agentPid to set
	 */
	public void setAgentPid(int agentPid) {
		this.agentPid = agentPid;
	}

	/**
	 * @return the threadId
	 */
	public int getThreadId() {
		return threadId;
	}

	/**
	 * @param threadId the threadId to set
	 */
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	/**
	 * @param relativeStartTime the relative start time to set - yet unsynced relative start time
	 */
	public void setRelativeEntryTime(double relativeStartTime) {
		this.relativeEntryTime = relativeStartTime;
	}

	/**
	 * @return the relative start time (yet unsynced time in ms) for this node
	 */
	public double getRelativeEntryTime() {
		return relativeEntryTime;
	}

	/**
	 * @return the pure path status (set only for rootNode)
	 */
	public short getExecPathState() {
		return execPathState;
	}

	/**
	 * @param state set the status of the whole pure path (put this method into the rootNode)
	 */
	public void setExecPathState(short state) {
		this.execPathState = state;
	}	

	/**
	 * @see com.dynatrace.diagnostics.core.datacenter.shared.ExecPathNodeState
	 * 
	 * @return state of the path
	 */
	public byte getExecPathNodeState() {
		return this.state;
	}

	/**
	 * @see com.dynatrace.diagnostics.core.datacenter.shared.ExecPathNodeState
	 * 
	 * @param execPathNodeState state of the path - see possible values
	 */
	public void setExecPathNodeState(int execPathNodeState) {
		// Stored as a byte of an ExecPathNodeState ordinal; values above 127 wrap around to
		// negative numbers.
		this.state = (byte)execPathNodeState;
	}

	/** @return the real start date of this pure path (set only for rootNode) */
	public double getPurePathStartDate() {
		return purePathStartDate;
	}

	/**
	 * @return the date when this node was captured (yet unsynced time in ms) e.g. in case of pure path, it is a 
	 * startDate of the rootNode + relativeStartTime
	 */
	public double getDate() {
		// Either part below zero means unset (the -1 default), so the sum would be meaningless; -1
		// is returned instead of adding an unset start date or offset. Example: start 1000.0 and
		// offset 25.5 give 1025.5, while start -1 and offset 25.5 give -1.
		if ((relativeEntryTime < 0) || (purePathStartDate < 0))
			return -1;

		return purePathStartDate + relativeEntryTime;
	}	

	/**
	 * @param entryTime the start time to set (set only for rootNode) 
	 */
	public void setPurePathStartDate(double entryTime) {
		this.purePathStartDate = entryTime;
	}

	@Override
	public AnalyzerResultType getAnalyzerResultType() {
		return AnalyzerResultRecordInterface.AnalyzerResultType.NodeInfo;
	}

 
}
