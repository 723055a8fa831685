/*
 * Contract for an exception match pattern: an enabled flag plus a throwable class pattern and a
 * message pattern, each paired with its own Sensor.MatchType, read and written through matching
 * getters and setters.
 */
package com.dynatrace.diagnostics.ruleset;

public interface ExceptionPatternInterface {

	boolean isEnabled();

	String getThrowableClassPattern();

	Sensor.MatchType getThrowableClassPatternMatch();

	String getMessagePattern();

	Sensor.MatchType getMessagePatternMatch();

	void setThrowableClassPattern(String pattern);

	void setThrowableClassPatternMatch(Sensor.MatchType match);

	void setEnabled(boolean enabled);

	void setMessagePattern(String pattern);

	void setMessagePatternMatch(Sensor.MatchType match);

}
