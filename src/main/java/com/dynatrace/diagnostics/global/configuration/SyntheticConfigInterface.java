/*
 * Describes the connection settings for a synthetic-monitoring data source, meaning a URL, an
 * account id, credentials and a timeout, along with whether the integration is switched on and how
 * its credentials are checked.
 */
package com.dynatrace.diagnostics.global.configuration;

public interface SyntheticConfigInterface {

	String getUrl();

	void setUrl(String url);

	String getAccountId();

	void setAccountId(String accountId);

	String getUsername();

	void setUsername(String username);

	String getPassword();

	void setPassword(String password);

	int getConnectionTimeout();

	boolean isIntegrationEnabled();

	/**
	 * @return url used for validating the configured credentials
	 */
	String getUrlForValidation();

	boolean doAuthentication();
}
