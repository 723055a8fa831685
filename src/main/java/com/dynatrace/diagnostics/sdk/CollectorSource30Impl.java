package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.CollectorSource;
import com.dynatrace.diagnostics.pdk.SourceType;

/**
 * An immutable implementation of a {@link CollectorSource} interface.
 */
public class CollectorSource30Impl implements CollectorSource {

	private final String name;
	private final String host;

	/**
	 * The string is built lazily from the final fields on first call and reused; unsynchronized,
	 * but concurrent builds yield equal strings.
	 */
	private String cachedString;

	/**
	 * Constructor that takes the Collector's name and the host name where it is running.
	 */
	public CollectorSource30Impl(String name, String host) {
		// Both parts are required non-null, so toString never contains "null"; for example ("c1",
		// "hostA") gives "c1@hostA".
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		if (host == null) {
			throw new IllegalArgumentException("host must not be null");
		}
		
		this.name = name;
		this.host = host;
	}

	@Override
	public SourceType getSourceType() {
		return SourceType.Collector;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String toString() {
		if (cachedString == null) {
			StringBuilder builder = new StringBuilder();
			builder.append(name).append('@').append(host);
			cachedString = builder.toString();
		}

		return cachedString;
	}
}
