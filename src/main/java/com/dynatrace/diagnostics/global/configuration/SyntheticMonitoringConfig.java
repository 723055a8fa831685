/*
 * Holds the synthetic-monitoring integration settings: an enable switch, a choice between two
 * providers, the data URL, the user id, the password and a connection timeout. The setters turn
 * null into "" and mark the object dirty only when a value really changes, and the two provider
 * flags are kept as opposites of each other. saveState and restoreValidatedState move these values
 * to and from a memento, but the password is written and read by the subclass through savePassword
 * and restorePassword. The interface accessors map onto the URL and user-id members, and the
 * account id is always empty.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Data class which contains all the necessary configuration attributes.
 */
public abstract class SyntheticMonitoringConfig extends AbstractEditableConfig implements SyntheticConfigInterface {

	public static final String MEMENTO_TYPE_ID = "syntheticmonitoringconfig";
	private static final String integrationEnabledKey = "syntheticintegrationenabled";
	private static final String dynatraceEnabledKey = "syntheticdynatraceenabled";
	private static final String keynoteEnabledKey = "synthetickeynoteenabled";
	private static final String urlKey = "syntheticurl";
	private static final String userIdKey = "syntheticuserid";
	protected static final String PROPERTY_SYNTHETIC_PASSWORD = "syntehticpassword";

	public static final String DEFAULT_URL_DYNATRACE = Messages.SyntheticIntegrationConfig_DEFAULT_URL_DYNATRACE;
	public static final String DEFAULT_URL_KEYNOTE = Messages.SyntheticIntegrationConfig_DEFAULT_URL_KEYNOTE;
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;

	/**
	 * Marked transient and ignored by serializers, so it is not stored with the state, and the
	 * copy constructor shares the same instance instead of making a new one.
	 */
	@IgnoredBySerializers("ANY")
	protected transient DesEncrypter encrypter = DesEncrypter.getInstance();

	private boolean integrationEnabled = false;
	private boolean dynatraceEnabled = true;
	private boolean keynoteEnabled = false;

	/**
	 * An empty value is allowed and means "use the provider default", which getDataUrl resolves
	 * when it is read.
	 */
	private String dataUrl = DEFAULT_URL_DYNATRACE;
	private String userId = "";
	private String password = "";
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	public SyntheticMonitoringConfig() {
		super();
	}

	/**
	 * A null source leaves every field at its default and does not touch the revision. Otherwise
	 * the copy takes the source's runtime revision plus one. For example, copying a config at
	 * revision 5 gives a copy at revision 6.
	 */
	public SyntheticMonitoringConfig(SyntheticMonitoringConfig other) {
		if (other == null) {
			return;
		}
		this.integrationEnabled = other.integrationEnabled;
		this.dynatraceEnabled = other.dynatraceEnabled;
		this.keynoteEnabled = other.keynoteEnabled;
		this.dataUrl = other.dataUrl;
		this.userId = other.userId;
		this.password = other.password;
		this.encrypter = other.encrypter;
		this.connectionTimeout = other.connectionTimeout;

		setRuntimeRevision(other.getRuntimeRevision());
		incrementRuntimeRevision();
	}

	@Override
	public boolean isIntegrationEnabled() {
		return integrationEnabled;
	}

	public boolean isDynatraceEnabled() {
		return dynatraceEnabled;
	}

	public boolean isKeynoteEnabled() {
		return keynoteEnabled;
	}

	public void setIntegrationEnabled(boolean integrationEnabled) {
		final boolean oldIntegrationEnabled = this.integrationEnabled;
		this.integrationEnabled = integrationEnabled;
		if (oldIntegrationEnabled != this.integrationEnabled) {
			setDirty(true);
		}
	}

	/**
	 * The keynote flag is forced to the opposite value only when the dynatrace flag actually
	 * changes, so at most one provider is ever selected through these setters.
	 */
	public void setDynatraceEnabled(boolean dynatraceEnabled) {
		final boolean oldDynatraceEnabled = this.dynatraceEnabled;
		this.dynatraceEnabled = dynatraceEnabled;
		if (oldDynatraceEnabled != this.dynatraceEnabled) {
			this.keynoteEnabled = !this.dynatraceEnabled;
			setDirty(true);
		}
	}

	/**
	 * This mirrors setDynatraceEnabled. For example, setKeynoteEnabled(true) on a default config
	 * sets keynote to true, dynatrace to false, and marks the config dirty.
	 */
	public void setKeynoteEnabled(boolean keynoteEnabled) {
		final boolean oldKeynoteEnabled = this.keynoteEnabled;
		this.keynoteEnabled = keynoteEnabled;
		if (oldKeynoteEnabled != this.keynoteEnabled) {
			this.dynatraceEnabled = !this.keynoteEnabled;
			setDirty(true);
		}
	}

	/**
	 * Null is stored as "", which keeps the equals comparison below free of a null receiver on
	 * later calls.
	 */
	public void setDataUrl(String dataUrl) {
		final String oldDataUrl = this.dataUrl;
		this.dataUrl = dataUrl;
		if (this.dataUrl == null) {
			// Never set it to null.
			this.dataUrl = "";
		}
		if (!oldDataUrl.equals(this.dataUrl)) {
			setDirty(true);
		}
	}

	public void setUserId(String userId) {
		final String oldUserId = this.userId;
		this.userId = userId;
		if (this.userId == null) {
			// Never set it to null.
			this.userId = "";
		}
		if (!oldUserId.equals(this.userId)) {
			setDirty(true);
		}
	}

	@Override
	public void setPassword(String password) {
		final String oldPassword = this.password;
		this.password = password;
		if (this.password == null) {
			// Never set it to null.
			this.password = "";
		}
		if (!oldPassword.equals(this.password)) {
			setDirty(true);
		}
	}

	/**
	 * Falls back to the current provider's default when no URL is set. For example, with dataUrl
	 * "" and dynatraceEnabled false, this returns DEFAULT_URL_KEYNOTE.
	 */
	public String getDataUrl() {
		if (dataUrl == null || dataUrl.equals("")) {
			return getDefaultUrl();
		}
		return dataUrl;
	}

	public String getDefaultUrl() {
		if (dynatraceEnabled) {
			return DEFAULT_URL_DYNATRACE;
		}

		return DEFAULT_URL_KEYNOTE;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * Unlike the other setters, this one does not mark the config dirty.
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#
	 * getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * The connection timeout is not written here, and the password is left to the subclass through
	 * savePassword.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean(integrationEnabledKey, new Boolean(integrationEnabled));
		memento.putBoolean(dynatraceEnabledKey, new Boolean(dynatraceEnabled));
		memento.putBoolean(keynoteEnabledKey, new Boolean(keynoteEnabled));
		memento.putString(urlKey, dataUrl);
		memento.putString(userIdKey, userId);

		savePassword(memento);

	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		integrationEnabled = memento.getBoolean(integrationEnabledKey, false);
		dynatraceEnabled = memento.getBoolean(dynatraceEnabledKey, true);
		keynoteEnabled = memento.getBoolean(keynoteEnabledKey, false);
		// The keynote value read on the line above is replaced, so the stored keynote flag has no
		// effect and the result stays the inverse of dynatraceEnabled.
		keynoteEnabled = !dynatraceEnabled;
		// This must run after dynatraceEnabled is restored, because getDefaultUrl picks the
		// default from that flag.
		dataUrl = memento.getString(urlKey, getDefaultUrl());
		userId = memento.getString(userIdKey, "");

		restorePassword(memento);
	}

	protected abstract void savePassword(final MementoInterface memento);

	protected abstract void restorePassword(MementoInterface memento);

	/*
	 * (non-Javadoc)
	 *
	 * @see AbstractEditableConfig#createInstanceForCopy()
	 */
	@Override
	protected abstract AbstractStatefulObject createInstanceForCopy();

	@Override
	public String getUrl() {
		return getDataUrl();
	}

	@Override
	public String getUrlForValidation() {
		// The password is sent only as its MD5 hex digest, appended to the resolved data URL
		// together with the user id as query parameters.
		String md5PwdHex = md5Hex(password);
		return getDataUrl() + "/v3/synthetic/info?list=monitors&login=" + userId + "&pass=" + md5PwdHex;
	}

	/**
	 * Returns a 32-character lowercase hex MD5 of the password's bytes in the platform default
	 * charset. Any failure to find MD5 is rethrown unchecked.
	 */
	private String md5Hex(String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] messageDigest = md.digest(pwd.getBytes());
			BigInteger number = new BigInteger(1, messageDigest);
			String md5Hex = number.toString(16);

			// BigInteger.toString(16) drops leading zero digits. For example, a digest whose first
			// byte is 0x0a prints 31 characters, so one "0" is added in front.
			while (md5Hex.length() < 32) {
				md5Hex = "0" + md5Hex;
			}

			return md5Hex;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returning false means the caller is not asked to authenticate, because the credentials
	 * already travel in the validation URL.
	 */
	@Override
	public boolean doAuthentication() {
		// authentication via url params
		return false;
	}

	@Override
	public void setUrl(String url) {
		setDataUrl(url);
	}

	/**
	 * Accounts are not used by this config, so the id is always "" and setAccountId ignores its
	 * argument.
	 */
	@Override
	public String getAccountId() {
		return "";
	}

	@Override
	public void setAccountId(String accountId) {
		// no-op
	}

	@Override
	public String getUsername() {
		return getUserId();
	}

	@Override
	public void setUsername(String username) {
		setUserId(username);
	}
}
