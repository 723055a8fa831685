/*
 * Holds the network sensor's settings: three capture flags, a set of mime type entries and a URL
 * pattern configuration. saveState writes the flags under string keys and adds each mime type and
 * the pattern configuration as child mementos through the cache. restoreState reads the flags,
 * using the current values as defaults, and rebuilds the children. clone deep-copies both the set
 * and the pattern configuration, so a copy can be edited without changing the original.
 */
package com.dynatrace.diagnostics.ruleset;

import java.util.HashSet;
import java.util.Set;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * What the browser network sensor captures: headers, response bodies of the given mime types, for
 * the URLs the pattern configuration lets through.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class NetworkSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private static final String KEY_REQUEST_HEADER = "capturerequestheader";
	private static final String KEY_RESPONSE_HEADER = "captureresponseheader";
	private static final String KEY_RESPONSE_BODY = "captureresponsebody";

	private boolean captureRequestHeader;
	private boolean captureResponseHeader;
	private boolean captureResponseBody;
	/**
	 * getMimeTypes returns this live set, so callers add and remove entries on it directly.
	 * Uniqueness follows MimeTypeProperty's equals and hashCode.
	 */
	private Set<MimeTypeProperty> mimeTypes = new HashSet<MimeTypeProperty>();
	private UrlPatternConfiguration urlPatternConfiguration = new UrlPatternConfiguration();

	public boolean isCaptureRequestHeader() {
		return captureRequestHeader;
	}

	public void setCaptureRequestHeader(boolean captureRequestHeader) {
		this.captureRequestHeader = captureRequestHeader;
	}

	public boolean isCaptureResponseHeader() {
		return captureResponseHeader;
	}

	public void setCaptureResponseHeader(boolean captureResponseHeader) {
		this.captureResponseHeader = captureResponseHeader;
	}

	public boolean isCaptureResponseBody() {
		return captureResponseBody;
	}

	public void setCaptureResponseBody(boolean captureResponseBody) {
		this.captureResponseBody = captureResponseBody;
	}

	public Set<MimeTypeProperty> getMimeTypes() {
		return mimeTypes;
	}

	public UrlPatternConfiguration getUrlPatternConfiguration() {
		return urlPatternConfiguration;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.NetworkProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		// Only the three flags go into the display index; the mime types and URL patterns are not
		// listed.
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		index.put(Messages.NetworkSensorProperty_CAPTURE_REQUEST_HEADER, captureRequestHeader);
		index.put(Messages.NetworkSensorProperty_CAPTURE_RESPONSE_HEADER, captureResponseHeader);
		index.put(Messages.NetworkSensorProperty_CAPTURE_RESPONSE_BODY, captureResponseBody);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		captureRequestHeader = memento.getBoolean(KEY_REQUEST_HEADER, captureRequestHeader);
		captureResponseHeader = memento.getBoolean(KEY_RESPONSE_HEADER, captureResponseHeader);
		captureResponseBody = memento.getBoolean(KEY_RESPONSE_BODY, captureResponseBody);
		// Children are looked up by MimeTypeProperty's memento type id. It must match the id under
		// which addMementoChild stored them in saveState.
		MementoInterface[] types = memento.getChildren(MimeTypeProperty.MEMENTO_TYPE_ID);
		// The set is replaced only when at least one mime type child exists. With none, for
		// example when the saved set was empty, the current entries are kept as they are.
		if (types != null && types.length > 0) {
			mimeTypes.clear();
			for (MementoInterface type : types) {
				mimeTypes.add(cache.restoreObjectState(type, new MimeTypeProperty()));
			}
		}
		MementoInterface patterns = memento.getChild(UrlPatternConfiguration.MEMENTO_TYPE_ID);
		// A missing pattern child keeps the existing configuration instead of replacing it with a
		// new one.
		if (patterns != null) {
			urlPatternConfiguration = cache.restoreObjectState(patterns, new UrlPatternConfiguration());
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(KEY_REQUEST_HEADER, captureRequestHeader);
		memento.putBoolean(KEY_RESPONSE_HEADER, captureResponseHeader);
		memento.putBoolean(KEY_RESPONSE_BODY, captureResponseBody);
		for (MimeTypeProperty type : mimeTypes) {
			cache.addMementoChild(memento, type);
		}
		cache.addMementoChild(memento, urlPatternConfiguration);
	}

	@Override
	public NetworkSensorProperty clone() {
		NetworkSensorProperty clone = (NetworkSensorProperty) super.clone();
		// super.clone copies only the set reference, so a fresh set is filled with cloned entries.
		// Without this, edits to the clone's mime types would show up in the original.
		clone.mimeTypes = new HashSet<MimeTypeProperty>();
		for (MimeTypeProperty type : mimeTypes) {
			clone.mimeTypes.add(type.clone());
		}
		clone.urlPatternConfiguration = urlPatternConfiguration.clone();
		return clone;
	}
}
