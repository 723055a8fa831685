/*
 * Builds collector keys as name@host, with the host lower-cased in the English locale, or the bare
 * name when host is null.
 */
package com.dynatrace.diagnostics.global;

import java.util.Locale;

public final class CollectorKey
{
	public static String createKey(String name, String host)
	{
		if (host == null)
		{
			return name;
		}
		else
		{
			return name + "@" + host.toLowerCase(Locale.ENGLISH);
		}
	}

	private CollectorKey()
	{
		// util class
	}
}
