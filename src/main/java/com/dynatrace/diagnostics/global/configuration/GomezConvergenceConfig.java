/*
 * Abstract holder for the synthetic monitoring integration settings: an enabled flag, service URL,
 * account id, username, password, connection timeout and a per-server numeric id. Setters
 * normalise null to an empty string and call setDirty only when the value actually changes.
 * saveState and restoreValidatedState move the fields to and from memento attributes and hand the
 * password to the subclass hooks savePassword and restorePassword, so subclasses choose how it is
 * encrypted. Restoring a memento without a server id creates a random one and marks the object
 * dirty so that the id is persisted.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.DesEncrypter;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;

import java.util.Random;

/**
 * Class for storing the configuration for the synthetic monitoring
 * integration.
 * 
 */

public abstract class GomezConvergenceConfig extends AbstractEditableConfig implements SyntheticConfigInterface {

	public static final String MEMENTO_TYPE_ID = "gomezconvergenceconfig"; //$NON-NLS-1$

	private static final String INTEGRATION_ENABLED_ATTRIBUTE = "integrationenabled"; //$NON-NLS-1$
	private static final String URL_ATTRIBUTE = "url"; //$NON-NLS-1$
	private static final String ACCOUNT_ID_ATTRIBUTE = "accountid"; //$NON-NLS-1$
	private static final String USERNAME_ATTRIBUTE = "username"; //$NON-NLS-1$
	protected static final String PROPERTY_GOMEZ_PASSWORD = "password"; //$NON-NLS-1$
	private static final String CONVERGENCE_SERVER_ID_ATTRIBUTE = "convergenceserverid"; //$NON-NLS-1$

	/**
	 * Excluded from serialization and transient, so it is not written with the object; the copy
	 * constructor passes the same reference on to the copy.
	 */
	@IgnoredBySerializers("ANY")
	protected transient DesEncrypter encrypter = DesEncrypter.getInstance();

	// 10 seconds
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/**
	 * Externalised message string; getUrl also falls back to it whenever the stored URL is null or
	 * empty.
	 */
	public static final String DEFAULT_URL = Messages.GomezConvergenceConfig_DEFAULT_URL;

	private boolean integrationEnabled = false;
	private String url = DEFAULT_URL;
	private String accountId = ""; //$NON-NLS-1$
	private String username = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	/**
	 * Held in milliseconds, as DEFAULT_CONNECTION_TIMEOUT shows (10 * 1000 = 10000 ms).
	 */
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	// identifier of this server, generated randomly when not yet stored
	private int convergenceServerId = 0;

	public GomezConvergenceConfig() {
	}

	/**
	 * Copy Constructor
	 * 
	 * @param config the configuration to copy, may be null
	 */
	public GomezConvergenceConfig(GomezConvergenceConfig config) {

		// With a null source the field initializers stay in effect: integration disabled,
		// DEFAULT_URL, empty credentials, the default timeout and server id 0.
		if (config == null) {
			// Properties will have default values
			return;
		}

		this.accountId = config.accountId;
		this.username = config.username;
		this.url = config.url;
		this.password = config.password;
		this.integrationEnabled = config.integrationEnabled;

		this.connectionTimeout = config.connectionTimeout;

		this.convergenceServerId = config.convergenceServerId;
		this.encrypter = config.encrypter;

		// The copy starts at the source's runtime revision and then moves one past it, for example
		// source revision 4 gives copy revision 5.
		this.setRuntimeRevision(config.getRuntimeRevision());
		this.incrementRuntimeRevision();
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#isIntegrationEnabled()
	 */

	public boolean isIntegrationEnabled() {
		return integrationEnabled;
	}

	public void setIntegrationEnabled(boolean integrationEnabled) {
		// Comparing old and new values means setting the same flag twice leaves the dirty state
		// untouched.
		boolean originalValue = this.integrationEnabled;
		this.integrationEnabled = integrationEnabled;
		if (originalValue != this.integrationEnabled) {
			setDirty(true);
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getUrl()
	 */

	public String getUrl() {
		// Resolves an empty or null URL at read time; for example, setUrl(null) stores "" and this
		// getter then returns DEFAULT_URL.
		return ((url != null) && (!url.equals(""))) ? url : DEFAULT_URL; //$NON-NLS-1$
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getUrlForValidation()
	 */
	public String getUrlForValidation() {
		return getUrl();
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#setUrl(java.lang.String)
	 */

	public void setUrl(String url) {
		String originalValue = this.url;
		this.url = url;
		if (this.url == null) {
			this.url = ""; //$NON-NLS-1$
		}
		// Null has already been turned into "", so replacing "" with null counts as no change and
		// does not mark the config dirty.
		if (!originalValue.equals(this.url)) {
			setDirty(true);
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getAccountId()
	 */

	public String getAccountId() {
		return accountId;
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#setAccountId(java.lang.String)
	 */

	public void setAccountId(String accountId) {
		String originalValue = this.accountId;
		this.accountId = accountId;
		if (this.accountId == null) {
			this.accountId = ""; //$NON-NLS-1$
		}
		// Same rule as setUrl: null becomes "" first, and only a real change marks the config
		// dirty.
		if (!originalValue.equals(this.accountId)) {
			setDirty(true);
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getUsername()
	 */

	public String getUsername() {
		return username;
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getConnectionTimeout()
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#setUsername(java.lang.String)
	 */

	public void setUsername(String username) {
		String originalValue = this.username;
		this.username = username;
		if (this.username == null) {
			this.username = ""; //$NON-NLS-1$
		}
		// Same null-to-empty normalisation and change check as the other string setters.
		if (!originalValue.equals(this.username)) {
			setDirty(true);
		}
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#getPassword()
	 */

	public String getPassword() {
		return password;
	}

	/**
	 * @see com.dynatrace.diagnostics.global.configuration.SyntheticConfigInterface#setPassword(java.lang.String)
	 */

	public void setPassword(String password) {
		String originalValue = this.password;
		this.password = password;
		if (this.password == null) {
			this.password = ""; //$NON-NLS-1$
		}
		// Works on the plain password; how it is encrypted is left to savePassword when the state
		// is written.
		if (!originalValue.equals(this.password)) {
			setDirty(true);
		}
	}

	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public void saveState(MementoInterface memento, MementoCacheInterface cache) {

		// Boxes the flag because putBoolean is given a Boolean object here.
		memento.putBoolean(INTEGRATION_ENABLED_ATTRIBUTE, new Boolean(integrationEnabled));
		memento.putString(URL_ATTRIBUTE, url);
		memento.putString(ACCOUNT_ID_ATTRIBUTE, accountId);
		memento.putString(USERNAME_ATTRIBUTE, username);
		// The subclass writes the password attribute in its own form before the server id is
		// stored.
		savePassword(memento);

		memento.putInteger(CONVERGENCE_SERVER_ID_ATTRIBUTE, convergenceServerId);
	}

	/**
	 * Save the password to memento. Subclasses decide how the password
	 * is encrypted.
	 * 
	 * @param memento the memento to write to
	 */
	protected abstract void savePassword(MementoInterface memento);

	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {

		integrationEnabled = memento.getBoolean(INTEGRATION_ENABLED_ATTRIBUTE, false);
		url = memento.getString(URL_ATTRIBUTE, DEFAULT_URL);
		accountId = memento.getString(ACCOUNT_ID_ATTRIBUTE, ""); //$NON-NLS-1$
		username = memento.getString(USERNAME_ATTRIBUTE, ""); //$NON-NLS-1$
		restorePassword(memento);

		// A stored or defaulted value of 0 means no id yet; new Random().nextInt() can range over
		// all int values, and a result of 0 would simply be replaced again on the next restore.
		this.convergenceServerId = memento.getInteger(CONVERGENCE_SERVER_ID_ATTRIBUTE, 0);
		// when the id does not exist, create a new one.
		if (this.convergenceServerId == 0) {
			this.convergenceServerId = new Random().nextInt();
			setDirty(true);
		}
	}

	/**
	 * In this class it returns true unconditionally.
	 */
	public boolean doAuthentication() {
		return true;
	}

	/**
	 * Restore the password from memento. Subclasses decide how the password
	 * is decrypted.
	 * 
	 * @param memento the memento to read from
	 */
	protected abstract void restorePassword(MementoInterface memento);

	/**
	 * Creates the instance used when copying this configuration.
	 */
	protected abstract AbstractStatefulObject createInstanceForCopy();

	public int getConvergenceServerId() {
		return convergenceServerId;
	}

}
