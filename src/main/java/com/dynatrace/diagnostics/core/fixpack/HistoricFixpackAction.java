/*
 * Pairs a fixpack action kind with optional meta info as an immutable value. Both fields take part
 * in equals, hashCode and compareTo, and a null meta info is allowed in all three.
 */
package com.dynatrace.diagnostics.core.fixpack;

import org.apache.commons.lang3.builder.CompareToBuilder;

public class HistoricFixpackAction implements Comparable<HistoricFixpackAction> {

	/**
	 * Declaration order matters: compareTo sorts actions by this enum first, so ADD sorts before
	 * DELETE, and reordering the constants changes the sort order.
	 */
	public enum FixpackActionKind {
		ADD, SELECTIVE_ROLLOUT, COMPLETE_ROLLOUT, ROLLBACK, DELETE
	}

	private final FixpackActionKind state;
	private final FixpackActionMetaInfo metaInfo;

	public HistoricFixpackAction(FixpackActionKind state, FixpackActionMetaInfo metaInfo) {
		this.state = state;
		this.metaInfo = metaInfo;
	}

	public HistoricFixpackAction(FixpackActionKind state) {
		// Leaves metaInfo null; equals, hashCode and compareTo treat null as a valid value.
		this(state, null);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((metaInfo == null) ? 0 : metaInfo.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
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
		// Uses an exact class match, so an instance of a subclass is never equal to an instance of
		// this class.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		HistoricFixpackAction otherAction = (HistoricFixpackAction) obj;
		if (metaInfo == null) {
			if (otherAction.metaInfo != null) {
				return false;
			}
		} else if (!metaInfo.equals(otherAction.metaInfo)) {
			return false;
		}
		if (state != otherAction.state) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "HistoricFixpackAction [state=" + state + ", metaInfo=" + metaInfo + "]";
	}

	FixpackActionKind getState() {
		return state;
	}

	FixpackActionMetaInfo getMetaInfo() {
		return metaInfo;
	}

	@Override
	public int compareTo(HistoricFixpackAction o) {
		// Compares state first, then metaInfo. CompareToBuilder ranks a null metaInfo below a
		// non-null one and casts non-null values to Comparable.
		return new CompareToBuilder()
			.append(this.state, o.state)
			.append(this.metaInfo, o.metaInfo)
			.toComparison();
	}
}
