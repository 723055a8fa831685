/*
 * Read-only access to proxy settings: enablement, host address and port, and optional
 * authentication credentials.
 */
package com.dynatrace.diagnostics.global.configuration;

public interface ProxyConfiguration {
	public boolean isProxyEnabled();

	public String getProxyAddress();

	public int getProxyPort();

	public boolean isProxyAuthEnabled();

	public String getProxyAuthUsername();

	public String getProxyAuthPassword();
}
