/*
 * Holds the settings of a session-recording task as PluginPropertyTypeConfig entries in the
 * inherited configs list, each found by its string key. The constructor creates six entries (name,
 * append timestamp, description, session lock, recording option, labels) with display order
 * numbers 0, 1, 2, 5, 6 and 7. Every getter finds its entry through findConfig and reads the
 * entry's value, falling back to its default and then to its type's default. Setters write only
 * when the entry exists. saveState copies all entries into one PluginTypeConfig and stores that as
 * a child of the memento.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.global.ClientServerConstants.SessionRecordingOption;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig.InputStateType;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.types.BooleanType;
import com.dynatrace.diagnostics.sdk.types.LabelType;
import com.dynatrace.diagnostics.sdk.types.ListType;
import com.dynatrace.diagnostics.sdk.types.StringType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionFileRotatorTaskParam extends MigratableTaskParam implements StatefulObjectInterface {

	private static final String lockSessionLabel = "Lock Session";
	private static final String sessionLabelsLabel = "Session labels";
	private static final String lockSessionDescription = "Lock a Session to avoid deletion on automated cleanups on low disk space";
	private static final String sessionLabelsDescription = "Label(s) which will automatically be assigned to the created session.";

	private static final String sessionDescriptionLabel = "Session description";
	private static final String sessionNameLabel = "Session name";
	/**
	 * These keys identify the entries in configs; findConfig matches on them, so each one must
	 * equal the key the constructor gives its entry.
	 */
	private static final String recordingOptionsKey = "recordingOptions";
	private static final String descriptionKey = "description";
	private static final String appendKey = "append";
	private static final String nameKey = "name";
	private static final String sessionLockKey = "sessionlock";
	private static final String sessionLabelKey = "sessionlabel";

	
	/**
	 * Display texts of the three recording options: they are the list items shown to the user and
	 * also the keys of recordingOptionMap.
	 */
	private static final String timeSeriesOptionLabel = "Time series";
	private static final String violatedPathsOptionLabel = "Only PurePaths marked as violated and time series";
	private static final String pathsTimeSeriesOptionLabel = "PurePath and time series";
	
	/**
	 * Static and shared by all instances, filled once by the static block. It maps each option
	 * text to the enum's toString text, and getRecordingOption attaches it to the option list
	 * before reading.
	 */
	private static Map<String, String> recordingOptionMap = new HashMap<String, String>();
	static {
		recordingOptionMap.put(pathsTimeSeriesOptionLabel, SessionRecordingOption.PATHS_TIMESERIES.toString());
		recordingOptionMap.put(violatedPathsOptionLabel, SessionRecordingOption.VIOLATEDPATHS_TIMESERIES.toString());
		recordingOptionMap.put(timeSeriesOptionLabel, SessionRecordingOption.TIMESERIESONLY.toString());
	}

	public SessionFileRotatorTaskParam() {
		super();
		PluginPropertyTypeConfig nameConfig = new PluginPropertyTypeConfig(nameKey, new StringType("", sessionNameLabel));
		nameConfig.setInputState(InputStateType.edit);
		nameConfig.setDescription("Name of the recorded session file");
		nameConfig.setDisplayOrderNumber(0);
		nameConfig.setLabel("Name");
		this.configs.add(nameConfig);

		PluginPropertyTypeConfig appendConfig = new PluginPropertyTypeConfig(appendKey, new BooleanType(Boolean.FALSE, Boolean.FALSE));
		appendConfig.setInputState(InputStateType.edit);
		appendConfig.setDescription("A timestamp will be appended to the selected name.");
		appendConfig.setDisplayOrderNumber(1);
		appendConfig.setLabel("Automatically append timestamp");
		this.configs.add(appendConfig);

		PluginPropertyTypeConfig sessionDescriptionConfig = new PluginPropertyTypeConfig(descriptionKey, new StringType("", sessionDescriptionLabel));
		sessionDescriptionConfig.setInputState(InputStateType.edit);
		sessionDescriptionConfig.setDescription("Description of the recorded session");
		sessionDescriptionConfig.setDisplayOrderNumber(2);
		sessionDescriptionConfig.setLabel("Description");
		this.configs.add(sessionDescriptionConfig);

		final PluginPropertyTypeConfig sessionLock = new PluginPropertyTypeConfig(sessionLockKey, new BooleanType(false, false));
		sessionLock.setInputState(InputStateType.edit);
		sessionLock.setDescription(lockSessionDescription);
		sessionLock.setDisplayOrderNumber(5);
		sessionLock.setLabel(lockSessionLabel);
		this.configs.add(sessionLock);
		
		// Items appear in this order: paths and time series, violated paths only, time series
		// only.
		List<String> sessionrecordingOptionItems = new ArrayList<String>();
		sessionrecordingOptionItems.add(pathsTimeSeriesOptionLabel);
		sessionrecordingOptionItems.add(violatedPathsOptionLabel);
		sessionrecordingOptionItems.add(timeSeriesOptionLabel);

		ListType recordingOptionListTypeConfig = new ListType();
		recordingOptionListTypeConfig.setItems(sessionrecordingOptionItems);
		// Both the current value and the default start as the paths-and-time-series text, so a new
		// parameter records PurePaths and time series.
		recordingOptionListTypeConfig.setValue(pathsTimeSeriesOptionLabel);
		recordingOptionListTypeConfig.setDefaultValue(pathsTimeSeriesOptionLabel);

		PluginPropertyTypeConfig recordingOptionConfig = new PluginPropertyTypeConfig(recordingOptionsKey, recordingOptionListTypeConfig);
		recordingOptionConfig.setInputState(InputStateType.edit);
		recordingOptionConfig.setDescription("Determines which information should be stored in the session");
		recordingOptionConfig.setDisplayOrderNumber(6);
		recordingOptionConfig.setLabel("Recording options");
		this.configs.add(recordingOptionConfig);

		// The labels are read back by getLabels, which splits this entry's string value into a set
		// with LabelType.split.
		final PluginPropertyTypeConfig sessionLabels = new PluginPropertyTypeConfig(sessionLabelKey, new LabelType());
		sessionLabels.setInputState(InputStateType.edit);
		sessionLabels.setDescription(sessionLabelsDescription);
		sessionLabels.setDisplayOrderNumber(7);
		sessionLabels.setLabel(sessionLabelsLabel);
		this.configs.add(sessionLabels);
	}

	
	
	/**
	 * Linear search through configs that returns the first entry whose key equals configKey, or
	 * null when none does. With duplicate keys the earlier entry wins. Each entry's getKey() must
	 * be non-null, or equals throws.
	 */
	private PluginPropertyTypeConfig findConfig(String configKey) {
		PluginPropertyTypeConfig searchedConfig = null;
		Iterator<PluginPropertyTypeConfig> ppti_it = this.configs.iterator();
		while (ppti_it.hasNext()) {
			PluginPropertyTypeConfig ppti = ppti_it.next();
			if (ppti.getKey().equals(configKey)) {
				searchedConfig = ppti;
				break;
			}
		}
		return searchedConfig;
	}

	/**
	 * Reads the value, else the default, else the type's default. parseBoolean yields true only
	 * for "true" in any case, so "TRUE" gives true and "yes" gives false. Without a lock entry the
	 * answer is false.
	 */
	public boolean isSessionLocked() {
		PluginPropertyTypeConfig locked = findConfig(sessionLockKey);
		if (locked != null) {
			if (locked.getValue()!=null) {
				return Boolean.parseBoolean(locked.getValue().toString());
			} else if (locked.getDefaultValue()!=null) {
				return Boolean.parseBoolean(locked.getDefaultValue().toString());
			}
			// This is reached only when both value and default are null, and the type default must
			// then be non-null, or toString throws.
			return Boolean.parseBoolean(locked.getValueType().getTypeDefaultValue().toString());
		}
		
		return false;
	}
	public void setSessionLocked(boolean isLocked) {
		PluginPropertyTypeConfig locked = findConfig(sessionLockKey);
		if (locked != null) {
			// Stored as the text "true" or "false", which is the form isSessionLocked parses back;
			// nothing happens when there is no lock entry.
			locked.setValue(String.valueOf(isLocked));
		}
	}	

	/**
	 * Same value, default, type-default chain as isSessionLocked. Returns "" when no name entry
	 * exists.
	 */
	public String getName() {
		PluginPropertyTypeConfig name = findConfig(nameKey);
		if (name != null) {
			if (name.getValue()!=null) {
				return name.getValue().toString();
			} else if (name.getDefaultValue()!=null) {
				return name.getDefaultValue().toString();
			} 
			return name.getValueType().getTypeDefaultValue().toString();
			
		} else {
			return "";
		}

	}

	public void setName(String name) {
		PluginPropertyTypeConfig nameConfig = findConfig(nameKey);
		if (nameConfig != null) {
			// Does nothing when there is no name entry, so the change is silently lost.
			nameConfig.setValue(name);
		}
	}

	/**
	 * Same chain and parsing as isSessionLocked, e.g. a value of "True" gives true. A missing
	 * entry gives false.
	 */
	public boolean isAppendTimestamp() {
		PluginPropertyTypeConfig append = findConfig(appendKey);
		if (append != null) {
			if (append.getValue()!=null) {
				return Boolean.parseBoolean((append.getValue().toString()));
			} else if (append.getDefaultValue()!=null) {
				return Boolean.parseBoolean(append.getDefaultValue().toString());
			} 
			return Boolean.parseBoolean(append.getValueType().getTypeDefaultValue().toString());
		}
		return false;
	}

	/**
	 * Same chain as getName, with "" for a missing description entry.
	 */
	public String getDescription() {
		PluginPropertyTypeConfig description = findConfig(descriptionKey);
		if (description != null) {
			if (description.getValue()!=null) {
				return description.getValue().toString();
			} else if (description.getDefaultValue()!=null) {
				return description.getDefaultValue().toString();
			} 
			return description.getValueType().getTypeDefaultValue().toString();
			
		} else {
			return "";
		}
	}

	/**
	 * Casts the entry's value type to ListType, which throws ClassCastException if the entry holds
	 * another type. It attaches recordingOptionMap on every call and then reads value, default or
	 * type default. valueOf throws IllegalArgumentException when the text is not the name of a
	 * SessionRecordingOption constant.
	 */
	public SessionRecordingOption getRecordingOption() {
		PluginPropertyTypeConfig recordingOption = findConfig(recordingOptionsKey);
		if (recordingOption != null) {
			ListType recordingOptionListTypeConfig = (ListType) recordingOption.getValueType();
			recordingOptionListTypeConfig.setItemKeyMap(recordingOptionMap);
			if (recordingOption.getValue()!=null) {
				return SessionRecordingOption.valueOf(recordingOption.getValue().toString());
			} else if (recordingOption.getDefaultValue()!=null) {
				return SessionRecordingOption.valueOf(recordingOption.getDefaultValue().toString());
			} 
			return SessionRecordingOption.valueOf(recordingOption.getValueType().getTypeDefaultValue().toString());
		} else {
			// With no option entry the result is PATHS_TIMESERIES, the same option the constructor
			// preselects.
			return SessionRecordingOption.PATHS_TIMESERIES;
		}
	}

	/**
	 * Casts the value or default to String before splitting. Unlike the other getters it does not
	 * fall back to the type default. It returns a new empty HashSet when the entry is missing or
	 * both value and default are null.
	 */
	public Set<String> getLabels() {
		final PluginPropertyTypeConfig sessionLabel = findConfig(sessionLabelKey);
		if (sessionLabel != null) {
			if (sessionLabel.getValue()!=null) {
				return LabelType.split((String) sessionLabel.getValue());
			} else if (sessionLabel.getDefaultValue()!=null) {
				return LabelType.split((String) sessionLabel.getDefaultValue());
			} 
		}
		return new HashSet<String>(0);
	}


	@Override
	public String getMementoTypeId() {
		// Type id under which this parameter's memento is identified.
		return "filerotatingrecordsession" ;
	}


	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// All entries are wrapped in one plugin config whose name and key are both
		// "SessionRecorderConfig", added in the order they sit in configs.
		PluginTypeConfig plugin = new PluginTypeConfig();
		plugin.setName("SessionRecorderConfig");
		plugin.setKey("SessionRecorderConfig");
		for (PluginPropertyTypeConfig ppt : this.configs) {
			plugin.addPluginPropertyConfig(ppt);
		}
		// The whole parameter is saved as this single child of the memento.
		memento.addChild(MementoBuilder.saveState(plugin));
		
	}

	@Override
	public SessionFileRotatorTaskParam clone() throws CloneNotSupportedException {
		// Uses the parent's clone and narrows the return type, so callers get this class without a
		// cast.
		return (SessionFileRotatorTaskParam) super.clone();
	}
}
