/*
 * Shared labels for browser activity, grouped by API_, CLASS_ and METHOD_ prefixes, plus numeric
 * ids with two lookups that turn rendering and generic-event ids into readable names. The class is
 * abstract and has only static members, so callers use it without instances.
 */
package com.dynatrace.diagnostics.metadata.ria;

public abstract class RiaConstants {

	/**
	 * Several API_ values repeat the CLASS_ and METHOD_ text; for example API_DOM, CLASS_DOM and
	 * METHOD_DOM are all "DOM".
	 */
	public static final String API_NETWORK = "Network";
	public static final String API_JAVASCRIPT = "JavaScript";
	public static final String API_DOM = "DOM";
	public static final String API_JS_INSTRUMENTATION = "JavaScript Instrumentation";
	public static final String API_JS_PARSING = "JavaScript Parsing";
	public static final String API_JS_EXECUTION = "JavaScript Execution";
	public static final String API_JS_ERROR = "JavaScript Error";
	public static final String API_MARK = "Mark";
	public static final String API_BROWSER = "Browser";
	public static final String API_RENDERING = "Rendering";
	public static final String API_TIMER = "Timer";
	public static final String API_GENERIC_EVENT = "Generic BrowserEvent";

	public static final String CLASS_NETWORK = "Network";
	public static final String CLASS_DOM = "DOM";
	public static final String CLASS_JS_INSTRUMENTATION = "JavaScript Instrumentation";
	public static final String CLASS_JS_PARSING = "JavaScript Parsing";
	public static final String CLASS_JS_EXECUTION = "JavaScript Execution";
	public static final String CLASS_MARK = "Mark";
	public static final String CLASS_BEFORE_NAVIGATE = "Before Navigate";
	public static final String CLASS_NAVIGATE_COMPLETE = "Navigate Complete";
	public static final String CLASS_NAVIGATE_ERROR = "Navigate Error";
	public static final String CLASS_DOCUMENT_COMPLETE = "Document Complete";
	public static final String CLASS_JS_ERROR = "JavaScript Error";
	public static final String CLASS_RENDERING = "Rendering";
	public static final String CLASS_TIMER = "Timer";
	public static final String CLASS_GENERIC_EVENT = "Generic Browser Event";

	public static final String METHOD_NETWORK = "Network Request";
	public static final String METHOD_DOM = "DOM";
	public static final String METHOD_JS_INSTRUMENTATION = "JavaScript Instrumentation";
	/**
	 * Reads "Parsing JavaScript", the reverse word order of API_JS_PARSING and CLASS_JS_PARSING,
	 * so compare against the constant rather than a retyped string.
	 */
	public static final String METHOD_JS_PARSING = "Parsing JavaScript";
	public static final String METHOD_JS_EXECUTION = "JavaScript Execution";
	public static final String METHOD_MARK = "Mark";
	public static final String METHOD_BEFORE_NAVIGATE = "Before Navigate";
	public static final String METHOD_NAVIGATE_COMPLETE = "Navigate Complete";
	public static final String METHOD_NAVIGATE_ERROR = "Navigate Error";
	public static final String METHOD_DOCUMENT_COMPLETE = "Document Complete";
	public static final String METHOD_JS_ERROR = "JavaScript Error";
	public static final String METHOD_TIMER = "Timer";
	public static final String METHOD_FIREFOX_RENDERING = "Generic Rendering";
	public static final String METHOD_GENERIC_EVENT = "Generic Browser Event";

	public static final String METHOD_INTERNET_EXPLORER_DRAWING = "Drawing";
	
	/**
	 * Ids accepted by getFirefoxRenderingFunctionName: 1 maps to "Drawing" and 2 to "Reflow".
	 */
	public static final int FIREFOX_RENDERING_DRAWING_ID = 1;
	/**
	 * Holds the same text as METHOD_INTERNET_EXPLORER_DRAWING; the two are equal strings.
	 */
	public static final String FIREFOX_RENDERING_DRAWING_NAME = "Drawing";
	public static final int FIREFOX_RENDERING_REFLOW_ID = 2;
	public static final String FIREFOX_RENDERING_REFLOW_NAME = "Reflow";
	public static final int FIREFOX_RENDERING_EXPECTED_ARGS = 5;
	
	/**
	 * Both event ids are case labels in getGenericEventName, so they must stay distinct
	 * compile-time constants; equal values would stop that switch from compiling.
	 */
	public static final int GENERIC_EVENT_MOZ_AFTER_PAINT_ID = 0;
	public static final String MOZ_AFTER_PAIN_EVENT_NAME = "MozAfterPaint Event";
	
	public static final int GENERIC_EVENT_WINDOW_CAPTURE_ID = 1;
	public static final String WINDOW_CAPTURE_EVENT_NAME = "WindowCapture Event";
	
	public static final double THRESHOLD_DB_EXECTIMECONTRIB_WARNING = 0.2;
	public static final double THRESHOLD_DB_EXECTIMECONTRIB_ERROR = 0.4;

	
	public static enum BrowserType {
		InternetExplorer,
		Firefox
	}
	
	/**
	 * Nested if/else on the two rendering ids; any other value, including 0 or a negative id,
	 * yields the literal "<unknown>" rather than null or an exception.
	 */
	public static String getFirefoxRenderingFunctionName(int id){
		if(id == FIREFOX_RENDERING_DRAWING_ID){
			return FIREFOX_RENDERING_DRAWING_NAME;
		}else{
			if(id == FIREFOX_RENDERING_REFLOW_ID){
				return FIREFOX_RENDERING_REFLOW_NAME;
			}else{
				return "<unknown>";
			}
		}
	}
	
	/**
	 * Maps 0 and 1 through the switch; getGenericEventName(2) or any other id returns "<unknown>",
	 * the same marker the rendering lookup uses.
	 */
	public static String getGenericEventName(int id){
		switch(id){
			case GENERIC_EVENT_MOZ_AFTER_PAINT_ID:{
				return MOZ_AFTER_PAIN_EVENT_NAME;
			}
			case GENERIC_EVENT_WINDOW_CAPTURE_ID:{
				return WINDOW_CAPTURE_EVENT_NAME;
			}
			default:{
				return "<unknown>";
			}
		}
	}
}
