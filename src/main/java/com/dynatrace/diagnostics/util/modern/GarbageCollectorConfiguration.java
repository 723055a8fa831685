package com.dynatrace.diagnostics.util.modern;

/**
 * The garbage collector a server JVM is set up with.
 */
public enum GarbageCollectorConfiguration {
	USER_DEFINED, CMS, G1
}
