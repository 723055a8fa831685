/*
 * Holds one incident raised for a rule: the rule key id, a message, a description, an optional
 * session reference and a UUID identifying the incident. The four-argument constructor rejects a
 * null message or rule key id, but the setters accept any value, so those fields can still become
 * null later.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

public class RemoteIncident {

	protected String ruleKeyId;
	protected String message;
	private String description = "";
	protected SessionReference sessionReference;
    /**
     * Each instance gets a fresh random UUID at construction; setId can replace it so that an
     * incident keeps an identity assigned elsewhere.
     */
    private UUID id = UUID.randomUUID();

	protected RemoteIncident() {
	}

	/**
	 * Only message and ruleKeyId are checked, so a null description passed here replaces the
	 * empty-string default.
	 */
	protected RemoteIncident(String ruleKeyId, String message, String description, SessionReference sessionReference) {
		if (message == null) {
			throw new IllegalArgumentException("'message' is null.");
		}
		if (ruleKeyId == null) {
			throw new IllegalArgumentException("'ruleKeyId' is null.");
		}

		this.ruleKeyId = ruleKeyId;
		this.message = message;
		this.description = description;
		this.sessionReference = sessionReference;
	}

    public void setId(UUID id) {
        this.id = id;
    }

    public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRuleKeyId(String ruleKeyId) {
		this.ruleKeyId = ruleKeyId;
	}
	
	public UUID getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}

	public String getRuleKeyId() {
		return ruleKeyId;
	}
	
	public SessionReference getSessionReference() {
		return sessionReference;
	}
}
