package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Abstraction for an enum or other object that can be represented as a human-readable localized information. The
 * interface also introduces other methods than string conversion.
 */
public interface IRuntimeLocalizer {

	/**
	 * Returns localized representation of the object.
	 * @return localized representation of the object
	 */
	public String getLocalizedString();

	/**
	 * Superseded by getLocalizedString; kept so existing implementers still compile.
	 */
	@Deprecated
	public String getIDString();

	/**
	 * Returns localized representation of the object with arguments.
	 * @param parameter objects that will be parameters of the localized string
	 * @return localized representation of the object
	 */
	public String getLocalizedStringWithParams(Object... parameter);

	/**
	 * Returns an array of localizer enum objects that are used as parameters of this localized object. {@code null}
	 * means no parameters, i.e. call {@link #getLocalizedString()}. A non-null value will be passed to
	 * {@link #getLocalizedStringWithParams(Object...)}.
	 * @return parameter enums as normal array or {@code null} if there are no array
	 */
	public IRuntimeLocalizer[] getParameterLocalizerEnumArray();

}
