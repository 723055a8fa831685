/*
 * Holds a current and a default java.net.URL built from strings. Malformed or null input clears
 * the affected field to null, and only the malformed case logs a warning. Equality and hashing use
 * each URL's external form, because URL.equals and URL.hashCode may resolve host names.
 */
package com.dynatrace.diagnostics.sdk.types;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UrlType represents the URL datatype. The {@link #setValue(String value)}
 * method accepts String values which are valid URLs.
 * 
 * @see java.net.URL
 */
public class UrlType extends BaseType {

	private static final Logger logger = Logger.getLogger(UrlType.class
			.getName());
	
	private static final long serialVersionUID = 1L;
	private URL url;
	private URL defaultUrl;
	
	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "url";

	public UrlType() {
		super();	
	}
	
	@Override
	public boolean checkValue(String value) {
		if (value == null)
			return false;
		try {
			new URL(value);
		} catch (MalformedURLException e) {
			return false;
		}
		return true;
	}

	@Override
	public Object getDefaultValue() {
		return defaultUrl;
	}
	
	@Override
	public Object getTypeDefaultValue() {
		// There is no fixed fallback for URLs, so the type-level default is null.
		return null;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

	/**
	 * The return type is covariant, so callers get a URL without casting.
	 */
	@Override
	public URL getValue() {
		return url;
	}

	@Override
	public void setDefaultValue(String value) {
		if (value != null) {
			try {
				defaultUrl = new URL(value);
			} catch (MalformedURLException e) {
				if (logger.isLoggable(Level.WARNING))
					logger.warning("cannot parse url: " + value);
				defaultUrl = null;
			}
		} else
			defaultUrl = null;
	}

	@Override
	public void setValueInternal(String value) {
		if (value != null) {
			try {
				url = new URL(value);
			} catch (MalformedURLException e) {
				if (logger.isLoggable(Level.WARNING))
					logger.warning("cannot parse url: " + value);
				// Unlike DateType, a bad string does not keep the previous value here; it clears
				// it.
				url = null;
			}
		} else
			url = null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing the external-form strings keeps hashCode consistent with equals below, which
		// compares the same strings.
		result = prime
				* result
				+ ((defaultUrl == null) ? 0 : defaultUrl.toExternalForm()
						.hashCode());
		result = prime * result
				+ ((url == null) ? 0 : url.toExternalForm().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UrlType other = (UrlType) obj;
		if (defaultUrl == null) {
			if (other.defaultUrl != null)
				return false;
		} else if (!defaultUrl.toExternalForm().equals(
				other.defaultUrl.toExternalForm()))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.toExternalForm().equals(other.url.toExternalForm()))
			return false;
		return true;
	}
}
