/*
 * Deduplicates equal strings by returning one shared instance from a Guava weak interner, whose
 * entries can be collected once nothing else refers to them.
 */
package com.dynatrace.diagnostics.util.modern;

import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

public class WeakHashMapStringCache implements StringCache {
  private final Interner<String> interner = Interners.newWeakInterner();

  @Override
  public String cache(String string) {
    return this.interner.intern(string);
  }
}
