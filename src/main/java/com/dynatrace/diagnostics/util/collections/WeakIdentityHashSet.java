package com.dynatrace.diagnostics.util.collections;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A set that holds its elements weakly and compares them by identity. An element disappears once it is no longer
 * strongly referenced elsewhere, so e.g. a listener does not stay alive only by being registered. Iterators work
 * on a snapshot of the present elements.
 *
 * @param <T> the element type
 */
public class WeakIdentityHashSet<T> extends AbstractSet<T> {

	private final Set<Ref<T>> refs = new HashSet<Ref<T>>();
	private final ReferenceQueue<T> queue = new ReferenceQueue<T>();

	private static final class Ref<T> extends WeakReference<T> {
		/**
		 * Fixed at creation so a Ref keeps its HashSet bucket after its referent is collected,
		 * where expunging can still find it.
		 */
		private final int hash;

		Ref(T referent, ReferenceQueue<T> queue) {
			super(referent, queue);
			hash = System.identityHashCode(referent);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			// The identity check is what matches a queued Ref whose referent is gone.
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Ref)) {
				return false;
			}
			Object referent = get();
			// A cleared Ref equals only itself, so a lookup never matches a collected element.
			return referent != null && referent == ((Ref<?>) obj).get();
		}
	}

	private void expungeStaleEntries() {
		Reference<? extends T> ref;
		while ((ref = queue.poll()) != null) {
			refs.remove(ref);
		}
	}

	@Override
	public boolean add(T e) {
		expungeStaleEntries();
		// Adding an object twice finds an equal Ref and returns false, keeping the first Ref.
		return refs.add(new Ref<T>(e, queue));
	}

	@Override
	public boolean contains(Object o) {
		expungeStaleEntries();
		// A probe Ref without a queue; it is never stored, so it is never enqueued.
		return refs.contains(new Ref<Object>(o, null));
	}

	@Override
	public boolean remove(Object o) {
		expungeStaleEntries();
		return refs.remove(new Ref<Object>(o, null));
	}

	@Override
	public void clear() {
		// Refs of cleared elements that are queued later match nothing in the set.
		refs.clear();
	}

	@Override
	public int size() {
		expungeStaleEntries();
		return refs.size();
	}

	@Override
	public Iterator<T> iterator() {
		expungeStaleEntries();
		// Strong references are taken here, so the snapshot keeps its elements alive while it is
		// iterated.
		List<T> elements = new ArrayList<T>(refs.size());
		for (Ref<T> ref : refs) {
			T element = ref.get();
			if (element != null) {
				elements.add(element);
			}
		}
		final Iterator<T> it = elements.iterator();
		return new Iterator<T>() {
			private T last;

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public T next() {
				return last = it.next();
			}

			@Override
			public void remove() {
				// Removes the element last returned from the set itself, not from the snapshot.
				WeakIdentityHashSet.this.remove(last);
			}
		};
	}
}
