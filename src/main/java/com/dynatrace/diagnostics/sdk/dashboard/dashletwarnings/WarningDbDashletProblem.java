/*
 * Dashlet warning that collects problems for a database-agent dashlet, either one overall status
 * or one status per live-view type, and turns them into a message. update sets the overall status,
 * while updateLiveView records or clears one live-view status and also drops the overall status.
 * Both calls reset a cached message that getMessage rebuilds lazily. isEmpty reports when nothing
 * is left to show, and equals/hashCode compare the message argument and both status sources.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.global.dbagent.DbAgentDashletStatus;
import com.dynatrace.diagnostics.global.dbagent.live.DbLiveContainerDataType;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WarningDbDashletProblem extends AbstractDashletWarning {
	/**
	 * Substituted into the initial message only when showInitialMessage is true.
	 */
	private final String initialMessageArgument;
	private final boolean showInitialMessage;
	/**
	 * Overall status; while null, the live-view map decides the message.
	 */
	private DbAgentDashletStatus status = null;
	/**
	 * EnumMap holds at most one status per live-view type and iterates in enum order; an OK status
	 * removes the entry instead of storing it.
	 */
	private final Map<DbLiveContainerDataType, DbAgentDashletStatus> liveViewStatuses = new EnumMap<DbLiveContainerDataType, DbAgentDashletStatus>(DbLiveContainerDataType.class);
	/**
	 * Volatile so a message built on one thread is visible to others; null means it must be
	 * rebuilt.
	 */
	private volatile String cachedMessage = null;
	
	public WarningDbDashletProblem(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, boolean wasOpenedItself, String initialMessageArgument, boolean showInitialMessage) {
		super(sourceRef, sessionRef, portletId, wasOpenedItself);
		this.initialMessageArgument = initialMessageArgument;
		this.showInitialMessage = showInitialMessage;
	}

	public WarningDbDashletProblem(AbstractSourceReference sourceRef, SessionReference sessionRef, String portletId, PortletConfig<?> portletConfig, boolean wasOpenedItself, String initialMessageArgument, boolean showInitialMessage) {
		super(sourceRef, sessionRef, portletId, portletConfig, wasOpenedItself);
		this.initialMessageArgument = initialMessageArgument;
		this.showInitialMessage = showInitialMessage;
	}

	public WarningDbDashletProblem(PortletConfig<?> portletConfig, boolean wasOpenedItself, String initialMessageArgument, boolean showInitialMessage) {
		super(portletConfig, wasOpenedItself);
		this.initialMessageArgument = initialMessageArgument;
		this.showInitialMessage = showInitialMessage;
	}

	@Override
	public String getMessage() {
		// A rebuild happens after construction and after every update or updateLiveView call,
		// since both reset this field.
		if (cachedMessage == null) {
			final StringBuilder sb = new StringBuilder();
			// The initial sentence is prefixed and followed by a newline, so status lines start on
			// their own line.
			if (showInitialMessage)
				sb.append(MessageFormat.format(Messages.WarningDbDashletProblem_INITIAL_MESSAGE, new Object[] {initialMessageArgument})).append('\n');
			if (status == null) {
				// With no overall status and no live-view problems, returns null without caching,
				// even when the initial message was requested.
				if (liveViewStatuses.isEmpty())
					return null;
				// TreeSet sorts the lines alphabetically and drops duplicates, so two live views
				// both reporting NO_AGENT produce one agent-not-found line.
				final SortedSet<String> sortedMessages = new TreeSet<String>();
				for (final Map.Entry<DbLiveContainerDataType, DbAgentDashletStatus> entry : liveViewStatuses.entrySet()) {
					final String message = statusMessage(entry.getValue(), entry.getKey());
					// statusMessage returns null for statuses it does not handle, so those live
					// views add no line.
					if (message != null)
						sortedMessages.add(message);
				}
				for (final String message : sortedMessages)
					sb.append(message).append('\n');
				// Removes the newline after the last appended line; if no status line was added,
				// it removes the newline after the initial message instead.
				sb.deleteCharAt(sb.length() - 1);
			} else {
				// An overall status is reported alone, even if live-view statuses are still stored
				// in the map.
				sb.append(statusMessage(status));
			}
			cachedMessage = sb.toString();
		}
		return cachedMessage;
	}

	/**
	 * Overload for the overall status, which has no live-view type.
	 */
	private String statusMessage(final DbAgentDashletStatus status) {
		return statusMessage(status, null);
	}

	/**
	 * Maps a status to its text; only TIMEOUT and UNKNOWN insert the live-view type, and null or
	 * any unlisted status yields null.
	 */
	private String statusMessage(final DbAgentDashletStatus status, final DbLiveContainerDataType liveViewType) {
		if (status == null)
			return null;
		switch (status) {
			case NO_AGENT:
				return Messages.WarningDbDashletProblem_AGENT_NOT_FOUND;
			case NO_COLLECTOR:
				return Messages.WarningDbDashletProblem_AGENT_NOT_CONNECTED_TO_COLLECTOR;
			case TIMEOUT:
				return MessageFormat.format(Messages.WarningDbDashletProblem_LIVE_VIEW_REQUEST_TIMEOUT, liveViewType);
			case UNKNOWN:
				return MessageFormat.format(Messages.WarningDbDashletProblem_LIVE_VIEW_REQUEST_FAILED, liveViewType);
			case EMPTY_AGENT_CONFIGURATION:
				return Messages.WarningDbDashletProblem_NO_DB_AGENT_IN_CONFIG;
			case WRONG_AGENT_CONFIGURATION:
				return Messages.WarningDbDashletProblem_ERROR_IN_CONFIG;
			case LICENSE_EXHAUSTED:
				return Messages.WarningDbDashletProblem_LICENSE_EXHAUSTED;
			default:
				return null;
		}
	}
	
	@Override
	public WarningType getWarningType() {
		return WarningType.db_dashlet_problem;
	}

	/**
	 * A non-null status takes priority over stored live-view statuses, because update does not
	 * clear the map; null hands the message back to the map.
	 */
	public void update(final DbAgentDashletStatus status) {
		this.status = status;
		this.cachedMessage = null;
	}

	/**
	 * OK removes this type's entry and any other status replaces it; for example, TIMEOUT followed
	 * by OK for the same type leaves the map as it was.
	 */
	public void updateLiveView(final DbLiveContainerDataType liveViewType, final DbAgentDashletStatus liveViewStatus) {
		if (liveViewStatus == DbAgentDashletStatus.OK)
			liveViewStatuses.remove(liveViewType);
		else
			liveViewStatuses.put(liveViewType, liveViewStatus);
		this.status = null;
		this.cachedMessage = null;
	}

	/**
	 * showInitialMessage is ignored, so a warning with only an initial message still counts as
	 * empty.
	 */
	public boolean isEmpty() {
		return liveViewStatuses.isEmpty() && status == null;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields that equals compares, so equal warnings hash alike.
		return new HashCodeBuilder().append(initialMessageArgument).append(liveViewStatuses).append(status).build();
	}
	
	@Override
	public boolean equals(final Object object) {
		if (this == object)
			return true;
		// Base-class equality must hold before the three fields are compared; showInitialMessage
		// and the cached text are not compared.
		if (!super.equals(object))
			return false;
		if (getClass() != object.getClass())
			return false;
		final WarningDbDashletProblem that = (WarningDbDashletProblem)object;
		return new EqualsBuilder()
			.append(this.initialMessageArgument, that.initialMessageArgument)
			.append(this.liveViewStatuses, that.liveViewStatuses)
			.append(this.status, that.status)
			.build();
	}
}
