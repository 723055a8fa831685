package com.dynatrace.diagnostics.sdk.ui.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a mechanism for providing runtime localization based on static
 * string properties defined in two classes.
 * <p>
 * Uses reflection to obtain the public static fields of one class and maps the
 * value of each field to the value of the field with the same name in another
 * class. This map can later be used to translate strings that are being
 * displayed in the UI.
 */
public class RuntimeLocalizationUtil {

	private static final Logger logger = Logger
			.getLogger(RuntimeLocalizationUtil.class.getName());

	private static RuntimeLocalizationUtil instance;

	/**
	 * This lazy singleton is unsynchronized, so it should only be reached from one thread such as
	 * the UI thread.
	 */
	public static RuntimeLocalizationUtil getInstance() {
		if (instance == null) {
			instance = new RuntimeLocalizationUtil();
		}
		return instance;
	}

	protected RuntimeLocalizationUtil() {
	}

	/**
	 * Checks if a map entry exists for the given string value.
	 * 
	 * @return if <code>value</code> is a key in <code>map</code>, the
	 *         corresponding mapped value is returned. otherwise the
	 *         <code>value</code> is returned.
	 */
	public final String getLocalizedString(Map<String, String> map, String value) {

		if (value == null) {
			return null;
		}

		// A null map throws here. A value with no entry is returned unchanged.
		final String retval = map.get(value);

		if (retval != null) {
			return retval;
		}
		return value;
	}

	/**
	 * Creates a Map<String, String> from the static public fields of
	 * markerClass. <br>
	 * Value of each field with the same name in markerClass and
	 * incompleteMarkerClass is used to construct an entry (markerClassValue,
	 * incompleteMarkerClassValue) in the map that is returned
	 */
	public final Map<String, String> buildLocalizationMap(Class<?> markerClass, Class<?> incompleteMarkerClass) {

		final Field[] fields = markerClass.getFields();
		final Map<String, String> retval = new HashMap<String, String>(
				fields.length);

		for (Field field : fields) {
			// getFields returns public fields only, and instance fields are skipped because they
			// are read against the class object.
			if (Modifier.isStatic(field.getModifiers())) {
				final String fieldName = field.getName();
				try {
					final String key = getStringField(incompleteMarkerClass,
							fieldName);
					final String value = getStringField(markerClass, fieldName);
					// If two fields share a value, the later one overwrites the earlier one.
					retval.put(value, key);
				} catch (IllegalArgumentException e) {
					handleFailedSynchronization(markerClass,
							incompleteMarkerClass, field.getName(), e);
				} catch (NoSuchFieldException e) {
					handleFailedSynchronization(markerClass,
							incompleteMarkerClass, field.getName(), e);
				} catch (IllegalAccessException e) {
					handleFailedSynchronization(markerClass,
							incompleteMarkerClass, field.getName(), e);
				}
			}
		}
		return retval;
	}

	protected void handleFailedSynchronization(Class<?> markerClass,
			Class<?> incompleteMarkerClass, String fieldName, Throwable e) {

		logger.log(Level.WARNING,
				buildFailureMessage(markerClass, incompleteMarkerClass, fieldName), e); // continue with best effort
		
	}

	private String buildFailureMessage(Class<?> markerClass,
			Class<?> incompleteMarkerClass, String fieldName) {

		return "Failed to synchronize value of field '" + fieldName + "' for classes '" + markerClass.getName() + "' and '" + incompleteMarkerClass.getName() + "'";
		
	}

	private String getStringField(Class<?> markerClass, String field)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		// For a static field the target is ignored. A non-String value throws ClassCastException,
		// and that exception is not caught by the caller.
		return (String) markerClass.getField(field).get(markerClass);
	}

}
