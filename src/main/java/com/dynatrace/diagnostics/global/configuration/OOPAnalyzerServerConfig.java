/*
 * Holds the address, port and log path used for the analysis server, persisting them in a memento
 * under three keys and restoring them with the current values as fallbacks. Address and port
 * changes fire property change events, both under the name "address"; the log path setter fires
 * none.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class OOPAnalyzerServerConfig extends AbstractEditableConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String MEMENTO_TYPE_ID = "oopanalyzer";

	private static final String ADDRESS_KEY = "address";
	private static final String PORT_KEY = "port";
	private static final String LOG_PATH_KEY = "logPath";

	private String address;
	private int port;
	private String logPath;

	public OOPAnalyzerServerConfig() {
		address = "";
		// Defaults: empty address, port 7788 and a relative log path.
		port = 7788;
		logPath = "../log/analysisserver";
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Fires an "address" property change.
	 */
	public void setAddress(String address) {
		String oldAddress = this.address;
		this.address = address;
		firePropertyChange("address", oldAddress, this.address);
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Fires an "address" property change.
	 */
	public void setPort(int port) {
		int oldPort = this.port;
		this.port = port;
		// Listeners registered for "address" therefore also receive port changes, with the old and
		// new port as values.
		firePropertyChange("address", oldPort, this.port);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Restore goes through the setters, so the address and port events fire during restore as
		// well; absent keys re-set the current value.
		setAddress(memento.getString(ADDRESS_KEY, getAddress()));
		setPort(memento.getInteger(PORT_KEY, getPort()));
		setLogPath(memento.getString(LOG_PATH_KEY, getLogPath()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(ADDRESS_KEY, getAddress());
		memento.putInteger(PORT_KEY, getPort());
		memento.putString(LOG_PATH_KEY, getLogPath());
	}
}
