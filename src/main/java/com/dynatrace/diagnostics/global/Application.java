/*
 * Describes an application: its name, URI patterns, default flag, auto-detect mode, an optional
 * UEM config and a path categorization config. matches tests a URI against the patterns. With
 * byDomain and no stored patterns, four patterns are generated from the name. State is written by
 * saveState and read back by restoreValidatedState through mementos. clone copies the patterns,
 * the UEM config and the categorization, while equality and hash depend on the name alone.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.configuration.ApplicationPattern;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.config.ApplicationCategorizationConfig;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.config.DefaultCategorizationConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Represents an application. Each application has a name, and defines a set of URI patterns <br>
 * that define which service / resource requests are associated with the application. 
 *
 */
@SerializedBy(value = {
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class Application extends AbstractEditableConfig {
	
	public enum AutoDetectType {
		none, byDomain, byAppId, byADK;
		
		/**
		 * byAppId is the only mode that disallows a UEM application config.
		 */
		public static boolean allowsUemApplicationConfig(AutoDetectType autodetectType) {
			return autodetectType != AutoDetectType.byAppId;
		}
	};
	
	// A single shared instance with an empty name and no patterns. Its auto-detect type is none,
	// so matches returns false for any URI.
	public static final Application ANY = new Application();

	public static final String MEMENTO_TYPE_ID = "application";

	private static final String URI_PATTERNS_KEY = "uripatterns";
	private static final String IS_DEFAULT_KEY = "isdefault";
	private static final String AUTO_DETECT_TYPE_KEY = "autodetecttype";
	private static final String NAME_KEY = "name";
	
	private String name = "";
	private List<ApplicationPattern> uriPatterns = new ArrayList<>(0);
	private boolean defaultFlag;
	private AutoDetectType autodetectType = AutoDetectType.none;
	private ApplicationUEMConfiguration appUEMConfig;
	private ApplicationCategorizationConfig categorizationConfig;
	// categorizationConfig stays null until setDefaultCategorizationConfig, a restore, a save or a
	// clone fills it.
	private DefaultCategorizationConfig defaultCategorizationConfig = new DefaultCategorizationConfig();
	
	/**
	 * Creates default application with name "Default Application" and default flag set. 
	 */
	public static Application createDefault() {
		Application app = new Application();
		app.setName("Default Application");
		app.setDefault(true);
		return app;
	}

	public boolean isDefault() {
		return defaultFlag;
	}
	
	public void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setAutodetectType(AutoDetectType autodetectType) {
		this.autodetectType = autodetectType;
	}
	
	public AutoDetectType getAutodetectType() {
		return this.autodetectType;
	}
	
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		// A null name is ignored and the old name is kept. Restore falls back to "", so the shown
		// code never stores a null name.
		if (name != null) {
			this.name = name;
		}
	}
	
	public List<ApplicationPattern> getURIPatterns() {
		if (this.autodetectType == AutoDetectType.byDomain && this.uriPatterns.size() == 0) {
			return Arrays.asList(new ApplicationPattern("http://" + this.name + "/", StringMatch.starts),
								 new ApplicationPattern("https://" + this.name + "/", StringMatch.starts),
								 new ApplicationPattern("https://www." + this.name + "/", StringMatch.starts),
								 new ApplicationPattern("http://www." + this.name + "/", StringMatch.starts));
		} else {
			return new ArrayList<>(this.uriPatterns);
		}
	}

	public void setURIPatterns(final List<ApplicationPattern> patterns) {
		if (patterns != null) {
			// The caller's list is stored as is, not copied, so the caller's later changes show
			// here. null is ignored.
			uriPatterns = patterns;
		}
	}
	
	public void setDefaultCategorizationConfig(DefaultCategorizationConfig defaultCategorizationConfig) {
		this.defaultCategorizationConfig = defaultCategorizationConfig;
		// An existing categorization config is kept and does not pick up the new defaults.
		if (categorizationConfig == null) {
			categorizationConfig = new ApplicationCategorizationConfig(defaultCategorizationConfig);
		}
	}
	
	public DefaultCategorizationConfig getDefaultCategorizationConfig() {
		return defaultCategorizationConfig;
	}
	
	public ApplicationCategorizationConfig getCategorizationConfig() {
		return categorizationConfig;
	}
	
	// Copies the flag and name, clones each pattern, and clones the UEM config. It does not copy
	// the auto-detect type or the categorization, and a null UEM config on the other object leaves
	// this one's in place.
	public void update(final Application other) {
		this.defaultFlag = other.defaultFlag;
		this.name = other.name;
		uriPatterns = new ArrayList<>(other.uriPatterns.size());
		
		// create deep copy..
		for (ApplicationPattern pattern: other.uriPatterns) {
			uriPatterns.add(pattern.clone());
		}
		if (other.appUEMConfig != null) {
			this.appUEMConfig = other.appUEMConfig.clone();
		}
	}
	
	private void copyCategorization(Application other) {
		// The default config is shared by reference, while the categorization is deep-copied. If
		// the other object has none, a new one is built from the shared default.
		defaultCategorizationConfig = other.getDefaultCategorizationConfig();
		if (other.getCategorizationConfig() != null) {
			categorizationConfig = other.getCategorizationConfig().createDeepCopy();
		} else {
			this.categorizationConfig = new ApplicationCategorizationConfig(defaultCategorizationConfig);
		}
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(NAME_KEY, name);
		memento.putBoolean(IS_DEFAULT_KEY, defaultFlag);
		// This can also create categorizationConfig, as a side effect, when it was null.
		saveCategorization(memento);
		
		// An empty list writes no child. On restore, a missing child leaves the current patterns
		// as they are.
		if (!uriPatterns.isEmpty()) {
			MementoInterface patternsMemento = memento.createChild(URI_PATTERNS_KEY);
			for (ApplicationPattern pattern : uriPatterns) {
				cache.addMementoChild(patternsMemento, pattern);
			}
		}
		
		memento.putEnum(AUTO_DETECT_TYPE_KEY, autodetectType);
		
		// the UEM config is not saved for the default application
		if (getAppUEMConfig() != null && !defaultFlag) {
			cache.addMementoChild(memento, getAppUEMConfig());
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		name = memento.getString(NAME_KEY, "");
		defaultFlag = memento.getBoolean(IS_DEFAULT_KEY, false);
		// Categorization is rebuilt from the current defaultCategorizationConfig. A new default
		// therefore has to be set before restoring if it is to be used.
		restoreCategorization(memento);
		
		MementoInterface uriPatternsMemento = memento.getChild(URI_PATTERNS_KEY);
		if (uriPatternsMemento != null) {
			MementoInterface[] mementos = uriPatternsMemento.getChildren("uripattern");
			// Patterns are replaced only when at least one child exists. Otherwise the previous
			// list stays.
			if (mementos != null && mementos.length > 0) {
				List<ApplicationPattern> patterns = new ArrayList<>(mementos.length);
				for (MementoInterface patternMemento : mementos) {
					ApplicationPattern pattern = new ApplicationPattern();
					pattern = cache.restoreObjectState(patternMemento, pattern);
					patterns.add(pattern);
				}
				setURIPatterns(patterns);
			}
		}
		autodetectType = memento.getEnum(AUTO_DETECT_TYPE_KEY, AutoDetectType.none);
		// A visittimeout key in this memento means the UEM settings sit directly on it, with -1
		// meaning absent. Otherwise they are read from a "uemappconfig" child, if there is one.
		if (memento.getLong("visittimeout", -1L) != -1L) {
			ApplicationUEMConfiguration appUEMConfig = ApplicationUEMConfiguration.createDefault();
			appUEMConfig.restoreValidatedState(memento, cache);
			setAppUEMConfig(appUEMConfig);
		}
		else {
			MementoInterface mi = memento.getChild("uemappconfig");
			if (mi != null) {
				setAppUEMConfig(cache.restoreObjectState(mi, new ApplicationUEMConfiguration()));
			}
		}
	}
	
	private void restoreCategorization(MementoInterface applicationMemento) {
		categorizationConfig = new ApplicationCategorizationConfig(defaultCategorizationConfig);
		MementoInterface categMemento = applicationMemento.getChild("pathcategorizationconfig");
		if (categMemento == null) {
			// A missing categorization child is created here so that restoreState always receives
			// a memento. This adds a child to the memento being restored.
			categMemento = applicationMemento.createChild("pathcategorizationconfig");
		}
		categorizationConfig.restoreState(categMemento);
	}
	
	private void saveCategorization(MementoInterface memento) {
		// The child is always written, even when no categorization existed before the call.
		MementoInterface categMemento = memento.createChild("pathcategorizationconfig");
		if (categorizationConfig == null) {
			categorizationConfig = new ApplicationCategorizationConfig(defaultCategorizationConfig);
		}
		categorizationConfig.saveState(categMemento, null);
	}
	
	@Override
	public Application clone() {
		// super.clone copies every field shallowly, including the auto-detect type. update and
		// copyCategorization then replace the patterns, the UEM config and the categorization with
		// copies.
		Application clone = (Application)super.clone();
		clone.update(this);
		clone.copyCategorization(this);

		return clone;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the name only, to match equals.
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final Application other = (Application) obj;
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}

	// Goes through getURIPatterns, so the generated byDomain patterns also apply. The first
	// matching pattern returns true, and an empty list gives false.
	public boolean matches(final String uri) {
		for (ApplicationPattern pattern : getURIPatterns()) {
			if (pattern.matches(uri)) {
				return true;
			}
		}
		return false;
	}
	
	public void setAppUEMConfig(ApplicationUEMConfiguration appUEMConfig) {
		this.appUEMConfig = appUEMConfig;
	}
	
	@Nullable
	public ApplicationUEMConfiguration getAppUEMConfig() {
		return appUEMConfig;
	}

}
