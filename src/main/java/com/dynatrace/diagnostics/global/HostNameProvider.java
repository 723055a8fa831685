/*
 * Abstraction for anything that can report a host name string.
 */
package com.dynatrace.diagnostics.global;

public interface HostNameProvider
{
	String getHostName();
}
