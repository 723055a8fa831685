/*
 * Static factories whose type arguments are inferred from the assignment target; each call creates
 * a new, empty or filled collection through the matching constructor.
 */
package com.dynatrace.diagnostics.util.collections;

import com.dynatrace.diagnostics.util.modern.IntHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Factory methods for collections that infer the type arguments from the target type.
 */
public final class New {

	private New() {
	}

	public static <T> ArrayList<T> ArrayList() {
		return new ArrayList<T>();
	}

	/**
	 * Passing an int selects this capacity overload, not the varargs one, so ArrayList(5) is empty
	 * rather than holding 5.
	 */
	public static <T> ArrayList<T> ArrayList(int initialCapacity) {
		return new ArrayList<T>(initialCapacity);
	}

	public static <T> ArrayList<T> ArrayList(Collection<? extends T> elements) {
		return new ArrayList<T>(elements);
	}

	@SafeVarargs
	public static <T> ArrayList<T> ArrayList(T... elements) {
		// The ArrayList constructor copies the array view, so later changes to the varargs array
		// do not reach the list.
		return new ArrayList<T>(Arrays.asList(elements));
	}

	public static <T> HashSet<T> HashSet() {
		return new HashSet<T>();
	}

	public static <T> HashSet<T> HashSet(int initialCapacity) {
		return new HashSet<T>(initialCapacity);
	}

	public static <T> HashSet<T> HashSet(Collection<? extends T> elements) {
		return new HashSet<T>(elements);
	}

	@SafeVarargs
	public static <T> HashSet<T> HashSet(T... elements) {
		// Duplicate arguments collapse to one element.
		return new HashSet<T>(Arrays.asList(elements));
	}

	public static <K, V> HashMap<K, V> HashMap() {
		return new HashMap<K, V>();
	}

	/**
	 * The value is the table capacity; with HashMap's 0.75 load factor, fewer entries fit before a
	 * resize.
	 */
	public static <K, V> HashMap<K, V> HashMap(int initialCapacity) {
		return new HashMap<K, V>(initialCapacity);
	}

	public static <T> IdentityHashSet<T> IdentityHashSet(int expectedMaxSize) {
		return new IdentityHashSet<T>(expectedMaxSize);
	}

	/**
	 * Returns this package's unsynchronized Stack, not java.util.Stack.
	 */
	public static <T> Stack<T> UnsynchronizedStack(int initialCapacity) {
		return new Stack<T>(initialCapacity);
	}

	public static <T> IntHashMap<T> IntHashMap() {
		return new IntHashMap<T>();
	}
}
