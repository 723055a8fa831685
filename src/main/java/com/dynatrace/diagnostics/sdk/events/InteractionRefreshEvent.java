package com.dynatrace.diagnostics.sdk.events;

/**
 * A {@link RefreshEvent} caused by a direct interaction of the user; each portlet decides whether it concerns it.
 */
public class InteractionRefreshEvent extends RefreshEvent {
}
