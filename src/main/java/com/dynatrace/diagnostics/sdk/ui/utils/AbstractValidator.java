/*
 * Base class for JFace input validators whose helpers follow the IInputValidator convention: each
 * returns the given error message when its check fails and null when the text passes.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

public abstract class AbstractValidator implements IInputValidator{
	
	protected String result = null;
	
	protected String checkLengthNotZero(final String text, String errorMsg)
    {
    	// A null text returns null, so a null input counts as passing this check.
    	if(text!=null && text.length() < 1)
    	{
    		return errorMsg;
    	}
    	return null;
    }
	
	protected String includesInvalidRegexp(final String text, String regexp, String errorMsg) {
	    // find() succeeds on a match anywhere in the text, so a single forbidden character fails
	    // the whole input.
	    Matcher matcher =
	            Pattern.compile(regexp).matcher(
	                    text);
	    if(matcher.find()) {
	    	return errorMsg;
	    } else {
	    	return null;
	    }
	}
	
	protected String matchesValidRegexp(final String text, String regexp, String errorMsg) {
	    // matches() needs the whole text to fit the pattern, unlike the substring search above.
	    if(Pattern.compile(regexp).matcher(text).matches()) {
	    	return null;
	    } else {
	    	return errorMsg;
	    }
	}
}
