/*
 * Caches copies of element lists keyed by a start index and an element count, with one cache per
 * file. forFile hands out the same instance for a File from a static map guarded by the class
 * lock, and no instance is ever taken out of that map. cacheElements stores a copy of a sublist
 * under its key, and get looks it up again by the same pair of numbers.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.util.collections.WeakEntryMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FetchResultCache<T> {
    /**
     * Key type that is equal to another key only when both from and elements match. For example,
     * from 2 and elements 3 give the hash (7*13+2)*13+3 = 1212.
     */
    public static class FetchResult {
        final int from;
        final int elements;

        public FetchResult(int from, int elements) {
            this.from = from;
            this.elements = elements;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (o == this) return true;
            if (o instanceof FetchResult) {
                FetchResult fetchResult = (FetchResult) o;
                return fetchResult.from == this.from && fetchResult.elements == this.elements;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int hc = 7;
            hc = hc * 13 + from;
            hc = hc * 13 + elements;
            return hc;
        }
    }

    private final Map<FetchResult, ArrayList<T>> results = Collections.synchronizedMap(new WeakEntryMap<FetchResult, ArrayList<T>>());

    private FetchResultCache() {
    }

    /**
     * Copies elements[offset, offset+count), so later changes to the caller's list do not reach
     * the cache. A range past the end of the list throws IndexOutOfBoundsException before anything
     * is stored, and an equal key replaces the earlier copy.
     */
    public void cacheElements(int form, int count, ArrayList<T> elements, int offset) {
        FetchResult fr = new FetchResult(form, count);
        ArrayList<T> copy = new ArrayList<T>(count);
        for (int i = 0; i < count; i++)
            copy.add(i, elements.get(offset + i));
        results.put(fr, copy);
    }

    public void clear() {
        results.clear();
    }

    /**
     * The second argument is used as the element count, so it must equal the count given to
     * cacheElements for the lookup to hit.
     */
    public ArrayList<T> get(int from, int to) {
        FetchResult fr = new FetchResult(from, to);
        return results.get(fr);
    }

    private static final Map<File, FetchResultCache> caches = new HashMap<File, FetchResultCache>();

    /**
     * The type argument is not checked, so every caller for a given File gets the same instance
     * whatever T it asks for.
     */
    public static synchronized <T> FetchResultCache<T> forFile(File file) {
        FetchResultCache<T> cache = caches.get(file);
        if (cache == null) {
            cache = new FetchResultCache<T>();
            caches.put(file, cache);
        }
        return cache;
    }
}
