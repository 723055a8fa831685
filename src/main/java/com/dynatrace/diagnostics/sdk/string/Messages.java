/*
 * Gives localized display strings for URI pattern technologies, string match operators, and HTTP
 * response code names and descriptions. Each public static String field is filled once, when the
 * class initializes, by the Eclipse NLS loader run in the static block. That loader looks up each
 * field's own name as a key in the bundle named by BUNDLE_NAME. Callers just read the fields;
 * there is no lookup method and no instance.
 */
package com.dynatrace.diagnostics.sdk.string;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets NLS.initializeMessages find the fields by reflection and assign them.
 * Fields must stay public, static and non-final for that to work. The private constructor keeps
 * the class a holder of static fields only.
 */
public class Messages extends NLS {
	/**
	 * NLS resolves this base name to a messages.properties file in the same package on the
	 * classpath, with locale-specific variants chosen the usual bundle way. Moving or renaming
	 * that file without changing this constant leaves every field without its text. The NON-NLS
	 * marker only tells Eclipse tooling not to flag this literal as a string to translate.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.string.messages"; //$NON-NLS-1$

	/**
	 * Private Messages class which cannot be instantiated.
	 */
	private Messages() {
		// Disable instantiation
	}

	/**
	 * Field names below are the bundle keys themselves, so renaming a field without renaming its
	 * key in the properties file silently breaks that one message. The HTTP_ADK and
	 * HTTP_URL_ADK_APPID pair and the MESSAGING trio group a technology label with its field
	 * labels.
	 */
	public static String URIPattern_Technology_HTTP_ADK;
	public static String URIPattern_TechnologyField_HTTP_URL_ADK_APPID;
	public static String URIPattern_Technology_MESSAGING;
	public static String URIPattern_TechnologyField_MESSAGING_DESTINATION;
	public static String URIPattern_TechnologyField_MESSAGING_QUEUE_MANAGER;
	public static String URIPattern_Technology_ENTRY_POINT;
	public static String URIPattern_TechnologyField_ENTRY_POINT_CLASS_METHOD;	

	/**
	 * Labels for string comparison operators, one field per operator. Positive and negated forms
	 * are separate keys (EQUALS and UNEQUAL, CONTAINS and DOES_NOT_CONTAIN), so a new operator
	 * needs its own key added to the bundle as well as a field here.
	 */
	public static String StringMatch_EQUALS;
	public static String StringMatch_NOT_REGEX;
	public static String StringMatch_CONTAINS;
	public static String StringMatch_STARTS_WITH;
	public static String StringMatch_STARTS_NOT_WITH;
	public static String StringMatch_ENDS_WITH;
	public static String StringMatch_ENDS_NOT_WITH;
	public static String StringMatch_UNEQUAL;
	public static String StringMatch_DOES_NOT_MATCH;
	public static String StringMatch_MATCHES;
	public static String StringMatch_REGULAR_EXPRESSION;
	public static String StringMatch_DOES_NOT_CONTAIN;

	/**
	 * Short names for HTTP status codes, with the numeric code embedded in each field name. This
	 * list and the DESCRIPTION list further down cover the same set of codes, so adding a code
	 * here means adding its DESCRIPTION counterpart and both bundle keys.
	 */
	public static String HTTPResponseCode_NAME_100_CONTINUE;
	public static String HTTPResponseCode_NAME_101_SWITCHING_PROTOCOLS;
	public static String HTTPResponseCode_NAME_102_PROCESSING;
	public static String HTTPResponseCode_NAME_200_OK;
	public static String HTTPResponseCode_NAME_201_CREATED;
	public static String HTTPResponseCode_NAME_202_ACCEPTED;
	public static String HTTPResponseCode_NAME_203_NON_AUTHORITATIVE_INFORMATION;
	public static String HTTPResponseCode_NAME_204_NO_CONTENT;
	public static String HTTPResponseCode_NAME_205_RESET_CONTENT;
	public static String HTTPResponseCode_NAME_206_PARTIAL_CONTENT;
	public static String HTTPResponseCode_NAME_207_MULTI_STATUS;
	public static String HTTPResponseCode_NAME_300_MULTIPLE_CHOICES;
	public static String HTTPResponseCode_NAME_301_MOVED_PERMANENTLY;
	public static String HTTPResponseCode_NAME_302_MOVED_TEMPORARILY;
	public static String HTTPResponseCode_NAME_303_SEE_OTHER;
	public static String HTTPResponseCode_NAME_304_NOT_MODIFIED;
	public static String HTTPResponseCode_NAME_305_USE_PROXY;
	public static String HTTPResponseCode_NAME_306_SWITCH_PROXY;
	public static String HTTPResponseCode_NAME_307_TEMPORARY_REDIRECT;
	public static String HTTPResponseCode_NAME_400_BAD_REQUEST;
	public static String HTTPResponseCode_NAME_401_UNAUTHORIZED;
	public static String HTTPResponseCode_NAME_402_PAYMENT_REQUIRED;
	public static String HTTPResponseCode_NAME_403_FORBIDDEN;
	public static String HTTPResponseCode_NAME_404_NOT_FOUND;
	public static String HTTPResponseCode_NAME_405_METHOD_NOT_ALLOWED;
	public static String HTTPResponseCode_NAME_406_NOT_ACCEPTABLE;
	public static String HTTPResponseCode_NAME_407_PROXY_AUTHENTICATION_REQUIRED;
	public static String HTTPResponseCode_NAME_408_REQUEST_TIMEOUT;
	public static String HTTPResponseCode_NAME_409_CONFLICT;
	public static String HTTPResponseCode_NAME_410_GONE;
	public static String HTTPResponseCode_NAME_411_LENGTH_REQUIRED;
	public static String HTTPResponseCode_NAME_412_PRECONDITION_FAILED;
	public static String HTTPResponseCode_NAME_413_REQUEST_ENTITY_TOO_LARGE;
	public static String HTTPResponseCode_NAME_414_REQUEST_URI_TOO_LONG;
	public static String HTTPResponseCode_NAME_415_UNSUPPORTED_MEDIA_TYPE;
	public static String HTTPResponseCode_NAME_416_REQUESTED_RANGE_NOT_SATISFIABLE;
	public static String HTTPResponseCode_NAME_417_EXPECTATION_FAILED;
	public static String HTTPResponseCode_NAME_422_UNPROCESSABLE_ENTITY;
	public static String HTTPResponseCode_NAME_423_LOCKED;
	public static String HTTPResponseCode_NAME_424_FAILED_DEPENDENCY;
	public static String HTTPResponseCode_NAME_425_UNORDERED_COLLECTION;
	public static String HTTPResponseCode_NAME_426_UPGRADE_REQUIRED;
	public static String HTTPResponseCode_NAME_444_NO_RESPONSE;
	public static String HTTPResponseCode_NAME_449_RETRY_WITH;
	public static String HTTPResponseCode_NAME_450_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS;
	public static String HTTPResponseCode_NAME_499_CLIENT_CLOSED_REQUEST;
	public static String HTTPResponseCode_NAME_500_INTERNAL_SERVER_ERROR;
	public static String HTTPResponseCode_NAME_501_NOT_IMPLEMENTED;
	public static String HTTPResponseCode_NAME_502_BAD_GATEWAY;
	public static String HTTPResponseCode_NAME_503_SERVICE_UNAVAILABLE;
	public static String HTTPResponseCode_NAME_504_GATEWAY_TIMEOUT;
	public static String HTTPResponseCode_NAME_505_HTTP_VERSION_NOT_SUPPORTED;
	public static String HTTPResponseCode_NAME_506_VARIANT_ALSO_NEGOTIATES;
	public static String HTTPResponseCode_NAME_507_INSUFFICIENT_STORAGE;
	public static String HTTPResponseCode_NAME_509_BANDWITH_LIMIT_EXCEEDED;
	public static String HTTPResponseCode_NAME_510_NOT_EXTENDED;

	/**
	 * Longer descriptions paired with the NAME fields above by code and suffix. Code that shows a
	 * status presumably picks the NAME and DESCRIPTION field with the same number, so the two
	 * lists should be kept in step.
	 */
	public static String HTTPResponseCode_DESCRIPTION_100_CONTINUE;
	public static String HTTPResponseCode_DESCRIPTION_101_SWITCHING_PROTOCOLS;
	public static String HTTPResponseCode_DESCRIPTION_102_PROCESSING;
	public static String HTTPResponseCode_DESCRIPTION_200_OK;
	public static String HTTPResponseCode_DESCRIPTION_201_CREATED;
	public static String HTTPResponseCode_DESCRIPTION_202_ACCEPTED;
	public static String HTTPResponseCode_DESCRIPTION_203_NON_AUTHORITATIVE_INFORMATION;
	public static String HTTPResponseCode_DESCRIPTION_204_NO_CONTENT;
	public static String HTTPResponseCode_DESCRIPTION_205_RESET_CONTENT;
	public static String HTTPResponseCode_DESCRIPTION_206_PARTIAL_CONTENT;
	public static String HTTPResponseCode_DESCRIPTION_207_MULTI_STATUS;
	public static String HTTPResponseCode_DESCRIPTION_300_MULTIPLE_CHOICES;
	public static String HTTPResponseCode_DESCRIPTION_301_MOVED_PERMANENTLY;
	public static String HTTPResponseCode_DESCRIPTION_302_MOVED_TEMPORARILY;
	public static String HTTPResponseCode_DESCRIPTION_303_SEE_OTHER;
	public static String HTTPResponseCode_DESCRIPTION_304_NOT_MODIFIED;
	public static String HTTPResponseCode_DESCRIPTION_305_USE_PROXY;
	public static String HTTPResponseCode_DESCRIPTION_306_SWITCH_PROXY;
	public static String HTTPResponseCode_DESCRIPTION_307_TEMPORARY_REDIRECT;
	public static String HTTPResponseCode_DESCRIPTION_400_BAD_REQUEST;
	public static String HTTPResponseCode_DESCRIPTION_401_UNAUTHORIZED;
	public static String HTTPResponseCode_DESCRIPTION_402_PAYMENT_REQUIRED;
	public static String HTTPResponseCode_DESCRIPTION_403_FORBIDDEN;
	public static String HTTPResponseCode_DESCRIPTION_404_NOT_FOUND;
	public static String HTTPResponseCode_DESCRIPTION_405_METHOD_NOT_ALLOWED;
	public static String HTTPResponseCode_DESCRIPTION_406_NOT_ACCEPTABLE;
	public static String HTTPResponseCode_DESCRIPTION_407_PROXY_AUTHENTICATION_REQUIRED;
	public static String HTTPResponseCode_DESCRIPTION_408_REQUEST_TIMEOUT;
	public static String HTTPResponseCode_DESCRIPTION_409_CONFLICT;
	public static String HTTPResponseCode_DESCRIPTION_410_GONE;
	public static String HTTPResponseCode_DESCRIPTION_411_LENGTH_REQUIRED;
	public static String HTTPResponseCode_DESCRIPTION_412_PRECONDITION_FAILED;
	public static String HTTPResponseCode_DESCRIPTION_413_REQUEST_ENTITY_TOO_LARGE;
	public static String HTTPResponseCode_DESCRIPTION_414_REQUEST_URI_TOO_LONG;
	public static String HTTPResponseCode_DESCRIPTION_415_UNSUPPORTED_MEDIA_TYPE;
	public static String HTTPResponseCode_DESCRIPTION_416_REQUESTED_RANGE_NOT_SATISFIABLE;
	public static String HTTPResponseCode_DESCRIPTION_417_EXPECTATION_FAILED;
	public static String HTTPResponseCode_DESCRIPTION_422_UNPROCESSABLE_ENTITY;
	public static String HTTPResponseCode_DESCRIPTION_423_LOCKED;
	public static String HTTPResponseCode_DESCRIPTION_424_FAILED_DEPENDENCY;
	public static String HTTPResponseCode_DESCRIPTION_425_UNORDERED_COLLECTION;
	/**
	 * This key's suffix is spelled differently from the matching NAME field for code 426. The
	 * bundle must use exactly this spelling, because NLS matches keys to field names character for
	 * character.
	 */
	public static String HTTPResponseCode_DESCRIPTION_426_UPGRAD_REQUIRED;
	public static String HTTPResponseCode_DESCRIPTION_444_NO_RESPONSE;
	public static String HTTPResponseCode_DESCRIPTION_449_RETRY_WITH;
	public static String HTTPResponseCode_DESCRIPTION_450_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS;
	public static String HTTPResponseCode_DESCRIPTION_499_CLIENT_CLOSED_REQUEST;
	public static String HTTPResponseCode_DESCRIPTION_500_INTERNAL_SERVER_ERROR;
	public static String HTTPResponseCode_DESCRIPTION_501_NOT_IMPLEMENTED;
	public static String HTTPResponseCode_DESCRIPTION_502_BAD_GATEWAY;
	public static String HTTPResponseCode_DESCRIPTION_503_SERVICE_UNAVAILABLE;
	public static String HTTPResponseCode_DESCRIPTION_504_GATEWAY_TIMEOUT;
	public static String HTTPResponseCode_DESCRIPTION_505_HTTP_VERSION_NOT_SUPPORTED;
	public static String HTTPResponseCode_DESCRIPTION_506_VARIANT_ALSO_NEGOTIATES;
	public static String HTTPResponseCode_DESCRIPTION_507_INSUFFICIENT_STORAGE;
	/**
	 * The suffix spelling here matches the NAME field for code 509 and must also match the bundle
	 * key exactly.
	 */
	public static String HTTPResponseCode_DESCRIPTION_509_BANDWITH_LIMIT_EXCEEDED;
	/**
	 * Last field filled by the static initializer that follows. It runs when the class first
	 * initializes, so any read of a field from outside already sees the loaded text.
	 */
	public static String HTTPResponseCode_DESCRIPTION_510_NOT_EXTENDED;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
