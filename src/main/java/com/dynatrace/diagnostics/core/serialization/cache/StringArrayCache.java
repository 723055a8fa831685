package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.util.collections.New;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This cache is used to reduce memory consumption, when many lists (it is
 * assumed that an array is used to parametrize) of strings will be loaded from
 * an external source (but mostly inserted into existing structures). With help
 * of cache, either list or their elements (strings) will be reused through all
 * new instances.
 */
public class StringArrayCache
{

	private final Map<String, String> stringPool = New.HashMap();
	private final Map<StringArrayWrapper, List<String>> listPool = New.HashMap();

	private StringArrayWrapper lookupWrapper = new StringArrayWrapper();

	public StringArrayCache()
	{

	}

	/**
	 * Returns the first equal string seen, so equal strings share one instance; null passes
	 * through unchanged.
	 */
	public String internalize(String str)
	{
		if (str == null)
			return null;
		String ret = stringPool.get(str);
		if (ret == null)
		{
			stringPool.put(str, str);
			ret = str;
		}
		return ret;
	}

	/**
	 * Internalizes a string array - first each of its strings, then a single
	 * reference to this array.
	 */
	public List<String> internalize(String[] data)
	{
		if (data == null)
			return null;

		// Overwrites the caller's array in place with the pooled strings.
		for (int i = 0; i < data.length; i++)
		{
			data[i] = internalize(data[i]);
		}

		// Reuses one wrapper for lookups so that no object is allocated on a hit; the pool key is
		// a copy so that later updates do not change a stored key.
		lookupWrapper.update(data);

		List<String> value = listPool.get(lookupWrapper);
		if (value == null)
		{
			// The list is backed by the caller's array, so changes to that array after this call
			// show through the pooled list.
			List<String> list = Collections.unmodifiableList(Arrays
					.asList(data));
			listPool.put(lookupWrapper.copy(), list);
			return list;
		} else
			return value;
	}

	/**
	 * Compares arrays by content, with the hash computed once per update rather than on each
	 * lookup.
	 */
	private static class StringArrayWrapper
	{
		private String[] elements;
		private int hash;

		public StringArrayWrapper()
		{

		}

		public StringArrayWrapper(String[] elements, int hash)
		{
			this.elements = elements;
			this.hash = hash;
		}

		public void update(String[] elements)
		{
			this.elements = elements;

			this.hash = Arrays.hashCode(elements);
		}

		@Override
		public int hashCode()
		{
			return hash;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null || obj.getClass() != StringArrayWrapper.class)
				return false;

			return Arrays.equals(
					elements,
					((StringArrayWrapper) obj).elements);
		}

		public StringArrayWrapper copy()
		{
			return new StringArrayWrapper(elements, hash);
		}
	}
}
