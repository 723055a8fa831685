/*
 * Holds one logging override: a resource name paired with a java.util.logging level. The pair is
 * written to a memento as the "resource" and "loglevel" string attributes and read back by
 * restoreValidatedState, which requires the resource and defaults the level to INFO. Sorting uses
 * only the resource name, while equals and hashCode use both fields.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.logging.CustomLogProperty;

import java.util.logging.Level;

import org.apache.commons.lang3.Validate;

public class CustomLogConfig extends AbstractEditableConfig implements CustomLogProperty, Comparable<CustomLogConfig> {

	public static final String CUSTOM_LOG_CONFIG_MEMENTO_ID = "customlogconfig"; //$NON-NLS-1$

	private static final String RESOURCE_ATTRIBUTE = "resource"; //$NON-NLS-1$
	private static final String LOG_LEVEL_ATTRIBUTE = "loglevel"; //$NON-NLS-1$

	private String resourceName;
	private Level logLevel;

	public CustomLogConfig(String resourceName, Level logLevel) {
		super();
		this.resourceName = resourceName;
		this.logLevel = logLevel;
	}

	/**
	 * Copy constructor
	 * 
	 * @param customLogProperty the {@link CustomLogProperty} to clone
	 */
	public CustomLogConfig(CustomLogProperty customLogProperty) {
		this(customLogProperty.getResourceName(), customLogProperty.getLogLevel());
	}

	public CustomLogConfig() {
		super();
	}

	public String getMementoTypeId() {
		return CUSTOM_LOG_CONFIG_MEMENTO_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Validate.notNull throws a NullPointerException with the formatted message when the
		// resource attribute is absent, so such a memento cannot be restored; a missing level
		// falls back to the string form of INFO, which Level.parse turns back into Level.INFO, and
		// an unknown level name makes Level.parse throw IllegalArgumentException.
		this.resourceName = Validate.notNull(memento.getString(RESOURCE_ATTRIBUTE, null),
				"The attribute '%s' must be set", new Object[] { RESOURCE_ATTRIBUTE }); //$NON-NLS-1$
		this.logLevel = Level.parse(memento.getString(LOG_LEVEL_ATTRIBUTE, Level.INFO.toString()));
	}

	@Override
	public int compareTo(CustomLogConfig customLogConfig) {
		// Only the resource name is compared, so configs for the same resource with different
		// levels compare as 0 even though equals says they differ; an instance built with the
		// no-arg constructor and not yet restored has a null name and throws NullPointerException
		// here.
		return this.resourceName.compareTo(customLogConfig.resourceName);
	}

	/**
	 * @return the resourceName
	 */
	@Override
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * @return the logLevel
	 */
	@Override
	public Level getLogLevel() {
		return logLevel;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(RESOURCE_ATTRIBUTE, this.resourceName);
		// Level.toString gives the level name, such as "FINE", which is the form Level.parse reads
		// back during restore.
		memento.putString(LOG_LEVEL_ATTRIBUTE, this.logLevel.toString());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-based combination of both fields; fields that are null contribute 0, which
		// keeps it consistent with the null handling in equals.
		result = prime * result + ((this.logLevel == null) ? 0 : this.logLevel.hashCode());
		result = prime * result + ((this.resourceName == null) ? 0 : this.resourceName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CustomLogConfig other = (CustomLogConfig) obj;
		if (this.logLevel == null) {
			if (other.logLevel != null) {
				return false;
			}
		} else if (!this.logLevel.equals(other.logLevel)) {
			return false;
		}
		if (this.resourceName == null) {
			if (other.resourceName != null) {
				return false;
			}
		} else if (!this.resourceName.equals(other.resourceName)) {
			return false;
		}
		return true;
	}

}
