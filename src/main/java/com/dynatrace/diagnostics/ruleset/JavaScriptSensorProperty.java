package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class JavaScriptSensorProperty extends SensorProperty {
	/**
	 * This enum is declared here, but no field in this class uses it.
	 */
	public enum IncludeExcludePolicy { INCLUDE, EXCLUDE }

	private static final long serialVersionUID = 1L;

	/**
	 * These strings are the memento key names. Changing one leaves earlier saved values unread, so
	 * defaults apply instead.
	 */
	private static final String captureCallsKey = "isCaptureJavaScriptCalls"; //$NON-NLS-1$
	private static final String captureDynamicCodeKey = "isCaptureDynamicJavaScriptCalls"; //$NON-NLS-1$
	private static final String captureInstrumentationKey = "isCaptureJavaScriptInstrumentation"; //$NON-NLS-1$
	private static final String captureJavaScriptUrlsKey = "isCaptureJavaScriptUrls"; //$NON-NLS-1$
	private static final String captureCallsIntoDomKey = "isCaptureJavaScriptDOM"; //$NON-NLS-1$
	private static final String tagTimersKey = "isTagJavaScriptTimers"; //$NON-NLS-1$
	private static final String tagHttpRequestsKey = "isTagJavaScriptHttpRequests"; //$NON-NLS-1$
	private static final String captureArgumentsKey = "isCaptureJavaScriptArguments"; //$NON-NLS-1$

	private boolean captureCalls = true;
	/**
	 * Dynamic code capture is the only flag that is off by default. All the others start as true.
	 */
	private boolean captureDynamicCode = false;

	private boolean tagAsynchronousTimerInvocations = true;
	private boolean tagAsynchronousHTTPrequests = true;
	private boolean captureInstrumentationTimes = true;

	private boolean captureJavaScriptUrls = true;
	private boolean captureCallsIntoDOM = true;
	/**
	 * This field starts as true, while restoreState uses false as its default when the key is
	 * absent.
	 */
	private boolean captureArguments = true;

	/**
	 * Include/Exclude url pattern for javascript sensor
	 *
	 */
	private UrlPatternConfiguration urlPatternConfiguration = new UrlPatternConfiguration();

	/**
	 * Gets the urlPatternConfiguration.
	 * @return the urlPatternConfiguration
	 */
	public UrlPatternConfiguration getUrlPatternConfiguration() {
		return urlPatternConfiguration;
	}

	/**
	 * Sets the urlPatternConfiguration.
	 * @param urlPatternConfiguration the urlPatternConfiguration to set
	 */
	public void setUrlPatternConfiguration(UrlPatternConfiguration urlPatternConfiguration) {
		this.urlPatternConfiguration = urlPatternConfiguration;
	}

	/**
	 * Gets the captureCalls.
	 * @return the captureCalls
	 */
	public boolean isCaptureCalls() {
		return this.captureCalls;
	}

	public void setCaptureCalls(boolean captureCalls) {
		this.captureCalls = captureCalls;
	}

	/**
	 * Gets the captureArguments.
	 * @return the captureArguments
	 */
	public boolean isCaptureArguments() {
		return captureArguments;
	}

	/**
	 * Sets the captureArguments.
	 * @param captureArguments the captureArguments to set
	 */
	public void setCaptureArguments(boolean captureArguments) {
		this.captureArguments = captureArguments;
	}

	/**
	 * Gets the captureDynamicCode.
	 * @return the captureDynamicCode
	 */
	public boolean isCaptureDynamicCode() {
		return this.captureDynamicCode;
	}

	/**
	 * Sets the captureDynamicCode.
	 * @param captureDynamicCode the captureDynamicCode to set
	 */
	public void setCaptureDynamicCode(boolean captureDynamicCode) {
		this.captureDynamicCode = captureDynamicCode;
	}

	/**
	 * Gets the captureInstrumentationTimes.
	 * @return the captureInstrumentationTimes
	 */
	public boolean isCaptureInstrumentationTimes() {
		return this.captureInstrumentationTimes;
	}

	/**
	 * Sets the captureInstrumentationTimes.
	 * @param captureInstrumentationTimes the captureInstrumentationTimes to set
	 */
	public void setCaptureInstrumentationTimes(boolean captureInstrumentationTimes) {
		this.captureInstrumentationTimes = captureInstrumentationTimes;
	}

	public boolean isCaptureJavaScriptUrls() {
		return captureJavaScriptUrls;
	}
	/** Sets whether to monitor JavaScript URLs or not */
	public void setCaptureJavaScriptUrls(boolean captureJavaScriptUrls) {
		this.captureJavaScriptUrls = captureJavaScriptUrls;
	}

	/** Gets whether to monitor calls into the DOM or not */
	public boolean isCaptureCallsIntoDOM() {
		return captureCallsIntoDOM;
	}
	/** Sets whether to monitor calls into the DOM or not */
	public void setCaptureCallsIntoDOM(boolean captureCallsIntoDOM) {
		this.captureCallsIntoDOM = captureCallsIntoDOM;
	}

	/**
	 * Gets the tagAsynchronousTimerInvocations.
	 * @return the tagAsynchronousTimerInvocations
	 */
	public boolean isTagAsynchronousTimerInvocations() {
		return this.tagAsynchronousTimerInvocations;
	}

	/**
	 * Sets the tagAsynchronousTimerInvocations.
	 * @param tagAsynchronousTimerInvocations the tagAsynchronousTimerInvocations to set
	 */
	public void setTagAsynchronousTimerInvocations(boolean tagAsynchronousTimerInvocations) {
		this.tagAsynchronousTimerInvocations = tagAsynchronousTimerInvocations;
	}

	/**
	 * Gets the tagAsynchronousHTTPrequests.
	 * @return the tagAsynchronousHTTPrequests
	 */
	public boolean isTagAsynchronousHTTPrequests() {
		return this.tagAsynchronousHTTPrequests;
	}

	/**
	 * Sets the tagAsynchronousHTTPrequests.
	 * @param tagAsynchronousHTTPrequests the tagAsynchronousHTTPrequests to set
	 */
	public void setTagAsynchronousHTTPrequests(boolean tagAsynchronousHTTPrequests) {
		this.tagAsynchronousHTTPrequests = tagAsynchronousHTTPrequests;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.JavaScriptProperty;
	}

	/**
	 * This property provides no attribute index.
	 */
	@Override
	public SensorAttributeIndex getAttributes() {
		// Returns null instead of an empty index, so callers must handle null.
		return null;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		// Unlike the other properties, each missing key falls back to a fixed constant, not to the
		// current field value. Restoring therefore resets any value that is not in the memento.
		this.captureCalls = memento.getBoolean(captureCallsKey, true);
		this.captureDynamicCode = memento.getBoolean(captureDynamicCodeKey, false);
		this.captureInstrumentationTimes = memento.getBoolean(captureInstrumentationKey, true);
		this.captureJavaScriptUrls = memento.getBoolean(captureJavaScriptUrlsKey, true);
		this.captureCallsIntoDOM = memento.getBoolean(captureCallsIntoDomKey, true);
		this.tagAsynchronousTimerInvocations = memento.getBoolean(tagTimersKey, true);
		this.tagAsynchronousHTTPrequests = memento.getBoolean(tagHttpRequestsKey, true);
		// A missing key restores as false here, so an instance that was never saved differs from a
		// restored one on this flag.
		this.captureArguments = memento.getBoolean(captureArgumentsKey, false);

		// The child name must match the one used in saveState.
		MementoInterface childMemento = memento.getChild("urlpatternconfiguration"); //$NON-NLS-1$
		// A fresh configuration is always installed, so a memento with no child leaves a default
		// configuration, never the previous one.
		this.urlPatternConfiguration = new UrlPatternConfiguration();
		if (childMemento != null) {
			this.urlPatternConfiguration.restoreState(childMemento, objectCache);
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putBoolean(captureCallsKey, this.captureCalls);
		memento.putBoolean(captureDynamicCodeKey, this.captureDynamicCode);
		memento.putBoolean(captureInstrumentationKey, this.captureInstrumentationTimes);
		memento.putBoolean(captureJavaScriptUrlsKey, this.captureJavaScriptUrls);
		memento.putBoolean(captureCallsIntoDomKey, this.captureCallsIntoDOM);
		memento.putBoolean(tagTimersKey, this.tagAsynchronousTimerInvocations);
		memento.putBoolean(tagHttpRequestsKey, this.tagAsynchronousHTTPrequests);
		memento.putBoolean(captureArgumentsKey, this.captureArguments);

		// This call needs a non-null configuration. If setUrlPatternConfiguration(null) was
		// called, this line throws NullPointerException.
		this.urlPatternConfiguration.saveState(memento.createChild("urlpatternconfiguration"), //$NON-NLS-1$
												mementoCache);
	}

	@Override
	public JavaScriptSensorProperty clone() {
		// The shallow copy from the superclass still shares the mutable URL pattern configuration
		// with the original.
		JavaScriptSensorProperty clone = (JavaScriptSensorProperty) super.clone();
		// Gives the clone its own configuration, so changing one no longer changes the other.
		clone.urlPatternConfiguration = this.urlPatternConfiguration.clone();
		return clone;
	}
}
