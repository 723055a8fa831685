package com.dynatrace.diagnostics.sdk.core;

/**
 * Base of the managers that map runtime IDs to reference objects.
 */
public abstract class AbstractReferenceManager implements ReferenceManagerInterface {
}
