/*
 * Describes the outcome of a connection attempt as a state, an optional message and an optional
 * response code, all fixed at construction. Callers usually start from a static factory that
 * returns a Builder preset with a state, add code and message, and call build. toLocalizedString
 * turns the stored values into user text by picking sentences from the state and the code. Each
 * ConnectionState carries a string id, and getEnumFromSerializationId maps that id back to its
 * constant.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.apache.commons.lang3.StringUtils;

/**
 * Immutable class to encapsulate responses from the Collectors for a connection request. The possible connection
 * states are defined by {@link ConnectionState}.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class ConnectionStatusResponse implements Cloneable {
	// Marks "no code": the Builder starts with it, and toLocalizedString adds no HTTP sentence
	// while the code equals it.
	public static final int RESPONSE_CODE_NOT_SET = -1;

	public enum ConnectionState {
		CONNECTION_OK ("conn_established"),
		CONNECTION_FAILED ("conn_failed"),
		INTERNAL_ERROR ("intern_error"),
		VERSION_CHECK_UNSATISFIED ("version_unsatisfied"),
		VERSION_CHECK_FAILED ("version_failed;"),
		UNKNOWN ("unknown");

		private String serializationId;

		private ConnectionState(String serializationId) {
			this.serializationId = serializationId;
		}

		public String getSerializationId() {
			return this.serializationId;
		}

		@SuppressWarnings ("boxing")
		public static ConnectionState getEnumFromSerializationId(String value) {
			for (ConnectionState connectionState : ConnectionState.values()) {
				if (connectionState.serializationId.equals(value)) {
					return connectionState;
				}
			}
			throw new IllegalArgumentException(TextUtils.merge(
					"The value {0} does not match to an enum of {1}",
					value, ConnectionState.class.getName()));
		}
	}

	private final int responseCode;
	private final String responseMsg;
	private final ConnectionState response;

	// All three fields are final and set only here, which is what makes instances unchangeable
	// after creation.
	public ConnectionStatusResponse(ConnectionState reponse, String responseMsg, int responseCode) {
		super();
		this.response = reponse;
		this.responseMsg = responseMsg;
		this.responseCode = responseCode;
	}

	// Each factory returns a fresh Builder; there is none for UNKNOWN, which is reached only
	// through the constructor, the Builder constructor or the id lookup.
	public static Builder internalError() {
		return new Builder(ConnectionState.INTERNAL_ERROR);
	}

	public static Builder connectionFailed() {
		return new Builder(ConnectionState.CONNECTION_FAILED);
	}

	public static Builder ok() {
		return new Builder(ConnectionState.CONNECTION_OK);
	}

	public static Builder versionCheckUnsatisfied() {
		return new Builder(ConnectionState.VERSION_CHECK_UNSATISFIED);
	}

	public static Builder versionCheckFailed() {
		return new Builder(ConnectionState.VERSION_CHECK_FAILED);
	}

	/**
	 * @return the HTTP-response code of the response OR {@value #RESPONSE_CODE_NOT_SET} if no response code was set
	 */
	public int getResponseCode() {
		return this.responseCode;
	}

	@SuppressWarnings ("nls")
	public String getResponseMsg() {
		return this.responseMsg;
	}

	public ConnectionState getReponse() {
		return this.response;
	}

	/**
	 * @return <code>true</code> if the response is equal to {@link ConnectionState#CONNECTION_OK}
	 */
	public boolean connectionSuccessful() {
		return this.response == ConnectionState.CONNECTION_OK;
	}

	@SuppressWarnings("nls")
	@Override
	public ConnectionStatusResponse clone() {
		try {
			// A shallow copy is enough because the fields are an int, a String and an enum
			// constant, none of which can be changed through the instance.
			return (ConnectionStatusResponse) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException("Object cannot be cloned", e);
		}
	}

	/**
	 * Builds a localized message describing the response.
	 *
	 * @param connectionName name of the connection
	 * @param authenticationName can be <code>null</code>
	 * @return message describing the connection status or error
	 */
	public String toLocalizedString(String connectionName, String authenticationName) {
		// Success and UNKNOWN each return a single sentence before any error text is built.
		if (connectionSuccessful()) {
			return TextUtils.merge(Messages.ConnectionStatusResponse_SUCCESSFULLY_CONNECTED_STATUS, connectionName);
		}

		if (response == ConnectionState.UNKNOWN) {
			return TextUtils.merge(Messages.ConnectionStatusResponse_CONNECTION_UNTESTED, connectionName);
		}

		// Example: CONNECTION_FAILED with code 401 and name "admin" gives connection error, login
		// error and HTTP 401 sentences; VERSION_CHECK_FAILED with code 401 gives connection, login
		// and version sentences, and the HTTP sentence is suppressed.
		boolean isVersionError = response == ConnectionState.VERSION_CHECK_UNSATISFIED || response == ConnectionState.VERSION_CHECK_FAILED;

		String connectionError = TextUtils.merge(Messages.ConnectionStatusResponse_CONNECTION_ERROR, connectionName);
		// Only code 401 adds a login sentence; parts that do not apply stay null.
		String loginError = getResponseCode() == 401 ? describeLoginError(authenticationName) : null;
		String versionError = isVersionError ? TextUtils.merge(Messages.ConnectionStatusResponse_VERSION_CHECK_ERROR, getResponseMsg()) : null;
		String httpError = !isVersionError && getResponseCode() != RESPONSE_CODE_NOT_SET ? TextUtils.merge(Messages.ConnectionStatusResponse_HTTP_RESPONSE, Integer.valueOf(getResponseCode())) : null;

		return TextUtils.concatSentences(connectionError, loginError, versionError, httpError);
	}

	// StringUtils.isEmpty treats null and "" alike, so both get the generic no-user-name message.
	private String describeLoginError(String authenticationName){
		if (!StringUtils.isEmpty(authenticationName)) {
			return TextUtils.merge(Messages.ConnectionStatusResponse_LOGIN_ERROR, authenticationName);
		}
		return Messages.ConnectionStatusResponse_LOGIN_ERROR_NO_USER_NAME_PROVIDED;
	}

	/**
	 * Provides a fluent means of creating status response object for the receiver side of data communication.
	 */
	public static class Builder {

		private ConnectionState state;
		/**
		 * Starts as not set and msg as null, so build without setters gives a response with only a
		 * state.
		 */
		private int responseCode = RESPONSE_CODE_NOT_SET;
		private String msg;

		public Builder(ConnectionState state) {
			this.state = state;
		}

		/**
		 * Returns the same Builder for chaining; a later call overwrites an earlier one.
		 */
		public Builder responseCode(int responseCode) {
			this.responseCode = responseCode;
			return this;
		}

		public Builder msg(String msg) {
			this.msg = msg;
			return this;
		}

		/**
		 * Can be called more than once; each call makes a new response from the Builder's current
		 * values.
		 */
		public ConnectionStatusResponse build() {
			return new ConnectionStatusResponse(state, msg, responseCode);
		}
	}
}
