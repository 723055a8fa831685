/*
 * Maps each PhpLoggerType to a set of integers; as a TreeMap built without a comparator, it orders
 * and compares keys by their natural ordering.
 */
package com.dynatrace.diagnostics.global;

import java.util.Set;
import java.util.TreeMap;

public class PhpLogger extends TreeMap<PhpLoggerType, Set<Integer>>
{

}
