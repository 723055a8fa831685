package com.dynatrace.diagnostics.sdk;

import java.util.Objects;

import org.osgi.framework.Version;

/**
 * A migrator declared by a bundle: the migrator class that moves a plug-in config's properties from bundle versions
 * between {@link #getFrom()} and {@link #getTo()} (inclusive).
 */
public class MigratiorExtension {

	private final String key;
	private final Version from;
	private final Version to;
	private final String className;
	private final String configId;

	public MigratiorExtension(String key, Version from, Version to, String className, String configId) {
		this.key = key;
		this.from = from;
		this.to = to;
		this.className = className;
		this.configId = configId;
	}

	/**
	 * @return the id of the migrator extension
	 */
	public String getKey() {
		return key;
	}

	public Version getFrom() {
		return from;
	}

	public Version getTo() {
		return to;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * @return the key of the plug-in config the migrator handles
	 */
	public String getConfigId() {
		return configId;
	}

	@Override
	public int hashCode() {
		// All five fields, any of which may be null, count in both hashCode and equals. Two
		// declarations that differ only in class name are therefore distinct.
		return Objects.hash(key, from, to, className, configId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// This uses instanceof rather than an exact class test, so a subclass instance can equal a
		// plain one. Null fails the test.
		if (!(obj instanceof MigratiorExtension)) {
			return false;
		}
		MigratiorExtension other = (MigratiorExtension) obj;
		return Objects.equals(key, other.key) && Objects.equals(from, other.from) && Objects.equals(to, other.to)
				&& Objects.equals(className, other.className) && Objects.equals(configId, other.configId);
	}
}
