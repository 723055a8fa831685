/*
 * Keeps collector web server, connectivity and HTTP client options as string properties grouped in
 * sections, under the memento type id "dtang". createMissingDefaults supplies a value for each of
 * the eight properties it lists. Typed accessors convert the port strings to int and fall back to
 * 8042 and 8043 when the stored text is not a number.
 */
package com.dynatrace.diagnostics.global.configuration;

public final class CollectorDtangConfiguration extends GenericConfiguration {

	private static final String typeId = "dtang";

	@Override
	public String getMementoTypeId() {
		return typeId;
	}

	private static final String sectionCollectorWebserver = "com.compuware.apm.webserver";
	private static final String NS_connectivity = "connectivity";
	private static final String NS_httpClient = "http.client";

	@Override
	public void createMissingDefaults() {
		defaultProperty(sectionCollectorWebserver, "port", Integer.toString(8042));
		defaultProperty(sectionCollectorWebserver, "port-ssl", Integer.toString(8043));
		defaultProperty(sectionCollectorWebserver, "communication-alias", "communication");
		defaultProperty(sectionCollectorWebserver, "enable-separate-threadpool", "true");
		defaultProperty(sectionCollectorWebserver, "communication-content-encoding", "no");
		defaultProperty(sectionCollectorWebserver, "communication-request-encoding", "gzip");
		defaultProperty(NS_connectivity, "bindToNetworkInterface", "0.0.0.0");
		defaultProperty(NS_httpClient, "hostname-verification", "no");
	} // createMissingDefaults()

	public void setBindAddress(String s) {
		updateProperty(NS_connectivity, "bindToNetworkInterface", s);
	} // setBindAddress

	public String getBindAddress() {
		return readProperty(NS_connectivity, "bindToNetworkInterface");
	} // getBindAddress

	public void setPort(int p) {
		try {
			// The SSL port is always the HTTP port plus one: setPort(9000) stores port 9000 and
			// port-ssl 9001.
			int s = p+1;

			updateProperty(sectionCollectorWebserver, "port", Integer.toString(p));
			updateProperty(sectionCollectorWebserver, "port-ssl", Integer.toString(s));
		} // try
		catch(NumberFormatException e) {
			// set to default value if conversion fails
			updateProperty(sectionCollectorWebserver, "port", Integer.toString(8042));
			updateProperty(sectionCollectorWebserver, "port-ssl", Integer.toString(8043));
		} // catch
	} // setPort

	public void setPort(String s) {
		// Integer.parseInt throws NumberFormatException for non-numeric text, and that exception
		// reaches the caller because parsing happens before the int overload runs.
		setPort( Integer.parseInt(s) );
	} // setPort

	public int getPort() {
		try {
			// A missing property reaches parseInt as null, which also throws
			// NumberFormatException, so both missing and non-numeric values yield 8042.
			return Integer.parseInt(readProperty(sectionCollectorWebserver, "port"));
		} // try
		catch(NumberFormatException e) {
			return 8042;
		} // catch
	} // getPort

	public int getPortSsl() {
		try {
			// Same fallback as getPort, with 8043 for a missing or non-numeric SSL port.
			return Integer.parseInt(readProperty(sectionCollectorWebserver, "port-ssl"));
		} // try
		catch(NumberFormatException e) {
			return 8043;
		} // catch
	} // getPortSsl
}
