package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * Handles the creation or translation of server-side messages.
 * <p>
 * Enables developers to add icu4j style constructs (cf.
 * {@link com.ibm.icu.text.MessageFormat}, {@link TextUtils#merge}) and special
 * tokens to server-side message constant String values. These message constants
 * can be obtained in order to create real messages using real parameters and
 * then return a description of it to the client - using these tokens in order to
 * let the client have an understanding of the difference between the used
 * message constant and what was actually passed to
 * {@link com.ibm.icu.text.MessageFormat} as arguments.
 * </p>
 * <p>
 * These constant messages can be converted to local client-side messages with
 * {@link #parseLocalizedServerString(String)}.
 * </p>
 */
@SuppressWarnings("nls")
public class LocalizedServerStringsUtil {

	// Only set when the osgi.splashPath system property exists.
	private static final boolean clientMode = System.getProperty("osgi.splashPath") != null;
	
	/**
	 * Mutable cursor shared by the recursive parse methods, so a nested call advances the index
	 * seen by its caller.
	 */
	private static class Position {
		int index = 0;
		
		private Position() {	
		}

		private Position(int index) {
			this.index = index;
		}
	}
	
	private LocalizedServerStringsUtil() {
		// Nothing to do here.
	}
	
	/**
	 * Either does what {@link NLS#initializeMessages(String, Class)} does - or, if
	 * not running as client, initializes the message constants as server side
	 * message constants.
	 * 
	 * @see NLS#initializeMessages(String, Class)
	 * @see #initializeServerSideMessages(Class)
	 */
	public static void initializeMessages(String bundleName, Class<?> clazz) {
		// Client mode is fixed once at class load from the osgi.splashPath system property; on the
		// server the fields get encoded message IDs instead of translated text.
		if (isClient()) {
			NLS.initializeMessages(bundleName, clazz);
		} else {
			initializeServerSideMessages(clazz);
		}
	}
	
	public static void initializeEnglishMessages(Class<?> clazz) {
		loadEnglishMessages(clazz);
	}
	
	/**
	 * Keyed by identity, not equality, so a lookup only hits for the exact String instance stored
	 * in a message field; an equal but separately built string falls through to the value itself.
	 */
	private static final Map<String, String> englishMessages = new IdentityHashMap<String, String>();
	private static void loadEnglishMessages(Class<?> clazz) {
		InputStream stream = null;
		ClassLoader loader = clazz.getClassLoader();
		// The resource name is the lower-cased class name with dots as slashes, e.g. a.b.Messages
		// becomes a/b/messages.properties.
		String resource = clazz.getName().toLowerCase().replace('.', '/') + ".properties";
		// A null class loader means the bootstrap loader, so the system loader is asked instead.
		if (loader == null) {
			stream = ClassLoader.getSystemResourceAsStream(resource);
		} else {
			stream = loader.getResourceAsStream(resource);
		}

		Properties properties = new Properties();
		try {
			try {
				if (stream != null) {
					properties.load(stream);
					synchronized (englishMessages) {
						// Only public fields are seen here, unlike the server-side initializer,
						// which uses declared fields.
						for (Field field : clazz.getFields()) {
							if ((Modifier.isStatic(field.getModifiers())) 
									&& (!Modifier.isFinal(field.getModifiers()))) {
								// A field with no matching property maps to null, so englishify
								// returns the value unchanged and isSupportedMessage reports false
								// for it.
								Object value = field.get(clazz);
								if (value instanceof String) {
									String property = properties.getProperty(field.getName());
									englishMessages.put((String) value, property);
								}
							}
						}
					}
				} else {
					logger.info("no english properties found for " + clazz.getName());
				}
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "IOException initializing english messages for '" + clazz.getName() + "'", e);
		} catch (IllegalArgumentException e) {
			logger.log(Level.WARNING, "IllegalArgumentException initializing english messages for '" + clazz.getName() + "'", e);
		} catch (IllegalAccessException e) {
			logger.log(Level.WARNING, "IllegalAccessException initializing english messages for '" + clazz.getName() + "'", e);
		}
	}
	
	public static String englishify(String value) {
		String engVersion = null;
		synchronized (englishMessages) {
			engVersion = englishMessages.get(value);
		}
		// Unknown values pass through unchanged, so callers always get a non-null result for
		// non-null input.
		return engVersion == null ? value : engVersion;
	}
	
	public static boolean isSupportedMessage(String value) {
		boolean isSupported = false;
		synchronized (englishMessages) {
			isSupported = englishMessages.get(value) != null;
		}
		return isSupported;
	}

	/**
	 * <p>
	 * Initializes all String constants defined in the class <code>clazz</code> to
	 * the String values which are recognized as messages by the server. These
	 * String values will mainly be used by {@link TextUtils#merge merge}. The
	 * String values will always have the structure of a localized server string
	 * defined in {@link #isLocalizedServerString isLocalizedServerString} and
	 * contain the following information in this order:
	 * <ul>
	 * <li><b><code>MESSAGE_START_CHAR</code></b></li>
	 * <li>the value of the field <code>OSGI_BUNDLE_PREFIX</code> of the class</li>
	 * <li><b><code>MESSAGE_ID_SEPARATOR_CHAR</code></b></li>
	 * <li>the name of the class, without the bundle prefix if it starts with it</li>
	 * <li><b><code>MESSAGE_ID_SEPARATOR_CHAR</code></b></li>
	 * <li>the field name of the constant</li>
	 * <li><b><code>MESSAGE_END_CHAR</code></b></li>
	 * </ul>
	 * </p>
	 * <p>
	 * <b>ATTENTION:</b><br>
	 * Only those String constants of class <code>clazz</code> will be initialized,
	 * which are static and not final. This also includes all non-public static
	 * non-final attributes!
	 * </p>
	 */
	private static void initializeServerSideMessages(Class<?> clazz) {
		// Get the names of class, bundle and prefix.
		String className = clazz.getName();
		String fieldNamePrefix = "OSGI_BUNDLE_PREFIX";
		String bundlePrefix = "";
		try {
			// getDeclaredField never returns null; a missing OSGI_BUNDLE_PREFIX throws and leaves
			// the prefix empty.
			Field field = clazz.getDeclaredField(fieldNamePrefix);
			if(field != null) {
				field.setAccessible(true);
				bundlePrefix = (String) field.get(null);
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "initializeAsServerSideMessageConstants(): Could not get the field \"" 
					+ fieldNamePrefix + "\" (" + e.getMessage() + ").");
			assert false;
		}
		// With an empty prefix every name matches and nothing is stripped, so the full class name
		// is kept.
		if (className.startsWith(bundlePrefix)) {
			className = className.substring(bundlePrefix.length(), className.length());
		}

		// Create prefix part of new message.
		StringBuilder messageBuilder = new StringBuilder();
		// The bracketed indices mark the parts later read back by parseBundleMessage: bundle,
		// class and field.
		messageBuilder.append(MESSAGE_START_CHAR); // [0]
		messageBuilder.append(bundlePrefix); // [1]
		messageBuilder.append(MESSAGE_ID_SEPARATOR_CHAR);
		messageBuilder.append(className); // [2]
		messageBuilder.append(MESSAGE_ID_SEPARATOR_CHAR);
		final String messagePrefix = messageBuilder.toString();

		// Iterate over each field (of type String) we find in <code>clazz</code>.
		Field[] fields = clazz.getDeclaredFields();
		int errorCounter = 0;
		for (Field field : fields) {
			if (isMessageConstant(field)) {
				messageBuilder = new StringBuilder(messagePrefix); // [0][1][2]
				messageBuilder.append(field.getName()); // [3]
				messageBuilder.append(MESSAGE_END_CHAR);
				// Try to set the value of the field to the value we determined for it.
				try {
					field.set(null, messageBuilder.toString());
				} catch (Exception e) {
					// At most maxReportedErrors (3) failures are logged; the third carries a note
					// that further ones are suppressed.
					if (errorCounter < maxReportedErrors) {
						messageBuilder = new StringBuilder(
								"initializeAsServerSideMessageConstants(): Could not set the field \"");
						messageBuilder.append(field.getName());
						messageBuilder.append("\" (");
						messageBuilder.append(e.getMessage());
						messageBuilder.append(").");
						if (errorCounter == maxReportedErrors - 1) {
							messageBuilder.append(" Similar errors already occurred ");
							messageBuilder.append(maxReportedErrors);
							messageBuilder.append(" times. Further occurrences will be suppressed.");
						}
						logger.log(Level.WARNING, messageBuilder.toString());
						errorCounter++;
					}
					assert false : "initializeAsServerSideMessageConstants(): Could not set the field \"" + field.getName() + "\" (" + e.getMessage() + ").";
				}
			}
		}
	}

	private static boolean isMessageConstant(Field field) {
		boolean isMessageConstant;
		final int modifiers = field.getModifiers();
		final String lowerCaseName = field.getName().toLowerCase();
		// Fields whose name contains "jacoco" are skipped because coverage tools add synthetic
		// static fields that must not be overwritten.
		if (lowerCaseName.contains("jacoco")) { //$NON-NLS-1$
			return false; // can not modify jacoco generated fields
		}
		isMessageConstant = (modifiers & Modifier.FINAL) == 0;
		isMessageConstant &= (modifiers & Modifier.STATIC) == Modifier.STATIC;
		return isMessageConstant;
	}

	/**
	 * Parses a localized server string into a client-side message. Multiple
	 * messages in the string are joined as sentences.
	 * 
	 * @param localizedString a localized server string (as defined in {@link #isLocalizedServerString isLocalizedServerString})
	 * @return the resulting message, or <code>localizedString</code> itself if it is not a localized server string
	 */
	public static String parseLocalizedServerString(String localizedString) {
		if (!isLocalizedServerString(localizedString)) {
			return localizedString;
		}

		// Used for easier parsing (pointer) and retracing... if something should go wrong.
		Position position = new Position();
		
		String serverString = parseMessageSegment(localizedString, position);

		// Append all message parts, if there are still characters left in the long string.
		if (position.index < localizedString.length() - 1) {
			List<String> parts = new ArrayList<String>(3);
			parts.add(serverString);

			// Each extra segment starts one character after the previous one ended, so that
			// separator is skipped before parsing.
			do {
				// Skip the separating character.
				nextChar(localizedString, position);

				serverString = parseMessageSegment(localizedString, position);
				parts.add(serverString);
			} while (position.index < localizedString.length() - 1);
			// Append multiple sentences
			serverString = TextUtils.concatSentences(parts.toArray(parts.toArray(new String[parts.size()])));
		}
		
		return serverString;
	}


	private static String parseMessageSegment(String localizedString, Position position) {
		String result;
		char localizedChar;
		
		localizedChar = currentChar(localizedString, position);
		// A text-with-info block holds two parameters, the text and its additional info, read one
		// after the other.
		if (localizedChar == TEXT_WITH_ADDINFO) {
			// Get the text.
			Object text = parseParameter(localizedString, position);
			// Get the additional info to the text.
			Object addInfo = parseParameter(localizedString, position);
			result = TextUtils.formatTextWithAdditionalInfo(text.toString(), addInfo.toString());
		} else {
			assert (localizedChar == MESSAGE_START_CHAR);
			
			String paramStr;
			try {
				localizedChar = nextChar(localizedString, position);
				if (localizedChar == MESSAGE_SHORTCUT_CHAR) {
					// The message ID is only a shortcut for a special client message constant.
					result = parseShortcutMessage(localizedString, position);
				} else {
					result = parseBundleMessage(localizedString, position);
				}

				// Parameters are optional; without PARAMS_START_CHAR the looked-up text is
				// returned unmerged.
				if (currentChar(localizedString, position) == PARAMS_START_CHAR) {
					paramStr = result;
					List<Object> paramList = parseParameterList(localizedString, position);
					result = TextUtils.merge(paramStr, paramList.toArray());
				}
			} catch (LocalizedServerStringParserException parserException) {
				// Parser errors go to handleError, which logs them, tells the listeners and skips
				// to the end of the broken message so parsing can go on.
				parserException.printStackTrace();
				result = handleError(parserException.description, localizedString, position);
			} catch (Exception e) {
				result = handleError(e.getMessage(), localizedString, position);
			}
		}
		return result;
	}
	
	protected static String handleError(String requestErrorMessage, String message, Position pos) {
		logger.log(Level.WARNING, requestErrorMessage + " At position " + pos.index + " of the message \"" + message + "\".");
		
		if (errorListeners != null) {
			for (ErrorListener listener : errorListeners) {
				listener.errorOccurred(requestErrorMessage);
			}
		}
		
		// Get to the next message.
		char ch = currentChar(message, pos);
		// Counts nesting depth so the cursor stops at the MESSAGE_END_CHAR matching the broken
		// message, not at one of a nested message; reading past the end yields LINE_END_CHAR and
		// stops the loop.
		int msgEndCounter = (ch == MESSAGE_END_CHAR) ? 0 : 1;
		while ((ch != LINE_END_CHAR) && (msgEndCounter > 0)) {
			ch = nextChar(message, pos);
			if (ch == MESSAGE_START_CHAR) {
				++msgEndCounter;
			} else if (ch == MESSAGE_END_CHAR) {
				--msgEndCounter;
			}
		}
		
		// Return the matching error message.
		return requestErrorMessage;
	}

	public static interface ErrorListener extends EventListener{
		void errorOccurred(String requestErrorMessage);
	}
	private static List<ErrorListener> errorListeners = null;
	/**
	 * The list is created lazily and is not synchronized; listeners cannot be removed.
	 */
	public static void addErrorListener(ErrorListener errorListener){
		if(errorListeners == null) {
			errorListeners = new ArrayList<ErrorListener>();
		}
		errorListeners.add(errorListener);
	}

	private static String parseBundleMessage(String localizedString, Position position) throws LocalizedServerStringParserException {
		char ch;
		
		// Parse the currently processed message ID.
		String[] identifiers = new String[3];
		StringBuilder idStrBuilder = new StringBuilder();
		ch = currentChar(localizedString, position);
		// Reads exactly three identifiers: bundle, class and field. Start and separator characters
		// are dropped from the collected text.
		for (int i = 0; i < 3; ++i) {
			if (i > 0) {
				ch = nextChar(localizedString, position);
			}
			
			// Get a whole identifier.
			while ((ch != MESSAGE_ID_SEPARATOR_CHAR) && 
					(ch != PARAMS_START_CHAR) && 
					(ch != MESSAGE_END_CHAR) && 
					(ch != LINE_END_CHAR)) {
				// Skip message start and separator characters.
				if ((ch != MESSAGE_START_CHAR) && 
						(ch != MESSAGE_ID_SEPARATOR_CHAR)) {
					idStrBuilder.append(ch);
				}
				
				ch = nextChar(localizedString, position);
			}

			// There must be a bundle (i==0) and a field name (i==2); the class name (i==1) may be empty.
			if ((i != 1) && (idStrBuilder.length() < 1)) {
				throw new LocalizedServerStringParserException("Server message identifier #" + (i + 1) + " is missing!");
			}

			identifiers[i] = idStrBuilder.toString();
			idStrBuilder.delete(0, idStrBuilder.length());
		}

		// An empty class name or one starting with '.' is prefixed with the bundle name.
		if ((identifiers[1].length() < 1) || (identifiers[1].charAt(0) == '.')) {
			idStrBuilder.append(identifiers[0]);
			idStrBuilder.append(identifiers[1]);
			identifiers[1] = idStrBuilder.toString();
		}

		String result;
		try {
			Bundle bundle = Platform.getBundle(identifiers[0]);
			if (bundle == null) {
				// Lookup failures return an error text as the message instead of throwing, so the
				// caller still gets a string.
				return handleError("Bundle \"" + identifiers[0] + "\" could not be loaded.", localizedString, position);
			}
			Class<?> clazz = bundle.loadClass(identifiers[1]);
			// Get the field, which contains the result text.
			Field field = clazz.getField(identifiers[2]);
			// The field is static, so no instance is needed.
			result = (String) field.get(null);
		} catch (SecurityException e) {
			return handleError("Field \"" + identifiers[2] 
					+ "\" could not be accessed (SecurityException) in \"" 
					+ identifiers[1] + progressMessagesSuffix + "\".", localizedString, position);
		} catch (IllegalAccessException e) {
			return handleError("Field \"" + identifiers[2] 
					+ "\" could not be accessed (IllegalAccessException) in \"" 
					+ identifiers[1] + progressMessagesSuffix + "\".", localizedString, position);
		} catch (NoSuchFieldException e) {
			return handleError("Class \"" + identifiers[1] 
					+ "\" does not contain the field \"" + identifiers[2] + "\".", localizedString, position);
		} catch (ClassNotFoundException e) {
			return handleError("Class \"" + identifiers[1]
					+ "\" was not found.", localizedString, position);
		}
		return result;
	}

	private static String parseShortcutMessage(String localizedString, Position position) {
		char ch;
		
		ch = currentChar(localizedString, position);
		assert (ch == MESSAGE_SHORTCUT_CHAR);
		// Start of the shortcut ID.
		int len=position.index+1;

		while ((ch != MESSAGE_ID_SEPARATOR_CHAR) && 
				(ch != PARAMS_START_CHAR) && 
				(ch != MESSAGE_END_CHAR) && 
				(ch != LINE_END_CHAR)) {
			ch = nextChar(localizedString, position);
		}

		// constantsMap is empty, so every shortcut resolves to null.
		return constantsMap.get(localizedString.substring(len, position.index));
	}
	
	public static List<Object> parseParameters(String localizedString, int position){
		return parseParameterList(localizedString, new Position(position));
	}
	private static List<Object> parseParameterList(String localizedString, Position position) {
		char ch = currentChar(localizedString, position);
		assert (ch == PARAMS_START_CHAR);

		List<Object> paramList = new ArrayList<Object>(4);
		Object param;
		// Each parseParameter call first advances past the separator or start character; unknown
		// type characters yield null and are dropped.
		while ((currentChar(localizedString, position) != PARAMS_END_CHAR)
				&& (currentChar(localizedString, position) != LINE_END_CHAR)) {
			param = parseParameter(localizedString, position);
			if (param != null) {
				paramList.add(param);
			}
		}
		assert (currentChar(localizedString, position) == PARAMS_END_CHAR);

		// Leaves the cursor on the MESSAGE_END_CHAR that closes the message carrying the
		// parameters.
		nextChar(localizedString, position);
		ch = currentChar(localizedString, position);
		assert (ch == MESSAGE_END_CHAR);

		return paramList;
	}
	
	private static Object parseParameter(String localizedString, Position position) {
		Object param;
		char ch = nextChar(localizedString, position);
		switch (ch) {
		case TEXT_WITH_ADDINFO: {
			// Get the text.
			Object text = parseParameter(localizedString, position);
			// Get the additional info to the text.
			Object addInfo = parseParameter(localizedString, position);
			param = TextUtils.formatTextWithAdditionalInfo(text.toString(), addInfo.toString());
			break;
		}
		case MESSAGE_START_CHAR: {
			// It's a nested message, parse it ;-)
			param = parseMessageSegment(localizedString, position);
			// A nested message leaves the cursor on its own end character, so the index is moved
			// past it.
			++position.index;
			break;
		}
		case STRING_CHAR: {
			// It's a parameter with a primitive value.
			param = readParameterText(localizedString, position);
			break;
		}
		case LONG_CHAR: {
			param = parseLongParameter(localizedString, position);
			break;
		}
		case DOUBLE_CHAR: {
			param = parseDoubleParameter(localizedString, position);
			break;
		}
		case VERSION_CHAR: {
			String text = readParameterText(localizedString, position);
			param = Version.parseVersion(text);
			break;
		}
		case DATE_CHAR: {
			param = parseDateParameter(localizedString, position);
			break;
		}
		case FILE_CHAR: {
			String text = readParameterText(localizedString, position);
			param = new File(text.toString());
			break;
		}
		case ENUMERATION_START: {
			// It is an enumeration of parameters.
			List<Object> parameterList = new ArrayList<Object>(3);
			do {
				// Items are parsed until the character after one is no longer
				// ENUMERATION_SEPARATOR; that separator is consumed by the next parseParameter.
				parameterList.add(parseParameter(localizedString, position));
			} while (currentChar(localizedString, position) == ENUMERATION_SEPARATOR);

			param = TextUtils.enumerate(parameterList);
			break;
		}
		default: {
			param = null;
			break;
		}
		}
		return param;
	}

	private static long parseLongParameter(String localizedString, Position position) {
		String longString = readParameterText(localizedString, position);
		return Long.parseLong(longString);
	}

	private static double parseDoubleParameter(String localizedString, Position position) {
		String doubleString = readParameterText(localizedString, position);
		return Double.parseDouble(doubleString);
	}

	private static Date parseDateParameter(String localizedString, Position position) {
		String dateString = readParameterText(localizedString, position);
		// Dates travel as epoch milliseconds, as written by mergeServerString with getTime().
		return new Date(Long.parseLong(dateString));
	}

	private static String readParameterText(String localizedString, Position position) {
		// A value may itself be a nested message, which is parsed and rendered instead of read as
		// raw text.
		char ch = nextChar(localizedString, position);
		String text;
		if (ch == MESSAGE_START_CHAR) {
			text = parseMessageSegment(localizedString, position);
			++position.index;
		} else {
			int idx = position.index;
			// Get to the end of the primitive value.
			while ((ch != PARAMS_SEPARATOR_CHAR) && 
					(ch != PARAMS_END_CHAR) && 
					(ch != MESSAGE_END_CHAR) && 
					(ch != LINE_END_CHAR) && 
					(ch != ENUMERATION_SEPARATOR)) {
				ch = nextChar(localizedString, position);
			}
			text = localizedString.substring(idx, position.index);
		}
		return text;
	}
	
	private static char nextChar(String localizedString, Position position){
		++position.index;
		return currentChar(localizedString, position);
	}
	
	private static char currentChar(String localizedString, Position position){
		if(position.index < localizedString.length()){
			return localizedString.charAt(position.index);
		} else {
			// Reading past the end returns a sentinel instead of throwing, which ends every
			// scanning loop.
			return LINE_END_CHAR;
		}
	}

	/**
	 * Determines if a string is a localized server string.
	 * 
	 * The result will be accepted if the string is not null, does not have a
	 * length of 0 and starts with the special char
	 * <b><code>MESSAGE_START_CHAR</code></b> or the embracing char
	 * <b><code>TEXT_WITH_ADDINFO</code></b>. Please notice that this only checks
	 * the first character; it does not ensure that the rest of the String is a
	 * valid localized server string.
	 * 
	 * @param localizedString
	 *            a String, that might or might not be a localized server string
	 * @return whether the String was localized server string
	 */
	public static boolean isLocalizedServerString(String localizedString) {
		if((localizedString == null) || (localizedString.isEmpty())) {
			return false;
		}
		final char firstChar = localizedString.charAt(0);
				// The first character showing a special serverstring structure.
		boolean result =(firstChar == MESSAGE_START_CHAR);
				// The first character indicating a textblock, which might contain serverstrings.
		result |= (firstChar == TEXT_WITH_ADDINFO);
		return result;
	}

	private static class LocalizedServerStringParserException extends Exception {
		
		private static final long serialVersionUID = 1L;
		
		public String description;
		
		public LocalizedServerStringParserException(String errorMessage) {
			this.description = errorMessage;
		}
	}
	
	/**
	 * Appends the given parameters to a server-side message constant, so that
	 * the result can be converted to a client-side localized message using
	 * {@link #parseLocalizedServerString(String) parseLocalizedServerString(String)}.
	 * 
	 * @param serverMessage
	 *            a server-side message constant ending with
	 *            <b><code>MESSAGE_END_CHAR</code></b>
	 * @param params
	 *            the list of parameters, which will make <code>serverMessage</code>
	 *            to a valid message
	 * @return a message, which contains a parsable keyword followed by a parameter
	 *         list.
	 */
	public static String mergeServerString(String serverMessage, Object[] params) {
		// Drops the trailing MESSAGE_END_CHAR of the constant so the parameter list can go in
		// before it is appended again.
		StringBuilder builder = new StringBuilder(serverMessage.substring(0, serverMessage.length() - 1));

		if (params.length > 0) {
			builder.append(PARAMS_START_CHAR);
		}
		
		// Add all parameters out of the arguments.
		int counter = 0;
		for (Object param : params) {
			// Add the separator, if it isn't the first parameter.
			if (counter > 0) {
				builder.append(PARAMS_SEPARATOR_CHAR);
			}
			if (param == null) {
				// null is encoded as the string "null"
				builder.append(STRING_CHAR);
				builder.append("null");
			} else if ((param instanceof Long) || 
					(param instanceof Integer) || 
					(param instanceof Short) || 
					(param instanceof Byte)) {
				// it is a whole number
				builder.append(LONG_CHAR);
				builder.append(param.toString());
			} else if ((param instanceof Double) || (param instanceof Float)) {
				// it is a floating point number
				builder.append(DOUBLE_CHAR);
				builder.append(param);
			} else if (param instanceof Date) {
				// it is a date
				builder.append(DATE_CHAR);
				builder.append(((Date) param).getTime());
			} else if (param instanceof String) {
				String string = (String) param;
				// Check whether it is a special localized string.
				char firstChar = (string.length() > 0) ? string.charAt(0) : ' ';
				switch (firstChar) {
				case ENUMERATION_START:
				case TEXT_WITH_ADDINFO: {
					// Append the String without adding STRING_CHAR.
					builder.append(string);
					break;					
				}
				default: {
					builder.append(STRING_CHAR);
					builder.append((String) param);
				}
				}
			} else if (param instanceof Boolean) {
				// it is a boolean
				builder.append(STRING_CHAR);
				builder.append(param.toString());
			} else if (param instanceof Version) {
				// it is a version
				builder.append(VERSION_CHAR);
				builder.append(param.toString());
			}else if (param instanceof File) {
				// it is a file
				builder.append(FILE_CHAR);
				builder.append(param.toString());
			} else {
				// Any other type is rejected; the string must stay parsable by parseParameter.
				throw new IllegalArgumentException(param.getClass().getName() + " is not a valid server message parameter. Only Long, Integer, Short, Byte, Double, Date, Version, File and String are allowed!");
			}
			++counter;
		}
		
		if (params.length > 0) {
			builder.append(PARAMS_END_CHAR);
		}
		
		// Add the closing char used for indicating the end of a message.
		builder.append(MESSAGE_END_CHAR);
		return builder.toString();
	}

	private static Logger logger = Logger.getLogger(LocalizedServerStringsUtil.class.getName());

	private static final String progressMessagesSuffix = ".ProgressMessages";

	/**
	 * Caps how many field-setting failures one initialization logs.
	 */
	private static final int maxReportedErrors = 3;

	/**
	 * A char used for showing the end of the text; returned when reading past
	 * the end of the string.
	 */
	public static final char LINE_END_CHAR =  '\uFDD0';
	/**
	 * A char used for showing the beginning of a server side message. This also
	 * determines whether the provided String is a localized server string.
	 */
	public static final char MESSAGE_START_CHAR = '\uFDD1';
	/**
	 * A char used for determining that the message ID is a shortcut for a
	 * client message constant.
	 */
	public static final char MESSAGE_SHORTCUT_CHAR = '\uFDDE';
	/**
	 * A char used for showing the end of a server side message.
	 */
	public static final char MESSAGE_END_CHAR = '\uFDD2';
	/**
	 * A char used for separating the bundle, class and field parts of a message ID.
	 */
	public static final char MESSAGE_ID_SEPARATOR_CHAR = '\uFDD3';
	/**
	 * The begin char of the parameter list in a server message.
	 */
	public static final char PARAMS_START_CHAR = '\uFDD4';
	/**
	 * A char used for showing the end of a list of server side message parameters.
	 */
	public static final char PARAMS_END_CHAR = '\uFDD5';
	/**
	 * A char used for separating the single parameters in a parameter list.
	 */
	public static final char PARAMS_SEPARATOR_CHAR = '\uFDD6';
	/**
	 * A char indicating that the following primitive value is a long.
	 */
	public static final char LONG_CHAR = '\uFDD7';
	/**
	 * A char indicating that the following primitive value is a double.
	 */
	public static final char DOUBLE_CHAR = '\uFDD8';
	/**
	 * A char indicating that the following primitive value is a date.
	 */
	public static final char DATE_CHAR = '\uFDD9';
	/**
	 * A char indicating that the following primitive value is a String.
	 */
	public static final char STRING_CHAR = '\uFDEA';
	/**
	 * A char indicating that an enumeration of parameters is started.
	 */
	public static final char ENUMERATION_START = '\uFDDB';
	/**
	 * A char indicating that there was another parameter added to the
	 * enumeration.
	 */
	public static final char ENUMERATION_SEPARATOR = '\uFDDC';
	/**
	 * A char indicating that there is a text, that can have a text_addInfo
	 * format.
	 */
	public static final char TEXT_WITH_ADDINFO = '\uFDDD';
	/**
	 * A char indicating that the following primitive value is a {@link Version}.
	 */
	public static final char VERSION_CHAR = '\uFDDF';
	/**
	 * A char indicating that the following primitive value is a {@link File}.
	 */
	public static final char FILE_CHAR = '\uFDE1';
	
	/**
	 * Maps shortcut message IDs to message constants. This map is empty.
	 */
	private static final Map<String, String> constantsMap = Collections.unmodifiableMap(new HashMap<String, String>());
	
	/**
	 * Fixed at class load; it does not change during the run.
	 */
	public static boolean isClient() {
		return LocalizedServerStringsUtil.clientMode;
	}
}
