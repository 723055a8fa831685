package com.dynatrace.diagnostics.sdk.string;

/**
 * <p>
 * Collection of HTTP response class starting with a different 1st digit.
 * </p>
 */
public enum HTTPResponseCodeClass {

    HTTP1xx("1xx"),
    HTTP2xx("2xx"),
    HTTP3xx("3xx"),
    HTTP4xx("4xx"),
    HTTP5xx("5xx");

    private String displayName;

    private HTTPResponseCodeClass(String displayname) {
        this.displayName = displayname;
    }

    @Override
    public String toString(){
        return displayName;
    }

    /**
     * This compares the first character of the code string, so it holds as long as each code
     * string is the decimal code written with no leading sign or padding.
     */
    public boolean containsResponseCode(HTTPResponseCode httprc){
        return httprc.getCodeString().startsWith(this.getResponseCodeClassString());
    }

    /**
     * <p>
     * Returns the HTTPResponseCodeClass belonging from codeClassString.
     * <br>Will return  5xx if codeClassString empty.
     * </p>
     * @param codeClassString the first digit of the class
     * @return the matching enum, or HTTP5xx if codeClassString was empty or did not match any enum.
     */
    public static HTTPResponseCodeClass getResponseCodeClassFromString(String codeClassString) {
        // A null argument throws a NullPointerException here. Any input longer than one character
        // cannot equal a one-character prefix, so an argument such as "4xx" falls through to
        // HTTP5xx.
        if (codeClassString.isEmpty()){
            return HTTP5xx;
        }
        for (HTTPResponseCodeClass httprcc : HTTPResponseCodeClass.values()) {
            // Only the leading digit of the display name is compared, so the argument must be just
            // "1" through "5".
            if (httprcc.toString().substring(0, 1).equals(codeClassString)){
                return httprcc;
            }
        }
        return HTTP5xx;
    }

    /**
     * <p>
     * Returns the Response Code Class String without its x-extensions.
     * <br>e.g. 1xx returns only 1
     * </p>
     * @return the 1st digit of this HTTPResponseCodeClass
     */
    public String getResponseCodeClassString() {
        // Every display name begins with its digit, so the one-character substring is always in
        // range.
        return this.toString().substring(0, 1);
    }
}
