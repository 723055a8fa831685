package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * Identifies a kind of node attachment by id, with a single-bit mask per id so several kinds can
 * be combined in one long.
 */
public interface NodeAttachment extends Comparable<NodeAttachment> {

	public byte getId();

	/**
	 *
	 * @return an unique bit per ID that can be used to create bit masks
	 */
	public long getMask();

}
