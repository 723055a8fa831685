package com.dynatrace.diagnostics.core.datacenter.shared;

import java.io.Serializable;

/**
 * This enum describes the state of a node in an execution path.
 *
 */
public enum ExecPathNodeState implements Serializable {
	active,
	inactive,
}
