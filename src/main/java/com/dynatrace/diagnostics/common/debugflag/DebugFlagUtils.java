package com.dynatrace.diagnostics.common.debugflag;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Creates the debug settings (see {@link DebugProperty}) and keeps the names of all settings that
 * were asked for. Asking twice for a key and type gives the same setting.
 */
public class DebugFlagUtils {

	/**
	 * Keyed by key alone, so each key appears once whatever its type.
	 */
	private static final Map<String, DebugProperty<?>> registered = new ConcurrentHashMap<>();

	protected DebugFlagUtils() {
	}

	@SuppressWarnings("unchecked")
	private static <P extends DebugProperty<?>> P register(String key, Class<P> type, Supplier<P> creator) {
		// Compute is atomic per key, so concurrent callers share one setting. The first call's
		// default and bounds stay; a call with another type replaces the stored setting.
		return (P) registered.compute(key, (k, known) -> type.isInstance(known) ? known : creator.get());
	}

	/** The keys of all debug settings created so far. */
	public static Set<String> getRegisteredDebugFlags() {
		// A read-only view that still shows keys registered later.
		return Collections.unmodifiableSet(registered.keySet());
	}

	public static DebugFlag getBooleanFlag(String key, boolean defaultValue) {
		// A second call with the same key returns the first setting, and its defaultValue is
		// ignored.
		return register(key, DebugFlag.class, () -> new DebugFlag(key, defaultValue));
	}

	public static StringDebugProperty getStringProperty(String key, String defaultValue) {
		return register(key, StringDebugProperty.class, () -> new StringDebugProperty(key, defaultValue));
	}

	public static IntegerDebugProperty getIntegerProperty(String key, int defaultValue) {
		// The full int range, so only parsing limits the value.
		return getIntegerProperty(key, defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public static IntegerDebugProperty getIntegerProperty(String key, int defaultValue, int min, int max) {
		// Bounds apply only to parsed text, not to defaultValue.
		return register(key, IntegerDebugProperty.class, () -> new IntegerDebugProperty(key, defaultValue, min, max));
	}

	/** The unit only names what the value counts; the value is read and bounded as given. */
	public static IntegerDebugProperty getIntegerProperty(String key, int defaultValue, int min, int max, int unit) {
		return getIntegerProperty(key, defaultValue, min, max);
	}

	public static LongDebugProperty getLongProperty(String key, long defaultValue) {
		// The full long range, so only parsing limits the value.
		return getLongProperty(key, defaultValue, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	public static LongDebugProperty getLongProperty(String key, long defaultValue, long min, long max) {
		return register(key, LongDebugProperty.class, () -> new LongDebugProperty(key, defaultValue, min, max));
	}

	/** The unit only names what the value counts; the value is read and bounded as given. */
	public static LongDebugProperty getLongProperty(String key, long defaultValue, long min, long max, int unit) {
		return getLongProperty(key, defaultValue, min, max);
	}

	public static DoubleDebugProperty getDoubleProperty(String key, double defaultValue) {
		// -Double.MAX_VALUE is the lowest finite double; Double.MIN_VALUE would be the smallest
		// positive one.
		return getDoubleProperty(key, defaultValue, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	public static DoubleDebugProperty getDoubleProperty(String key, double defaultValue, double min, double max) {
		return register(key, DoubleDebugProperty.class, () -> new DoubleDebugProperty(key, defaultValue, min, max));
	}

	/** The unit only names what the value counts; the value is read and bounded as given. */
	public static DoubleDebugProperty getDoubleProperty(String key, double defaultValue, double min, double max, int unit) {
		return getDoubleProperty(key, defaultValue, min, max);
	}
}
