package com.dynatrace.diagnostics.sdk.security;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;

/**
 * Represents a login credential consisting of a username/password pair.
 */
public class LoginCredentials {

	private static final String basicPrefix = "BASIC "; //$NON-NLS-1$
	private static final String illegalAuthenticationMessage = "Illegal basic authentication string"; //$NON-NLS-1$
	private static final String missingAuthenticationMessage = "No basic authentication string"; //$NON-NLS-1$

	private final String username;
	private final Password password;
	/**
	 * Not set by the constructors but assigned afterwards. It still takes part in equals and
	 * hashCode.
	 */
	private LoginOrigin context = null;

	/**
	 * Creates a new login credential.
	 * @param username name of the user
	 * @param password plain password
	 */
	public LoginCredentials(String username, String password) {
		this(username, new Password(password));
	}

	/**
	 * Creates a new login credentials.
	 * @param username name of the user
	 * @param password hashed password
	 */
	public LoginCredentials(String username, Password password) {
		// Lower-cases with a fixed locale so the stored name does not depend on the default
		// locale. A null username throws here.
		this.username = username.toLowerCase(Locale.ENGLISH);
		this.password = password;
	}

	/**
	 * @return the user name
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * @return the password
	 */
	public Password getPassword() {
		return this.password;
	}

	/**
	 * @return the plain password or <code>null</code> if no password is defined
	 */
	public String getPlainPassword() {
		// Credentials built from a null plain password also report a null plain password.
		return (this.password == null) ? null : this.password.getPlain();
	}

	/**
	 * Returns the origin information about this login or <code>null</code> if no origin information exists.
	 * @return the origin information about this login or <code>null</code> if no origin information exists
	 */
	public LoginOrigin getContext() {
		return this.context;
	}

	/**
	 * Sets the origin information about this login.
	 * @param context the origin information about this login
	 */
	public void setContext(LoginOrigin context) {
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the decoded plain password rather than the Password object, matching what equals
		// compares.
		return Objects.hash(
			this.username,
			this.context,
			getPlainPassword()
		);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		LoginCredentials other = (LoginCredentials) obj;
		if (!Objects.equals(this.username.toLowerCase(), other.username.toLowerCase())) {
			return false;
		}

		if (!Objects.equals(this.context, other.context)) {
			return false;
		}

		// Passwords are compared by plain text, so two Password instances holding the same text
		// are equal.
		if (!Objects.equals(getPlainPassword(), other.getPlainPassword())) {
			return false;
		}

		return true;
	}

	/**
	 * Extracts the u:p username-password string from an authentication string.
	 * Looks like {@code "BASIC u:p"}
	 *
	 * @param authentication the authentication string returned as authentication header (starts with "BASIC")
	 * @return the credentials decoded from the username password string
	 */
	public static LoginCredentials decodeBasic(String authentication) {
		if (authentication == null) {
			throw new IllegalArgumentException(missingAuthenticationMessage);
		} else if (!authentication.toUpperCase(Locale.ENGLISH).startsWith(basicPrefix)) {
			throw new IllegalArgumentException(illegalAuthenticationMessage);
		} else {
			// Everything after the six-character prefix is the Base64 payload. For example, "Basic
			// dTpw" leaves "dTpw", which decodes to "u:p".
			String authString = authentication.substring(basicPrefix.length());
			if (authString.isEmpty()) {
				throw new IllegalArgumentException(illegalAuthenticationMessage);
			} else {

				String unencoded = new String(Base64.decodeBase64(authString.getBytes()));

				// Splits at the first colon only, so the password part may itself contain colons.
				int passwordSepShift = unencoded.indexOf(":"); //$NON-NLS-1$
				if (passwordSepShift < 0) {
					throw new IllegalArgumentException(illegalAuthenticationMessage);
				}

				String username = null;
				if (passwordSepShift == 0) {
					// no username provided (:password)
					username = "";
				} else {
					username = unencoded.substring(0, passwordSepShift).toLowerCase(Locale.ENGLISH);
				}

				String password = null;
				if (unencoded.length() == (passwordSepShift + 1)) {
					// no password provided (username:)
					password = "";
				} else {
					password = unencoded.substring(passwordSepShift + 1);
				}

				// A missing username or password becomes an empty string, never null.
				return new LoginCredentials(username, password);
			}
		}
	}
}
