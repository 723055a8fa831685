/*
 * Holds one database agent's settings as an editable config that is persisted through a memento.
 * These are the login, password, JDBC connection string, collector, agent name, Windows
 * authentication and a set of database host names. Every setter swaps its field and fires a
 * property change with the old and new value under its memento key. saveState writes all fields
 * except the password. restoreValidatedState reads them back through the setters, so a restore
 * fires change events, and then adds the host parsed from the connection string. The connection
 * string also decides the database type.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DbAgentConfig extends AbstractEditableConfig {
	public static final String MEMENTO_TYPE_ID = "singledbagentconfig";
	// keys of memento object
	private static final String loginKey = "db.login";
	private static final String passwordKey = "db.password";
	private static final String connectionStringKey = "db.connectionstring";
	private static final String collectorNameKey = "db.collectorName";
	private static final String collectorHostKey = "db.collectorHost";
	private static final String agentNameKey = "db.agent.name";
	private static final String databaseHostNamesKey = "db.agent.db.host.names";
	/**
	 * Joins host names in getDbHostNamesAsString and splits them in restoreDbHostNames; changing
	 * it stops strings saved with ";" from being split correctly.
	 */
	public static final String DB_HOST_NAMES_SEPARATOR = ";";
	
	private String login;
	private String password;
	private String connectionString;
	private String collectorName;
	private String collectorHost;
	private String agentName;
	/**
	 * Starts as an empty string, not null, matching the default used on restore.
	 */
	private String windowsAuthDomain = "";
	private boolean windowsAuth;
	/**
	 * Lower-cased when filled through addDatabaseHostName or restoreDbHostNames;
	 * setDatabaseHostNames stores the given set as it is.
	 */
	private Set<String> databaseHostNames = new HashSet<String>();
	
	private static final String windowsAuthKey = "db.agent.useWindowsAuth";
	private static final String windowsAuthDomainKey = "db.agent.windowsAuthDomain";

	public DbAgentConfig() {

	}
	
	/**
	 * Copies every field without firing change events; host names go into this object's own set,
	 * so later edits to either set leave the other alone.
	 */
	public DbAgentConfig(DbAgentConfig config) {
		this.login = config.login;
		this.password = config.password;
		this.connectionString = config.connectionString;
		this.collectorName = config.collectorName;
		this.collectorHost = config.collectorHost;
		this.agentName = config.agentName;
		this.databaseHostNames.addAll(config.databaseHostNames);
		this.windowsAuth = config.windowsAuth;
		this.windowsAuthDomain = config.windowsAuthDomain;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		String oldLogin = this.login;
		this.login = login;
		firePropertyChange(loginKey, oldLogin, this.login);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		String oldPassword = this.password;
		this.password = password;
		firePropertyChange(passwordKey, oldPassword, this.password);
	}
	
    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        String oldConnectionString = this.connectionString;
        this.connectionString = connectionString;
        firePropertyChange(connectionStringKey, oldConnectionString,
                this.connectionString);
    }
    

    public String getCollectorName() {
        return collectorName;
    }


    public void setCollectorName(String collectorName) {
        String oldCollectorName = this.collectorName;
        this.collectorName = collectorName;
        firePropertyChange(collectorNameKey, oldCollectorName,
                this.collectorName);
    }

    public String getCollectorHost() {
        return collectorHost;
    }

    public void setCollectorHost(String collectorHost) {
        String oldCollectorHost = this.collectorHost;
        this.collectorHost = collectorHost;
        firePropertyChange(collectorHostKey, oldCollectorHost,
                this.collectorHost);
    }
    
    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        String oldAgentName = this.agentName;
        this.agentName = agentName;
        firePropertyChange(agentNameKey, oldAgentName, this.agentName);
    }

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		// No password entry is written, so a restore leaves whatever password this object already
		// held.
		mi.putString(loginKey, this.login);
		mi.putString(connectionStringKey, this.connectionString);
		mi.putString(collectorNameKey, this.collectorName);
		mi.putString(collectorHostKey, this.collectorHost);
		mi.putString(agentNameKey, this.agentName);
		// An empty host set is saved as an empty string, which restoreDbHostNames treats as blank
		// and ignores.
		mi.putString(databaseHostNamesKey, getDbHostNamesAsString());
		mi.putString(windowsAuthDomainKey, this.windowsAuthDomain);
		mi.putBoolean(windowsAuthKey, this.windowsAuth);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi,
			StatefulObjectCacheInterface soci) {
		setLogin(mi.getString(loginKey, null));
        String connectionString = mi.getString(connectionStringKey, null);
		setConnectionString(connectionString);
		setCollectorName(mi.getString(collectorNameKey, null));
		setCollectorHost(mi.getString(collectorHostKey, null));
		setAgentName(mi.getString(agentNameKey, null));
		// Restore the saved set first, because restoreDbHostNames replaces the whole set; the
		// connection-string host is then added to it instead of being overwritten, and a blank
		// parsed host is skipped by addDatabaseHostName.
		restoreDbHostNames(mi.getString(databaseHostNamesKey, null));
		// always add host name from connection string
		addDatabaseHostName(DbMonitoringUtils.getHostFromJdbcConnectionString(connectionString));
		// Missing keys restore Windows auth as false and the domain as an empty string.
		setWindowsAuth(mi.getBoolean(windowsAuthKey, false));
		setWindowsAuthDomain(mi.getString(windowsAuthDomainKey, ""));
	}
	
	/**
	 * Includes the password, unlike toString and saveState; the same nine fields take part as in
	 * equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(collectorHost).append(collectorName).append(connectionString).append(login)
				.append(agentName).append(password).append(windowsAuth).append(windowsAuthDomain).append(databaseHostNames).toHashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		// Uses instanceof, so a subclass instance can equal a DbAgentConfig.
		if(obj instanceof DbAgentConfig) {
			DbAgentConfig config = (DbAgentConfig) obj;
			return new EqualsBuilder().append(this.collectorHost, config.collectorHost).append(collectorName, config.collectorName)
					.append(connectionString, config.connectionString).append(login, config.login).append(agentName, config.agentName)
					.append(password, config.password).append(windowsAuth, config.windowsAuth).append(windowsAuthDomain, config.windowsAuthDomain)
					.append(databaseHostNames, config.databaseHostNames).isEquals();
		}
		return false;
	}
	
	/**
	 * Blank names are ignored and names are lower-cased, so "DB1" and "db1" give one entry. The
	 * old set is copied first so the change event gets a snapshot rather than the set that was
	 * just modified.
	 */
	public void addDatabaseHostName(String dbHostName) {
		if (StringUtils.isNotBlank(dbHostName)) {
			Set<String> oldDatabaseHostNames = new HashSet<String>(databaseHostNames);
			this.databaseHostNames.add(dbHostName.toLowerCase());
			firePropertyChange(databaseHostNamesKey, oldDatabaseHostNames, databaseHostNames);
		}
	}

	@Override
	public String toString() {
		// Masks the password and leaves out the host names and Windows auth settings.
		return "DbAgentConfig [agentName=" + agentName + ", login=" + login + ", password=********, connectionString="
				+ connectionString + ", collectorName=" + collectorName + ", collectorHost=" + collectorHost
				+ "]";
	}
	
	/**
	 * Plain concatenation: a null agentName gives the suffix "null", and renaming the agent
	 * changes the key.
	 */
	public String getPasswordKeyForKeystore() {
		return "passwordForDbAgent" + agentName;
	}

	/**
	 * Returns the live set; editing it changes this config without a property change event.
	 */
	public Set<String> getDatabaseHostNames() {
		return databaseHostNames;
	}

	public void setDatabaseHostNames(Set<String> databaseHostNames) {
		Set<String> oldDatabaseHostNames = new HashSet<String>(this.databaseHostNames);
		this.databaseHostNames = databaseHostNames;
		firePropertyChange(databaseHostNamesKey, oldDatabaseHostNames, this.databaseHostNames);
	}
	
	/**
	 * Order follows the HashSet, so it is not fixed; an empty set gives an empty string.
	 */
	public String getDbHostNamesAsString() {
		return StringUtils.join(databaseHostNames, DB_HOST_NAMES_SEPARATOR);
	}
	
	/**
	 * For example "a;;B " splits into "a", "", "B ", becomes {"a", "", "b"} after trim and
	 * lower-case, and {"a", "b"} once the empty entry is removed. Blank input leaves the current
	 * set untouched.
	 */
	public void restoreDbHostNames(String dbHostNames) {
		if (StringUtils.isNotBlank(dbHostNames)) {
			String[] hostNames = dbHostNames.split(DB_HOST_NAMES_SEPARATOR);
			Set<String> collection = new HashSet<String>();
			for(String hostName : hostNames) {
				collection.add(hostName.trim().toLowerCase());
			}
			collection.remove("");
			setDatabaseHostNames(collection);
		}
	}

    /**
     * Non-quiet form: throws IllegalStateException where the quiet form would return null.
     */
    public DbMonitoringDatabaseType getDbMonitoringDatabaseType() {
		return getDbMonitoringDatabaseType(false);
    }

    public DbMonitoringDatabaseType getDbMonitoringDatabaseType(boolean quiet) {
		final String connectionString = getConnectionString();

		// quiet only suppresses this exception; a blank string still goes on to the checks below.
		if (StringUtils.isBlank(connectionString) && !quiet) {
			throw new IllegalStateException("Unable to determine DbMonitoringDatabaseType from blank [connectionString:" + connectionString + "]");
		}

		// Checked in the order MySQL, Oracle, SQL Server; the first check that matches decides.
		if (DbMonitoringUtils.isMysqlAgent(connectionString)) {
			return DbMonitoringDatabaseType.MYSQL;
		} else if (DbMonitoringUtils.isOracleAgent(connectionString)) {
			return DbMonitoringDatabaseType.ORACLE;
		} else if (DbMonitoringUtils.isSqlServerAgent(connectionString)) {
			return DbMonitoringDatabaseType.SQLSERVER;
		}

		// No type matched: quiet callers get null, all others an IllegalStateException.
		if (quiet) {
			return null;
		}

		throw new IllegalStateException("Unable to determine db type from [connectionString:" + connectionString + "]");
    }

	public String getWindowsAuthDomain() {
		return windowsAuthDomain;
	}

	public void setWindowsAuthDomain(String windowsAuthDomain) {
		String oldWindowsAuthDomain = this.windowsAuthDomain;
		this.windowsAuthDomain = windowsAuthDomain;
		firePropertyChange(windowsAuthDomainKey, oldWindowsAuthDomain, this.windowsAuthDomain);
	}

	public boolean isWindowsAuth() {
		return windowsAuth;
	}
	
	public void setWindowsAuth(boolean windowsAuth) {
		boolean oldWindowsAuth = this.windowsAuth;
		this.windowsAuth = windowsAuth;
		firePropertyChange(windowsAuthKey, oldWindowsAuth, this.windowsAuth);
	}
}
