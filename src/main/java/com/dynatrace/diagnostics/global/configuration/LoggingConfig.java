/*
 * Holds the editable logging settings (target directory, file and console levels, a filter string,
 * HTML output, append mode, rotation limits for the main and correlation logs, and a sorted set of
 * custom log configurations) and persists them to and from a memento. Three setters (path, file
 * level, console level) fire property changes under the same names used as memento keys, so
 * listeners see each of those updates, including ones made during restore. Restoring reads each
 * key with the current value as fallback, then replaces the custom log set wholesale from the
 * memento's children. Saving writes the same keys plus one child per custom config.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.osgi.Platform;
import com.dynatrace.diagnostics.util.modern.DirectoryUtils;
import com.dynatrace.diagnostics.util.modern.LogManager;
import com.dynatrace.diagnostics.util.modern.logging.CustomLogProperty;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class LoggingConfig extends AbstractEditableConfig {

    /**
     * Memento keys for the correlation log rotation limits; the main log limits use the literal
     * keys "maxfiles" and "maxbytes" instead.
     */
    private static final String CORRELATION_MAX_FILES_KEY = "correlationmaxfiles";
	private static final String CORRELATION_MAX_BYTES_KEY = "correlationmaxbytes";

	private static final String LOG_NAME = "log";
	/**
	 * Relative default "../log", turned into an absolute path only when getLogfilePath or
	 * getDefaultLogfilePath passes it through Platform.getAbsoluteRuntimePath.
	 */
	public static final String DEFAULT_LOGFILE_PATH = "../" + LOG_NAME;

    private String logfilePath = DEFAULT_LOGFILE_PATH;
    private Level logFileLevel = LogManager.DEFAULT_LEVEL;
    private Level logConsoleLevel = LogManager.DEFAULT_LEVEL;
    private String logfileFilter;
    private boolean logfileOutputHtml;
    private boolean logfileAppend = true;
    private int logfileMaxFiles = 5;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes per main log file; the correlation limit below is 30 *
     * 1024 * 1024 = 31,457,280.
     */
    private int logfileMaxBytes = 10 * 1024 * 1024;
    private int correlationLogfileMaxFiles = 2;
    private int correlationLogfileMaxBytes = 30 * 1024 * 1024;

    /**
     * Kept in a TreeSet, so entries are ordered and two configs that compare as equal collapse
     * into one; CustomLogConfig must therefore be comparable.
     */
    private SortedSet<CustomLogConfig> customLogConfigs = new TreeSet<CustomLogConfig>();
    
    /**
     * Get the absolute logging path, resolved against the runtime path.
     */
    public File getLogfilePath() {
    	// The stored string stays as given; resolution happens on every call, so a changed path is
    	// reflected at the next call.
    	return Platform.getAbsoluteRuntimePath(logfilePath);
    }
    
    public String getLogfilePathString() {
    	return logfilePath;
    }

    /**
     * Fires a "path" property change.
     */
    public final void setLogfilePath(String logfilePath) {
    	String oldLogfilePath = this.logfilePath;
        this.logfilePath = logfilePath;
        firePropertyChange("path", oldLogfilePath, this.logfilePath);
    }

    public int getLogfileMaxFiles() {
        return logfileMaxFiles;
    }

    public void setLogfileMaxFiles(int logfileMaxFiles) {
        this.logfileMaxFiles = logfileMaxFiles;
    }

    public int getLogfileMaxBytes() {
        return logfileMaxBytes;
    }

    public void setLogfileMaxBytes(int logfileMaxBytes) {
        this.logfileMaxBytes = logfileMaxBytes;
    }

    public int getCorrelationLogfileMaxFiles() {
		return correlationLogfileMaxFiles;
	}

	public void setCorrelationLogfileMaxFiles(int correlationLogfileMaxFiles) {
		this.correlationLogfileMaxFiles = correlationLogfileMaxFiles;
	}

	public int getCorrelationLogfileMaxBytes() {
		return correlationLogfileMaxBytes;
	}

	public void setCorrelationLogfileMaxBytes(int correlationLogfileMaxBytes) {
		this.correlationLogfileMaxBytes = correlationLogfileMaxBytes;
	}

	public boolean isLogfileAppend() {
        return logfileAppend;
    }

    public void setLogfileAppend(boolean logfileAppend) {
        this.logfileAppend = logfileAppend;
    }

    public Level getLogFileLevel() {
        return logFileLevel;
    }

    /**
     * Fires a "level" property change.
     */
    public void setLogFileLevel(Level logFileLevel) {
    	Level oldLogFileLevel = this.logFileLevel;
        this.logFileLevel = logFileLevel;
        firePropertyChange("level", oldLogFileLevel, logFileLevel);
    }

    public String getLogfileFilter() {
        return logfileFilter;
    }

    public void setLogfileFilter(String logfileFilter) {
        this.logfileFilter = logfileFilter;
    }

    public Level getLogConsoleLevel() {
        return logConsoleLevel;
    }

    /**
     * Fires a "console" property change.
     */
    public void setLogConsoleLevel(Level logConsoleLevel) {
    	Level oldLogConsoleLevel = this.logConsoleLevel;
        this.logConsoleLevel = logConsoleLevel;
        firePropertyChange("console", oldLogConsoleLevel, logConsoleLevel);
    }

    public boolean isLogfileOutputHtml() {
        return logfileOutputHtml;
    }

    public void setLogfileOutputHtml(boolean logfileOutputHtml) {
        this.logfileOutputHtml = logfileOutputHtml;
    }
    
    public File getDefaultLogfilePath() {
    	return Platform.getAbsoluteRuntimePath(getDefaultLogfilePathString());
    }
    
    public String getDefaultLogfilePathString() {
    	return DEFAULT_LOGFILE_PATH;
    }

 // === Memento ===================================================================================================================================================/
	@Override
    public String getMementoTypeId() {
        return "loggingconfig";
    }

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}	

    @Override
    protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
    	// The stored path passes through DirectoryUtils.getPlatformIndependentPath, the same
    	// conversion saveState applies, and falls back to DEFAULT_LOGFILE_PATH when the key is
    	// absent.
    	setLogfilePath(DirectoryUtils.getPlatformIndependentPath(	memento.getString("path",
                																memento.getString("path", DEFAULT_LOGFILE_PATH))));
        // Level.parse accepts a level name such as "INFO" or an integer value; when the key is
        // absent the current level's name is parsed back, leaving it unchanged. An unparsable
        // string makes Level.parse throw IllegalArgumentException.
        setLogFileLevel(Level.parse(memento.getString("level", getLogFileLevel().getName())));
        setLogConsoleLevel(Level.parse(memento.getString("console", getLogConsoleLevel().getName())));
        // A missing filter key leaves the current filter in place, matching saveState, which omits
        // the key when the filter is null.
        String filter = memento.getString("filter", null);
        if (filter != null) {
            setLogfileFilter(filter);
        }
        // Each remaining key falls back to the field's current value, so a memento lacking a key
        // keeps that setting as it was.
        setLogfileOutputHtml(memento.getBoolean("html", isLogfileOutputHtml()));
        setLogfileAppend(memento.getBoolean("append", isLogfileAppend()));
        setLogfileMaxFiles(memento.getInteger("maxfiles", getLogfileMaxFiles()));
        setLogfileMaxBytes(memento.getInteger("maxbytes", getLogfileMaxBytes()));
        setCorrelationLogfileMaxFiles(memento.getInteger(CORRELATION_MAX_FILES_KEY, getCorrelationLogfileMaxFiles()));
        setCorrelationLogfileMaxBytes(memento.getInteger(CORRELATION_MAX_BYTES_KEY, getCorrelationLogfileMaxBytes()));
        restoreCustomLogConfigs(memento, objectCache);
    }

	private void restoreCustomLogConfigs(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		MementoInterface[] children = memento.getChildren("customlogconfig");
        // Clearing first makes restore replace the set instead of merging; a memento with no
        // "customlogconfig" children leaves it empty. Each child is restored through the object
        // cache into a new CustomLogConfig before insertion.
        customLogConfigs.clear();
        for (MementoInterface child : children) {
        	customLogConfigs.add(objectCache.restoreObjectState(child, new CustomLogConfig()));
        }
	}	

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString("path", DirectoryUtils.getPlatformIndependentPath(getLogfilePathString()));	
    	// The level key is written only when the file level is not the very DEFAULT_LEVEL instance
    	// (an identity comparison); on restore the absent key keeps whatever level the target
    	// object already holds. The console level, by contrast, is always written.
    	if (getLogFileLevel() != LogManager.DEFAULT_LEVEL) {
    		memento.putString("level", getLogFileLevel().toString());
    	}
    	memento.putString("console", getLogConsoleLevel().toString());
    	
        if (logfileFilter != null) {
            memento.putString("filter", getLogfileFilter());
        }
        
        memento.putBoolean("html", isLogfileOutputHtml());
        memento.putBoolean("append", isLogfileAppend());
        memento.putInteger("maxfiles", getLogfileMaxFiles());
        memento.putInteger("maxbytes", getLogfileMaxBytes());
        memento.putInteger(CORRELATION_MAX_FILES_KEY, getCorrelationLogfileMaxFiles());
        memento.putInteger(CORRELATION_MAX_BYTES_KEY, getCorrelationLogfileMaxBytes());
        
		// One child memento per custom config, in the set's sort order; restoreCustomLogConfigs
		// reads children named "customlogconfig".
		for (CustomLogConfig conf : this.customLogConfigs) {
			memento.addChild(mementoCache.saveObjectState(conf));
		}        
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// Returns a new LoggingConfig carrying the field defaults, so the produced instance has
		// this concrete type.
		return new LoggingConfig();
	}

	public Collection<CustomLogProperty> getCustomLogProperties() {
		// Returns a read-only live view: callers cannot modify the set through it, but later
		// additions via addCustomLogConfig show up in it.
		return Collections.unmodifiableCollection(customLogConfigs);
	}

	public void addCustomLogConfig(CustomLogConfig config) {
		// Adds without firing a property change; an entry comparing equal to an existing one is
		// not added.
		this.customLogConfigs.add(config);
	}
}
