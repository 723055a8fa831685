package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Request object for portlets which require user interaction, for example the
 * export reporting wizard.
 * 
 */
public class InteractivePortletRequest extends AbstractPortletRequest {

	/**
	 * Untyped parameters keyed by string; a later setParam with the same key replaces the earlier
	 * value.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();

	private final InteractiveRequestResponseIdentifier identifier;

	public InteractivePortletRequest(UUID portletId, InteractiveRequestResponseIdentifier identifier) {
		// The enum ordinal doubles as the numeric request id, so reordering the identifier
		// constants changes the ids of existing requests.
		super(portletId, identifier.ordinal());
		
		this.identifier = identifier;
	}

	public InteractiveRequestResponseIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * Final, so no subclass can report a type other than Interactive.
	 */
	@Override
	public final RequestResponseType getRequestType() {
		return RequestResponseType.Interactive;
	}

	/**
	 * Arbitrary key, which can be set and later transferred to the response
	 * object to the portlet.
	 * 
	 * @param key
	 *            the key string
	 * @param value
	 *            the actual value
	 */
	public void setParam(String key, Object value) {
		this.params.put(key, value);
	}

	/**
	 * <p><b>Internal use only!</b></p> 
	 * @param key the key string
	 * @return object for specified key
	 */
	public Object getParam(String key) {
		// Returns null both for a missing key and for a key stored with a null value.
		return this.params.get(key);
	}

}
