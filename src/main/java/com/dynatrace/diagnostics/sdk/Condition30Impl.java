package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Condition;

/**
 * The condition of an incident rule; {@link Condition} has no members.
 */
public class Condition30Impl implements Condition {
}
