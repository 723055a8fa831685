package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Objects;

/**
 * A warning shown in the warning bar of a dashlet: a text, its kind and how severe it is.
 */
public abstract class AbstractDashletWarning {

	/** How severe a warning is; low ones are shown as information. */
	public enum Severity {
		/**
		 * Unless a subclass overrides getSeverity, a warning is high.
		 */
		low, high
	}

	/** The kinds of warnings. */
	public enum WarningType {
		cache_not_used,
		db_agent_not_avalilable,
		db_dashlet_problem,
		insufficient_license,
		insufficient_permissions,
		license_expired,
		low_client_memory,
		low_server_memory,
		no_expansion,
		no_repository_connection,
		offline_datasource_selected,
		path_read_errors,
		record_limit_reached,
		session_not_found,
		source_unreachable,
		unexpected_analyzer_exception
	}

	private final AbstractSourceReference sourceReference;
	private final SessionReference sessionReference;
	private final String portletId;
	private final PortletConfig<?> portletConfig;
	/**
	 * The flag chooses which source of the configuration getSourceReference falls back to.
	 */
	private final boolean compareSource;

	/**
	 * @param compareSource whether the warning concerns the compare source; warnings that have no compare case pass
	 *            whether the dashlet was opened by itself
	 */
	protected AbstractDashletWarning(PortletConfig<?> portletConfig, boolean compareSource) {
		// This warning belongs to a configured dashlet, with no explicit source, session or id.
		// The name and source come from the configuration.
		this(null, null, null, portletConfig, compareSource);
	}

	protected AbstractDashletWarning(AbstractSourceReference sourceReference, SessionReference sessionReference,
			String portletId, boolean compareSource) {
		// There is no configuration, so getPortletName returns the given id and getSourceReference
		// returns the given source.
		this(sourceReference, sessionReference, portletId, null, compareSource);
	}

	protected AbstractDashletWarning(AbstractSourceReference sourceReference, SessionReference sessionReference,
			String portletId, PortletConfig<?> portletConfig, boolean compareSource) {
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
		this.portletId = portletId;
		this.portletConfig = portletConfig;
		this.compareSource = compareSource;
	}

	/** @return the text to show */
	public abstract String getMessage();

	public abstract WarningType getWarningType();

	/** @return the severity; warnings are severe unless they say otherwise */
	public Severity getSeverity() {
		return Severity.high;
	}

	public PortletConfig<?> getPortletConfig() {
		return portletConfig;
	}

	/** @return the name of the dashlet, or the id given when there is no configuration */
	public String getPortletName() {
		return portletConfig != null ? portletConfig.getName() : portletId;
	}

	/** @return the given source, else the (compare) source of the dashlet */
	public AbstractSourceReference getSourceReference() {
		// An explicit source always wins. Without a configuration there is nothing to fall back
		// to, so the result may be null.
		if (sourceReference != null || portletConfig == null) {
			return sourceReference;
		}
		return compareSource ? portletConfig.getCompareSourceReference() : portletConfig.getSourceReference();
	}

	public boolean isCompareSource() {
		return compareSource;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing classes instead of using instanceof keeps equals symmetric: warnings of
		// different subclasses are never equal, even with the same fields.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		AbstractDashletWarning other = (AbstractDashletWarning) obj;
		// The configuration is compared only by id, so two configuration objects of one dashlet
		// give the same warning. Message and severity are not compared.
		return compareSource == other.compareSource && getWarningType() == other.getWarningType()
				&& Objects.equals(portletId, other.portletId) && Objects.equals(sourceReference, other.sourceReference)
				&& Objects.equals(sessionReference, other.sessionReference)
				&& Objects.equals(portletConfig == null ? null : portletConfig.getId(),
						other.portletConfig == null ? null : other.portletConfig.getId());
	}

	@Override
	public int hashCode() {
		// This must use the same fields as equals, including the class and the configuration id,
		// or warnings in hash sets will not be matched.
		return Objects.hash(getClass(), getWarningType(), portletId, sourceReference, sessionReference,
				portletConfig == null ? null : portletConfig.getId(), compareSource);
	}
}
