package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Hash map from primitive int keys to Object values, avoiding boxing. It is not synchronized; null
 * values are allowed and look the same as absent keys to get.
 */
public class IntHashMap {

	    /**
	     * The hash table data.
	     */
	    private transient Entry table[];
	 
	    /**
	     * The total number of entries in the hash table.
	     */
	    private transient int count;
	 
	    /**
	     * Rehashes the table when count reaches this threshold.
	     */
	    private int threshold;
	 
	    /**
	     * The load factor for the hashtable.
	     */
	    private float loadFactor;
	 
	    /**
	     * The number of times this map has been modified. This field is used
	     * to make iterators fail-fast (see ConcurrentModificationException).
	     */
	    private transient volatile int modCount;
	 
	 
	    /**
	     * Hashtable bucket collision list entry
	     */
	    public static class Entry {
	        /**
	         * The key of this entry.
	         */
	        private int key;
	 
	        /**
	         * The value of this entry.
	         */
	        private Object value;
	 
	        /**
	         * The next entry in the hash table.
	         */
	        private Entry next;
	 
	        /**
	         * Create new entry.
	         */
	        protected Entry(int key, Object value, Entry next) {
	            this.key = key;
	            this.value = value;
	            this.next = next;
	        }
	 
	        public int getKey() {
	        	return key;
	        }
	        
	        public Object getValue() {
	        	return value;
	        }
	        
	        @Override
	        public Object clone() {
	            Entry mig = null;
	            Entry m1 = null;
				for (Entry m=this;m!=null;m=m.next){
					Entry em = new Entry(m.key,m.value,null);
					if (mig==null){
						m1 = em;
						mig = m1;
					}
					else{
						m1.next = em;
						m1 = em;
					}
				}

				return mig;
				}
	                }
	 
	    /**
	     * Constructs a new, empty hashtable with a default capacity and load
	     * factor, which is <code>20</code> and <code>0.75</code> respectively.
	     */
	    public IntHashMap() {
	        this(20, 0.75f);
	    }
	 
	    /**
	     * Constructs a new, empty hashtable with the specified initial
	     * capacity and default load factor, which is <code>0.75</code>.
	     *
	     * @param     initialCapacity   the initial capacity of the hashtable.
	     */
	    public IntHashMap(int initialCapacity) {
	        this(initialCapacity, 0.75f);
	    }
	 
	    /**
	     * Constructs a new, empty hashtable with the specified initial
	     * capacity and the specified load factor.
	     *
	     * @param      initialCapacity   the initial capacity of the hashtable.
	     * @param      loadFactor        a positive load factor
	     *
	     */
	    public IntHashMap(int initialCapacity, float loadFactor) {
	        if (initialCapacity < 0)
	            throw new IllegalArgumentException("Illegal Capacity: "
	                    + initialCapacity);
	        if (loadFactor <= 0) {
	            throw new IllegalArgumentException("Illegal Load: " + loadFactor);
	        }
	        if (initialCapacity == 0)
	            initialCapacity = 1;
	        this.loadFactor = loadFactor;
	        table = new Entry[initialCapacity];
	        threshold = (int) (initialCapacity * loadFactor);
	    }
	 
	    /**
	     * Returns the number of keys in this hashtable.
	     *
	     * @return the number of keys in this hashtable.
	     */
	    public final int size() {
	        return count;
	    }
	 
	    /**
	     * Tests if this hashtable maps no keys to values.
	     *
	     * @return <code>true</code> if this hashtable maps no keys to values;
	     *         <code>false</code> otherwise.
	     */
	    public boolean isEmpty() {
	        return count == 0;
	    }

	    public Object get(int key) {
	        Entry tab[] = this.table;
	        int k = (key);
	        // The sign bit is masked so negative keys give a non-negative index: key -1 becomes
	        // 0x7FFFFFFF before the modulo.
	        int index = (k & 0x7FFFFFFF) % tab.length;
	        for (Entry e = tab[index];e != null;e = e.next) {
	            if (e.key == k)
	                return e.value;
	        }
	        return null;
	    }
	 
	    /**
	     * Increases the capacity of and internally reorganizes this
	     * hashtable, in order to accommodate and access its entries more
	     * efficiently.  This method is called automatically when the
	     * number of keys in the hashtable reaches this hashtable's capacity
	     * and load factor.
	     */
	    private void rehash() {
	        int oldCapacity = this.table.length;
	        Entry oldTable[] = this.table;
	 
	        // Capacity grows as 2n+1, for example 20 to 41, and the threshold is recomputed from
	        // the new capacity.
	        int newCapacity = oldCapacity * 2 + 1;
	        Entry newTable[] = new Entry[newCapacity];
	 
	        this.threshold = (int) (newCapacity * loadFactor);
	        this.table = newTable;
	 
	        // Entries are relinked into the new table rather than copied, so the order within a
	        // bucket can reverse.
	        for (int i = oldCapacity; i-- > 0;) {
	            for (Entry old = oldTable[i];old != null;) {
	                Entry e = old;
	                old = old.next;
	 
	                int index = (e.key & 0x7FFFFFFF) % newCapacity;
	                e.next = newTable[index];
	                newTable[index] = e;
	            }
	        }
	    }
	 
	    public Object put(int key, Object value) {
	        // Makes sure the key is not already in the hashtable.
	        Entry tab[] = this.table;
	        int k = (key);
	        int index = (k & 0x7FFFFFFF) % tab.length;
	        for (Entry e = tab[index];e != null;e = e.next) {
	            // An existing key is overwritten in place; the count is unchanged and the old
	            // value is returned.
	            if (e.key == k) {
	                Object old = e.value;
	                e.value = value;
	                this.modCount++;
	                return old;
	            }
	        }
	 
	        // The check runs before the insert, so the table may hold threshold + 1 entries before
	        // it grows. With capacity 20 and load factor 0.75, the 16th insert triggers the
	        // rehash.
	        if (this.count >= this.threshold) {
	            // Rehash the table if the threshold is reached
	            rehash();
	 
	            // The index must be recomputed, since the table length changed.
	            tab = this.table;
	            index = (k & 0x7FFFFFFF) % tab.length;
	        }
	 
	        // Creates the new entry.
	        tab[index] = new Entry(k, value, tab[index]);
	        this.count++;
	        this.modCount++;
	        return null;
	    }
	    
	    public Object remove(int key) {
	        Entry tab[] = this.table;
	        int k = (key);
	        int index = (k & 0x7FFFFFFF) % tab.length;
	        // Tracks prev so a match can be unlinked from the middle of the chain or from the
	        // bucket head.
	        for (Entry e = tab[index],prev = null;e != null;prev = e,e = e.next) {
	            if (e.key == k) {
	                if (prev != null) {
	                    prev.next = e.next;
	                } else {
	                    tab[index] = e.next;
	                }
	                this.count--;
	                Object oldValue = e.value;
	                // Clears the value so the removed entry no longer keeps it reachable.
	                e.value = null;
	                this.modCount++;
	                return oldValue;
	            }
	        }
	        return null;
	    }
	    
	    public Collection values() {
	           return this.appendValuesTo(new ArrayList(size()));
	    }
	 
	    public ArrayList appendValuesTo(ArrayList list) {
	    	// Appends after any existing list contents; the list is not cleared first.
	    	list.ensureCapacity(list.size() + this.count);

	        for (int i = 0; i < this.table.length; i++) {
	            for (Entry e = this.table[i];e != null;e = e.next) {
	                list.add(e.value);
	            }
	        }
	        
	        return list;
	    }
	    
	    public Collection entries() {
	    	// Returns the live Entry objects themselves, not copies.
	    	ArrayList result = new ArrayList(this.count);

	        for (int i = 0; i < this.table.length; i++) {
	            for (Entry e = this.table[i];e != null;e = e.next) {
	            	result.add(e);
	            }
	        }
	        
	        return result;
	    }
	    
	    public Iterator entryIterator() {
			return new EntryIterator();
		}
	    
	    private
		class EntryIterator implements Iterator{
			/**
			 * The constructor moves next to the first non-empty bucket, and index always points
			 * past the bucket that next came from.
			 */
			Entry next;
			int index;
			Entry lastReturned;
		    int expectedModCount = IntHashMap.this.modCount;
	
			EntryIterator() {
				index = 0;
				if (count > 0){
					Entry[] tab = table;
		            while (index < tab.length && (next = tab[index++]) == null);
				}
			}
			
			public final boolean hasNext() {
		        return next != null;
		    }
	
		    public Object next() {
		    	// Fails fast if the map changed outside this iterator since it was created or
		    	// since its last remove.
		    	if (modCount != expectedModCount)
		    		throw new ConcurrentModificationException();
		        Entry e = next;
		        if (e == null)
		            throw new NoSuchElementException();
	
		        if ((next = e.next) == null){
					Entry[] t = table;
		            while (index < t.length && (next = t[index++]) == null);
				}
		        lastReturned = e;
		        return e;
		    }
	
			public void remove() {
		        if (lastReturned==null)
		            throw new IllegalStateException();
		        if (modCount != expectedModCount)
		            throw new ConcurrentModificationException();
	
		        IntHashMap.this.remove(lastReturned.key);
		        // Resynchronizes the counter so a remove through this iterator does not break the
		        // iteration.
		        expectedModCount = modCount;
			}
		}
	 
	    /**
	     * Clears this hashtable so that it contains no keys.
	     */
	    public void clear() {
	        count = 0;
	        // Let the GC do its work
	        for (int i = 0; i < table.length; i++)
	            table[i] = null;
	        modCount++;
	    }
	 
	 
	    public Object clone() {
	       // Each bucket chain is deep-copied via Entry.clone, so the two maps share values but
	       // not entries.
	       IntHashMap t = new IntHashMap(table.length);
	       t.table = new Entry[table.length];
	       for (int i=0; i<table.length; i++) {
	          if (table[i] != null)
	            t.table[i] = (Entry)table[i].clone();
	       }
	       t.count = count;
	       t.loadFactor = loadFactor;
	       t.modCount = modCount;
	       t.threshold = threshold;
	       return t;
	        }

	    public String toString() {
	        StringBuffer retVal = new StringBuffer().append("IntHashMap (").append(this.size()).append(" entries)").append(" [\n");
	        int iterCount = 0;
	        // Output is capped at 100 entries so very large maps give a bounded string.
	        final int MAX_ITERATIONS = 100;
	        for (Iterator i = this.entryIterator(); i.hasNext();) {
	        	Entry entry = (Entry)i.next();
	        	retVal.append("  ").append(entry.getKey()).append(" => ").append(entry.getValue()).append("\n");

	        	iterCount++;
	        	if (iterCount == MAX_ITERATIONS) {
	        		retVal.append("  ... (stopped after ").append(MAX_ITERATIONS).append(")\n");
	        		break;
	        	}
	        }
	        
	        retVal.append("]");
	        return retVal.toString();
	        }
}
