/*
 * Holds the settings for one DC-RUM appliance and writes them to and reads them from a memento.
 * The password passes through the DesEncrypter singleton on the way: it is encrypted in saveState
 * and decrypted in restoreValidatedState. Both constructors leave the config enabled, and the
 * no-argument one also keeps the BASIC auth mode. equals and hashCode cover all five fields and
 * use the plain password.
 */
package com.dynatrace.diagnostics.global;

import java.util.Objects;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * One DC-RUM appliance: its address, credentials and whether it is used. The password is kept
 * encrypted in the memento.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DCRumApplianceConf extends AbstractEditableConfig implements Cloneable {

	/**
	 * Returned by getMementoTypeId to tag the mementos this class writes.
	 */
	public static final String MEMENTO_TYPE_ID = "applianceconfig";

	/**
	 * Stored mementos are read back by these key names, so renaming one makes
	 * restoreValidatedState fall back to that field's default.
	 */
	private static final String ADDRESS_KEY = "address";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String AUTHMODE_KEY = "authmode";
	private static final String ENABLED_KEY = "enabled";

	/**
	 * How the server authenticates at the appliance.
	 */
	public enum AuthMode {
		BASIC
	}

	private String address;
	private String username;
	private String password;
	private AuthMode authMode = AuthMode.BASIC;
	private boolean enabled = true;

	public DCRumApplianceConf() {
	}

	public DCRumApplianceConf(String address, String username, String password, AuthMode authMode) {
		this.address = address;
		this.username = username;
		this.password = password;
		this.authMode = authMode;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(ADDRESS_KEY, address);
		memento.putString(USERNAME_KEY, username);
		// A null password is stored as null rather than passed to the encrypter.
		// restoreValidatedState mirrors this, so null survives a save and restore.
		memento.putString(PASSWORD_KEY, password == null ? null : DesEncrypter.getInstance().encrypt(password));
		memento.putEnum(AUTHMODE_KEY, authMode);
		memento.putBoolean(ENABLED_KEY, enabled);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		address = memento.getString(ADDRESS_KEY, null);
		username = memento.getString(USERNAME_KEY, null);
		String encrypted = memento.getString(PASSWORD_KEY, null);
		password = encrypted == null ? null : DesEncrypter.getInstance().decrypt(encrypted);
		// A memento without these keys restores as BASIC and enabled, the same values the field
		// initialisers give.
		authMode = memento.getEnum(AUTHMODE_KEY, AuthMode.BASIC);
		enabled = memento.getBoolean(ENABLED_KEY, true);
	}

	public String getAddress() {
		return address;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public DCRumApplianceConf clone() {
		return (DCRumApplianceConf) super.clone();
	}

	@Override
	public int hashCode() {
		return Objects.hash(address, username, password, authMode, enabled);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof, unlike the getClass test in ComponentKey and GlobalAgentMappingIdentifier,
		// lets an instance of a subclass equal an instance of this class.
		if (!(obj instanceof DCRumApplianceConf)) {
			return false;
		}
		DCRumApplianceConf other = (DCRumApplianceConf) obj;
		return enabled == other.enabled && authMode == other.authMode && Objects.equals(address, other.address)
				&& Objects.equals(username, other.username) && Objects.equals(password, other.password);
	}
}
