/*
 * Keeps, for each PHP logger type, the set of integer levels the logging sensor captures, stored
 * in a PhpLogger map. saveState writes one child memento per logger holding its enum key, with one
 * nested child per level. restoreState reverses this, replacing the whole map only when at least
 * one logger child is present. clone builds a new map with copied level sets, so the copy and the
 * original can be edited separately.
 */
package com.dynatrace.diagnostics.ruleset;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.dynatrace.diagnostics.global.PhpLogger;
import com.dynatrace.diagnostics.global.PhpLoggerType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Which PHP logging facilities the PHP logging sensor captures, each with the set of levels it
 * captures.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPLoggingSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	/**
	 * LOGGER_TYPE and LEVEL_TYPE name child mementos, while KEY_LOGGER and KEY_LEVEL are attribute
	 * keys inside those children.
	 */
	private static final String LOGGER_TYPE = "phplogger";
	private static final String KEY_LOGGER = "logger";
	private static final String LEVEL_TYPE = "level";
	private static final String KEY_LEVEL = "value";

	private PhpLogger phpLoggers = new PhpLogger();

	public PhpLogger getPhpLoggers() {
		return phpLoggers;
	}

	public void addPhpLogger(PhpLoggerType type, Set<Integer> levels) {
		// The given set itself is stored, not a copy. It replaces any levels already kept for that
		// type.
		phpLoggers.put(type, levels);
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPLoggingSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		for (Map.Entry<PhpLoggerType, Set<Integer>> entry : phpLoggers.entrySet()) {
			// Each entry is shown under the enum constant's name; for example, type errorLog
			// appears under the label "errorLog" with its level set as the value.
			index.put(entry.getKey().name(), entry.getValue());
		}
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		MementoInterface[] loggers = memento.getChildren(LOGGER_TYPE);
		if (loggers != null && loggers.length > 0) {
			phpLoggers.clear();
			for (MementoInterface logger : loggers) {
				// A TreeSet keeps the levels sorted, so they are saved back in ascending order. A
				// level child without a value adds 0.
				Set<Integer> levels = new TreeSet<Integer>();
				for (MementoInterface level : logger.getChildren(LEVEL_TYPE)) {
					levels.add(level.getInteger(KEY_LEVEL, 0));
				}
				// A logger child without a type key is taken as errorLog. When two children map to
				// the same type, the later one's levels replace the earlier ones.
				phpLoggers.put(logger.getEnum(KEY_LOGGER, PhpLoggerType.errorLog), levels);
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		for (Map.Entry<PhpLoggerType, Set<Integer>> entry : phpLoggers.entrySet()) {
			MementoInterface logger = memento.createChild(LOGGER_TYPE);
			logger.putEnum(KEY_LOGGER, entry.getKey());
			for (Integer level : entry.getValue()) {
				logger.createChild(LEVEL_TYPE).putInteger(KEY_LEVEL, level);
			}
		}
	}

	@Override
	public PHPLoggingSensorProperty clone() {
		PHPLoggingSensorProperty clone = (PHPLoggingSensorProperty) super.clone();
		clone.phpLoggers = new PhpLogger();
		for (Map.Entry<PhpLoggerType, Set<Integer>> entry : phpLoggers.entrySet()) {
			// Each level set is copied into a new TreeSet, because after super.clone both objects
			// would otherwise share the map and its sets.
			clone.phpLoggers.put(entry.getKey(), new TreeSet<Integer>(entry.getValue()));
		}
		return clone;
	}

	@Override
	public Version availableSince() {
		return Version.version_5_6_0_release;
	}
}
