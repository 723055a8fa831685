/*
 * Maps HTTP status codes to constants that each hold the numeric code, its decimal string, and a
 * display name and description taken from Messages. After all constants are built, a static
 * initializer fills an int-keyed map, so fromCode is a hash lookup. fromCodeString instead scans
 * the constants in declaration order. getAllResponseCodesOfClass asks HTTPResponseCodeClass
 * whether each code string starts with that class's first digit. toString returns the code string,
 * not the constant name.
 */
package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.modern.IntHashMap;

import java.util.EnumSet;

/**
 * <p>
 * Collection of HTTP response codes with displayName and description.
 * </p>
 */
public enum HTTPResponseCode {

    /**
     * Constants are declared in ascending numeric order, and each string argument is the decimal
     * form of its int. Iteration over values() or an EnumSet follows this order, so the sets
     * returned by getAllResponseCodesOfClass come out sorted by code.
     */
    HTTP100(100, "100", Messages.HTTPResponseCode_NAME_100_CONTINUE, Messages.HTTPResponseCode_DESCRIPTION_100_CONTINUE),
    HTTP101(101, "101", Messages.HTTPResponseCode_NAME_101_SWITCHING_PROTOCOLS, Messages.HTTPResponseCode_DESCRIPTION_101_SWITCHING_PROTOCOLS),
    HTTP102(102, "102", Messages.HTTPResponseCode_NAME_102_PROCESSING, Messages.HTTPResponseCode_DESCRIPTION_102_PROCESSING),
    HTTP200(200, "200", Messages.HTTPResponseCode_NAME_200_OK, Messages.HTTPResponseCode_DESCRIPTION_200_OK),
    HTTP201(201, "201", Messages.HTTPResponseCode_NAME_201_CREATED, Messages.HTTPResponseCode_DESCRIPTION_201_CREATED),
    HTTP202(202, "202", Messages.HTTPResponseCode_NAME_202_ACCEPTED, Messages.HTTPResponseCode_DESCRIPTION_202_ACCEPTED),
    HTTP203(203, "203", Messages.HTTPResponseCode_NAME_203_NON_AUTHORITATIVE_INFORMATION, Messages.HTTPResponseCode_DESCRIPTION_203_NON_AUTHORITATIVE_INFORMATION),
    HTTP204(204, "204", Messages.HTTPResponseCode_NAME_204_NO_CONTENT, Messages.HTTPResponseCode_DESCRIPTION_204_NO_CONTENT),
    HTTP205(205, "205", Messages.HTTPResponseCode_NAME_205_RESET_CONTENT, Messages.HTTPResponseCode_DESCRIPTION_205_RESET_CONTENT),
    HTTP206(206, "206", Messages.HTTPResponseCode_NAME_206_PARTIAL_CONTENT, Messages.HTTPResponseCode_DESCRIPTION_206_PARTIAL_CONTENT),
    HTTP207(207, "207", Messages.HTTPResponseCode_NAME_207_MULTI_STATUS, Messages.HTTPResponseCode_DESCRIPTION_207_MULTI_STATUS),
    HTTP300(300, "300", Messages.HTTPResponseCode_NAME_300_MULTIPLE_CHOICES, Messages.HTTPResponseCode_DESCRIPTION_300_MULTIPLE_CHOICES),
    HTTP301(301, "301", Messages.HTTPResponseCode_NAME_301_MOVED_PERMANENTLY, Messages.HTTPResponseCode_DESCRIPTION_301_MOVED_PERMANENTLY),
    HTTP302(302, "302", Messages.HTTPResponseCode_NAME_302_MOVED_TEMPORARILY, Messages.HTTPResponseCode_DESCRIPTION_302_MOVED_TEMPORARILY),
    HTTP303(303, "303", Messages.HTTPResponseCode_NAME_303_SEE_OTHER, Messages.HTTPResponseCode_DESCRIPTION_303_SEE_OTHER),
    HTTP304(304, "304", Messages.HTTPResponseCode_NAME_304_NOT_MODIFIED, Messages.HTTPResponseCode_DESCRIPTION_304_NOT_MODIFIED),
    HTTP305(305, "305", Messages.HTTPResponseCode_NAME_305_USE_PROXY, Messages.HTTPResponseCode_DESCRIPTION_305_USE_PROXY),
    HTTP306(306, "306", Messages.HTTPResponseCode_NAME_306_SWITCH_PROXY, Messages.HTTPResponseCode_DESCRIPTION_306_SWITCH_PROXY),
    HTTP307(307, "307", Messages.HTTPResponseCode_NAME_307_TEMPORARY_REDIRECT, Messages.HTTPResponseCode_DESCRIPTION_307_TEMPORARY_REDIRECT),
    HTTP400(400, "400", Messages.HTTPResponseCode_NAME_400_BAD_REQUEST, Messages.HTTPResponseCode_DESCRIPTION_400_BAD_REQUEST),
    HTTP401(401, "401", Messages.HTTPResponseCode_NAME_401_UNAUTHORIZED, Messages.HTTPResponseCode_DESCRIPTION_401_UNAUTHORIZED),
    HTTP402(402, "402", Messages.HTTPResponseCode_NAME_402_PAYMENT_REQUIRED, Messages.HTTPResponseCode_DESCRIPTION_402_PAYMENT_REQUIRED),
    HTTP403(403, "403", Messages.HTTPResponseCode_NAME_403_FORBIDDEN, Messages.HTTPResponseCode_DESCRIPTION_403_FORBIDDEN),
    HTTP404(404, "404", Messages.HTTPResponseCode_NAME_404_NOT_FOUND, Messages.HTTPResponseCode_DESCRIPTION_404_NOT_FOUND),
    HTTP405(405, "405", Messages.HTTPResponseCode_NAME_405_METHOD_NOT_ALLOWED, Messages.HTTPResponseCode_DESCRIPTION_405_METHOD_NOT_ALLOWED),
    HTTP406(406, "406", Messages.HTTPResponseCode_NAME_406_NOT_ACCEPTABLE, Messages.HTTPResponseCode_DESCRIPTION_406_NOT_ACCEPTABLE),
    HTTP407(407, "407", Messages.HTTPResponseCode_NAME_407_PROXY_AUTHENTICATION_REQUIRED, Messages.HTTPResponseCode_DESCRIPTION_407_PROXY_AUTHENTICATION_REQUIRED),
    HTTP408(408, "408", Messages.HTTPResponseCode_NAME_408_REQUEST_TIMEOUT, Messages.HTTPResponseCode_DESCRIPTION_408_REQUEST_TIMEOUT),
    HTTP409(409, "409", Messages.HTTPResponseCode_NAME_409_CONFLICT, Messages.HTTPResponseCode_DESCRIPTION_409_CONFLICT),
    HTTP410(410, "410", Messages.HTTPResponseCode_NAME_410_GONE, Messages.HTTPResponseCode_DESCRIPTION_410_GONE),
    HTTP411(411, "411", Messages.HTTPResponseCode_NAME_411_LENGTH_REQUIRED, Messages.HTTPResponseCode_DESCRIPTION_411_LENGTH_REQUIRED),
    HTTP412(412, "412", Messages.HTTPResponseCode_NAME_412_PRECONDITION_FAILED, Messages.HTTPResponseCode_DESCRIPTION_412_PRECONDITION_FAILED),
	HTTP413(413, "413", Messages.HTTPResponseCode_NAME_413_REQUEST_ENTITY_TOO_LARGE, Messages.HTTPResponseCode_DESCRIPTION_413_REQUEST_ENTITY_TOO_LARGE),
	HTTP414(414, "414", Messages.HTTPResponseCode_NAME_414_REQUEST_URI_TOO_LONG, Messages.HTTPResponseCode_DESCRIPTION_414_REQUEST_URI_TOO_LONG),
	HTTP415(415, "415", Messages.HTTPResponseCode_NAME_415_UNSUPPORTED_MEDIA_TYPE, Messages.HTTPResponseCode_DESCRIPTION_415_UNSUPPORTED_MEDIA_TYPE),
	HTTP416(416, "416", Messages.HTTPResponseCode_NAME_416_REQUESTED_RANGE_NOT_SATISFIABLE, Messages.HTTPResponseCode_DESCRIPTION_416_REQUESTED_RANGE_NOT_SATISFIABLE),
	HTTP417(417, "417", Messages.HTTPResponseCode_NAME_417_EXPECTATION_FAILED, Messages.HTTPResponseCode_DESCRIPTION_417_EXPECTATION_FAILED),
	/**
	 * The list has gaps (418 to 421, 427 to 443, 508 and others), so fromCode(418) or
	 * fromCodeString("418") finds no constant and returns null.
	 */
	HTTP422(422, "422", Messages.HTTPResponseCode_NAME_422_UNPROCESSABLE_ENTITY, Messages.HTTPResponseCode_DESCRIPTION_422_UNPROCESSABLE_ENTITY),
	HTTP423(423, "423", Messages.HTTPResponseCode_NAME_423_LOCKED, Messages.HTTPResponseCode_DESCRIPTION_423_LOCKED),
	HTTP424(424, "424", Messages.HTTPResponseCode_NAME_424_FAILED_DEPENDENCY, Messages.HTTPResponseCode_DESCRIPTION_424_FAILED_DEPENDENCY),
	HTTP425(425, "425", Messages.HTTPResponseCode_NAME_425_UNORDERED_COLLECTION, Messages.HTTPResponseCode_DESCRIPTION_425_UNORDERED_COLLECTION),
	HTTP426(426, "426", Messages.HTTPResponseCode_NAME_426_UPGRADE_REQUIRED, Messages.HTTPResponseCode_DESCRIPTION_426_UPGRAD_REQUIRED),
	HTTP444(444, "444", Messages.HTTPResponseCode_NAME_444_NO_RESPONSE, Messages.HTTPResponseCode_DESCRIPTION_444_NO_RESPONSE),
	HTTP449(449, "449", Messages.HTTPResponseCode_NAME_449_RETRY_WITH, Messages.HTTPResponseCode_DESCRIPTION_449_RETRY_WITH),
	HTTP450(450, "450", Messages.HTTPResponseCode_NAME_450_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS, Messages.HTTPResponseCode_DESCRIPTION_450_BLOCKED_BY_WINDOWS_PARENTAL_CONTROLS),
	HTTP499(499, "499", Messages.HTTPResponseCode_NAME_499_CLIENT_CLOSED_REQUEST, Messages.HTTPResponseCode_DESCRIPTION_499_CLIENT_CLOSED_REQUEST),
    HTTP500(500, "500", Messages.HTTPResponseCode_NAME_500_INTERNAL_SERVER_ERROR, Messages.HTTPResponseCode_DESCRIPTION_500_INTERNAL_SERVER_ERROR),
    HTTP501(501, "501", Messages.HTTPResponseCode_NAME_501_NOT_IMPLEMENTED, Messages.HTTPResponseCode_DESCRIPTION_501_NOT_IMPLEMENTED),
    HTTP502(502, "502", Messages.HTTPResponseCode_NAME_502_BAD_GATEWAY, Messages.HTTPResponseCode_DESCRIPTION_502_BAD_GATEWAY),
    HTTP503(503, "503", Messages.HTTPResponseCode_NAME_503_SERVICE_UNAVAILABLE, Messages.HTTPResponseCode_DESCRIPTION_503_SERVICE_UNAVAILABLE),
    HTTP504(504, "504", Messages.HTTPResponseCode_NAME_504_GATEWAY_TIMEOUT, Messages.HTTPResponseCode_DESCRIPTION_504_GATEWAY_TIMEOUT),
    HTTP505(505, "505", Messages.HTTPResponseCode_NAME_505_HTTP_VERSION_NOT_SUPPORTED, Messages.HTTPResponseCode_DESCRIPTION_505_HTTP_VERSION_NOT_SUPPORTED),
	HTTP506(506, "506", Messages.HTTPResponseCode_NAME_506_VARIANT_ALSO_NEGOTIATES, Messages.HTTPResponseCode_DESCRIPTION_506_VARIANT_ALSO_NEGOTIATES),
	HTTP507(507, "507", Messages.HTTPResponseCode_NAME_507_INSUFFICIENT_STORAGE, Messages.HTTPResponseCode_DESCRIPTION_507_INSUFFICIENT_STORAGE),
	HTTP509(509, "509", Messages.HTTPResponseCode_NAME_509_BANDWITH_LIMIT_EXCEEDED, Messages.HTTPResponseCode_DESCRIPTION_509_BANDWITH_LIMIT_EXCEEDED),
	HTTP510(510, "510", Messages.HTTPResponseCode_NAME_510_NOT_EXTENDED, Messages.HTTPResponseCode_DESCRIPTION_510_NOT_EXTENDED);

    /**
     * These fields are not final, but the shown code assigns them only in the constructor, so each
     * constant's values stay fixed once built.
     */
    private int code;
    private String codeStr;
    private String displayName;
    private String description;
    /**
     * Enum constructors may not read non-constant static fields, and enum static fields are set up
     * only after every constant exists, so this map cannot be filled from the constructor.
     */
    private final static IntHashMap<HTTPResponseCode> codeMap;


    static{
    	// This runs after all constants are constructed, so values() already returns the complete
    	// list when buildCodeMap walks it.
    	codeMap = buildCodeMap();
    }

    private HTTPResponseCode(int code, String codeString, String displayName, String description) {
        this.code = code;
        this.codeStr = codeString;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Puts each constant under its int code; no two constants share a code, so every key maps to
     * exactly one constant. A new constant whose code repeats an existing one would share that key
     * and become ambiguous for fromCode.
     */
    private static IntHashMap<HTTPResponseCode> buildCodeMap(){
    	IntHashMap<HTTPResponseCode> map = New.IntHashMap();

    	for (HTTPResponseCode responseCode : HTTPResponseCode.values()) {
			map.put(responseCode.getCode(), responseCode);
		}
    	return map;
    }

	/**
     * <p>
     * Returns a set of HTTPResponseCodes whose code starts with the first digit of the given class.
     * </p>
     *
     * @param httprcc the response code class
     * @return set of HTTPResponseCode
     */
    public static EnumSet<HTTPResponseCode> getAllResponseCodesOfClass(HTTPResponseCodeClass httprcc){
    	// Starts from an empty EnumSet, so a class with no matching constants yields an empty set,
    	// never null. A null class throws NullPointerException at the containsResponseCode call.
    	EnumSet<HTTPResponseCode> codeSet = EnumSet.noneOf(HTTPResponseCode.class);
        for (HTTPResponseCode httprc : HTTPResponseCode.values()) {
            // The match is a string prefix test on the first digit. For HTTP4xx the prefix is "4",
            // which picks the 27 constants HTTP400 through HTTP499. For HTTP1xx it picks only
            // HTTP100, HTTP101 and HTTP102.
            if (httprcc.containsResponseCode(httprc)){
                codeSet.add(httprc);
            }
        }
        return codeSet;
    }

    /**
     * <p>
     * Tries to get a enum from its code string.
     *</p>
     * @param codeString the code string
     * @return HTTPResponseCode or null if the code string did not match with any enum
     */
    public static HTTPResponseCode fromCodeString(String codeString){
        // Linear scan over all constants using exact equals with no trimming, so " 404" or "404 "
        // fail to match and return null. A null argument also returns null, because equals(null)
        // is false rather than throwing.
        for (HTTPResponseCode hc : HTTPResponseCode.values()) {
            if (hc.getCodeString().equals(codeString)){
                return hc;
            }
        }
        return null;
    }

    /**
     * <p>
     * Tries to get a enum from its code.
     * </p>
     * @param code the numeric code
     * @return HTTPResponseCode or null if the integer did not match with any enum
     */
    public static HTTPResponseCode fromCode(int code){
    	// Hash lookup on the int code built once in the static block. Codes absent from the list,
    	// including negatives and values like 600, return null as the javadoc states, so callers
    	// must null-check.
    	return codeMap.get(code);
    }

   /**
    * <p>
    * Gets the response code string.
    * </p>
    * @return code string
    */
    public String getCodeString() {
        // Returns the same field as getCodeStr; the two getters are interchangeable.
        return codeStr;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the codeStr
     */
    public String getCodeStr() {
        // Duplicate accessor for codeStr, identical in result to getCodeString.
        return codeStr;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Because this returns the code string, concatenation and logging print "404", not "HTTP404".
     * name() still gives the constant name, and valueOf("404") fails; use fromCodeString to parse
     * a code string back into a constant.
     */
    @Override
    public String toString(){
        return getCodeString();
    }

}
