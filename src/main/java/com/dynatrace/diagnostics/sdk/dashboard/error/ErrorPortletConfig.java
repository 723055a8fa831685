/*
 * Read-only portlet configuration that stands in for a dashlet whose own configuration could not
 * be used, carrying a readable error message and, when available, the memento of the original
 * configuration. The memento constructor copies id, folder, name and description from that memento
 * and keeps it. saveState writes the message and appends the kept memento as a child, and
 * restoreValidatedState reads both back, so the original configuration survives a save and restore
 * cycle.
 */
package com.dynatrace.diagnostics.sdk.dashboard.error;

import com.dynatrace.diagnostics.sdk.dashboard.ContentType;
import com.dynatrace.diagnostics.sdk.dashboard.DataModelConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public final class ErrorPortletConfig extends PortletConfig<DataModelConfig> {

	/**
	 * Shared by saveState and restoreValidatedState; both must use the same key or a restored
	 * config loses its message.
	 */
	private static final String errorMessageKey = "errorMessage"; //$NON-NLS-1$

	/** the error message of the portlet (this should be a human readable message) */
	private String message;

	/** The Original State of the portlet */
	private MementoInterface originalState;

	public ErrorPortletConfig(PortletTypeInterface portletType) {
		super(portletType);
	}

	/**
	 * Takes the registry's error portlet type and uses the generic error string as the default
	 * name.
	 */
	public ErrorPortletConfig() {
		super(getPortletTypeRegistry().getErrorPortletType());
		setName(GlobalMessageConstants.STRING_ERROR);
	}

	/**
	 * Calls this() first so defaults exist; each read falls back to the current id or folder, the
	 * error string for name, or an empty description when the key is absent.
	 */
	public ErrorPortletConfig(MementoInterface memento) {
		this();
		this.originalState = memento;
		setId(memento.getUUID("id", getId())); //$NON-NLS-1$
		setFolderId(memento.getString("folderid", getFolderId())); //$NON-NLS-1$
		setName(memento.getString("name", GlobalMessageConstants.STRING_ERROR)); //$NON-NLS-1$
		setDescription(memento.getString("description", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);

		memento.putString(errorMessageKey, message);

		// store the original state to persist the original portlet configuration in case of corrupted dashboards.
		if (originalState != null) {
			memento.addChild(originalState);
		}

	}

	@Override
	public void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(memento, cache);

		// A missing message key restores as an empty string rather than null.
		setMessage(memento.getString(errorMessageKey, "")); //$NON-NLS-1$

		// restore the original state
		MementoInterface[] portletConfigs = memento.getChildren("portletconfig"); //$NON-NLS-1$
		// Only exactly one portletconfig child is taken; with zero or several children the current
		// originalState is left as it was.
		if (portletConfigs.length == 1) {
			originalState = portletConfigs[0];
		}
	}

	@Override
	public ContentType getContentType() {
		return ContentType.Other;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// The copy starts as a default error config with no original state of its own.
		return new ErrorPortletConfig();
	}

	public MementoInterface getOriginalState() {
		return originalState;
	}

	@Override
	public boolean isReadOnly() {
		// Read-only whatever message or original state is held.
		return true;
	}
}
