/*
 * Presents a group of NodeInfo objects as one NodeInfo by summing their time and percentage
 * metrics, merging their agent and API names, and answering every per-call getter with a
 * placeholder. The constructor snapshots the children into a list that every aggregating getter
 * walks. Summing getters skip negative child values and return -1 when no child has a usable
 * value. Name getters deduplicate and sort through a TreeSet, then join the results with the
 * platform-independent line separator.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * This class is a node info that has summed up values of multiple other node
 * infos.
 */
@IgnoredBySerializers("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class AggregatedNodeInfo extends NodeInfo {

	/**
	 * Children being aggregated, in the iteration order of the collection passed to the
	 * constructor; getPurePathStartDate relies on this order.
	 */
	ArrayList<NodeInfo> nodeInfos;

	public AggregatedNodeInfo(Collection<NodeInfo> nodeInfos) {
		// The collection is copied, so later changes to the caller's collection do not change the
		// totals reported here.
		this.nodeInfos = new ArrayList<NodeInfo>(nodeInfos);
	}

	@Override
	public String getTagInfo() {
		// "-" is the placeholder this class returns for text that has no single meaningful value
		// across several nodes.
		return "-";
	}

	@Override
	public double getTotalTimeCur() {
		// -1 marks a metric that is not aggregated; only the current exec, sync, wait, suspension
		// and CPU values and their percentages are summed.
		return -1;
	}

	@Override
	public double getExecTimeCur() {
		// An empty group reports -1, the same as a group in which every child reports a negative
		// value.
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			// Negative child values count as missing and are left out. For children reporting 2,
			// -1 and 3 the result is 5; for children reporting -1 and -1 the result is -1, not 0.
			if (info.getExecTimeCur() < 0) {
				continue;
			}
			value += info.getExecTimeCur();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getSyncTimeCur() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getSyncTimeCur() < 0) {
				continue;
			}
			value += info.getSyncTimeCur();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getTotalSyncTimeCur() {
		return -1;
	}

	@Override
	public double getSyncPct() {
		// Percentages are added rather than averaged, so children at 20 and 30 yield 50.
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getSyncPct() < 0) {
				continue;
			}
			value += info.getSyncPct();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getWaitTimeCur() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getWaitTimeCur() < 0) {
				continue;
			}
			value += info.getWaitTimeCur();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getTotalWaitTimeCur() {
		return -1;
	}

	@Override
	public double getWaitPct() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getWaitPct() < 0) {
				continue;
			}
			value += info.getWaitPct();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getSuspensionTimeCur() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getSuspensionTimeCur() < 0) {
				continue;
			}
			value += info.getSuspensionTimeCur();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getTotalSuspensionTimeCur() {
		return -1;
	}

	@Override
	public double getSuspensionPct() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getSuspensionPct() < 0) {
				continue;
			}
			value += info.getSuspensionPct();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getDate() {
		return -1;
	}

	@Override
	public int getLevel() {
		return -1;
	}

	@Override
	public int getEventType() {
		return -1;
	}

	@Override
	public String getAgentName() {
		// An empty group yields "-". A non-empty group yields the joined names, never an empty
		// string.
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return "-";
		}
		StringBuilder agentNames = new StringBuilder();
		// The TreeSet removes duplicate names and sorts the rest, so children from agents "b", "a"
		// and "b" produce "a", a line separator, then "b".
		TreeSet<String> agents = new TreeSet<String>();
		for (NodeInfo info : nodeInfos) {
			agents.add(info.getAgentName());
		}
		// The flag writes a separator only between names, so the result has no leading or trailing
		// separator.
		boolean first = true;

		for (String agentName : agents) {
			if (!first) {
				agentNames.append(BaseConstants.CRLF_OS_INDEPENDENT);
			}
			agentNames.append(agentName);
			first = false;
		}

		return agentNames.toString();
	}

	/**
	 * Builds its result from each child's getSortedApiStrings and merges them into one sorted,
	 * duplicate-free list joined by line separators.
	 */
	public String getEncodedApisString() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return "-";
		}
		StringBuilder apiNames = new StringBuilder();
		TreeSet<String> apis = new TreeSet<String>();
		for (NodeInfo info : nodeInfos) {
			String[] sortedApis = info.getSortedApiStrings();
			// Children without API strings are skipped. If no child has any, the result is an
			// empty string rather than "-".
			if (sortedApis != null) {
				for (String api : sortedApis) {
					apis.add(api);
				}
			}
		}
		boolean first = true;

		for (String apiName : apis) {
			if (!first) {
				apiNames.append(BaseConstants.CRLF_OS_INDEPENDENT);
			}
			apiNames.append(apiName);
			first = false;
		}

		return apiNames.toString();
	}

	@Override
	public int getThisRef() {
		return -1;
	}

	@Override
	public String getMethodName() {
		// Delegates to the qualified variant, so both forms return "-".
		return getMethodName(true);
	}

	@Override
	public String getMethodName(boolean qualified) {
		return "-";
	}

	@Override
	public Object[] getArguments() {
		// A one-element array holding the placeholder, so callers that display the arguments still
		// receive a value.
		return new Object[] { "-" };
	}

	@Override
	public String getArgumentString() {
		return "-";
	}

	@Override
	public String getArgumentString(int index) {
		return "-";
	}

	@Override
	public Object getReturnValue() {
		return "-";
	}

	@Override
	public String getReturnValueString() {
		return "-";
	}

	@Override
	public double getExecPct() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getExecPct() < 0) {
				continue;
			}
			value += info.getExecPct();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getExecCPUPct() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getExecCPUPct() < 0) {
				continue;
			}
			value += info.getExecCPUPct();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getCpuTime() {
		return -1;
	}

	@Override
	public String getEventText() {
		return "-";
	}

	@Override
	public String getThisRefStr() {
		return "-";
	}

	@Override
	public String getClassName() {
		return "-";
	}

	@Override
	public String getClassName(boolean qualified) {
		return "-";
	}

	@Override
	public int getEntryTagHopCount() {
		return -1;
	}

	@Override
	public String getThreadName() {
		return "-";
	}

	@Override
	public ArrayList<AbstractNodeAttachment> getNodeAttachments() {
		// A new empty list is built on every call, so a caller that changes the returned list does
		// not affect any later call.
		return new ArrayList<AbstractNodeAttachment>(0);
	}

	@Override
	public <T extends AbstractNodeAttachment> ArrayList<T> getNodeAttachments(
			Class<T> clasz) {
		return new ArrayList<T>(0);
	}
	
	@Override
	public AbstractNodeAttachment getNodeAttachmentByClass(Class<?> clasz) {
		// No attachment lookup is done for a group, so callers must handle null.
		return null;
	}

	@Override
	public int getExitTagHopCount() {
		return -1;
	}

	@Override
	public double getExecCPUTimeCur() {
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return -1;
		}
		double value = 0;
		boolean aggregated = false;
		for (NodeInfo info : nodeInfos) {
			if (info.getExecCPUTimeCur() < 0) {
				continue;
			}
			value += info.getExecCPUTimeCur();
			aggregated = true;
		}
		if (!aggregated) {
			return -1;
		}
		return value;
	}

	@Override
	public double getTotalCPUTimeCur() {
		return -1;
	}

	@Override
	public int getTagId() {
		return -1;
	}

	@Override
	public String getSourceFileName() {
		return "-";
	}

	@Override
	public int getSourceLineNumber() {
		return -1;
	}

	@Override
	public String getSpecialClassName() {
		return "-";
	}

	@Override
	public String getSpecialMethodName() {
		if (nodeInfos != null && !nodeInfos.isEmpty()) {
			// Counts list entries, including repeated children. Three children give "3 Methods".
			return nodeInfos.size() + " " + "Methods";
		}
		return "-";
	}

	@Override
	public int getSerialNo() {
		return -1;
	}

	@Override
	public String getAgentHost() {
		return "-";
	}

	@Override
	public int getAgentId() {
		return -1;
	}

	@Override
	public String getAgentGroupId() {
		return "-";
	}

	@Override
	public String getAgentMappingId() {
		return "-";
	}

	@Override
	public byte getAgentTechnologyType() {
		return -1;
	}

	@Override
	public String getAgentInstanceName() {
		// Same merge as getAgentName, applied to the agent instance names instead.
		if (nodeInfos == null || nodeInfos.isEmpty()) {
			return "-";
		}
		StringBuilder agentInstanceNames = new StringBuilder();
		TreeSet<String> agents = new TreeSet<String>();
		for (NodeInfo info : nodeInfos) {
			agents.add(info.getAgentInstanceName());
		}
		boolean first = true;

		for (String agentInstName : agents) {
			if (!first) {
				agentInstanceNames.append(BaseConstants.CRLF_OS_INDEPENDENT);
			}
			agentInstanceNames.append(agentInstName);
			first = false;
		}

		return agentInstanceNames.toString();
	}

	@Override
	public MetaMethod getMetaMethod() {
		return null;
	}

	@Override
	public int getCaptureBitSet() {
		return -1;
	}

	@Override
	public int getAgentPid() {
		return -1;
	}

	@Override
	public int getThreadId() {
		return -1;
	}

	@Override
	public double getRelativeEntryTime() {
		return -1;
	}

	@Override
	public short getExecPathState() {
		return -1;
	}

	@Override
	public byte getExecPathNodeState() {
		return -1;
	}

	@Override
	public double getPurePathStartDate() {
		if (nodeInfos != null && !nodeInfos.isEmpty()) {
			// Only the first child's start date is used; the other children are ignored, so the
			// result depends on the iteration order of the collection given to the constructor.
			return nodeInfos.get(0).getPurePathStartDate();
		}
		return -1;
	}

}
